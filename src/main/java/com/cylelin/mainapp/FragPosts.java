/*
 * Shows the signed-in user's feed of posts in a RecyclerView, loaded page by page by offset, with
 * pull-to-refresh and loading on scroll to the end. LoadPosts sends a "user_posts" request
 * carrying the stored user id and the current list size as the start offset. The reply comes back
 * to onWebServiceActionComplete, which appends parsed PostsModel rows to lstPosts and passes the
 * list to LoadAfterLoadingPosts. The flags isRefreshPosts and isLoadMorePosts are set per request
 * and tell that path whether to rebuild the adapter or only notify it. Public callbacks that take
 * a position and a post list send like, liked-by and comment requests or open profile and chat
 * screens; the "like" and "count_lik" replies come back through the same handler and are routed by
 * action name.
 */
package com.cylelin.mainapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylelin.adapter.PostLikedPeopleAdapter;
import com.cylelin.adapter.PostsAdapter;
import com.cylelin.chatmessaging.MessagesActivity;
import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.commonutility.WebServiceWithoutDialog;
import com.cylelin.model.PostsModel;
import com.cylelin.model.SearchPeopleModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragPosts extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, WebServiceListener {

	/**
	 * JSON keys read from each post and liked-user object in the replies; TAG_USER_ID is also used
	 * as a request parameter name and as the profile intent extra key.
	 */
	public static final String TAG_POST_ID = "post_id";
	public static final String TAG_USER_ID = "user_id";
	public static final String TAG_POST_DATE = "post_date";
	public static final String TAG_POST_COMMENT = "post_comment";
	public static final String TAG_POST_TYPE = "post_type";
	public static final String TAG_POST_LIKES = "post_likes";
	public static final String TAG_POST_TIME = "post_time";
	public static final String TAG_POST_CONTENT = "post_content";
	public static final String TAG_POST_IMAGE = "post_image";
	public static final String TAG_GYM_NAME = "gym_name";
	public static final String TAG_NAME = "name";
	public static final String TAG_USERNAME = "username";
	public static final String TAG_PROFILE_PIC = "profile_pic";
	public static final String TAG_GYM_GOAL = "gym_goal";
	public static final String TAG_LAST_COMMENT = "last_comment";
	public static final String TAG_PEOPLE_CONNECTED = "people_connected";
	public static final String TAG_CONNECTION_STATUS = "connection_status";
	public static final String TAG_LAST_COMMENTER = "last_commenter";
	public static final String TAG_STATUS = "status";
	public static final String TAG_MSG = "msg";
	public static final String TAG_DATA = "data";
	public static final String TAG_ISLIKED = "selflike";

	/**
	 * Kept across calls so that a repeat onCreateView on this instance returns the same inflated
	 * layout, with its views and adapter still in place.
	 */
	private View aiView = null;

	private TextView txtNoDataAddPost, txtNoDataBrowseApp;
	private Context svContext;
	private RecyclerView mRecycler;
	private LinearLayout layNoData;
	private ProgressBar loadingProgress;
	private GlobalData gd;

	private boolean mAlreadyLoaded = false;
	/**
	 * Holds every page loaded so far, and its size is the offset for the next request; it is
	 * replaced with a new empty list only by an online refresh.
	 */
	private List<PostsModel> lstPosts = new ArrayList<PostsModel>();
	PostsAdapter mAdapter;
	RecyclerView.LayoutManager mLayoutManager;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Both flags are set by each LoadPosts call and read when the reply arrives. isLoadMorePosts
	 * also stops the scroll listener from starting a second load-more while one is pending; it is
	 * cleared in onLoadMoreComplete or on the offline path.
	 */
	private boolean isRefreshPosts = false, isLoadMorePosts = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (aiView == null) {
			// attachToRoot is false because the fragment's host attaches the returned view itself.
			aiView = inflater.inflate(R.layout.frag_posts, container, false);
		}

		return aiView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.onCreate(savedInstanceState);

		svContext = getActivity();
		aiView = getView();
		gd = new GlobalData(svContext);

		String fontPath = "regularubuntu.ttf";
		if (!fontPath.equals("")) {
			// The asset font is applied through GlobalData.setFont to the views under mylayout.
			Typeface typeface = Typeface.createFromAsset(
					svContext.getAssets(), fontPath);

			GlobalData.setFont(
					(ViewGroup) aiView.findViewById(R.id.mylayout), typeface);
		}

		mSwipeRefreshLayout = (SwipeRefreshLayout) aiView
				.findViewById(R.id.swipeRefreshLayout);

		// Views are looked up and the first load is started on a fresh start, and on an instance
		// made anew from saved state (after a rotation), whose fields are still unset.
		// mAlreadyLoaded keeps a repeat call on the same instance from loading twice.
		if (!mAlreadyLoaded) {
			mAlreadyLoaded = true;

			mRecycler = (RecyclerView) aiView.findViewById(R.id.rv_posts);
			loadingProgress = (ProgressBar) aiView
					.findViewById(R.id.item_progress_bar);
			loadingProgress.setVisibility(View.GONE);

			layNoData = (LinearLayout) aiView.findViewById(R.id.lay_nodata);
			layNoData.setVisibility(View.GONE);

			txtNoDataAddPost = (TextView) aiView
					.findViewById(R.id.txt_addpost);

			txtNoDataBrowseApp = (TextView) aiView
					.findViewById(R.id.txt_browseapp);

			// The spinner shows during the first load and is turned off in the reply handler,
			// whatever the reply holds.
			mSwipeRefreshLayout.setRefreshing(true);
			txtNoDataAddPost.setOnClickListener(this);
			txtNoDataBrowseApp.setOnClickListener(this);

			LoadPosts(false, false);
		}



		// Set outside the guard, so the refresh listener is attached on every call to
		// onActivityCreated.
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						onRefreshItems();
					}
				});
	}

	/**
	 * Worked offsets: with 20 posts already listed, post_start is sent as "20"; after an online
	 * refresh has emptied the list it is "0".
	 */
	private void LoadPosts(boolean isRefresh, boolean isLoadMore) {
		if (isRefresh) {
			mSwipeRefreshLayout.setRefreshing(true);
		}

		isRefreshPosts = isRefresh;
		isLoadMorePosts = isLoadMore;

		if (GlobalData.isConnectingToInternet()) {
			String[] PostsParam = { TAG_USER_ID, "post_start" };
			// The stored user id defaults to "" when none has been saved.
			String[] PostsValue = {
					PreferenceConnector.readString(svContext, "userid", ""),
					"" + lstPosts.size() };

			// LinkedHashMap keeps the parameters in the order they are put.
			LinkedHashMap<String, String> mapPosts = new LinkedHashMap<String, String>();

			for (int i = 0; i < PostsParam.length; i++) {
				System.out.println(PostsParam[i] + "......." + PostsValue[i]);
				mapPosts.put(PostsParam[i], PostsValue[i]);
			}

			// Both branches send the request without a blocking dialog; the swipe spinner or the
			// bottom progress bar shows progress instead.
			if (isRefreshPosts || isLoadMorePosts) {
				callWebServiceWithoutDialog("user_posts", mapPosts);
			} else {
				callWebServiceWithoutDialog("user_posts", mapPosts);
			}

		} else {

			// Offline, no request is sent, so the response handler never runs for this call: the
			// spinners and the load-more flag are cleared here instead.
			mSwipeRefreshLayout.setRefreshing(false);
			loadingProgress.setVisibility(View.GONE);
			isLoadMorePosts = false;
			ShowCustomView.showInternetAlert(svContext);
		}

	}

	/**
	 * On load-more the adapter already wraps this same list, so the appended rows only need
	 * notifyDataSetChanged. Every other completion builds a new adapter, layout manager and scroll
	 * listener, in place of the last ones; the divider is added once.
	 */
	private void LoadAfterLoadingPosts(List<PostsModel> lstPosts) {
		if (isLoadMorePosts) {
			onLoadMoreComplete();
		} else {
			mAdapter = new PostsAdapter(this, lstPosts);
			mLayoutManager = new LinearLayoutManager(svContext);
			mRecycler.setLayoutManager(mLayoutManager);
			mRecycler.setAdapter(mAdapter);

			// Without this, each rebuild would add one more listener, and a single scroll to the
			// end would call onLoadMore once per listener.
			mRecycler.clearOnScrollListeners();
			mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx,
						int dy) {
					super.onScrolled(recyclerView, dx, dy);

					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
							.getLayoutManager();
					int totalItemCount = layoutManager.getItemCount();
					layoutManager.findFirstVisibleItemPosition();
					int lastVisibleItem = layoutManager
							.findLastVisibleItemPosition();

					// load the next page once the last item becomes visible
					if (!isLoadMorePosts && totalItemCount > 0) {
						if (totalItemCount - 1 == lastVisibleItem) {
							onLoadMore();
						} else {
							loadingProgress.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView,
						int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}
			});

			// This method runs again on every refresh and decorations accumulate, so the divider
			// is added only while none exists.
			if (mRecycler.getItemDecorationCount() == 0)
				mRecycler.addItemDecoration(new DividerItemDecoration(svContext,
						DividerItemDecoration.VERTICAL));

			// Only the refresh path stops the spinner here; the reply handler has already stopped
			// it as well.
			if (isRefreshPosts) {
				onRefreshComplete();
			}
		}
	}

	public void onRefreshItems() {
		// A new empty list is made before loading so the request offset starts at 0. The refresh
		// path then builds a new adapter around this list, because isLoadMore is false. Offline,
		// no request goes out, so the list the adapter holds is kept.
		if (GlobalData.isConnectingToInternet())
			lstPosts = new ArrayList<PostsModel>();
		LoadPosts(true, false);
	}

	public void onLoadMore() {
		// The bottom progress bar stays visible until onLoadMoreComplete, the offline path or a
		// scroll away from the last item hides it.
		loadingProgress.setVisibility(View.VISIBLE);
		LoadPosts(false, true);
	}

	public void onRefreshComplete() {
		mSwipeRefreshLayout.setRefreshing(false);
	}

	public void onLoadMoreComplete() {
		loadingProgress.setVisibility(View.GONE);
		isLoadMorePosts = false;
		// The appended rows are in the same list the adapter already wraps, so a notify is enough
		// to show them.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Both links switch the main screen's tabs through static fields on MainActivity, to page
		// 2 or page 3 of its pager.
		switch (v.getId()) {
		case R.id.txt_addpost:
			MainActivity.navigationTabBar.setViewPager(
					MainActivity.viewPager, 2);
			break;
		case R.id.txt_browseapp:
			MainActivity.navigationTabBar.setViewPager(
					MainActivity.viewPager, 3);
			break;
		}
	}

	public void onPostNameClick(int position, String user_id) {
		// Opens the profile screen for the given user id, passed under the TAG_USER_ID extra.
		Intent intent_user = new Intent(svContext, ActivityProfile.class);
		intent_user.putExtra(FragPosts.TAG_USER_ID, user_id);
		startActivity(intent_user);
	}

	private void callWebService(String action,
			LinkedHashMap<String, String> map) {
		// The variant with a "Loading posts" dialog; in this class only the liked-users request
		// uses it. Both variants pass this fragment as listener, so every reply lands in
		// onWebServiceActionComplete.
		new WebService(svContext, "", action, map, this, 1,
				"Loading posts").execute();
	}

	private void callWebServiceWithoutDialog(String action,
			LinkedHashMap<String, String> map) {
		new WebServiceWithoutDialog(svContext,
				"", action, map, this, 1, "Loading posts").execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onWebServiceActionComplete(String response, String action) {
		System.out.println(response + ".........jsonresponse....." + action);

		// Replies are matched by substring in this order. "count_lik" has no trailing "e", so it
		// does not contain "like" and falls through to the third branch.
		if (action.contains("user_posts")) {
			// Stopped for every posts reply, including one that fails to parse.
			mSwipeRefreshLayout.setRefreshing(false);

			try {
				JSONObject jsonPosts = new JSONObject(response);
				JSONArray jsonarryPosts = jsonPosts.getJSONArray(TAG_DATA);

				// An empty page on a first load or refresh shows the no-data layout; on load-more
				// it leaves that layout hidden and the list as it was.
				if (jsonarryPosts.length() == 0) {
					if (!isLoadMorePosts) {
						layNoData.setVisibility(View.VISIBLE);
					}
				} else {
					layNoData.setVisibility(View.GONE);
					// getString throws JSONException for any missing key, which aborts the rest of
					// the page; rows added before the failure stay in lstPosts.
					for (int i = 0; i < jsonarryPosts.length(); i++) {
						JSONObject homepostsObj = jsonarryPosts
								.getJSONObject(i);

						String post_image = homepostsObj
								.getString(TAG_POST_IMAGE);
						String profile_pic = homepostsObj
								.getString(TAG_PROFILE_PIC);
						String last_commenter = homepostsObj
								.getString(TAG_LAST_COMMENTER);
						String post_time = homepostsObj.getString(TAG_POST_TIME);
						String post_content = homepostsObj
								.getString(TAG_POST_CONTENT);
						String post_id = homepostsObj.getString(TAG_POST_ID);
						String gym_name = homepostsObj.getString(TAG_GYM_NAME);
						String post_date = homepostsObj.getString(TAG_POST_DATE);
						String post_comment = homepostsObj
								.getString(TAG_POST_COMMENT);
						String name = homepostsObj.getString(TAG_NAME);
						String last_comment = homepostsObj
								.getString(TAG_LAST_COMMENT);
						String post_likes = homepostsObj
								.getString(TAG_POST_LIKES);
						String user_id = homepostsObj.getString(TAG_USER_ID);
						String post_type = homepostsObj
								.getString(TAG_POST_TYPE);
						String gym_goal = homepostsObj.getString(TAG_GYM_GOAL);
						// The like state of each post comes from the "selflike" key.
						String isLiked = homepostsObj.getString(TAG_ISLIKED);
						String people_connected = homepostsObj
								.getString(TAG_PEOPLE_CONNECTED);

						lstPosts.add(new PostsModel(post_id, user_id,
								post_date, post_comment, post_type, post_likes,
								"", post_time, post_content, post_image,
								profile_pic, last_commenter, gym_name, name,
								last_comment, people_connected, gym_goal,
								isLiked));

					}
				}

			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured",
						svContext, 0);
				e.printStackTrace();
			}
			// Called after a parse error too, so the load-more flag and spinners are reset and the
			// list shows whatever rows were parsed.
			LoadAfterLoadingPosts(lstPosts);
		} else if (action.contains("like")) {
			try {
				JSONObject jsonobj = new JSONObject(response);
				JSONObject jobject = jsonobj.getJSONObject(TAG_DATA);
				// The like reply carries a data object holding msg and status; a status of "true",
				// in any letter case, picks toast type 1, and anything else picks 0.
				String msg = jobject.getString(TAG_MSG);

				String status = jobject.getString(TAG_STATUS);
				if (status.equalsIgnoreCase("true")) {
					ShowCustomView.showCustomToast(msg, svContext, 1);
				} else {
					ShowCustomView.showCustomToast(msg, svContext, 0);
				}

			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured",
						svContext, 0);
				e.printStackTrace();
			}

		} else if (action.contains("count_lik")) {

			// Made before the try block, so after a parse error the dialog still opens with the
			// users parsed up to that point.
			List<SearchPeopleModel> lstLikedPeople = new ArrayList<SearchPeopleModel>();
			try {
				JSONObject jsonobj = new JSONObject(response);
				JSONArray jsonarry = jsonobj.getJSONArray(TAG_DATA);
				for (int i = 0; i < jsonarry.length(); i++) {
					JSONObject jobject = jsonarry.getJSONObject(i);

					String user_id = jobject.getString(TAG_USER_ID);
					String connection_status = jobject
							.getString(TAG_CONNECTION_STATUS);
					String name = jobject.getString(TAG_NAME);
					String username = jobject.getString(TAG_USERNAME);
					String profile_pic = "";
					// profile_pic is optional and defaults to ""; the other four keys must be
					// present or parsing stops.
					if (jobject.has(FragPosts.TAG_PROFILE_PIC)) {
						profile_pic = jobject.getString(FragPosts.TAG_PROFILE_PIC);
					}

					lstLikedPeople.add(new SearchPeopleModel("", "", "", "",
							profile_pic, "", "", user_id, "", name, username,
							connection_status, ""));
				}

			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured",
						svContext, 0);
				e.printStackTrace();
			}
			showLikedUserDialog(lstLikedPeople);
		}

	}

	/**
	 * Sends the post id and the viewer's id as self_id; the reply is parsed in the "count_lik"
	 * branch and shown by showLikedUserDialog.
	 */
	public void onPostLikedUserLists(int position, List<PostsModel> lstmPosts) {
		if (GlobalData.isConnectingToInternet()) {
			String[] PostsParam = { FragPosts.TAG_POST_ID, "self_id" };
			String[] PostsValue = {
					lstmPosts.get(position).getStr_post_id(),
					PreferenceConnector.readString(svContext, "userid", "") };

			LinkedHashMap<String, String> mapPosts = new LinkedHashMap<String, String>();

			for (int i = 0; i < PostsParam.length; i++) {
				System.out.println(PostsParam[i] + "......." + PostsValue[i]);
				mapPosts.put(PostsParam[i], PostsValue[i]);
			}

			callWebService("count_lik", mapPosts);

		} else {
			ShowCustomView.showInternetAlert(svContext);
		}

	}

	/**
	 * Builds a dialog titled "Liked By" that lists the given users through PostLikedPeopleAdapter;
	 * its cancel button dismisses it.
	 */
	private void showLikedUserDialog(List<SearchPeopleModel> lstUsers) {
		AlertDialog.Builder builder = new AlertDialog.Builder(svContext);
		// Inflated with a null root because the dialog hosts the view.
		View dialogView = getLayoutInflater().inflate(
				R.layout.item_likedpeople, null);
		builder.setView(dialogView);
		builder.setTitle("Liked By");
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		RecyclerView rv_likedby = (RecyclerView) dialogView.findViewById(R.id.rv_likedby);

		PostLikedPeopleAdapter mLikedPersonAdapter = new PostLikedPeopleAdapter(
				this, lstUsers);
		rv_likedby.setLayoutManager(new LinearLayoutManager(svContext));
		rv_likedby.setAdapter(mLikedPersonAdapter);

		builder.show();
	}

	public void onPostLikeClick(int position, List<PostsModel> lstmPosts) {
		// Sends the post id and the stored user id; the reply's message is shown as a toast in the
		// "like" branch.
		if (GlobalData.isConnectingToInternet()) {
			String[] PostsParam = { FragPosts.TAG_POST_ID,
					FragPosts.TAG_USER_ID };
			String[] PostsValue = {
					lstmPosts.get(position).getStr_post_id(),
					PreferenceConnector.readString(svContext, "userid", "") };

			LinkedHashMap<String, String> mapPosts = new LinkedHashMap<String, String>();

			for (int i = 0; i < PostsParam.length; i++) {
				System.out.println(PostsParam[i] + "......." + PostsValue[i]);
				mapPosts.put(PostsParam[i], PostsValue[i]);
			}

			callWebServiceWithoutDialog("like", mapPosts);

		} else {
			ShowCustomView.showInternetAlert(svContext);
		}

	}

	public void onPostLikeComment(int position, List<PostsModel> lstmPosts) {
		// Sends only the post id, under the action "get_comment_data".
		if (GlobalData.isConnectingToInternet()) {
			String[] PostsParam = { FragPosts.TAG_POST_ID };
			String[] PostsValue = { lstmPosts.get(position).getStr_post_id() };

			LinkedHashMap<String, String> mapPosts = new LinkedHashMap<String, String>();

			for (int i = 0; i < PostsParam.length; i++) {
				System.out.println(PostsParam[i] + "......." + PostsValue[i]);
				mapPosts.put(PostsParam[i], PostsValue[i]);
			}
			callWebServiceWithoutDialog(
					"get_comment_data", mapPosts);
		} else {
			ShowCustomView.showInternetAlert(svContext);
		}

	}

	public void onPostLikeJoin(int position, List<PostsModel> lstmPosts) {
		GlobalData.print("fragpost");
		// The author id is compared with the stored user id ignoring case; a chat opens only for
		// another user's post, passing that author's id, name and profile picture as extras.
		if (!lstmPosts
				.get(position)
				.getStr_user_id()
				.equalsIgnoreCase(
						PreferenceConnector.readString(svContext, "userid", ""))) {
			Intent mIntentMsg = new Intent(svContext, MessagesActivity.class);
			mIntentMsg.putExtra("userchatwithid", lstmPosts.get(position)
					.getStr_user_id());
			mIntentMsg.putExtra("userchatwithname", lstmPosts.get(position)
					.getStr_name());
			mIntentMsg.putExtra("userchatwithprofilepic", lstmPosts
					.get(position).getStr_profile_pic());
			startActivity(mIntentMsg);
		} else {
			ShowCustomView.showCustomToast("Same user", svContext, 2);
		}
	}

}
