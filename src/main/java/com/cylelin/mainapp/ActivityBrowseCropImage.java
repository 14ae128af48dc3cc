package com.cylelin.mainapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cylelin.commonutility.ShowCustomView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the member pick a picture for a new post with the system's picker. The picture is kept as
 * a file, imageUri is that file's Uri, and FragAddPost shows it.
 */
public class ActivityBrowseCropImage extends Activity {

	public static Uri imageUri;
	private static final int REQUEST_PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				File picture = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(picture);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
				onImagePicked(Uri.fromFile(picture));
			} catch (Exception e) {
				ShowCustomView.showCustomToast("Failed to load", this, 0);
			}
		}
		finish();
	}

	protected void onImagePicked(Uri picture) {
		imageUri = picture;
		new FragAddPost().SetPostImage(this);
	}
}
