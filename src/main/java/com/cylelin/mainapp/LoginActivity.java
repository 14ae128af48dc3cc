/*
 * Runs the login screen. It signs a user in with a username and password, or with a Google or
 * Facebook account checked by the backend. Button taps go through onClick to Signinclick, signIn
 * or the Facebook SDK button. Each request goes out through callWebService, and
 * onWebServiceActionComplete routes the reply by service name. On success the session is saved
 * through PreferenceConnector and MainActivity opens. At start-up, saved preferences can replay a
 * login without a tap. A sliding panel lets a guest whose trial has expired ask for a gym to be
 * added.
 */
package com.cylelin.mainapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.notification.util.NotificationUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its buttons, the WebService result listener and the Google
 * client's connection-failure listener, so replies and taps all come back into this one object.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, WebServiceListener, GoogleApiClient.OnConnectionFailedListener {

	//FCM
	private BroadcastReceiver mRegistrationBroadcastReceiver;

	// FB GP
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Receives Facebook login results, which onActivityResult forwards to it so the callback
	 * registered on loginButton runs.
	 */
	private CallbackManager callbackManager;
	private SignInButton btnSignIn;
	/**
	 * The SDK's own button; the custom btnFbLogin only forwards its click here through
	 * performClick.
	 */
	private LoginButton loginButton;
	private Button btnFbLogin, btnGoogleLogin;
	private static final String EMAIL = "email";
	/**
	 * Set by CheckFbGpLoging before the social request is sent, and read again in the
	 * loginwithfb_gp reply to save the login or to pass on to the sign-up screen.
	 */
	String personNameA, personEmailA, accountuserIdA, loginTypeA;

	// constants.
	public static final String TAG_STATUS = "status";
	/**
	 * These keys, with TAG_STATUS, name fields inside the nested "data" object of every backend
	 * reply handled below.
	 */
	public static final String TAG_MSG = "msg";
	public static final String TAG_DATA = "data";
	public static final String TAG_USERID = "user_id";
	public static final String TAG_USERNAME = "user_name";
	public static final String TAG_PROFILEPIC = "login_profile_pic";

	/**
	 * Panel for the gym request form; it is shown only when a login reply flags the guest trial as
	 * expired, or through GuestValidityEnd.
	 */
	private RelativeLayout layShowGymAdd;
	private Button btnCancelRequestGym, btnSubmitRequestGym;
	private EditText edRequestName, edRequestEmail, edRequestPhone, edtRequestGymName, edRequestGymLocation;
	/**
	 * Trimmed copies of the request form, refilled on each UploadGymRequest call.
	 */
	private String requesteeName, requesteeEmail, requesteePhone, requesteeGymName, requesteeGymLocation;

	private Context context;
	private GlobalData gd;
	private EditText etuserid, etpassword;
	private Button tvSignUp, btnsignIn;
	private TextView tvForgotPassword, txtUploadHeadText;
	/**
	 * Captured when the sign-in is submitted, and written to preferences only after the server
	 * confirms the login.
	 */
	private String userid, password;
	private ImageView ivlogo;
	private ProgressDialog mProgressDialog;
	/**
	 * Height excludes the status bar, as worked out in onCreate.
	 */
	private int screenheight, screenwidth;
	private Typeface font;
	private Animation slideUp, slideDown;

	/**
	 * Request code that onActivityResult matches to pick out the Google sign-in result from other
	 * activity results.
	 */
	private static final int RC_SIGN_IN = 7;
	private static final String TAG = LoginActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		gd = new GlobalData(context);

		// The font is applied to the views under mylayout through GlobalData.setFont.
		String fontName = "regularubuntu.ttf";
		if (!fontName.equals("")) {
			font = Typeface.createFromAsset(getAssets(), fontName);
			ViewGroup group = (ViewGroup) findViewById(R.id.mylayout);
			GlobalData.setFont(group, font);
		}

		// Subtracts the status bar height so the value is the height left for content.
		screenheight = GlobalData.getHeight(LoginActivity.this) - getStatusBarHeight();
		screenwidth = GlobalData.getWidth(LoginActivity.this);

		// slideDown plays when the gym panel opens and slideUp when it closes.
		slideUp = AnimationUtils.loadAnimation(context, R.anim.slideup);
		slideDown = AnimationUtils.loadAnimation(context, R.anim.slidedown);

		etuserid = (EditText) findViewById(R.id.et_userid);
		etpassword = (EditText) findViewById(R.id.et_password);

		tvSignUp = (Button) findViewById(R.id.tv_sign_up);
		tvForgotPassword = (TextView) findViewById(R.id.forgotpassword);
		btnsignIn = (Button) findViewById(R.id.btnSignin);
		ivlogo = (ImageView) findViewById(R.id.iv_aajlogo);

		btnFbLogin = (Button) findViewById(R.id.btn_fb_login);
		btnGoogleLogin = (Button) findViewById(R.id.btn_gp_login);

		layShowGymAdd = (RelativeLayout) findViewById(R.id.laysubmitgymrequest);
		btnCancelRequestGym = (Button) findViewById(R.id.btn_requestcancel);
		btnSubmitRequestGym = (Button) findViewById(R.id.btn_request);
		edRequestName = (EditText) findViewById(R.id.et_requestname);
		edRequestEmail = (EditText) findViewById(R.id.et_requestemail);
		edRequestPhone = (EditText) findViewById(R.id.et_requestcontact);
		edtRequestGymName = (EditText) findViewById(R.id.et_requestgymname);
		edRequestGymLocation = (EditText) findViewById(R.id.et_requestgymlocation);

		txtUploadHeadText = (TextView) findViewById(R.id.txt_head);

		// Every button below routes to onClick, which switches on the view id.
		btnsignIn.setOnClickListener(this);
		tvSignUp.setOnClickListener(this);
		tvForgotPassword.setOnClickListener(this);

		btnFbLogin.setOnClickListener(this);
		btnGoogleLogin.setOnClickListener(this);

		btnCancelRequestGym.setOnClickListener(this);
		btnSubmitRequestGym.setOnClickListener(this);

		// gp signin
		btnSignIn = (SignInButton) findViewById(R.id.gp_login);
		btnSignIn.setOnClickListener(this);

		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
				.build();

		// Build a GoogleApiClient with access to the Google Sign-In API and the
		// options specified by gso.
		mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

		// Set the dimensions of the sign-in button.
		btnSignIn.setSize(SignInButton.SIZE_STANDARD);
		// Gives the Google button the same scopes as the sign-in options built above.
		btnSignIn.setScopes(gso.getScopeArray());

		// The SDK is set up before the CallbackManager is created and the login button's callback
		// is registered.
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		callbackManager = CallbackManager.Factory.create();

		loginButton = (LoginButton) findViewById(R.id.fb_login);
		loginButton.setReadPermissions(Arrays.asList(EMAIL, "public_profile"));
		loginButton.setReadPermissions(Arrays.asList(""));
		// On success, the profile request starts first, then updateFbUI logs the SDK session out;
		// the backend check goes on from the Graph callback.
		loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				getUserDetails(loginResult);
				updateFbUI(false);
			}

			@Override
			public void onCancel() {
				ShowCustomView.showCustomToast("Login attempt canceled.", context, 2);
			}

			@Override
			public void onError(FacebookException exception) {
				// Sends the failure to Crashlytics as well as showing a toast.
				Crashlytics.logException(exception);
				ShowCustomView.showCustomToast("Login attempt failed.", context, 0);
			}
		});

		// check if user already login
		if (PreferenceConnector.readBoolean(context, "islogin", false)
				&& !PreferenceConnector.readString(context, "logintype", "").equals("")) {
			// a Google or Facebook login: signed in again with the account's id
			CheckFbGpLoging("", "", PreferenceConnector.readString(context, "loginid", ""),
					PreferenceConnector.readString(context, "logintype", ""));
		} else if (PreferenceConnector.readBoolean(context, "islogin", false)) {
			// Navigate to Home
			etuserid.setText(PreferenceConnector.readString(context, "loginid", ""));
			// Restores the saved password credentials for a replayed login.
			etpassword.setText(PreferenceConnector.readString(context, "password", ""));

			// performClick goes through onClick to Signinclick, so the stored values are validated
			// and posted just as a tap would.
			btnsignIn.performClick();
		}

		// Hides any keyboard opened by focus during setup.
		hideKeyboard();
		// Must run before onResume, which registers the receiver this creates.
		FCMReg();

		// Opens a web page in a browser only when a connection is available; otherwise it shows a
		// toast.
		LinearLayout lay_developer = (LinearLayout) findViewById(R.id.lay_developer);
		lay_developer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gd.isConnectingToInternet()) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://www.facebook.com/example.developer1"));
					startActivity(intent);
				} else {
					ShowCustomView.showCustomToast("Internet not available", context, 0);
				}
			}
		});

		// Same behaviour as lay_developer, with a different page.
		LinearLayout lay_developer2 = (LinearLayout) findViewById(R.id.lay_developer2);
		lay_developer2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gd.isConnectingToInternet()) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.developer2"));
					startActivity(intent);
				} else
					ShowCustomView.showCustomToast("Internet not available", context, 0);
			}
		});
		
		// not when islogin above has signed in already (a second sign-in opened a second main screen)
		if (!PreferenceConnector.readBoolean(context, "islogin", false) && PreferenceConnector.readBoolean(context, "autologin", false)) {
			// Navigate to Home
			etuserid.setText(PreferenceConnector.readString(context, "autologinid", ""));
			// Uses the separate autologin keys, not the loginid and password saved after a
			// confirmed login.
			etpassword.setText(PreferenceConnector.readString(context, "autologinpassword", ""));

			// Posts like a manual tap; the reply is handled in onWebServiceActionComplete.
			btnsignIn.performClick();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result goes to the Facebook callback manager first; only RC_SIGN_IN is parsed as a
		// Google result.
		super.onActivityResult(requestCode, resultCode, data);

		callbackManager.onActivityResult(requestCode, resultCode, data);

		// Result returned from launching the Intent from
		// GoogleSignInApi.getSignInIntent(...);
		if (requestCode == RC_SIGN_IN) {
			// Turns the returned intent into a result that handleSignInResult checks for success.
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

			handleSignInResult(result);
		}
	}

	/**
	 * Used when the login reply reports guest_trial_expire as "1"; no session is stored, and the
	 * user stays here with the request panel open.
	 */
	private void GuestValidityEnd() {
		txtUploadHeadText.setText("Request your gym");
		showJoinGym();
	}

	/**
	 * Only builds the receiver; onResume registers it and onPause unregisters it. On
	 * registrationComplete it subscribes this device to the "global" messaging topic.
	 */
	private void FCMReg() {

		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("registrationComplete")) {
					FirebaseMessaging.getInstance().subscribeToTopic("global");
				} else if (intent.getAction().equals("pushNotification")) {
					intent.getStringExtra("message");
				}
			}
		};
	}

	/**
	 * Empties the request form after the server accepts a gym request, so the next open starts
	 * blank.
	 */
	private void clearGymDate() {
		edRequestName.setText("");
		edRequestEmail.setText("");
		edRequestPhone.setText("");
		edtRequestGymName.setText("");
		edRequestGymLocation.setText("");
	}

	/**
	 * The animation starts before the view turns visible, so the panel slides in.
	 */
	private void showJoinGym() {
		layShowGymAdd.startAnimation(slideDown);
		layShowGymAdd.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts the slide-up and then hides the panel.
	 */
	private void hideJoinGym() {
		layShowGymAdd.startAnimation(slideUp);
		layShowGymAdd.setVisibility(View.GONE);
	}

	/**
	 * Runs only when emptyEditTextError returns 0 for both fields and a connection exists. Values
	 * are trimmed before sending, and fcm_id falls back to "" when none is stored.
	 */
	private void Signinclick() {
		int validate = 0;
		validate = GlobalData.emptyEditTextError(new EditText[] { etuserid, etpassword }, new String[] {
				"Enter username", "Enter password" });
		if (validate == 0) {
			if (GlobalData.isConnectingToInternet()) {
				userid = etuserid.getText().toString().trim();
				password = etpassword.getText().toString().trim();
				// Parallel arrays: key i pairs with value i. LinkedHashMap keeps that insertion
				// order for the posted fields.
				String postKeys[] = { "user_login", "password", "fcm_id" };
				String postValues[] = { userid, password,
						PreferenceConnector.readString(getApplicationContext(), "fcmid", "") };

				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				for (int apCount = 0; apCount < postKeys.length; apCount++) {
					// the password value is masked in the output
					System.out.println(postKeys[apCount] + "......."
							+ ("password".equals(postKeys[apCount]) ? "***" : postValues[apCount]));
					map.put(postKeys[apCount], postValues[apCount]);
				}
				// "Trying to login" is the progress text passed to WebService.
				callWebService("loginuser", map, "Trying to login");
			} else {
				ShowCustomView.showInternetAlert(context);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same receiver is registered under two filters; the single unregisterReceiver call in
		// onPause removes both registrations.
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter("registrationComplete"));

		// register new push message receiver
		// by doing this, the activity will be notified each time a new message
		// arrives
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter("pushNotification"));

		// clear the notification area when the app is opened
		NotificationUtils.clearNotifications(getApplicationContext());
	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with the registrations in onResume, so the receiver gets no
		// broadcasts while the screen is paused.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);

		super.onPause();
	}

	/***
	 * To call service
	 *
	 * @param servicename
	 * @param map
	 * @param progress
	 */
	private void callWebService(String servicename, LinkedHashMap<String, String> map, String progress) {
		// Runs the request; the reply comes back to onWebServiceActionComplete together with
		// servicename for dispatch.
		new WebService(context, "", servicename, map, LoginActivity.this, 1, progress).execute();
	}

	@Override
	public void onWebServiceActionComplete(String jsonResponse, String servicename) {
		System.out.println(jsonResponse + "........jsonresponse...login.." + servicename);
		JSONObject jobject, jdata;
		if (servicename.contains("loginuser")) {
			try {
				jobject = new JSONObject(jsonResponse);
				jdata = jobject.getJSONObject(TAG_DATA);
				String message = jdata.getString(TAG_MSG);

				// Status is matched to "true" ignoring case, so "TRUE" also counts as success;
				// anything else shows msg as an error.
				if (jdata.getString(TAG_STATUS).equalsIgnoreCase("true")) {
					ShowCustomView.showCustomToast(message, context, 1);
					String user_id = jdata.getString(TAG_USERID);
					String user_name = jdata.getString(TAG_USERNAME);
					String profilepic = jdata.getString(TAG_PROFILEPIC);

					// "1" means the guest trial is over: nothing is stored and the gym request
					// panel opens. Any other value saves the session.
					if (jdata.getString("guest_trial_expire").equalsIgnoreCase("1")) {
						GuestValidityEnd();
					} else {

						// loginid and password come from the fields set in Signinclick, so they
						// match the most recent submit, not the reply.
						PreferenceConnector.writeString(context, "userid", user_id);
						PreferenceConnector.writeString(context, "username", user_name);
						PreferenceConnector.writeString(context, "profilepic", profilepic);
						PreferenceConnector.writeBoolean(context, "islogin", true);
						PreferenceConnector.writeString(context, "loginid", userid);
						PreferenceConnector.writeString(context, "password", password);
						// An empty logintype marks a password login; onCreate's first branch
						// checks that to choose a social or a password replay.
						PreferenceConnector.writeString(context, "logintype", "");
						PreferenceConnector.writeBoolean(LoginActivity.this, "islogout", false);

						Intent ii = new Intent(context, MainActivity.class);
						startActivity(ii);
						// finish removes the login screen, so Back from MainActivity does not
						// return to it.
						finish();
					}
				} else {
					ShowCustomView.showCustomToast(message, context, 0);
				}
			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", context, 0);
				e.printStackTrace();
			}
		} else if (servicename.contains("forgotpass")) {
			// The reply body is not parsed; the same toast appears whatever the server returns.
			ShowCustomView.showCustomToast("Please check your email for password", context, 0);
		} else if (servicename.contains("send_gym_request")) {
			try {
				jobject = new JSONObject(jsonResponse);
				jdata = jobject.getJSONObject(TAG_DATA);
				String message = jdata.getString(TAG_MSG);

				// Here only "false" (any case) counts as failure. Any other status, for example
				// "ok", hides and clears the panel and shows msg as success.
				if (jdata.getString(TAG_STATUS).equalsIgnoreCase("false")) {
					ShowCustomView.showCustomToast(message, context, 0);
				} else {
					hideJoinGym();
					clearGymDate();
					ShowCustomView.showCustomToast(message, context, 1);
				}

			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", context, 0);
				e.printStackTrace();
			}
		} else if (servicename.contains("loginwithfb_gp")) {
			try {
				jobject = new JSONObject(jsonResponse);
				jdata = jobject.getJSONObject(TAG_DATA);
				String message = jdata.getString(TAG_MSG);

				if (jdata.getString(TAG_STATUS).equalsIgnoreCase("true")) {
					ShowCustomView.showCustomToast(message, context, 1);
					String user_id = jdata.getString(TAG_USERID);
					String user_name = jdata.getString(TAG_USERNAME);
					String profilepic = jdata.getString(TAG_PROFILEPIC);

					PreferenceConnector.writeString(context, "userid", user_id);
					PreferenceConnector.writeString(context, "username", user_name);
					PreferenceConnector.writeString(context, "profilepic", profilepic);
					PreferenceConnector.writeBoolean(context, "islogin", true);
					// the next start signs in again with this account's id; no password is kept for it
					PreferenceConnector.writeString(context, "loginid", accountuserIdA);
					PreferenceConnector.writeString(context, "password", "");
					// Saves "google" or "facebook", which makes the next start take the social
					// replay branch in onCreate.
					PreferenceConnector.writeString(context, "logintype", loginTypeA);
					PreferenceConnector.writeBoolean(LoginActivity.this, "islogout", false);

					Intent ii = new Intent(context, MainActivity.class);
					startActivity(ii);
					finish();
				} else {
					// A non-"true" status opens the social sign-up screen with the details kept by
					// CheckFbGpLoging. After a start-up replay, name and email there are "".
					FbGpLoging(personNameA, personEmailA, accountuserIdA, loginTypeA);
				}
			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", context, 0);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {

		// The two Google ids both start the same sign-in; btn_fb_login hands off to the SDK's
		// LoginButton.
		switch (v.getId()) {
		case R.id.btnSignin:
			hideKeyboard();
			Signinclick();
			break;

		case R.id.tv_sign_up:
			hideKeyboard();
			Intent in = new Intent(context, SignUpActivity.class);
			startActivity(in);
			break;

		case R.id.forgotpassword:
			hideKeyboard();
			Intent ip = new Intent(context, ForgotPassword.class);
			startActivity(ip);
			break;

		case R.id.gp_login:
			signIn();
			break;

		case R.id.btn_fb_login:
			loginButton.performClick();
			break;

		case R.id.btn_gp_login:
			signIn();
			break;

		case R.id.btn_request:
			UploadGymRequest();
			break;

		case R.id.btn_requestcancel:
			hideJoinGym();
			break;

		default:
			break;
		}
	}

	/**
	 * Phone is optional: it is left out of the empty check, and its old error is cleared first.
	 * Any nonzero validate total blocks the request.
	 */
	private void UploadGymRequest() {

		edRequestPhone.setError(null);

		int validate = 0;

		validate += GlobalData.emptyEditTextError(new EditText[] { edRequestName, edRequestEmail, edtRequestGymName,
				edRequestGymLocation }, new String[] { "Enter your name", "Enter your email",
				"enter gym name", "enter gym location" });
		requesteeName = edRequestName.getText().toString().trim();
		requesteeEmail = edRequestEmail.getText().toString().trim();
		requesteePhone = edRequestPhone.getText().toString().trim();
		requesteeGymName = edtRequestGymName.getText().toString().trim();
		requesteeGymLocation = edRequestGymLocation.getText().toString().trim();

		// The email is checked separately; a bad address adds to validate and marks the field with
		// an error.
		if (!GlobalData.isEmailValid(edRequestEmail.getText().toString().trim())) {
			validate++;
			edRequestEmail.setError("Not a valid email address");
			ShowCustomView.showCustomToast("Not a valid email address", context, 0);
		}
		if (validate == 0) {
			if (GlobalData.isConnectingToInternet()) {
				String postKeys[] = { "your_name", "your_email", "gym_name", "gym_location", "your_contact",
						"guest_trial_expire" };
				String postValues[] = { requesteeName, requesteeEmail, requesteeGymName, requesteeGymLocation,
						requesteePhone, "1" };

				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				for (int apCount = 0; apCount < postKeys.length; apCount++) {
					System.out.println(postKeys[apCount] + "......." + postValues[apCount]);
					map.put(postKeys[apCount], postValues[apCount]);
				}
				// An empty progress text is passed, unlike the login calls.
				callWebService("send_gym_request", map, "");
			} else {
				ShowCustomView.showInternetAlert(context);
			}
		}

	}

	/**
	 * The soft keyboard is set to visible only when the view actually took focus.
	 */
	private void requestFocus(View view) {
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * When no view has focus, the hide call is skipped.
	 */
	private void hideKeyboard() {

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		if (v != null)

		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * Static so callers without this activity can hide the keyboard, using any view attached to
	 * the window.
	 */
	public static void hideFragmentkeyboard(Context context, View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Looks up the system "status_bar_height" dimension by name and returns 0 when no such
	 * resource exists.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// Google SignIn
	private void signIn() {
		// Launches Google's account picker; the pick comes back through onActivityResult under
		// RC_SIGN_IN.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	/**
	 * Signs the Google client out; the returned status is ignored.
	 */
	private void revokeGplusAccess() {
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {

			}
		});
	}

	private void revokeFbplusAccess() {
		LoginManager.getInstance().logOut();
	}

	/**
	 * Stores its arguments in the shared fields before posting, because the loginwithfb_gp reply
	 * reads them back. Email, id, type and FCM id are sent; the name is not.
	 */
	private void CheckFbGpLoging(String social_user_name, String social_user_email, String social_login_id,
			String social_login_type) {
		personNameA = social_user_name;
		personEmailA = social_user_email;
		accountuserIdA = social_login_id;
		loginTypeA = social_login_type;

		if (GlobalData.isConnectingToInternet()) {

			String postKeys[] = { "user_email", "login_id", "login_type", "fcm_id" };
			String postValues[] = { personEmailA, accountuserIdA, loginTypeA,
					PreferenceConnector.readString(getApplicationContext(), "fcmid", "") };

			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			for (int apCount = 0; apCount < postKeys.length; apCount++) {
				System.out.println(postKeys[apCount] + "......." + postValues[apCount]);
				map.put(postKeys[apCount], postValues[apCount]);
			}
			callWebService("loginwithfb_gp", map, "Trying to login");

		} else {
			ShowCustomView.showInternetAlert(context);
		}
	}

	/**
	 * On success, the account is sent to the backend, and then updateGplusUI signs the Google
	 * client out; a failed result also leads to sign-out.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		Log.d(TAG, "handleSignInResult:" + result.isSuccess());
		if (result.isSuccess()) {
			// Signed in successfully, show authenticated UI.
			GoogleSignInAccount acct = result.getSignInAccount();

			CheckFbGpLoging(acct.getDisplayName(), acct.getEmail(), acct.getId(), "google");

			updateGplusUI(true);
		} else {
			// Signed out, show unauthenticated UI.
			updateGplusUI(false);
		}
	}

	/**
	 * Fetches the profile asynchronously with the login's access token. get() throws when name or
	 * id is absent, which the catch turns into a failure toast.
	 */
	protected void getUserDetails(final LoginResult loginResult) {
		GraphRequest data_request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject json_object, GraphResponse response) {
						try {
							// an account may have no email: the backend finds it by its id
							CheckFbGpLoging(json_object.get("name").toString(), json_object.optString("email"),
									json_object.get("id").toString(), "facebook");

						} catch (Exception except) {
							ShowCustomView.showCustomToast("Login attempt failed.", context, 0);
							except.printStackTrace();
						}
					}
				});
		Bundle permission_param = new Bundle();
		permission_param.putString("fields", "id,name,email,picture.width(120).height(120)");
		data_request.setParameters(permission_param);
		data_request.executeAsync();
	}

	/**
	 * Passes the social identity to the sign-up screen; this activity stays open underneath.
	 */
	private void FbGpLoging(String social_user_name, String social_user_email, String social_login_id,
			String social_login_type) {

		Intent in = new Intent(context, FbGpSignupLoginActivity.class);

		in.putExtra("name", social_user_name);
		in.putExtra("email", social_user_email);
		in.putExtra("fbgp_userid", social_login_id);
		in.putExtra("logintype", social_login_type);
		startActivity(in);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		// Only logs the failure; nothing on screen changes.
		Log.d(TAG, "onConnectionFailed:" + connectionResult);
	}

	/**
	 * Signs the Google client out; the button stays visible for either value of signedIn.
	 */
	private void updateGplusUI(boolean signedIn) {
		revokeGplusAccess();
		if (signedIn) {
			btnGoogleLogin.setVisibility(View.VISIBLE);
		} else {
			btnGoogleLogin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Logs the Facebook SDK session out; the SDK button stays visible for either value of
	 * signedIn.
	 */
	private void updateFbUI(boolean signedIn) {
		revokeFbplusAccess();
		if (signedIn) {
			loginButton.setVisibility(View.VISIBLE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
		}
	}

}
