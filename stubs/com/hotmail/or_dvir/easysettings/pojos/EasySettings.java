// Stand-in for EasySettings, written from MainActivity's calls, plus the hook the app's ActivitySettings uses
// to show the entries: inflateSettingsLayout adds one row per entry to a container (header: bold title;
// basic: title and summary; switch: title, summary and an android.widget.Switch), and the listener set with
// setOnSettingClickListener hears a tapped basic entry or a toggled switch (its value already stored).
package com.hotmail.or_dvir.easysettings.pojos;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class EasySettings {
    public interface OnSettingClickListener {
        void onSettingClicked(SettingsObject settingsObject);
    }

    private static OnSettingClickListener listener;

    public static void setOnSettingClickListener(OnSettingClickListener l) { listener = l; }

    public static SharedPreferences retrieveSettingsSharedPrefs(Context context) {
        return context.getSharedPreferences("easy_settings", Context.MODE_PRIVATE);
    }

    public static ArrayList<SettingsObject> createSettingsArray(SettingsObject... objects) {
        return new ArrayList<>(Arrays.asList(objects));
    }

    /** Writes missing defaults and loads each switch's stored value. */
    public static void initializeSettings(Context context, ArrayList<SettingsObject> list) {
        SharedPreferences prefs = retrieveSettingsSharedPrefs(context);
        for (SettingsObject o : list) {
            if (!(o instanceof SwitchSettingsObject)) continue;
            SwitchSettingsObject s = (SwitchSettingsObject) o;
            if (!prefs.contains(s.key)) prefs.edit().putBoolean(s.key, s.defaultValue).apply();
            s.value = prefs.getBoolean(s.key, s.defaultValue);
        }
    }

    public static void inflateSettingsLayout(final Context context, ViewGroup container, ArrayList<SettingsObject> list) {
        for (final SettingsObject o : list) {
            LinearLayout row = new LinearLayout(context), texts = new LinearLayout(context);
            row.setPadding(40, 24, 40, 24);
            texts.setOrientation(LinearLayout.VERTICAL);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView title = new TextView(context);
            title.setText(o.getTitle());
            texts.addView(title);
            if (o instanceof HeaderSettingsObject) {
                title.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                if (o.icon != null) title.setCompoundDrawablesWithIntrinsicBounds(o.icon, 0, 0, 0);
                final TextView summary = new TextView(context);
                summary.setText(o.getSummary());
                texts.addView(summary);
                final Switch sw = o instanceof SwitchSettingsObject ? new Switch(context) : null;
                if (sw != null) {
                    final SwitchSettingsObject s = (SwitchSettingsObject) o;
                    sw.setChecked(s.value);
                    sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean checked) {
                            s.value = checked;
                            retrieveSettingsSharedPrefs(context).edit().putBoolean(s.key, checked).apply();
                            summary.setText(s.getSummary());
                            if (listener != null) listener.onSettingClicked(s);
                        }
                    });
                    row.addView(sw);
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sw != null) sw.toggle();
                        else if (listener != null) listener.onSettingClicked(o);
                    }
                });
            }
            container.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (o.divider) {
                View divider = new View(context);
                divider.setBackgroundColor(0x1F000000);
                container.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
        }
    }
}
