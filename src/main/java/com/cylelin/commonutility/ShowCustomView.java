package com.cylelin.commonutility;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

/**
 * Shows the app's toasts, coloured by type, and the "no internet" alert.
 */
public class ShowCustomView {

	// Type 0 error, 1 success, 2 info, 3 a prompt to fill something in.
	private static final int[] TOAST_COLOURS = { Color.rgb(198, 40, 40), Color.rgb(46, 125, 50),
			Color.rgb(21, 101, 192), Color.rgb(239, 108, 0) };

	public static void showCustomToast(String message, Context context, int type) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		if (toast.getView() != null) {
			toast.getView().setBackgroundColor(TOAST_COLOURS[type]);
		}
		toast.show();
	}

	public static void showInternetAlert(Context context) {
		new AlertDialog.Builder(context).setTitle("No Internet Connection")
				.setMessage("Please check your internet connection and try again.")
				.setPositiveButton("OK", null).show();
	}
}
