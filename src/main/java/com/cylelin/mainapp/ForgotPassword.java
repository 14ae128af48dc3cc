/*
 * Runs a two-step password reset. The first step sends the entered username or email to
 * "forgotpass". A "true" status in the reply swaps the OTP panel for the password panel. The
 * second step sends the new password and the reset code to "reset_password" and closes the screen
 * on success. Both requests go out through callWebService, and their replies come back to
 * onWebServiceActionComplete, which tells the two apart by method name.
 */
package com.cylelin.mainapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends FragmentActivity implements
		View.OnClickListener, WebServiceListener {
	private Button btnSendOtp, btnUpdatePwd;
	private ImageView btnBack;
	private LinearLayout layPassword, layOtp;
	private EditText edtEmailUsername, edtOTP, edtPassword,
			edtConfirmPassword;
	/**
	 * These fields are filled with trimmed input only after validation passes; strConfirmPassword
	 * is stored but only strPassword goes into the request.
	 */
	private String strEmailUsername = "", strOTP = "", strPassword = "",
			strConfirmPassword = "";
	private GlobalData gd;
	private Context svContext;
	private Animation slideUp, slideDown;
	/**
	 * These are the keys read from the nested "data" object of each reply, for example
	 * {"data":{"status":"true","msg":"..."}}.
	 */
	public static final String TAG_STATUS = "status", TAG_MSG = "msg",
			TAG_DATA = "data";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.act_forgotpassword);
		svContext = ForgotPassword.this;
		gd = new GlobalData(svContext);
		String strFontFileName = "regularubuntu.ttf";
		if (!strFontFileName.equals("")) {
			Typeface custom_font = Typeface.createFromAsset(getAssets(),
					strFontFileName);
			// Applies the asset font to the view group R.id.mylayout; the name is a fixed literal,
			// so the non-empty check always passes.
			GlobalData.setFont((ViewGroup) findViewById(R.id.mylayout),
					custom_font);
		}
		// hideKeyboard does nothing when no view has focus, as is usual this early in onCreate.
		hideKeyboard();
		edtEmailUsername = (EditText) findViewById(R.id.emailusername);
		edtOTP = (EditText) findViewById(R.id.otp);
		edtPassword = (EditText) findViewById(R.id.password);
		edtConfirmPassword = (EditText) findViewById(R.id.confirmpassword);
		btnSendOtp = (Button) findViewById(R.id.btn_sendotp);
		btnUpdatePwd = (Button) findViewById(R.id.btn_updatepwd);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		layPassword = (LinearLayout) findViewById(R.id.lay_password);
		layOtp = (LinearLayout) findViewById(R.id.lay_otp);
		// The screen opens on the OTP-request step; only a successful "forgotpass" reply reveals
		// the password panel.
		layOtp.setVisibility(View.VISIBLE);
		layPassword.setVisibility(View.GONE);

		slideUp = AnimationUtils.loadAnimation(svContext.getApplicationContext(),
						R.anim.slideup);
		slideDown = AnimationUtils.loadAnimation(svContext.getApplicationContext(),
						R.anim.slidedown);

		btnBack.setOnClickListener(this);
		btnSendOtp.setOnClickListener(this);
		btnUpdatePwd.setOnClickListener(this);

	}

	private void callWebService(String getMethod,
			LinkedHashMap<String, String> data, String strMessage) {
		// This activity is passed as the listener, so the reply is handled in
		// onWebServiceActionComplete along with getMethod.
		WebService webService = new WebService(svContext, "", getMethod, data,
				this,
				1, strMessage);
		webService.execute();
	}

	@Override
	@SuppressLint("InlinedApi")
	public void onClick(View v) {
		// Every button hides the soft keyboard before acting, so the toasts and panels that follow
		// are not covered.
		switch (v.getId()) {
		case R.id.btn_sendotp:
			hideKeyboard();
			onSendingOtp();
			break;
		case R.id.btn_updatepwd:
			hideKeyboard();
			onRegisterForm();
			break;
		case R.id.btn_back:
			hideKeyboard();
			// Finishing after starting LoginActivity keeps this screen off the back stack.
			startActivity(new Intent(svContext, LoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	private void onRegisterForm() {
		int intErrorCount = 0;
		// Empty fields and a mismatch both add to the count, and any nonzero total blocks the
		// request. For example, an empty OTP together with "abc" and "abd" as passwords shows both
		// errors and sends nothing.
		intErrorCount += GlobalData.emptyEditTextError(
				new EditText[] { edtOTP, edtPassword, edtConfirmPassword },
				new String[] { "Enter OTP", "Enter new password",
						"Enter confirm password" });
		// The comparison uses trimmed text, so "abc " and "abc" match; two empty fields also
		// match, leaving them to the empty-field check.
		if (!edtPassword.getText().toString().trim()
				.equals(edtConfirmPassword.getText().toString().trim())) {
			intErrorCount = intErrorCount + 1;
			GlobalData.showToast("Password not match.\n Please try again", svContext);
		}

		if (intErrorCount == 0) {
			strOTP = edtOTP.getText().toString().trim();
			strPassword = edtPassword.getText().toString().trim();
			strConfirmPassword = edtConfirmPassword.getText().toString().trim();

			if (GlobalData.isConnectingToInternet()) {
				// Keys and values are parallel arrays paired by index; LinkedHashMap keeps the
				// parameters in this order.
				String[] key = { "newuserpass", "reset_code" };

				String[] value = { strPassword, strOTP };

				LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();

				for (int i = 0; i < key.length; i++) {
					// both values are secrets, so only the key is logged
					System.out.println(key[i] + ".......***");
					data.put(key[i], value[i]);
				}
				callWebService("reset_password", data, "Changing password");
			} else {
				ShowCustomView.showInternetAlert(svContext);
			}

		}

	}

	private void onSendingOtp() {
		int intErrorCount = 0;

		// The trailing comma in the message array is legal Java and adds no element, so the arrays
		// stay one-to-one.
		intErrorCount += GlobalData.emptyEditTextError(
				new EditText[] { edtEmailUsername }, new String[] {
						"Enter username or email", });

		if (intErrorCount == 0) {
			strEmailUsername = edtEmailUsername.getText().toString().trim();

			// With no connection, only an alert is shown and nothing is sent.
			if (GlobalData.isConnectingToInternet()) {
				String[] key = { "user_login" };

				String[] value = { strEmailUsername };

				LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();

				for (int i = 0; i < key.length; i++) {
					System.out.println(key[i] + "......." + value[i]);
					data.put(key[i], value[i]);
				}
				callWebService("forgotpass", data, "Sending OTP");
			} else {
				ShowCustomView.showInternetAlert(svContext);
			}

		}

	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentFocus = getCurrentFocus();
		if (currentFocus != null)
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onWebServiceActionComplete(String jsonResponse, String getmethod) {
		System.out.println(jsonResponse + ".........jsonresponse....."
				+ getmethod);
		// This matches with contains rather than equals, so any method name holding "forgotpass"
		// takes this branch.
		if (getmethod.contains("forgotpass")) {
			try {
				JSONObject mainObj = new JSONObject(jsonResponse);
				JSONObject jsonObjProductDetail = mainObj
						.getJSONObject(TAG_DATA);
				String strStatus = jsonObjProductDetail.getString(TAG_STATUS);
				String strMsg = jsonObjProductDetail.getString(TAG_MSG);
				// Status is compared case-insensitively, so "TRUE" succeeds. Any other string
				// shows the server message as a failure, and a missing key lands in the
				// JSONException branch.
				if (strStatus.equalsIgnoreCase("true")) {
					ShowCustomView.showCustomToast(strMsg, svContext, 1);
					layOtp.setVisibility(View.GONE);
					layPassword.setVisibility(View.VISIBLE);
				} else {
					ShowCustomView.showCustomToast(strMsg, svContext, 0);
				}
			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", svContext, 0);
				e.printStackTrace();
			}
		} else if (getmethod.contains("reset_password")) {
			try {
				JSONObject mainObj = new JSONObject(jsonResponse);
				JSONObject jsonObjProductDetail = mainObj
						.getJSONObject(TAG_DATA);
				String strStatus = jsonObjProductDetail.getString(TAG_STATUS);
				String strMsg = jsonObjProductDetail.getString(TAG_MSG);
				if (strStatus.equalsIgnoreCase("true")) {
					ShowCustomView.showCustomToast(strMsg, svContext, 1);
					// Success just finishes the activity, returning to whatever is below it,
					// unlike the back button, which starts LoginActivity explicitly.
					finish();
				} else {
					ShowCustomView.showCustomToast(strMsg, svContext, 0);
				}
			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", svContext, 0);
				e.printStackTrace();
			}
		}

	}

}
