/*
 * Lets the user pick a gym brand and then one of its branches, then opens ActivityViewGymBuddies
 * for that branch. onCreate wires the views and immediately requests start_gym. The reply arrives
 * in onWebServiceActionComplete, which parses the brands with their nested branch lists and fills
 * the brand spinner. Choosing a brand rebuilds the branch spinner from that brand's branches, and
 * choosing a branch stores its id and name in fields that the update button reads later. The two
 * last-position fields are shared state that tells the listeners and the button whether a real
 * entry is selected rather than the placeholder at position 0.
 */
package com.cylelin.mainapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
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
 * Acts as its own click listener and web-service listener, so every request started here reports
 * back to onWebServiceActionComplete.
 */
public class SelectGym extends FragmentActivity implements View.OnClickListener, WebServiceListener
{

	private Context svContext;
	private GlobalData gd;
	
	/**
	 * JSON keys used when parsing server replies.
	 */
	public static final String TAG_STATUS = "status";
	public static final String TAG_DATA = "data";
	public static final String TAG_MSG = "msg";
	public static final String TAG_GYM_GOALS = "gym_goals";
	public static final String TAG_GYM_ID = "gym_id";
	public static final String TAG_GYM_NAME = "gym_name";
	public static final String TAG_GYM_GOAL_ID = "gym_goal_id";
	public static final String TAG_GYM_BRAND_NAME = "gym_brand_name";
	public static final String TAG_GYM_BRAND_DESCRIPTION = "gym_brand_description";
	public static final String TAG_GYM_BRAND = "gym_brand";
	public static final String TAG_GOAL_NAME = "goal_name";
	public static final String TAG_IMAGE = "image";
	public static final String TAG_GYM_LIST = "gym_list";
	
	private Spinner spnGymName, spnGymBranch;
	
	/**
	 * Id and name of the chosen branch; they stay empty until a non-placeholder branch is picked,
	 * and afterwards keep the last picked values.
	 */
	private String updatedGymId = "", updatedGymName = "";
	
	private Button btnUpdateGym;
	private LinearLayout layShowGymAdd;
	
	private ImageView btnBack;
	/**
	 * Spinner positions last reported by each listener; 0 is the placeholder entry, so a branch
	 * position of 0 means no branch has been chosen.
	 */
	private int mLastSpinnerGymPosition = 0, mLastSpinnerGymBranchPosition = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.act_selectgym);
		svContext = this;
		gd = new GlobalData(svContext);
		
		// The font is loaded from the app assets and applied to the views under the root layout by
		// GlobalData.setFont.
		String fontPath = "regularubuntu.ttf";
		if(!fontPath.equals(""))
		{
			Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
			ViewGroup rootView = (ViewGroup) findViewById(R.id.mylayout);
			GlobalData.setFont(rootView, tf);
		}
		
		hideKeyboard();
		btnBack = (ImageView) findViewById(R.id.btn_back);
		layShowGymAdd = (LinearLayout) findViewById(R.id.laysubmitgymrequest);
		spnGymName = (Spinner) findViewById(R.id.spin_gymname);
		spnGymBranch = (Spinner) findViewById(R.id.spin_gymbranch);
		btnUpdateGym = (Button) findViewById(R.id.btn_updategym);
		
		btnBack.setOnClickListener(this);
		btnUpdateGym.setOnClickListener(this);
		
		// Starts the data load at once; both spinners stay empty until the response has been
		// handled.
		GetGymData();
	}
	

	/**
	 * Builds the request map from the parallel key and value arrays, pairing entries by index, and
	 * posts it as the start_gym call.
	 */
	private void GetGymData() 
	{
		String[] stKey = { "" };
		String[] stVal = { "" };
		LinkedHashMap<String, String> nameValuePairs = new LinkedHashMap<String, String>();
		for (int i = 0; i < stKey.length; i++) {
			System.out.println(stKey[i] + "......." + stVal[i]);
			nameValuePairs.put(stKey[i], stVal[i]);
		}
		callWebService("start_gym", nameValuePairs, "Getting data");

	}

	/**
	 * Each helper starts a WebService task with this activity as listener; they differ only in the
	 * numeric mode they pass and, for the four-argument overload, the extra key_data.
	 */
	private void callWebServiceGET(String methodName,	LinkedHashMap<String, String> nameValuePairs, String LoadingMessage) 
	{
		new WebService(svContext, "", methodName, nameValuePairs, this, 2, LoadingMessage).execute();
	}
	
	private void callWebService(String methodName, LinkedHashMap<String, String> nameValuePairs, String LoadingMessage) 
	{
		new WebService(svContext, "", methodName, nameValuePairs, this, 1, LoadingMessage).execute();
	}
	
	private void callWebService(String methodName, LinkedHashMap<String, String> nameValuePairs, String LoadingMessage, String key_data)
	{
		new WebService(svContext, "", methodName, nameValuePairs, this, 3, LoadingMessage, key_data).execute();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_back:
			hideKeyboard();
			finish();
			break;
		case R.id.btn_updategym:
			// Position 0 of the branch spinner is its placeholder, so navigation is blocked until
			// a real branch has been picked.
			if (mLastSpinnerGymBranchPosition == 0) 
			{
				ShowCustomView.showCustomToast("Please select gym branch", svContext, 0);
			} else 
			{
				// Passes the id and name saved by the branch listener, not values read from the
				// spinner at click time.
				Intent viewBudyIntent = new Intent(svContext, ActivityViewGymBuddies.class);
				viewBudyIntent.putExtra("gymid", updatedGymId);
				viewBudyIntent.putExtra("gymname", updatedGymName);
				startActivity(viewBudyIntent);
			}
			break;
		default:
			break;
		}
	}
	
	private void hideKeyboard() 
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		// getCurrentFocus returns null when no view has focus; in that case nothing is hidden.
		if (view != null) 
		{
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onWebServiceActionComplete(String jsonresponse, String action) 
	{
		
		System.out.println(jsonresponse + ".........jsonresponse....." + action);
		
		// Matched with contains, so any action string that includes start_gym is parsed here, and
		// other actions are ignored.
		if (action.contains("start_gym")) 
		{
			
			
			List<GymBrandModel> listGymBrand = new ArrayList<GymBrandModel>();
			List<GymGoalModel> listgymGoal = new ArrayList<GymGoalModel>();

			try 
			{

				JSONObject jsonobj = new JSONObject(jsonresponse);

				// Each goal entry must carry gym_goal_id, goal_name and image; getString throws
				// JSONException when one of them is missing.
				JSONArray arrgymGoal = jsonobj.getJSONArray(TAG_GYM_GOALS);
				for (int i = 0; i < arrgymGoal.length(); i++) 
				{
					JSONObject jobjgymgoal = arrgymGoal.getJSONObject(i);
					String goalid = jobjgymgoal.getString(TAG_GYM_GOAL_ID);
					String goalname = jobjgymgoal.getString(TAG_GOAL_NAME);
					String goalimage = jobjgymgoal.getString(TAG_IMAGE);
					listgymGoal.add(new GymGoalModel(goalname, goalid, goalimage));
				}

				// Every brand carries its own gym_list of branches, and each branch model is given
				// the brand's image rather than an image of its own.
				JSONArray arrgymBrand = jsonobj.getJSONArray(TAG_GYM_BRAND);
				for (int i = 0; i < arrgymBrand.length(); i++) 
				{
					JSONObject jobjgymbrand = arrgymBrand.getJSONObject(i);
					String brandname = jobjgymbrand.getString(TAG_GYM_BRAND_NAME);
					String branddesc = jobjgymbrand.getString(TAG_GYM_BRAND_DESCRIPTION);
					String branadimage = jobjgymbrand.getString(TAG_IMAGE);

					List<GymBranchModel> listGymBranch = new ArrayList<GymBranchModel>();
					JSONArray arrgymbranch = jobjgymbrand.getJSONArray(TAG_GYM_LIST);
					for (int j = 0; j < arrgymbranch.length(); j++) 
					{
						JSONObject jobjgymbranch = arrgymbranch.getJSONObject(j);
						String gymid = jobjgymbranch.getString(TAG_GYM_ID);
						String gymname = jobjgymbranch.getString(TAG_GYM_NAME);
						listGymBranch.add(new GymBranchModel(gymid, gymname,	branadimage));
					}
					listGymBrand.add(new GymBrandModel(brandname, branddesc,listGymBranch, branadimage));

				}

				// Reached only if the whole response parsed, so a single malformed entry leaves
				// the brand spinner unfilled.
				populateGymNameSpinner(listGymBrand);
			} 
			catch (JSONException e) 
			{
				// Any missing key or wrong value type anywhere in the response ends up here.
				ShowCustomView.showCustomToast("Some error occured", svContext, 0);
				e.printStackTrace();
			}
		}
	}
	
	private void populateGymNameSpinner(final List<GymBrandModel> listGymBrand) 
	{


		// The placeholder takes position 0, so spinner position p maps to listGymBrand index p -
		// 1.
		List<String> spinnertitle = new ArrayList<String>();
		spinnertitle.add("Select Gym Name");

		for (int i = 0; i < listGymBrand.size(); i++) 
		{
			spinnertitle.add(listGymBrand.get(i).getStr_gym_brand_name());
		}

		SpinnerPopulateAdapter spnadapter = new SpinnerPopulateAdapter(svContext, spinnertitle, false);
		spnGymName.setAdapter(spnadapter);

		spnGymName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) 
			{
				// The selected row's text is recoloured white and centred vertically.
				TextView txtpopulist = ((TextView) arg1.findViewById(R.id.txtitem));
				txtpopulist.setTextColor(getResources().getColor(R.color.white));
				txtpopulist.setGravity(Gravity.CENTER_VERTICAL);

				// position 0 is the "Select Gym Name" placeholder
				if (position != mLastSpinnerGymPosition && position != 0) 
				{
					// Example: with brands A and B, picking position 2 loads B's branches from
					// index 1; reselecting the same position or choosing the placeholder leaves
					// the branch spinner unchanged.
					populateGymBranchSpinner(listGymBrand.get(position - 1) .getListGymBranch());
				}

				// Updated even for the placeholder, so going back to 0 and then choosing the same
				// brand again rebuilds the branch spinner.
				mLastSpinnerGymPosition = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{

			}

		});

	}
	
	private void populateGymBranchSpinner(List<GymBranchModel> listGymBranch) 
	{
		// items are stored as "<id>#:#<name>"
		final List<String> spinnerItemGym = new ArrayList<String>();
		// The placeholder uses id -1 so it follows the same id#:#name format as the real entries.
		spinnerItemGym.add("-1#:#Select Gym Branch");

		for (int i = 0; i < listGymBranch.size(); i++)
		{
			// Example: a branch with id 12 and name Downtown becomes 12#:#Downtown.
			spinnerItemGym.add(listGymBranch.get(i).getId() + "#:#"+ listGymBranch.get(i).getName());
		}

		// The adapter receives the encoded strings as they are, together with the flag true.
		SpinnerPopulateAdapter branchadapter = new SpinnerPopulateAdapter(svContext, spinnerItemGym, true);
		spnGymBranch.setAdapter(branchadapter);

		spnGymBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) 
			{
				TextView txtpopulist = ((TextView) arg1.findViewById(R.id.txtitem));
				txtpopulist.setTextColor(getResources().getColor(R.color.white));
				txtpopulist.setGravity(Gravity.CENTER_VERTICAL);

				if (position != 0) 
				{
					// Splitting on #:# gives the id at index 0 and the name at index 1, so
					// 12#:#Downtown yields 12 and Downtown.
					updatedGymId = spinnerItemGym.get(position).split("#:#")[0];
					updatedGymName = spinnerItemGym.get(position).split("#:#")[1];
				}

				// Recorded for every selection, including the placeholder; the update button
				// checks this value.
				mLastSpinnerGymBranchPosition = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}

		});

	}

}
