// Stand-in for EasySettings' ListSettingsObject: only the static helper MainActivity calls (the app builds no
// list entry).
package com.hotmail.or_dvir.easysettings_dialogs.pojos;

public class ListSettingsObject {
    public static final String DELIMITER = ",-,-,-,-";

    /** Joins the trimmed values with DELIMITER. */
    public static String prepareValuesAsSingleString(String... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(DELIMITER);
            sb.append(values[i].trim());
        }
        return sb.toString();
    }
}
