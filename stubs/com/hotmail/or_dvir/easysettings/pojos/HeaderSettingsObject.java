// Stand-in for EasySettings' HeaderSettingsObject: a section title.
package com.hotmail.or_dvir.easysettings.pojos;

public class HeaderSettingsObject extends SettingsObject {

    HeaderSettingsObject(Builder builder) { super(builder); }

    public static class Builder extends SettingsObject.Builder<HeaderSettingsObject.Builder> {
        public Builder(String title) { super(null, title); }
        public HeaderSettingsObject build() { return new HeaderSettingsObject(this); }
    }
}
