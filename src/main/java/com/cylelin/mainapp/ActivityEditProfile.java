/*
 * Loads the signed-in user's profile from a web service into an edit form, checks the edits and
 * posts them back. onCreate applies a font, then initialization wires the listeners and requests
 * get_profile. Every reply lands in onWebServiceActionComplete, which branches on the action name:
 * it fills the fields through SetDataTo and populateGenderSpinner, records username_availability
 * results, or handles the update_profile result. Edits to the username trigger availability
 * requests whose replies set isUsernameAvailable. onUpdateProfileRequest combines field checks,
 * the date flag, the spinner position and that flag before posting. A successful update stores the
 * new username in preferences and closes the screen.
 */
package com.cylelin.mainapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.SpinnerPopulateAdapter;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.commonutility.WebServiceWithoutDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEditProfile extends FragmentActivity implements
View.OnClickListener, WebServiceListener {
	/**
	 * The activity itself, passed as the Context to the helper and web service classes.
	 */
	private Context svContext;
	private GlobalData gd;
	private EditText edName, edUsername, edEmail, edPhonenumber, edAboutMe;
	/**
	 * Filled only in onUpdateProfileRequest just before sending; strUsername is later written to
	 * preferences when the update succeeds.
	 */
	private String strName = "", strUsername = "", strEmail = "",strPhonenumber = "",
			strAboutMe;

	private Button btnDOB,btnEditProfile;
	private Spinner spinGender;
	/**
	 * Set only by the spinner listener to the chosen label, such as "Male", and sent as the
	 * "gender" value.
	 */
	String strGender = "";

	private ImageView btnBack;
	/**
	 * Set by the date listener, then overwritten with the button text at submit time.
	 */
	private String strSelectedDate;

	/**
	 * JSON keys read from the web service replies.
	 */
	public static final String TAG_STATUS = "status";
	public static final String TAG_MSG = "msg";
	public static final String TAG_DATA = "data";
	public static final String TAG_USERNAME = "username";
	public static final String TAG_USER_ID = "user_id";
	public static final String TAG_USER_EMAIL = "user_email";
	public static final String TAG_USER_MOBILE = "user_mobile";
	public static final String TAG_NAME = "name";
	public static final String TAG_GENDER = "gender";
	public static final String TAG_BIRTH_DATE = "birth_date";
	public static final String TAG_PREFERRED_GENDER = "preferred_gender";
	public static final String TAG_ABOUT_ME = "about_me";
	public static final String TAG_GYMRAT_ID = "gymrat_id";
	public static final String TAG_GYM_NAME = "gym_name";
	public static final String TAG_GYM_GOAL_ID = "gym_goal_id";
	public static final String TAG_GOAL_NAME = "goal_name";

	/**
	 * True after a date is picked or when the loaded birth date is non-empty. It is reset after
	 * every update_profile reply, so a later submit needs a date picked again.
	 */
	boolean isdateSelected = false;
	/**
	 * Shown as a toast when submitting with an unavailable username; replaced by the server's msg
	 * on each availability reply.
	 */
	private String usernameAvailability = "Username not available";
	private boolean isUsernameAvailable = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, because Android rejects window
		// features once content has been added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_editprofile);
		svContext = ActivityEditProfile.this;
		gd = new GlobalData(svContext);
		String font="";
		font ="regularubuntu.ttf";
		if (!font.equals("")) {
			Typeface tfControls = Typeface.createFromAsset(getAssets(),font);
			ViewGroup root = (ViewGroup) findViewById(R.id.mylayout);
			gd.setFont(root, tfControls);
		}
		isdateSelected = false;
		hideKeyboard();
		initialization();
	}

	/**
	 * The listeners are attached before GetProfileData, so the username loaded later passes
	 * through the text watcher.
	 */
	private void initialization() {
		edName = (EditText) findViewById(R.id.et_name);
		edUsername = (EditText) findViewById(R.id.et_username);
		edEmail = (EditText) findViewById(R.id.et_email);
		edPhonenumber = (EditText) findViewById(R.id.et_contact);
		edAboutMe = (EditText) findViewById(R.id.et_aboutme);

		btnDOB = (Button) findViewById(R.id.select_date);
		btnEditProfile = (Button) findViewById(R.id.btn_request);

		btnBack = (ImageView) findViewById(R.id.btn_back);
		spinGender = (Spinner) findViewById(R.id.spin_gender);

		btnBack.setOnClickListener(this);
		btnDOB.setOnClickListener(this);
		btnEditProfile.setOnClickListener(this);

		// Leaving the field with a name other than the stored one sends another availability
		// request, on top of those sent by the text watcher.
		edUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (!edUsername.getText().toString().trim()
							.equalsIgnoreCase(
									PreferenceConnector.readString(svContext,
											"username", "")))
						CheckUsernameAvailability();
				}
			}
		});
		
		edUsername.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the programmatic setText in SetDataTo. The
				// comparison ignores case. One's own username (in any case) sends no check and
				// is available, also after a taken name was typed before it.
				if (!edUsername.getText().toString().trim()
						.equalsIgnoreCase(
								PreferenceConnector.readString(svContext,
										"username", "")))
					CheckUsernameAvailability();
				else
					isUsernameAvailable = true;

			}
		});

		GetProfileData();
	}

	/**
	 * Sends the trimmed username without a progress dialog. The reply comes back to
	 * onWebServiceActionComplete under the action "username_availability".
	 */
	private void CheckUsernameAvailability() {
		String tags[] = { "username" };
		String values[] = { edUsername.getText().toString().trim() };
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i < tags.length; i++) {
			System.out.println(tags[i] + "......." + values[i]);
			params.put(tags[i], values[i]);
		}
		callWebServiceWithoutDialog("username_availability", params, "");
	}

	private void callWebServiceWithoutDialog(String action,
			LinkedHashMap<String, String> params, String msg) {
		WebServiceWithoutDialog wb = new WebServiceWithoutDialog(svContext, "",
				action, params, this, 1, msg);
		wb.execute();

	}

	/**
	 * The user id is read from the "userid" preference. When offline, only an alert is shown: the
	 * fields stay empty and the gender spinner is never populated, so mLastSpinnerGenderPosition
	 * stays 0 and any submit reports "Please select gender".
	 */
	private void GetProfileData() {
		if (gd.isConnectingToInternet()) {
			String tags[] = { "user_id" };
			String values[] = { PreferenceConnector.readString(svContext,
					"userid", "") };
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			for (int i = 0; i < tags.length; i++) {
				System.out.println(tags[i] + "......." + values[i]);
				params.put(tags[i], values[i]);
			}
			callWebService("get_profile", params, "");
		} else {
			ShowCustomView.showInternetAlert(svContext);
		}
	}

	private void callWebService(String action,
			LinkedHashMap<String, String> params, String msg) {
		WebService wb = new WebService(svContext, "", action, params, this, 1,
				msg);
		wb.execute();

	}

	/**
	 * Variant that passes 3 instead of 1 along with the imgurl and key arguments.
	 */
	private void callWebService(String url, LinkedHashMap<String, String> param,
			String imgurl, String key) {
		WebService wb = new WebService(svContext, "", url, param, this, 3,
				imgurl, key);
		wb.execute();

	}
	

	/**
	 * Handles clicks on the back, select date and update profile buttons
	 **/

	@Override
	public void onClick(View v) {
		// The btn_request case is last, so it needs no break.
		switch (v.getId()) {
		case R.id.btn_back:
			hideKeyboard();
			finish();
			break;
		case R.id.select_date:
			hideKeyboard();
			showCustomDatePicker();
			break;
		case R.id.btn_request:
			hideKeyboard();
			onUpdateProfileRequest();
		}
	}

	/**
	 * Called when a date is picked in the DatePickerDialog; the text of the
	 * button is set to the selected date
	 **/

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			isdateSelected = true;
			// DatePicker months are zero-based, hence the +1: picking 5 March 2000 arrives as
			// month 2 and is passed as 3.
			strSelectedDate = GlobalData.getFormatedcurrentDate(day,(month+1), year);
			btnDOB.setText(strSelectedDate);
		}
	};

	public void showCustomDatePicker() {
		// The dialog opens on today, and setMaxDate on the current time blocks future birth dates.
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // current year
		int mMonth = c.get(Calendar.MONTH); // current month
		int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
		DatePickerDialog ddialog = new DatePickerDialog(this, myDateListener,
				mYear, mMonth, mDay);
		DatePicker dp = ddialog.getDatePicker();
		dp.setMaxDate(c.getTimeInMillis());
		ddialog.show();
	}

	/*
	 * Checks condition validations, hits the webservice to request for Update
	 * Profile Request
	 */

	private void onUpdateProfileRequest() {
		// The return value starts the error count. Every later failed check adds one and shows its
		// own message, so all problems are reported in one pass. The phone number is not among the
		// required fields.
		int emptycount = GlobalData.emptyEditTextError(new EditText[] { edName,
				edUsername, edEmail, edAboutMe }, new String[] { "Enter name",
				"Enter username", "Enter email", "Enter about you" });
		
		if (!GlobalData.isEmailValid(edEmail.getText().toString().trim())) {
			emptycount++;
			GlobalData.showToast("Not an valid email.", svContext);
		}
		if (!isdateSelected) {
			emptycount++;
			ShowCustomView.showCustomToast("Please select date of birth",
					svContext, 0);
		}
		// Position 0 is the "Select Gender" placeholder added in populateGenderSpinner.
		if (mLastSpinnerGenderPosition == 0) {
			emptycount++;
			ShowCustomView.showCustomToast("Please select gender", svContext,
					0);
		}
		// True only after the profile loads, the field is back to one's own username, or the last
		// availability reply had a status other than "false".
		if (!isUsernameAvailable) {
			emptycount++;
			ShowCustomView.showCustomToast(usernameAvailability, svContext, 0);
		}

		if (emptycount == 0) {
			strName = edName.getText().toString().trim();
			strUsername = edUsername.getText().toString().trim();
			strEmail = edEmail.getText().toString().trim();
			strPhonenumber = edPhonenumber.getText().toString().trim();
			strAboutMe = edAboutMe.getText().toString().trim();
			// The date sent is the button text, so a loaded birth date goes back exactly as the
			// server sent it.
			strSelectedDate = btnDOB.getText().toString().trim();

			if (gd.isConnectingToInternet()) {

				// tags and values are parallel arrays paired by index. LinkedHashMap keeps that
				// order in the request parameters.
				String tags[] = { "user_id",
						"name", "username",
						"email", "mobile",
						"gender",
						"birth_date",
						"about_me" };
				String values[] = {
						PreferenceConnector.readString(svContext,
								"userid", ""), strName,
						strUsername, strEmail, strPhonenumber, strGender,
						strSelectedDate, strAboutMe };
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				for (int i = 0; i < tags.length; i++) {
					System.out.println(tags[i] + "......." + values[i]);
					params.put(tags[i], values[i]);
				}
				callWebService("update_profile", params, "");
			}

			else {
				ShowCustomView.showInternetAlert(svContext);
			}
		}
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// check if no view has focus:
		View view = getCurrentFocus();
		// With no focused view there is no window token to use, so nothing is hidden.
		if (view != null) {
			inputManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/*
	 * Handles the responses of the get_profile, update_profile and
	 * username_availability web service calls
	 */

	@Override
	public void onWebServiceActionComplete(String jsonResponse, String action) {
		System.out.println(jsonResponse + ".........jsonresponse....."
				+ action);
		// Actions are matched by substring, so the order of these branches matters only if one
		// action name contains another.
		if (action.contains("get_profile")) {
			try {

				JSONObject jobjRoot = new JSONObject(jsonResponse);
				// For get_profile, "data" is an array and only its first element is used. Any
				// missing key makes getString throw, so the toast appears and no field is filled.
				JSONObject jobjData = jobjRoot.getJSONArray(TAG_DATA)
						.getJSONObject(0);

				String strGoalId = jobjData.getString(TAG_GYM_GOAL_ID);
				String strEmail = jobjData.getString(TAG_USER_EMAIL);
				String strGymRatId = jobjData.getString(TAG_GYMRAT_ID);
				String strGender = jobjData.getString(TAG_GENDER);
				String strBDate = jobjData.getString(TAG_BIRTH_DATE);
				String strAbout = jobjData.getString(TAG_ABOUT_ME);
				String strUserId = jobjData.getString(TAG_USER_ID);
				String strMobile = jobjData.getString(TAG_USER_MOBILE);
				String strpreferred_gender = jobjData.getString(TAG_PREFERRED_GENDER);
				String strGymName = jobjData.getString(TAG_GYM_NAME);
				String strGoalName = jobjData.getString(TAG_GOAL_NAME);
				String strNamee = jobjData.getString(TAG_NAME);
				String strUserName = jobjData.getString(TAG_USERNAME);

				// Filled before the spinner. SetDataTo's setText on the username runs the text
				// watcher.
				SetDataTo(strNamee, strUserName, strEmail, strMobile,strAbout, strBDate);

				// Rebuilt on every get_profile reply. The setSelection calls below fire
				// onItemSelected, which sets strGender and mLastSpinnerGenderPosition. Indices 1 and
				// 2 must match the order of items added there.
				populateGenderSpinner();
				
				if (strGender.equalsIgnoreCase("Male")) {
					spinGender.setSelection(1);
				} else if (strGender.equalsIgnoreCase("Female")) {
					spinGender.setSelection(2);
				} else {
					spinGender.setSelection(0);
				}

			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", svContext, 0);
				e.printStackTrace();
			}
		} else if (action.contains("update_profile")) {
			try {

				JSONObject jsObject = new JSONObject(jsonResponse);
				// Unlike get_profile, this reply nests status and msg inside a "data" object.
				jsObject = jsObject.getJSONObject(TAG_DATA);
				String msg = jsObject.getString(TAG_MSG);
				String status = jsObject.getString(TAG_STATUS);
				if (status.equalsIgnoreCase("false")) {
					ShowCustomView.showCustomToast(msg, svContext, 0);
				} else {
					// Storing the name that was sent makes the watcher treat it as one's own
					// username from now on.
					PreferenceConnector.writeString(svContext,
							"username", strUsername);
					finish();
					// The toast still uses this context after finish(), which only schedules
					// closing.
					ShowCustomView.showCustomToast(msg, svContext, 1);
				}

			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", svContext,
						0);
				e.printStackTrace();
			}

			// Runs after success, failure and a JSON error alike.
			isdateSelected = false;
		} else if (action.contains("username_availability")) {
			try {

				JSONObject jobjRoot = new JSONObject(jsonResponse);
				// A reply without data, msg or status throws and leaves isUsernameAvailable
				// unchanged.
				JSONObject jobjData = jobjRoot.getJSONObject(TAG_DATA);
				usernameAvailability = jobjData.getString(TAG_MSG);
				String status = jobjData.getString(TAG_STATUS);
				if (status.equalsIgnoreCase("false")) {
					edUsername
							.setError(usernameAvailability);
					isUsernameAvailable = false;
				} else {
					edUsername.setError(null);

					isUsernameAvailable = true;
				}

			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", svContext,
						0);
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Sets isUsernameAvailable first; the username setText then runs the watcher. If the loaded
	 * name matches the stored one, the flag stays true. Otherwise a check is sent and its reply
	 * decides. An empty birth date leaves isdateSelected as it was and blanks the button.
	 */
	private void SetDataTo(String strName,String strUserName,String strEmail,String stMobile,String strAbout, String strBDate) 
	{
		
			isUsernameAvailable = true;
			edName.setText(strName);
			edUsername.setText(strUserName);
			edEmail.setText(strEmail);
			edPhonenumber.setText(stMobile);
			edAboutMe.setText(strAbout);
			if(strBDate.length()!=0)
			isdateSelected = true;
			btnDOB.setText(strBDate);
	
	}

	/**
	 * Stays 0 until the spinner's listener runs, which first happens after a get_profile reply.
	 */
	int mLastSpinnerGenderPosition = 0;

	/**
	 * A new adapter and listener replace the old ones on every call. The list is final so the
	 * listener can map a position back to its label.
	 */
	private void populateGenderSpinner() {
		final List<String> spinnerItem = new ArrayList<String>();
		spinnerItem.add("Select Gender");
		spinnerItem.add("Male");
		spinnerItem.add("Female");
		SpinnerPopulateAdapter adapter = new SpinnerPopulateAdapter(svContext,
				spinnerItem, false);
		spinGender.setAdapter(adapter);
		spinGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Restyles the item view shown for the current choice, which the adapter is
				// expected to build with a txtitem TextView.
				TextView optionSelected = (TextView) view
						.findViewById(R.id.txtitem);
				optionSelected.setTextColor(getResources().getColor(
						R.color.white));
				optionSelected.setGravity(Gravity.CENTER_VERTICAL);
				strGender = spinnerItem.get(position);
				mLastSpinnerGenderPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}	
	
}
