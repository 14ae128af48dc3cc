/*
 * Lets the user whose id is kept in preferences choose a gym brand, branch and goal from spinners
 * and save them through the "update_user_gym" service, or fill a slide-in form that sends a new
 * gym through "send_gym_request". onCreate binds the views and starts the "start_gym" call. Every
 * reply comes back to onWebServiceActionComplete, which picks its branch by the tag string. The
 * spinner listeners store the chosen ids and positions in fields that ChangeGymRequest reads, so a
 * valid save is only possible once the "start_gym" reply has filled the spinners.
 */
package com.cylelin.mainapp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.SpinnerPopulateAdapter;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.model.GymBranchModel;
import com.cylelin.model.GymBrandModel;
import com.cylelin.model.GymGoalModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button on the screen and as the web service listener for
 * all three calls it makes.
 */
@SuppressWarnings("deprecation")
public class ChangeGym extends FragmentActivity implements View.OnClickListener,
		WebServiceListener {

	private Context svContext;
	private EditText edRequestName, edRequestEmail, edRequestPhone,
			edtRequestGymName, edRequestGymLocation;
	private Button btnCancelRequestGym, btnSubmitRequestGym, btnUpdateGym;
	/**
	 * updatedGymId and gymGoalId start empty and are set only by the branch and goal spinner
	 * listeners, from the id part of the chosen "id#:#name" entry.
	 */
	private String requesteeName, requesteeEmail,
			requesteePhone, requesteeGymName,
			requesteeGymLocation, updatedGymId = "", gymGoalId = "";

	private Animation slideUp, slideDown;
	private LinearLayout layShowGymAdd;
	private TextView txtAddGym;
	/**
	 * Used here only for the connectivity check done before each user-triggered request.
	 */
	private GlobalData gd;

	// JSON Node names
	public static final String TAG_STATUS = "status";
	public static final String TAG_MSG = "msg";
	public static final String TAG_DATA = "data";
	public static final String TAG_GYM_LIST = "gym_list";
	public static final String TAG_GOAL_NAME = "goal_name";
	public static final String TAG_IMAGE = "image";
	public static final String TAG_GYM_GOALS = "gym_goals";
	public static final String TAG_GYM_BRAND = "gym_brand";
	public static final String TAG_GYM_GOAL_ID = "gym_goal_id";
	public static final String TAG_GYM_BRAND_NAME = "gym_brand_name";
	public static final String TAG_GYM_BRAND_DESCRIPTION = "gym_brand_description";
	public static final String TAG_GYM_ID = "gym_id";
	public static final String TAG_GYM_NAME = "gym_name";

	private Spinner spnGymName, spnGymBranch, spnGymGoal;
 
	// last selected positions of the spinners
	private int mLastSpinnerGymPosition = 0,
			mLastSpinnerGymBranchPosition = 0,
			mLastSpinnerGymGoalPosition = 0;

	private ImageView btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestFeature before setContentView, so these two calls cannot swap
		// places.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.act_changegym);
		svContext = ChangeGym.this;
		gd = new GlobalData(svContext);

		String fontPath = "regularubuntu.ttf";
		if (!fontPath.equals("")) {
			Typeface ubuntu_regular_font = Typeface.createFromAsset(
					getAssets(), fontPath);
			// Applies the font from assets to the view tree under mylayout.
			GlobalData.setFont((ViewGroup) findViewById(R.id.mylayout),
					ubuntu_regular_font);
		}

		hideKeyboard();

		btnBack = (ImageView) findViewById(R.id.btn_back);
		edRequestName = (EditText) findViewById(R.id.et_name);
		edRequestEmail = (EditText) findViewById(R.id.et_email);
		edRequestPhone = (EditText) findViewById(R.id.et_contact);
		edtRequestGymName = (EditText) findViewById(R.id.et_gymname);
		edRequestGymLocation = (EditText) findViewById(R.id.et_gymlocation);
		btnCancelRequestGym = (Button) findViewById(R.id.btn_cancel);
		btnSubmitRequestGym = (Button) findViewById(R.id.btn_request);
		layShowGymAdd = (LinearLayout) findViewById(R.id.laysubmitgymrequest);
		txtAddGym = (TextView) findViewById(R.id.txt_addgym);
		spnGymName = (Spinner) findViewById(R.id.spin_gymname);
		spnGymBranch = (Spinner) findViewById(R.id.spin_gymbranch);
		spnGymGoal = (Spinner) findViewById(R.id.spin_gymgoal);
		btnUpdateGym = (Button) findViewById(R.id.btn_updategym);

		slideUp = AnimationUtils.loadAnimation(svContext, R.anim.slideup);
		slideDown = AnimationUtils.loadAnimation(svContext, R.anim.slidedown);

		btnBack.setOnClickListener(this);
		txtAddGym.setOnClickListener(this);
		btnCancelRequestGym.setOnClickListener(this);
		btnSubmitRequestGym.setOnClickListener(this);
		btnUpdateGym.setOnClickListener(this);

		// Loads the spinner data as soon as the screen opens; the spinners stay empty until the
		// reply arrives.
		GetGymData();
	}

	/** Request the gym data from the web service **/
	private void GetGymData() {
		// Builds a map with one entry from these parallel arrays.
		String keys[] = { "" };
		String values[] = { "" };
		LinkedHashMap<String, String> postData = new LinkedHashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			System.out.println(keys[i] + "......." + values[i]);
			postData.put(keys[i], values[i]);
		}
		callWebService("start_gym", postData, "Getting data");
	}

	/** Upload gym request to create gym **/
	private void UploadGymRequest() {
		// The views and the messages are parallel arrays: the message at index i belongs to the
		// field at index i.
		EditText edtArray[] = { edRequestName, edRequestEmail, edRequestPhone,
				edtRequestGymName, edRequestGymLocation };
		String msgTexts[] = { "Enter your name", "Enter your email",
				"enter your phone", "enter gym name", "enter gym location" };

		// The result is treated as a count of failed fields; any nonzero value, plus one more for
		// a bad email, blocks the request.
		int mvalidation = GlobalData.emptyEditTextError(edtArray, msgTexts);

		requesteeName = edRequestName.getText().toString().trim();
		requesteeEmail = edRequestEmail.getText().toString().trim();
		requesteePhone = edRequestPhone.getText().toString().trim();
		requesteeGymName = edtRequestGymName.getText().toString().trim();
		requesteeGymLocation = edRequestGymLocation.getText().toString().trim();

		if (!GlobalData.isEmailValid(edRequestEmail.getText().toString()
				.trim())) {
			mvalidation++;
			ShowCustomView.showCustomToast("Not a valid email address",
					svContext, 0);
		}

		// The trimmed values are read before this check but are only sent when no field failed;
		// with no connection an alert is shown and nothing is sent.
		if (mvalidation == 0) {
			if (gd.isConnectingToInternet()) {
				// LinkedHashMap keeps this key order in postData; note that "your_contact" comes
				// last here although the phone field is third on the form.
				String keys[] = { "your_name", "your_email", "gym_name",
						"gym_location", "your_contact" };
				String values[] = { requesteeName, requesteeEmail,
						requesteeGymName, requesteeGymLocation, requesteePhone };
				LinkedHashMap<String, String> postData = new LinkedHashMap<String, String>();
				for (int i = 0; i < keys.length; i++) {
					System.out.println(keys[i] + "......." + values[i]);
					postData.put(keys[i], values[i]);
				}
				callWebService("send_gym_request", postData, "");
			} else {
				ShowCustomView.showInternetAlert(svContext);
			}
		}
	}

	private void callWebServiceGET(String TAG, LinkedHashMap<String, String> post_hashmap, String showmessage) {
		// Same as callWebService below except for the integer argument, which is 2 here.
		new WebService(svContext, "", TAG, post_hashmap, ChangeGym.this,
				2, showmessage).execute();
	}

	private void callWebService(String TAG,
			LinkedHashMap<String, String> post_hashmap, String showmessage) {
		new WebService(svContext, "", TAG, post_hashmap, ChangeGym.this,
				1, showmessage).execute();
	}

	private void callWebService(String TAG,
			LinkedHashMap<String, String> post_hashmap, String showmessage,
			String action) {
		// Passes 3 as the integer argument and forwards the extra action string to WebService.
		new WebService(svContext, "", TAG, post_hashmap, ChangeGym.this,
				3, showmessage, action).execute();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; ids that are not listed are ignored.
		switch (v.getId()) {

		case R.id.btn_back:

			hideKeyboard();
			finish();
			break;

		case R.id.txt_addgym:

			showJoinGym();
			break;

		case R.id.btn_cancel:

			hideJoinGym();
			hideKeyboard();
			break;

		case R.id.btn_request:

			UploadGymRequest();
			break;
			
		case R.id.btn_updategym:
			
			ChangeGymRequest();
			break;
		}
	}

	private void showJoinGym() {
		// The animation is started first and the view is made visible straight after, so the panel
		// slides in as it appears.
		layShowGymAdd.startAnimation(slideDown);
		layShowGymAdd.setVisibility(View.VISIBLE);
	}

	private void hideJoinGym() {
		layShowGymAdd.startAnimation(slideUp);
		layShowGymAdd.setVisibility(View.GONE);
	}
	
	private void ChangeGymRequest() {
		int mVerification = 0;

		// The branch spinner gets an adapter only after a brand is chosen, so its position stays 0
		// until then and this check also covers a missing brand; both toasts can show at once.
		if (mLastSpinnerGymBranchPosition == 0) {
			mVerification++;
			ShowCustomView.showCustomToast("Please select Gym", svContext,
					0);
		}
		
		if (mLastSpinnerGymGoalPosition == 0) {
			mVerification++;
			ShowCustomView.showCustomToast("Please select Gym Goal", svContext,
					0);
		}

		if (mVerification == 0) {
			if (gd.isConnectingToInternet()) {
				// "gymrat_id" carries the branch id taken from the branch spinner; user_id falls
				// back to an empty string when no "userid" preference is stored.
				String keys[] = {"user_id","gymrat_id", "gym_goal_id" };
				String values[] = { PreferenceConnector.readString(svContext ,"userid" , ""),
						this.updatedGymId, this.gymGoalId };
				LinkedHashMap<String, String> postData = new LinkedHashMap<String, String>();
				for (int i = 0; i < keys.length; i++) {
					System.out.println(keys[i] + "......." + values[i]);
					postData.put(keys[i], values[i]);
				}
				callWebService("update_user_gym", postData, "");
			} else {
				ShowCustomView.showInternetAlert(svContext);

			}
		}

	}	

	/**
	 * Empties the five form fields after a successful request.
	 */
	private void clearGymDate() {
		edRequestName.setText("");
		edRequestEmail.setText("");
		edRequestPhone.setText("");
		edtRequestGymName.setText("");
		edRequestGymLocation.setText("");
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = this.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (view != null) {
			inputManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onWebServiceActionComplete(String jsonReturnData, String TAG) {
		System.out.println(jsonReturnData + ".........jsonresponse....." + TAG);

		// The tag is matched with contains rather than equality, in the order send_gym_request,
		// start_gym, update_user_gym.
		if (TAG.contains("send_gym_request")) {
			try {

				// These replies nest msg and status under a "data" object; a status of "false", in
				// any letter case, shows msg as an error toast, and anything else closes the form,
				// clears it and shows msg with type 1.
				JSONObject json = new JSONObject(jsonReturnData)
						.getJSONObject(TAG_DATA);
				String msg = json.getString(TAG_MSG);
				String status = json.getString(TAG_STATUS);

				if (status.equalsIgnoreCase("false")) {
					ShowCustomView.showCustomToast(msg, svContext,0);
				} else {
					hideJoinGym();
					clearGymDate();
					ShowCustomView.showCustomToast(msg, svContext,1);
				}
			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", svContext,0);
				e.printStackTrace();
			}

		} else if (TAG.contains("start_gym")) {

			List<GymBrandModel> listGymBrand = new ArrayList<GymBrandModel>();

			List<GymGoalModel> listGymGoal = new ArrayList<GymGoalModel>();

			try {

				// Unlike the other two replies, gym_goals and gym_brand are read from the top
				// level of the JSON object.
				JSONObject json = new JSONObject(jsonReturnData);

				JSONArray jsonGoalList;
				// Any missing key or wrong type throws JSONException, which aborts the whole
				// parse, so neither spinner is filled and only the error toast is shown.
				jsonGoalList = json.getJSONArray(TAG_GYM_GOALS);
				for (int i = 0; i < jsonGoalList.length(); i++) {
					JSONObject c = jsonGoalList.getJSONObject(i);
					String strGymGoalId = c.getString(TAG_GYM_GOAL_ID);
					String strGymGoalName = c.getString(TAG_GOAL_NAME);
					String strGymGoalImage = c.getString(TAG_IMAGE);

					GymGoalModel objGymGoal = new GymGoalModel(strGymGoalName,
							strGymGoalId, strGymGoalImage);
					listGymGoal.add(objGymGoal);
				}

				// Getting JSON Array node
				String strBrandImage;
				JSONArray gymBrandArray;
				gymBrandArray = json.getJSONArray(TAG_GYM_BRAND);

				for (int i = 0; i < gymBrandArray.length(); i++) {
					JSONObject c = gymBrandArray.getJSONObject(i);

					// Storing JSON item in a Variable
					String gymBrandName = c.getString(TAG_GYM_BRAND_NAME);
					String gymBrandDescription = c
							.getString(TAG_GYM_BRAND_DESCRIPTION);
					// Reassigned for each brand before its branches are built, so each branch
					// carries the image of its own brand.
					strBrandImage = c.getString(TAG_IMAGE);

					List<GymBranchModel> listGymBranch = new ArrayList<GymBranchModel>();

					// Getting JSON Array node
					JSONArray jsonGymList = c.getJSONArray(TAG_GYM_LIST);

					for (int j = 0; j < jsonGymList.length(); j++) {
						JSONObject c1 = jsonGymList.getJSONObject(j);

						String strGymId = c1.getString(TAG_GYM_ID);
						String strGymName = c1.getString(TAG_GYM_NAME);

						GymBranchModel objGymBranch = new GymBranchModel(
								strGymId, strGymName, strBrandImage);
						listGymBranch.add(objGymBranch);
					}

					GymBrandModel objGymBrand = new GymBrandModel(
							gymBrandName, gymBrandDescription, listGymBranch,
							strBrandImage);
					listGymBrand.add(objGymBrand);
				}

				// Index i of listGymBrand matches spinner position i + 1, because each spinner
				// puts a placeholder at position 0.
				populateGymNameSpinner(listGymBrand);
				populateGymGoalSpinner(listGymGoal);

			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", svContext,0);
				e.printStackTrace();
			}
		} else if (TAG.contains("update_user_gym")) {
			try {

				JSONObject json = new JSONObject(jsonReturnData)
						.getJSONObject(TAG_DATA);
				String msg = json.getString(TAG_MSG);
				String status = json.getString(TAG_STATUS);

				if (status.equalsIgnoreCase("false")) {
					ShowCustomView.showCustomToast(msg, svContext,0);
				} else {
					// Also hides and clears the request form on a successful gym update, even
					// though the update does not use that form.
					hideJoinGym();
					clearGymDate();
					ShowCustomView.showCustomToast(msg, svContext,1);
				}
			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", svContext,0);
				e.printStackTrace();
			}

		}
	}

	/** Bind Gym NameSpinner data with the model list **/
	private void populateGymNameSpinner(final List<GymBrandModel> listGymBrand) {
		List<String> listSpinnerItemGym = new ArrayList<String>();
		
		// Placeholder at position 0; brand names follow in list order, with no id prefix, so this
		// adapter is built with false instead of true.
		listSpinnerItemGym.add("Select Gym Name");
		
		for (int i = 0; i < listGymBrand.size(); i++) {
			listSpinnerItemGym.add(listGymBrand.get(i).getStr_gym_brand_name() );
		}

		SpinnerPopulateAdapter spnAdapter = new SpinnerPopulateAdapter(
				svContext, listSpinnerItemGym, false);
		spnGymName.setAdapter(spnAdapter);
		spnGymName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Style the selected item text
				TextView txtview = (TextView) view.findViewById(R.id.txtitem);
				txtview.setTextColor(getResources().getColor(R.color.white));
				txtview.setGravity(Gravity.CENTER_VERTICAL);

				// Brand at position p is listGymBrand.get(p - 1); for example position 2 loads the
				// branches of index 1. The branch spinner is rebuilt only when a new
				// non-placeholder brand is picked. Going back to the placeholder leaves the old
				// branches and updatedGymId in place.
				if(position != mLastSpinnerGymPosition && position != 0)
				{
					// populate branch spinner
					populateGymBranchSpinner(listGymBrand
						.get(position - 1).getListGymBranch());
				}

				mLastSpinnerGymPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/** Bind Gym Goal Spinner data with the model list **/
	private void populateGymGoalSpinner(final List<GymGoalModel> listGymGoal) {
		final List<String> listSpinnerItemGym = new ArrayList<String>();
		// Entries are "id#:#name"; the placeholder uses -1 as its id part so every entry has the
		// same shape.
		listSpinnerItemGym.add("-1#:#Select Gym Goal");
		for (int i = 0; i < listGymGoal.size(); i++) {
			listSpinnerItemGym.add(listGymGoal.get(i).getStr_gym_goal_id()
					+ "#:#" + listGymGoal.get(i).getStr_gym_goal_name());
		}

		SpinnerPopulateAdapter spnAdapter = new SpinnerPopulateAdapter(
				svContext, listSpinnerItemGym, true);
		spnGymGoal.setAdapter(spnAdapter);
		spnGymGoal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Style the selected item text
				TextView txtview = (TextView) view.findViewById(R.id.txtitem);
				txtview.setTextColor(getResources().getColor(R.color.white));
				txtview.setGravity(Gravity.CENTER_VERTICAL);

				if (position != 0) {
					// Takes the text before the first "#:#", for example "7#:#Strength" gives "7".
					// Position 0 leaves gymGoalId as it was; ChangeGymRequest rejects the
					// placeholder through mLastSpinnerGymGoalPosition, not through the id.
					gymGoalId = listSpinnerItemGym.get(position)
							.split("#:#")[0];
				}

				// Recorded for every selection, including the placeholder, since ChangeGymRequest
				// checks this value.
				mLastSpinnerGymGoalPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/** Bind Gym Branch Spinner data with the model list **/
	private void populateGymBranchSpinner(final List<GymBranchModel> listGymBranch) {
		final List<String> listSpinnerItemGym = new ArrayList<String>();
		listSpinnerItemGym.add("-1#:#Select Gym Branch");
		for (int i = 0; i < listGymBranch.size(); i++) {
			listSpinnerItemGym.add(listGymBranch.get(i).getId() + "#:#"
					+ listGymBranch.get(i).getName());
		}

		// A new adapter is set each time a brand is chosen, which replaces the branches of the
		// brand chosen before.
		SpinnerPopulateAdapter spnAdapter = new SpinnerPopulateAdapter(
				svContext, listSpinnerItemGym, true);
		spnGymBranch.setAdapter(spnAdapter);
		spnGymBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Style the selected item text
				TextView txtview = (TextView) view.findViewById(R.id.txtitem);
				txtview.setTextColor(getResources().getColor(R.color.white));
				txtview.setGravity(Gravity.CENTER_VERTICAL);

				// Same split as the goal spinner, for example "12#:#Downtown" gives "12". The
				// placeholder does not clear updatedGymId, so the position below is what blocks a
				// save.
				if (position != 0) {
					updatedGymId = listSpinnerItemGym.get(position)
							.split("#:#")[0];
				}

				mLastSpinnerGymBranchPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

}
