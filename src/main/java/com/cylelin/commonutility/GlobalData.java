package com.cylelin.commonutility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

/**
 * Helpers that every screen shares: the connection check, fonts, image loading, field checks,
 * toasts, the screen size and the date format that the backend takes.
 */
public class GlobalData {

	static Context context;

	public GlobalData(Context context) {
		GlobalData.context = context.getApplicationContext();
	}

	public static boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Sets the typeface on every TextView (buttons and fields included) under root. */
	public static void setFont(ViewGroup root, Typeface font) {
		if (root == null) {
			return;
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(font);
			} else if (child instanceof ViewGroup) {
				setFont((ViewGroup) child, font);
			}
		}
	}

	public static void loadImages(String url, ImageView imageView, int placeholder) {
		loadImage(url, imageView, placeholder, false);
	}

	public static void loadRoundCornerImages(String url, ImageView imageView, int placeholder) {
		loadImage(url, imageView, placeholder, true);
	}

	public static void loadLocalImages(int drawable, ImageView imageView) {
		imageView.setImageResource(drawable);
	}

	/**
	 * Shows the placeholder, then the picture at url once it has been fetched; the placeholder stays
	 * when the url is empty or the picture can't be had.
	 */
	private static void loadImage(final String url, final ImageView imageView, int placeholder,
			final boolean roundCorners) {
		imageView.setImageResource(placeholder);
		if (url == null || url.trim().length() == 0 || url.equals("null")) {
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... voids) {
				try {
					InputStream in = new URL(url).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				if (roundCorners) {
					RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory
							.create(imageView.getResources(), bitmap);
					rounded.setCornerRadius(bitmap.getWidth() / 20f);
					imageView.setImageDrawable(rounded);
				} else {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Sets its message as the error on each empty field, and answers how many were empty. */
	public static int emptyEditTextError(EditText[] fields, String[] messages) {
		int empty = 0;
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getText().toString().trim().length() == 0) {
				fields[i].setError(messages[i]);
				empty++;
			}
		}
		return empty;
	}

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static int getHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public static int getWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/** The birth date as the backend keeps it: yyyy-MM-dd. */
	public static String getFormatedcurrentDate(int day, int month, int year) {
		return String.format("%04d-%02d-%02d", year, month, day);
	}

	/** The non-empty values, separated by ", ". */
	public static String join(String first, String second) {
		boolean hasFirst = first != null && first.length() > 0;
		boolean hasSecond = second != null && second.length() > 0;
		if (hasFirst && hasSecond)
			return first + ", " + second;
		return hasFirst ? first : hasSecond ? second : "";
	}

	public static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	public static void print(String message) {
		Log.d("GlobalData", message);
	}
}
