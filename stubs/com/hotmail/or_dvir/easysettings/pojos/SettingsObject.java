// Stand-in for EasySettings' SettingsObject, written from MainActivity's calls: a serializable settings entry
// (it travels in an Intent extra) and the builder methods the app chains.
package com.hotmail.or_dvir.easysettings.pojos;

import java.io.Serializable;

public abstract class SettingsObject implements Serializable {
    final String key, title, summary;
    final Integer icon;
    final boolean divider;

    SettingsObject(Builder<?> builder) {
        key = builder.key;
        title = builder.title;
        summary = builder.summary;
        icon = builder.icon;
        divider = builder.divider;
    }

    public String getKey() { return key; }
    public String getTitle() { return title; }
    public String getSummary() { return summary; }

    /** The stored value (Boolean for a switch), or null for entries without one. */
    public Object getValue() { return null; }

    public abstract static class Builder<B extends Builder<B>> {
        final String key, title;
        String summary;
        Integer icon;
        boolean divider;

        Builder(String key, String title) {
            this.key = key;
            this.title = title;
        }

        public B setSummary(String summary) {
            this.summary = summary;
            return self();
        }

        public B setIcon(Integer icon) {
            this.icon = icon;
            return self();
        }

        public B addDivider() {
            divider = true;
            return self();
        }

        @SuppressWarnings("unchecked")
        B self() { return (B) this; }
    }
}
