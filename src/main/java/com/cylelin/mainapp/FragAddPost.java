/*
 * Builds and caches the fragment view once, then wires the widgets in onActivityCreated. Tapping
 * the image area opens ActivityBrowseCropImage; SetPostImage, called from outside, copies that
 * activity's static imageUri here and shows the bitmap. UploadePost requires text or an image,
 * then sends the stored user id, the image path and the text to "upload_post". The reply handler
 * shows the message and resets the form. imageUri and ivAddImage are static, so every instance and
 * every caller of SetPostImage share them.
 */
package com.cylelin.mainapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Composes a post from text, an image, or both. The image is picked in ActivityBrowseCropImage and
 * handed back through SetPostImage.
 */
public class FragAddPost extends Fragment implements View.OnClickListener,
		WebServiceListener {
	private View aiView = null;
	private Context svContext;
	/**
	 * Null means no image is selected. SetPostImage sets it, and both the remove button and the
	 * upload reply clear it.
	 */
	private static Uri imageUri;
	private static ImageView ivAddImage;
	private GlobalData gd;
	private EditText edUserPost;
	private String strPostText = "";
	private Button btnRemovePic;
	private LinearLayout layImagePost;
	private ImageView imgProfilePic;
	Button imgUploadPost;
	public static final String TAG_STATUS = "status", TAG_MSG = "msg",
			TAG_DATA = "data";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns the same cached view on later onCreateView calls instead of inflating again.
		if (aiView == null) {
			aiView = inflater.inflate(R.layout.frag_addpost, container, false);
		}
		return aiView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		svContext = getActivity();
		aiView = getView();
		gd = new GlobalData(svContext);
		String strFontFileName = "regularubuntu.ttf";
		if (!strFontFileName.equals("")) {
			Typeface custom_font = Typeface.createFromAsset(
					svContext.getAssets(), strFontFileName);
			GlobalData.setFont((ViewGroup) aiView.findViewById(R.id.mylayout),
					custom_font);
		}

		imgProfilePic = (ImageView) aiView.findViewById(R.id.imgae_dp);

		edUserPost = (EditText) aiView.findViewById(R.id.et_posttext);
		edUserPost.setEnabled(true);
		ivAddImage = (ImageView) aiView.findViewById(R.id.iv_imagepost);
		layImagePost = (LinearLayout) aiView.findViewById(R.id.layimagebrowse);
		imgUploadPost = (Button) aiView.findViewById(R.id.iv_uploadpost);
		btnRemovePic = (Button) aiView.findViewById(R.id.btn_removepic);
		TextView txtUploadHead=(TextView)aiView.findViewById(R.id.txt_uploadhead);
		
		// Html.fromHtml(...).toString() turns each <br> into a newline and drops the markup; the
		// heading is then hidden straight away.
		txtUploadHead.setText(Html.fromHtml("Just Select the one of the option to select the image." +
				"<br>Browse gallery - Select image from gallery" +
				" <br>OR" +
				"<br>Take Picture - Click new image").toString());
		txtUploadHead.setVisibility(View.GONE);

		((RelativeLayout)aiView.findViewById(R.id.uploadimage)).setOnClickListener(this);
		imgUploadPost.setOnClickListener(this);
		layImagePost.setOnClickListener(this);
		ivAddImage.setOnClickListener(this);
		btnRemovePic.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_removepic:
			// Removing with no image only warns; otherwise the selection is cleared and the
			// placeholder drawable is restored.
			if (imageUri == null) {
				ShowCustomView
						.showCustomToast("No image to remove", svContext, 0);
			} else {
				imageUri = null;
				ivAddImage.setImageResource(R.drawable.addimg);
			}

			break;
		case R.id.iv_uploadpost:
			UploadePost();
			break;
		// The image view and its surrounding layout both open the picker.
		case R.id.iv_imagepost:
			ShowUploadDialog();
			break;
		case R.id.layimagebrowse:
			ShowUploadDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * Requires ivAddImage to be set already, that is, onActivityCreated has run for some instance.
	 * It decodes the full bitmap through the passed context's ContentResolver. Because imageUri is
	 * assigned before the try, it keeps the new value even when decoding fails and the "Failed to
	 * load" toast is shown.
	 */
	public void SetPostImage(Context con) {
		imageUri = ActivityBrowseCropImage.imageUri;
		ContentResolver cr = con.getContentResolver();
		Bitmap bitmap;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(cr,
					imageUri);
			ivAddImage.setImageBitmap(bitmap);

		} catch (Exception e) {
			ShowCustomView.showCustomToast("Failed to load", con, 0);
			Log.e("Camera", e.toString());
		}
	}

	private void ShowUploadDialog() {
		Intent browseIntent = new Intent(svContext, ActivityBrowseCropImage.class);
		startActivity(browseIntent);
	}

	private void HideUploadDialog() {

	}

	// ---------start call webservice for upload post---------//
	private void UploadePost() {
		int intErrorCount = 0;
		// A post needs non-empty trimmed text or an image. "   " with no image is rejected; "   "
		// with an image sends an empty post_content.
		int lenth =edUserPost.getText().toString().trim().length();
		if ((lenth== 0) && (imageUri==null)) {
			ShowCustomView.showCustomToast("Please add image or text",
					svContext, 3);
			intErrorCount += 1;
		}

		if (intErrorCount == 0) {
			if (GlobalData.isConnectingToInternet()) {
				strPostText = edUserPost.getText().toString().trim();
				String strImagePath="";
				if(imageUri!=null)
				{
					// Uses the path component of the Uri, or an empty string when no image is
					// chosen.
					strImagePath=imageUri.getPath();
				}
				String[] key = { "user_id", "image", "post_content" };
				// The user id comes from the "userid" preference, defaulting to an empty string.
				String[] value = { PreferenceConnector.readString(svContext,
						"userid", ""), strImagePath, strPostText };
				LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();

				for (int i = 0; i < key.length; i++) {
					System.out.println(key[i] + "......." + value[i]);
					data.put(key[i], value[i]);
				}
				callWebService("upload_post", data,
						"Uploading post",strImagePath);
			} else {
				ShowCustomView.showInternetAlert(svContext);
			}

		}
	}

	// ---------call webservice ---------//
	private void callWebService(String getMethod,
			LinkedHashMap<String, String> data, String strMessage,String strImagePath) {
		// The image path travels both in data under "image" and as its own constructor argument.
		new WebService(svContext, "", getMethod, data,
				this,
				3, strImagePath, strMessage).execute();

	}

	@Override
	public void onWebServiceActionComplete(String jsonResponse, String getmethod) {
		System.out.println(jsonResponse + ".........jsonresponse....."
				+ getmethod);
		if (getmethod.contains("upload_post")) {
			try {
				JSONObject mainObj = new JSONObject(jsonResponse);
				JSONObject jsonObjData = mainObj.getJSONObject(TAG_DATA);
				String strMsg = jsonObjData.getString(TAG_MSG);
				String strStatus = jsonObjData.getString(TAG_STATUS);
				// The success branch passes 1 to the toast and the failure branch passes 0.
				if (strStatus.equalsIgnoreCase("true")) {
					ShowCustomView.showCustomToast(strMsg, svContext, 1);
				} else {
					ShowCustomView.showCustomToast(strMsg, svContext, 0);
				}
			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", svContext, 0);
				e.printStackTrace();
			}
			// The reset runs after success, failure or a parse error, so the draft is cleared even
			// when the upload did not succeed.
			edUserPost.setText("");
			GlobalData.loadLocalImages(R.drawable.addimg, ivAddImage);
			imageUri=null;

		}
	}

	/**
	 * Shows a dialog with a title, a message and two buttons. Title, message and both listeners
	 * may be null.
	 */
	protected void showAlertDialog(@Nullable String title,
			@Nullable String message, @Nullable DialogInterface.OnClickListener onPositiveButtonClicked,
			@NonNull String positiveText,
			@Nullable DialogInterface.OnClickListener onNegativeButtonClicked,
			@NonNull String negativeText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(svContext);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, onPositiveButtonClicked);
		builder.setNegativeButton(negativeText, onNegativeButtonClicked);
		// Builds and shows the dialog in one step; AlertDialog buttons dismiss it on click, so a
		// null listener just closes it.
		builder.show();

	}

}
