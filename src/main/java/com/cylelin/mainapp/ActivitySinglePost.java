/*
 * Shows one post fetched from the server, along with its comment list, a like toggle, a liked-by
 * dialog and a box for adding a comment. onCreate reads the post id from the intent and requests
 * "single_post_data". Both request helpers pass this activity as listener, so replies come back to
 * onWebServiceActionComplete, which picks a branch by request tag. The post reply fills the views
 * through PutDataFromServer and then clicks the hidden comment layout, which requests
 * "get_comment_data" and hands the parsed comments to LoadComments. Adding a comment sends
 * strPostId, which only onPostLikeComment sets, and a successful "add_comment" reply appends the
 * comment to the shown list instead of reloading it.
 */
package com.cylelin.mainapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylelin.adapter.CommentAdapter;
import com.cylelin.adapter.PostLikedPeopleAdapter;
import com.cylelin.chatmessaging.MessagesActivity;
import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.commonutility.WebServiceWithoutDialog;
import com.cylelin.model.CommentModel;
import com.cylelin.model.PostsModel;
import com.cylelin.model.SearchPeopleModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button, comment layout, send button and liked-count
 * text, and as the WebServiceListener for every request it starts.
 */
public class ActivitySinglePost extends AppCompatActivity implements OnClickListener,
		WebServiceListener {

	private Button addComment;
	/**
	 * Holds the one post parsed from a "single_post_data" reply; each such reply replaces the list
	 * rather than appending, and it is empty until then.
	 */
	private List<PostsModel> lstPosts = new ArrayList<PostsModel>();
	private RecyclerView listViewComment;
	private RelativeLayout rLayComment;
	private ImageView btnBack;
	private GlobalData gd;
	private Context svContext;
	/**
	 * Set from the "postid" intent extra, and sent with both the post request and the liked-by
	 * request; it stays "" when the intent carries no extras.
	 */
	private String postId = "";
	private EditText edtAddComment;
	public ImageView imgPostUser;

	public ImageView postImage;
	public ImageView postComment;
	public ImageView postJoin;

	public TextView postUserName;
	public TextView postGymName;
	public TextView postGymGoal;
	public TextView postUserFrndCount;
	public CheckBox postLike;

	public TextView txtLikedFrndz;
	public TextView postText;
	public TextView postCommentUserName;
	public TextView postCommentText;
	public TextView postCommentCount;
	public TextView postTime;

	public TextView txtJoinFrndz;
	/**
	 * Becomes true only when the "isback" extra equals "true", ignoring case; onBackPressed then
	 * opens MainActivity instead of just finishing.
	 */
	private boolean isBack = false;

	public TextView postCommentTv;
	/**
	 * Keys read from the post, comment and liked-by replies; getString throws JSONException for an
	 * absent key, so a field the server leaves out ends in the error toast.
	 */
	public static final String TAG_POST_ID = "post_id", TAG_PEOPLE_CONNECTED = "people_connected",
			TAG_POST_CONTENT = "post_content", TAG_POST_COMMENT = "post_comment",
			TAG_POST_IMAGE = "post_image", TAG_LAST_COMMENTER = "last_commenter",
			TAG_LAST_COMMENT = "last_comment", TAG_GYM_NAME = "gym_name",
			TAG_POST_LIKES = "post_likes", TAG_POST_DATE = "post_date",
			TAG_USER_ID = "user_id", TAG_POST_TYPE = "post_type", TAG_PROFILE_PIC = "profile_pic",
			TAG_POST_TIME = "post_time", TAG_NAME = "name", TAG_USERNAME = "username",
			TAG_COMMENT_ID = "comment_id", TAG_PARENT_COMMENT_ID = "parent_comment_id",
			TAG_CONNECTION_STATUS = "connection_status", TAG_GYM_GOAL = "gym_goal",
			TAG_COMMENTER_NAME = "commenter_name", TAG_COMMENTER_GYM = "commenter_gym",
			TAG_COMMENT_TIME = "comment_time", TAG_COMMENTER_IMAGE = "commenter_image",
			TAG_COMMENTER_GYM_GOAL = "commenter_gym_goal",
			TAG_POST_COMMENT_DATA = "post_comment_data", TAG_COMMENT_DATE = "comment_date",
			TAG_COMMENT_USER_ID = "comment_user_id";

	/**
	 * strPostId is set by onPostLikeComment and strCommentData by the send button; the
	 * "add_comment" reply reads strCommentData to build the appended comment, so it holds the text
	 * of the last comment sent.
	 */
	private String strPostId, strCommentData;
	/**
	 * The list the current CommentAdapter was built around; "add_comment" appends to this same
	 * object so that notifyItemInserted matches what the adapter shows.
	 */
	List<CommentModel> lstData = new ArrayList<CommentModel>();
	/**
	 * TAG_ISLIKED names the post reply field where "0" means the current user has not liked the
	 * post; TAG_STATUS and TAG_MSG are read from the "data" object of the like and add-comment
	 * replies.
	 */
	public static final String TAG_DATA = "data", TAG_ISLIKED = "selflike",
			TAG_STATUS = "status", TAG_MSG = "msg";

	public ImageView commentUserImage;
	/**
	 * Null until LoadComments first runs; the "add_comment" reply checks this before notifying.
	 */
	CommentAdapter mAdapter;
	ScrollView scroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_singleitem);
		svContext = this;
		gd = new GlobalData(svContext);
		String fontPath = "regularubuntu.ttf";
		if (!fontPath.equals("")) {
			Typeface typeface = Typeface
					.createFromAsset(svContext.getAssets(),
							fontPath);
			GlobalData.setFont((ViewGroup) findViewById(R.id.mylayout),
					typeface);
		}
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		edtAddComment = (EditText) findViewById(R.id.txt_newcomment);
		addComment = (Button) findViewById(R.id.btn_newcomment);
		addComment.setOnClickListener(this);
		
		
		imgPostUser=(ImageView)findViewById(R.id.post_imageuser);
		commentUserImage=(ImageView)findViewById(R.id.comment_userimage);
		listViewComment = (RecyclerView) findViewById(R.id.recycler_view);
		postImage=(ImageView) findViewById(R.id.post_image);
		postLike = (CheckBox) findViewById(R.id.post_like);
		postComment= (ImageView) findViewById(R.id.post_comment);
	   postJoin= (ImageView) findViewById(R.id.post_join);
	   
	   postUserName= (TextView) findViewById(R.id.post_username);
	postGymName= (TextView) findViewById(R.id.post_gymname);
	postGymGoal= (TextView) findViewById(R.id.post_gymgoal);
	postUserFrndCount= (TextView) findViewById(R.id.post_userfrndzcount);
    txtLikedFrndz= (TextView) findViewById(R.id.post_likedfrndz);
    
    txtLikedFrndz.setOnClickListener(this);
	
     txtJoinFrndz= (TextView) findViewById(R.id.post_joinfrndz);
	postCommentUserName= (TextView) findViewById(R.id.post_commentusername);
	postCommentText= (TextView) findViewById(R.id.post_commenttxt);
	postCommentCount= (TextView) findViewById(R.id.post_commentcount);		
	postText= (TextView) findViewById(R.id.post_text);
	scroll=(ScrollView) findViewById(R.id.scroll);
	rLayComment = (RelativeLayout) findViewById(R.id.lay_comment);
	rLayComment.setOnClickListener(this);
	postCommentTv= (TextView) findViewById(R.id.post_commentedittext);
	postTime= (TextView) findViewById(R.id.post_time);
	// The post area stays invisible until PutDataFromServer runs, so without a connection or after
	// a failed parse it does not appear.
	scroll.setVisibility(View.INVISIBLE);
	
		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			postId = extras.getString("postid");
			String back = extras.getString("isback");

			if (back != null && back.equalsIgnoreCase("true")) {
				isBack = true;
			}
		}
		// Starts the load chain: post data first, then comments through the performClick in the
		// reply handler.
		onSinglePost(postId);
	}

	public void onSinglePost(String statusId) {
		// With no connection only the internet alert shows and no request is made; the same
		// pattern is used by every request method below.
		if (GlobalData.isConnectingToInternet()) {
			String tag[] = { "post_id", "user_id"};
			String tagValue[] = { statusId,
					PreferenceConnector.readString(svContext, "userid", "") };
			// LinkedHashMap keeps the parameters in the order of the tag array: post_id, then the
			// stored "userid" preference (default "").
			LinkedHashMap<String, String> mapCheck = new LinkedHashMap<String, String>();
			for (int i = 0; i < tag.length; i++) {
				System.out.println(tag[i] + "......." + tagValue[i]);
				mapCheck.put(tag[i], tagValue[i]);

			}
			callWebService("single_post_data", mapCheck);

		} else {
			ShowCustomView.showInternetAlert(svContext);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		// Reached both from a tap and from the performClick after the post loads; reloads the
		// comments for the first post in lstPosts.
		case R.id.lay_comment:
			onPostLikeComment(0,lstPosts);
			break;
			
		case R.id.btn_newcomment:
			 // Text that is empty after trimming, e.g. "   ", only shows the toast and sends
			 // nothing.
			 if (edtAddComment.getText().toString().trim().length() == 0) {
				ShowCustomView.showCustomToast("Please write some comment", svContext,
						3);
			} else {
				
				if (GlobalData.isConnectingToInternet()) {
					// The keyboard is hidden first, then the trimmed text is kept in
					// strCommentData for the reply handler.
					hideKeyboard();
					strCommentData = edtAddComment.getText()
							.toString().trim();
					String tag[] = { "post_id","user_id", "comment_data" };
					// Uses strPostId, which onPostLikeComment set from the loaded post, rather
					// than the intent's postId.
					String tagValue[] = {strPostId, PreferenceConnector.readString(svContext, "userid", ""), strCommentData};
					LinkedHashMap<String, String> mapCheck = new LinkedHashMap<String, String>();
					for (int i = 0; i < tag.length; i++) {
						System.out.println(tag[i] + "......."
								+ tagValue[i]);
						mapCheck.put(tag[i], tagValue[i]);
					}
					callWebServiceWithoutDialog("add_comment", mapCheck);
				} else {
					ShowCustomView.showInternetAlert(svContext);
				}
			}
			break;
			
		case R.id.post_likedfrndz:
			// Asks "count_lik" for the people who liked this post, keyed by post_id and self_id;
			// the reply opens showLikedUserDialog.
			if (GlobalData.isConnectingToInternet()) {
	String tag[] = { "post_id","self_id"};
	String tagValue[] = {postId,
			PreferenceConnector.readString(svContext, "userid", "")};
LinkedHashMap<String, String> mapCheck = new LinkedHashMap<String, String>();
for (int i = 0; i < tag.length; i++) {
System.out.println(tag[i] + "......."
		+ tagValue[i]);
mapCheck.put(tag[i], tagValue[i]);
}
callWebService("count_lik", mapCheck);

} else {
ShowCustomView.showInternetAlert(svContext);
}
			
		default:
			break;
		}
	}

	
	
	/**
	 * Fills the post views from list.get(0), so list must hold at least one post; the listeners
	 * set here capture list and read and update that same PostsModel.
	 */
	private void PutDataFromServer(final List<PostsModel> list) {
		scroll.setVisibility(View.VISIBLE);
		PostsModel objPost=list.get(0);
		postUserName.setText(objPost.getStr_name());
		postGymName.setText(objPost.getStr_gym_name());
		postGymGoal.setText(objPost.getGym_goal());
		// The connected-people text is set and then hidden right away.
		postUserFrndCount.setText(objPost.getStr_people_connected()+" people connected to " +objPost.getStr_name());
		postUserFrndCount.setVisibility(View.GONE);
		postText.setText(objPost.getStr_post_content());
		txtLikedFrndz.setText(objPost.getStr_post_likes()+" people liked ");
		postCommentUserName.setText(objPost.getStr_last_commenter());
		postCommentText.setText(objPost.getStr_last_comment());
		// The comment-count and joined labels are fixed text, not values taken from the reply.
		postCommentCount.setText(" View all comments");
		txtJoinFrndz.setText("  None joined");
		postTime.setText(objPost.getStr_post_date()+" "+objPost.getStr_post_time());
		// The checked state is set before the listener below is attached, so this initial
		// setChecked sends no "like" request.
		if (objPost.getIsLiked().equals("0")) {
	postLike.setChecked(false);

} else {
postLike.setChecked(true);

}
		// Recomputes the count from the model's stored like string, with "" or "null" counting as
		// 0. For example, "5" and checked gives 6; "0" and unchecked stays 0 because the count
		// does not go below zero. The new count is written back to the model so repeated toggles
		// build on it, and the same "like" request is sent for both check and uncheck.
		postLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int likes = 0;
				if (!list.get(0).getStr_post_likes()
						.equals("")
						&& !list.get(0).getStr_post_likes()
								.equals("null")
						&& list.get(0)
								.getStr_post_likes() != null)

					likes = Integer.parseInt(list.get(0).getStr_post_likes());
				else
					likes = 0;

				if (buttonView.isChecked()) {

					likes = likes + 1;

				} else {
					if (likes > 0) {
						likes = likes - 1;
					}
				}
				txtLikedFrndz.setText(likes + " people liked ");
				list.get(0).setStr_post_likes(
						"" + likes);
				onPostLikeClick(0, list, isChecked);
				
			}
		});
		
		
		String strPostImageName = PreferenceConnector.readString(
				postImage.getContext(), "preurl_post", "");
		String strPostImageUrl = strPostImageName.replace("\\/", "/");
		// The post image is hidden when the value is empty or equals the stored "preurl_post"
		// value, as stored or with its escaped slashes (\/) made plain.
		if (objPost.getStr_post_image().equals("")
				|| objPost.getStr_post_image().equals(
						strPostImageName)
				|| objPost.getStr_post_image().equals(
						strPostImageUrl)) {
			postImage.setVisibility(View.GONE);
		
    	
} else {
    // Any other value is loaded as the post image, with no_image as the placeholder.
    GlobalData.loadImages(objPost.getStr_post_image(),
    		postImage, R.drawable.no_image);
    postImage.setVisibility(View.VISIBLE);

}
      // The comment icon reloads the comment list, the same as tapping the comment layout.
      postComment.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onPostLikeComment(0, list);				
		}
	});		

// Opens a chat with the post's author, passing id, name and profile picture as extras; when the
// author id equals the stored "userid" (ignoring case) only a "Same user" toast shows.
postJoin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if (list
							.get(0)
							.getStr_user_id()
							.equalsIgnoreCase(
									PreferenceConnector.readString( svContext,
											"userid", ""))) {
						ShowCustomView.showCustomToast("Same user", svContext,
								2);
					} else {
						Intent intentMessage = new Intent(svContext,
								MessagesActivity.class);
						intentMessage.putExtra("userchatwithid", list
								.get(0)
								.getStr_user_id());
						intentMessage.putExtra("userchatwithname", list
								.get(0)
								.getStr_name());
						intentMessage.putExtra(
								"userchatwithprofilepic", list
										.get(0)
										.getStr_profile_pic());
						startActivity(intentMessage);
					}
			}
		});


		// The poster's picture comes from the post and the comment-box avatar from the
		// "profilepic" preference, both falling back to dprofile.
		GlobalData.loadImages(objPost.getStr_profile_pic(), imgPostUser, R.drawable.dprofile);
		String imageUrl = PreferenceConnector.readString(
				commentUserImage.getContext(), "profilepic", "");
		GlobalData.loadImages(imageUrl, commentUserImage, R.drawable.dprofile);

		 // Tapping the author's name or picture opens that user's profile.
		 postUserName.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onPostNameClick(0, list.get(0).getStr_user_id());				
				}
			});
		 imgPostUser.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onPostNameClick(0,list.get(0)
						.getStr_user_id());
				}
			});
	
	}

	/**
	 * Opens ActivityProfile with the given id passed as the "user_id" extra.
	 */
	public void onPostNameClick(int position, String user_id) {
		Intent intentProfile = new Intent(svContext,
				ActivityProfile.class);
		intentProfile.putExtra("user_id", user_id);
		startActivity(intentProfile);
	}

	/**
	 * strPostId is taken from list.get(0) while the request uses list.get(position); every caller
	 * here passes 0, so both name the same post. strPostId is set even when offline.
	 */
	public void onPostLikeComment(int position,  List<PostsModel> list) {
		strPostId=list.get(0).getStr_post_id();
		if (GlobalData.isConnectingToInternet()) {
			String tag[] = {"post_id" };
			String tagValue[] = { list.get(position)
					.getStr_post_id() };
			LinkedHashMap<String, String> mapCheck = new LinkedHashMap<String, String>();
			for (int i = 0; i < tag.length; i++) {
				System.out.println(tag[i] + "......."
						+ tagValue[i]);
				mapCheck.put(tag[i], tagValue[i]);
			}
			callWebServiceWithoutDialog(
					"get_comment_data", mapCheck);
		} else {
			ShowCustomView.showInternetAlert(svContext);
		}
	}

	/**
	 * Sends post_id and the stored user id to "like"; the reply's msg is shown as a toast.
	 */
	public void onPostLikeClick(int position,   List<PostsModel> list, boolean isChecked) {
		if (GlobalData.isConnectingToInternet()) {
			String tag[] = { "post_id", "user_id" };
			String tagValue[] = { list.get(position)
					.getStr_post_id(),
					PreferenceConnector.readString(svContext,
							"userid", "") };
			LinkedHashMap<String, String> mapCheck = new LinkedHashMap<String, String>();
			for (int i = 0; i < tag.length; i++) {
				System.out.println(tag[i] + "......."
						+ tagValue[i]);
				mapCheck.put(tag[i], tagValue[i]);

			}
			callWebServiceWithoutDialog("like", mapCheck);

		} else {
			ShowCustomView.showInternetAlert(svContext);
		}
	}


	/**
	 * Both helpers pass the same arguments, with this activity as the listener, and differ only in
	 * the class they construct.
	 */
	private void callWebService(final String postTag,
			LinkedHashMap<String, String> mapCheck) {
		new WebService(svContext, "", postTag, mapCheck, this, 1, "Loading posts").execute();
	}

	private void callWebServiceWithoutDialog(final String postTag,
			LinkedHashMap<String, String> mapCheck) {
		new WebServiceWithoutDialog(svContext, "", postTag, mapCheck, this, 1, "Loading posts").execute();
	}

	/**
	 * Branches by substring tests on postTag in order, so the first match wins. "like" is tested
	 * early, and none of the other tags here contains it ("count_lik" lacks the final e). Tags
	 * containing "get_user_data" do nothing.
	 */
	@Override
	public void onWebServiceActionComplete(String jsonResponse, String postTag) {
		System.out.println(jsonResponse + ".........jsonresponse....."
				+ postTag);
		if (postTag.contains("get_user_data")) {
			// user data responses are ignored on this screen
		}  else if (postTag.contains("like")) {
			try {
				JSONObject jObj = new JSONObject(jsonResponse);
				jObj = jObj.getJSONObject(TAG_DATA);
				String msg = jObj.getString(TAG_MSG);
				// A status of "true" shows the server's msg with toast type 1; any other status
				// shows it with type 0.
				if (jObj.getString(TAG_STATUS).equalsIgnoreCase("true")) {
					ShowCustomView.showCustomToast(msg, svContext,
							1);
				} else {
					ShowCustomView.showCustomToast(msg, svContext,
							0);
				}
			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", svContext,
						0);
				e.printStackTrace();
			}

		}else if (postTag.contains("single_post_data")) {
			// Every field below must be present in "data"; a missing one throws before the post is
			// added, showing the error toast and leaving the post area hidden.
			lstPosts = new ArrayList<PostsModel>();
			try {

				JSONObject objData  = new JSONObject(jsonResponse);
				objData=objData.getJSONObject(TAG_DATA);
				 String post_image= objData.getString(TAG_POST_IMAGE);
					String profile_pic = objData
							.getString(TAG_PROFILE_PIC);

					String last_commenter = objData
							.getString(TAG_LAST_COMMENTER);

					String post_time = objData.getString(TAG_POST_TIME);
					String post_content = objData.getString(TAG_POST_CONTENT);

					String post_id = objData.getString(TAG_POST_ID);

					String gym_name = objData.getString(TAG_GYM_NAME);

					String post_date = objData.getString(TAG_POST_DATE);

					String post_comment = objData.getString(TAG_POST_COMMENT);
					String name = objData.getString(TAG_NAME);

					String last_comment = objData.getString(TAG_LAST_COMMENT);

					String post_likes = objData.getString(TAG_POST_LIKES);

					String user_id = objData.getString(TAG_USER_ID);

					String post_type = objData.getString(TAG_POST_TYPE);

					String gym_goal = objData.getString(TAG_GYM_GOAL);

					String isSelfLike = objData.getString(TAG_ISLIKED);
					lstPosts.add(new PostsModel(post_id, user_id, post_date,
							post_comment, post_type, post_likes, "",
							post_time, post_content, post_image, profile_pic,
							last_commenter, gym_name, name, last_comment, "",
							gym_goal, isSelfLike));				
				PutDataFromServer(lstPosts);
				// The comment layout is hidden, yet performClick still runs its listener, so the
				// comment list loads for the post just shown.
				rLayComment.setVisibility(View.GONE);
				rLayComment.performClick();
			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", svContext,
						0);
				e.printStackTrace();
			}

		}else if (postTag.contains("get_comment_data")) {
			// A fresh list is built per reply; an empty "data" array still reaches LoadComments
			// and yields an empty adapter, while any missing field drops the whole list.
			lstData = new ArrayList<CommentModel>();
			try {
				JSONObject jobj = new JSONObject(jsonResponse);
				JSONArray jArray = jobj.getJSONArray(TAG_DATA);
				if (jArray.length() != 0) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject oObj = jArray.getJSONObject(i);
						String commenter_name = oObj
								.getString(TAG_COMMENTER_NAME);
						String commenter_gym = oObj
								.getString(TAG_COMMENTER_GYM);
						String comment_time = oObj.getString(TAG_COMMENT_TIME);

						String post_id = oObj.getString(TAG_POST_ID);
						String comment_user_id = oObj
								.getString(TAG_COMMENT_USER_ID);

						String commenter_image = oObj
								.getString(TAG_COMMENTER_IMAGE);

						String comment_date = oObj.getString(TAG_COMMENT_DATE);
						String commenter_gym_goal = oObj
								.getString(TAG_COMMENTER_GYM_GOAL);

						String comment_id = oObj.getString(TAG_COMMENT_ID);

						String post_comment_data = oObj
								.getString(TAG_POST_COMMENT_DATA);

						String parent_comment_id = oObj
								.getString(TAG_PARENT_COMMENT_ID);
						lstData.add(new CommentModel(commenter_name,
								commenter_gym, comment_time, post_id,
								comment_user_id, commenter_image, comment_date,
								commenter_gym_goal, comment_id,
								post_comment_data, parent_comment_id));

					}

				}
				// Replaces the adapter on each reply, so "add_comment" later appends to the list
				// this adapter shows.
				LoadComments(lstData);
			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", svContext,
						0);
				e.printStackTrace();
			}

		}else if(postTag.contains("count_lik")){
			// This local list shadows the lstData field; profile_pic is optional and defaults to
			// "".
			List<SearchPeopleModel> lstData = new ArrayList<SearchPeopleModel>();
			try {

				JSONObject jobj = new JSONObject(jsonResponse);
				JSONArray jArray = jobj.getJSONArray(TAG_DATA);
				for (int z = 0; z < jArray.length(); z++) {
					JSONObject jObj = jArray.getJSONObject(z);
					String userid = jObj
							.getString(TAG_USER_ID);
					String connectionStatus = jObj
							.getString(TAG_CONNECTION_STATUS);
					String Name = jObj.getString(TAG_NAME);					
		String userName = jObj.getString(TAG_USERNAME);
		String profile_pic = "";

		if (jObj.has(TAG_PROFILE_PIC)) {
			profile_pic = jObj.getString(TAG_PROFILE_PIC);
		}			
			lstData.add(new SearchPeopleModel("", "", "", "", profile_pic,
					"", "", userid, "", Name, userName, connectionStatus, ""));
				}

			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured", svContext,
						0);
				e.printStackTrace();
			}
			// Runs after the try, so after a parse error the dialog still opens with the people
			// read before the failure.
			showLikedUserDialog(lstData);
			
			
		}
else if(postTag.contains("add_comment")){
	
	try {
		JSONObject jObj = new JSONObject(jsonResponse);
		jObj = jObj.getJSONObject(TAG_DATA);
		// Any status containing "true" counts as success; anything else shows the error toast.
		if(jObj.getString(TAG_STATUS).contains("true")){
			// lstData is the list last handed to LoadComments. When the comment list has not
			// loaded (offline, or its reply failed), the adapter is made here around lstData.
			if (mAdapter == null)
				LoadComments(lstData);
			// The new comment carries only the stored "username" and the sent text, with the other
			// fields empty. With 3 comments shown, it lands at index 3, which is the position
			// notified.
			lstData.add(new CommentModel(PreferenceConnector.readString(svContext,
					"username", ""), "", "", "", "", "", "", "", "", strCommentData, ""));
			mAdapter.notifyItemInserted(lstData.size() - 1);
			
		}
		else
			ShowCustomView.showCustomToast("Some error occured" , svContext, 0);
		
	} catch (JSONException e) {
		ShowCustomView.showCustomToast("Some error occured" , svContext, 0);
		e.printStackTrace();
	}
}
	}


	/**
	 * Inflates item_likedpeople and lists the people in rv_likedby through PostLikedPeopleAdapter;
	 * an empty list still opens the dialog, and cancel dismisses it.
	 */
	private void showLikedUserDialog(final List<SearchPeopleModel> lstData) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				svContext);
		View convertView = getLayoutInflater().inflate(
				R.layout.item_likedpeople, null);
		alertDialogBuilder.setView(convertView);
		alertDialogBuilder.setTitle("Liked By");
		alertDialogBuilder.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		RecyclerView rv_likedby = (RecyclerView) convertView.findViewById(R.id.rv_likedby);
		PostLikedPeopleAdapter adapter = new PostLikedPeopleAdapter(this, lstData);
		rv_likedby.setLayoutManager(new LinearLayoutManager(svContext));
		rv_likedby.setAdapter(adapter);
		alertDialogBuilder.show();
	}

	/**
	 * Builds a new CommentAdapter around list itself, so later additions to that list need a
	 * notify call on mAdapter to show.
	 */
	private void LoadComments(List<CommentModel> list) {
		mAdapter = new CommentAdapter(
				list, this);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(svContext);
		listViewComment.setLayoutManager(layoutManager);
		listViewComment.setItemAnimator(new DefaultItemAnimator());
		listViewComment.setAdapter(mAdapter);
	
	}
	
	private void hideKeyboard() {   
	    InputMethodManager inputManager = (InputMethodManager)
	                                   getSystemService(Context.INPUT_METHOD_SERVICE); 
	 
	    // check if no view has focus:
	    View v = getCurrentFocus();
	    if (v == null)
	        return;
	 
	    // Uses the focused view's window token; HIDE_NOT_ALWAYS leaves open a keyboard the user
	    // opened explicitly.
	    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@Override
	public void onBackPressed() {
		if (isBack) {
			startActivity(new Intent(svContext, MainActivity.class));
			finish();
		} else {
			finish();
		}
	}

}
