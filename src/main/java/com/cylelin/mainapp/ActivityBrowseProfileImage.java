package com.cylelin.mainapp;

import android.content.Intent;
import android.net.Uri;

/**
 * Lets the member pick a new profile picture, as ActivityBrowseCropImage does for a post. FragProfile
 * shows it, and MainActivity, started again, uploads it.
 */
public class ActivityBrowseProfileImage extends ActivityBrowseCropImage {

	public static Uri imageUri;

	@Override
	protected void onImagePicked(Uri picture) {
		imageUri = picture;
		new FragProfile().SetProfilePic(this);
		startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
}
