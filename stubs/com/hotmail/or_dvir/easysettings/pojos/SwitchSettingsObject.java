// Stand-in for EasySettings' SwitchSettingsObject: an on/off entry whose value is kept in EasySettings'
// SharedPreferences under its key.
package com.hotmail.or_dvir.easysettings.pojos;

public class SwitchSettingsObject extends SettingsObject {
    final boolean defaultValue, useValueAsSummary;
    Boolean value;

    SwitchSettingsObject(Builder builder) {
        super(builder);
        defaultValue = builder.defaultValue;
        useValueAsSummary = builder.useValueAsSummary;
        value = defaultValue;
    }

    @Override
    public Boolean getValue() { return value; }

    /** "On"/"Off" when built with setUseValueAsSummary(), else the summary given. */
    @Override
    public String getSummary() { return useValueAsSummary ? (value ? "On" : "Off") : summary; }

    public static class Builder extends SettingsObject.Builder<SwitchSettingsObject.Builder> {
        final boolean defaultValue;
        boolean useValueAsSummary;

        public Builder(String key, String title, boolean defaultValue) {
            super(key, title);
            this.defaultValue = defaultValue;
        }

        public Builder setUseValueAsSummary() {
            useValueAsSummary = true;
            return this;
        }

        public SwitchSettingsObject build() { return new SwitchSettingsObject(this); }
    }
}
