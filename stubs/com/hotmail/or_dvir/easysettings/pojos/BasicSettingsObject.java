// Stand-in for EasySettings' BasicSettingsObject: a tappable entry.
package com.hotmail.or_dvir.easysettings.pojos;

public class BasicSettingsObject extends SettingsObject {

    BasicSettingsObject(Builder builder) { super(builder); }

    public static class Builder extends SettingsObject.Builder<BasicSettingsObject.Builder> {
        public Builder(String key, String title) { super(key, title); }
        public BasicSettingsObject build() { return new BasicSettingsObject(this); }
    }
}
