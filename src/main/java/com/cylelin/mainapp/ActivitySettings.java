package com.cylelin.mainapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cylelin.commonutility.GlobalData;
import com.hotmail.or_dvir.easysettings.pojos.EasySettings;
import com.hotmail.or_dvir.easysettings.pojos.SettingsObject;

import java.util.ArrayList;

/**
 * Shows the settings list that MainActivity hands over and opens the screen of each account entry.
 * The list goes back to MainActivity under INTENT_EXTRA_RESULT.
 */
public class ActivitySettings extends AppCompatActivity implements EasySettings.OnSettingClickListener {

	private static final int REQUEST_CODE_RINGTONE = 1002;
	private ArrayList<SettingsObject> settingsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		settingsList = (ArrayList<SettingsObject>) getIntent().getSerializableExtra(MainActivity.EXTRA_SETTINGS_LIST);
		EasySettings.inflateSettingsLayout(this, (LinearLayout) findViewById(R.id.settings_container), settingsList);
		EasySettings.setOnSettingClickListener(this);
		GlobalData.setFont((ViewGroup) findViewById(R.id.mylayout),
				Typeface.createFromAsset(getAssets(), "regularubuntu.ttf"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onSettingClicked(SettingsObject settingsObject) {
		// The account entries share SETTINGS_KEY_BASIC, so they are told apart by title.
		String title = settingsObject.getTitle();
		if (settingsObject.getKey().equals(MainActivity.SETTINGS_KEY_RINGTONE)) {
			startActivityForResult(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
					.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION),
					REQUEST_CODE_RINGTONE);
		} else if (title.equals("Edit Profile")) {
			startActivity(new Intent(this, ActivityEditProfile.class));
		} else if (title.equals("Change Password")) {
			startActivity(new Intent(this, UpdatePassword.class));
		} else if (title.equals("Change Gym")) {
			startActivity(new Intent(this, ChangeGym.class));
		} else if (title.equals("Developer Info")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.developer1")));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_RINGTONE && resultCode == RESULT_OK && data != null) {
			Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			EasySettings.retrieveSettingsSharedPrefs(this).edit()
					.putString(MainActivity.SETTINGS_KEY_RINGTONE, ringtone == null ? "" : ringtone.toString()).apply();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent().putExtra("INTENT_EXTRA_RESULT", settingsList));
		super.onBackPressed();
	}
}
