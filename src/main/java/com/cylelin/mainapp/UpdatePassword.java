/*
 * Collects the old password and a new password typed twice, checks them locally, and sends an
 * update_password request. The update button calls onRegisterForm. It counts empty fields and any
 * mismatch between the two new entries, and posts only when that count is zero and a connection is
 * available. The reply comes back to onWebServiceActionComplete, which shows the server message.
 * On a true status it opens MainActivity and closes this screen.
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

import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is used with layout act_updatepassword.xml. This allow user to
 * update password
 */
public class UpdatePassword extends FragmentActivity implements View.OnClickListener,WebServiceListener 
{
	private Context svContext;
	private GlobalData gd;
	/**
	 * Keys read from the nested data object of the reply.
	 */
	public static final String TAG_STATUS = "status";
	public static final String TAG_DATA = "data";
	public static final String TAG_MSG = "msg";
	/**
	 * Trimmed field values, written only after validation passes.
	 */
	private String strOldPassword = "", strPassword = "",strConfirmPassword = "";
	private ImageView btnBack;
	private Button btnUpdatePwd;
	private EditText edtOldPassword, edtPassword, edtConfirmPassword;
	private Animation slideUp, slideDown;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.act_updatepassword);
		svContext = this;
		gd = new GlobalData(svContext);
		
		String fontPath = "regularubuntu.ttf";
		if(!fontPath.equals(""))
		{
			Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
			ViewGroup rootView = (ViewGroup) findViewById(R.id.mylayout);
			GlobalData.setFont(rootView, tf);
		}
		
		hideKeyboard();
		edtOldPassword = (EditText) findViewById(R.id.oldpassword);
		edtPassword = (EditText) findViewById(R.id.password);
		edtConfirmPassword = (EditText) findViewById(R.id.confirmpassword);
		
		btnUpdatePwd = (Button) findViewById(R.id.btn_updatepwd);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		
		// Both slide animations are loaded with the application context from the slideup and
		// slidedown resources.
		slideUp = AnimationUtils.loadAnimation(svContext.getApplicationContext(), R.anim.slideup);
		slideDown = AnimationUtils.loadAnimation(svContext.getApplicationContext(), R.anim.slidedown);
		
		btnBack.setOnClickListener(this);
		btnUpdatePwd.setOnClickListener(this);
	}
	
	/**
	 * Each helper starts a WebService task with this activity as listener; they differ only in the
	 * numeric mode and, for the four-argument form, the extra key_data.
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
	
	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_back:
			hideKeyboard();
			finish();
			break;

		case R.id.btn_updatepwd:
			// Hides the keyboard first, then validates the form and possibly sends the request.
			hideKeyboard();
			onRegisterForm();
			break;
		default:
			break;
		}
	}
	
	private void onRegisterForm() 
	{
		// Each field is paired with its message, and the returned count becomes the starting error
		// total.
		int errorCount = GlobalData.emptyEditTextError(new EditText[] { edtOldPassword,edtPassword, edtConfirmPassword},new String[] { "Enter old password","Enter new password", "Enter confirm password"});
		
		// The two values are compared after trimming, so "abc " and "abc" match, while "abc" and
		// "abd" add 1 and block the request.
		if (!edtPassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())) 
		{
			errorCount = errorCount + 1;
			GlobalData.showToast("Password not match.\n Please try again", svContext);
		}

		if (errorCount == 0) 
		{
			strOldPassword = edtOldPassword.getText().toString().trim();
			strPassword = edtPassword.getText().toString().trim();
			strConfirmPassword = edtConfirmPassword.getText().toString().trim();

			// Nothing is sent while offline; an internet alert is shown instead.
			if (GlobalData.isConnectingToInternet()) 
			{
				String[] stKey = { "user_detail", "oldpass","newpass" };
				// The user is identified by the username preference, read with an empty default
				// when it was never stored.
				String[] stVal = { PreferenceConnector.readString(svContext,"username", ""), strOldPassword,strPassword };
				LinkedHashMap<String, String> nameValuePairs = new LinkedHashMap<String, String>();
				for (int i = 0; i < stKey.length; i++) 
				{
					// values are passwords, so only the key is logged
					System.out.println(stKey[i] + ".......");
					nameValuePairs.put(stKey[i], stVal[i]);
				}
				// The result is delivered to onWebServiceActionComplete on this activity.
				callWebService("update_password",	nameValuePairs, "Changing password");
			} 
			else 
			{
				ShowCustomView.showInternetAlert(svContext);
			}
		}
	}
	
	
	private void hideKeyboard() 
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null) 
		{
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onWebServiceActionComplete(String jsonresponse, String action) 
	{
		// Handles every reply without checking action, since update_password is the only request
		// this screen sends.
		System.out.println(jsonresponse+".........jsonresponse....."+action);
		
		try
		{
			
			
			// Expects the message and status inside a data object, such as
			// {"data":{"status":"true","msg":"..."}}.
			JSONObject jsonobj = new JSONObject(jsonresponse);
			JSONObject jsonobjMain = jsonobj.getJSONObject(TAG_DATA);

			String msg = jsonobjMain.getString(TAG_MSG);
			String status = jsonobjMain.getString(TAG_STATUS);
			
			// Status is a string compared case-insensitively, so True or TRUE also count as
			// success; any other value keeps the user on this screen.
			if(status.equalsIgnoreCase("true"))
			{
				ShowCustomView.showCustomToast(msg, svContext, 1);
				// On success a new MainActivity is started and this activity is finished, so it is
				// removed from the back stack.
				Intent intent=new Intent(svContext, MainActivity.class);
				startActivity(intent);
				finish();
			}else
			{
				ShowCustomView.showCustomToast(msg, svContext,	0);
			}
			
		}catch(JSONException e)
		{
			// Reached when the reply is not valid JSON or lacks data, msg or status.
			ShowCustomView.showCustomToast("Some error occured", svContext, 0);
			e.printStackTrace();
		}
	}
	
}
