/*
 * Drives a search screen with three tabs, people, posts and gym buddies, all filled from one
 * "search_result" web call whose reply carries the three result arrays together. A tab tap, the
 * search button, the keyboard's search action or a scroll to the end sets searchType and calls
 * SearchItem, which posts the term, the tab and a start offset. The reply comes back through
 * onWebServiceActionComplete, which appends to the lists and then rebuilds or refreshes the
 * visible tab's RecyclerView. Connect and like taps from the adapters call SendRequest and
 * onPostLikeClick, and a connect reply relabels the remembered button and updates its row's model.
 */
package com.cylelin.mainapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylelin.adapter.SearchBuddyAdapter;
import com.cylelin.adapter.SearchPeopleAdapter;
import com.cylelin.adapter.SearchPostAdapter;
import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.commonutility.WebServiceWithoutDialog;
import com.cylelin.model.SearchBuddyModel;
import com.cylelin.model.SearchPeopleModel;
import com.cylelin.model.SearchPostModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the tab labels and search button, and WebServiceListener so
 * the request helpers it creates can hand their replies back to this fragment.
 */
public class FragSearch extends Fragment implements View.OnClickListener,
		WebServiceListener {
	/**
	 * Parsing Tags for Search Post
	 */

	public static final String TAG_DATA = "data";

	// post tag
	public static final String TAG_POST = "post";
	/**
	 * Keys read from each object of a reply's post array; post_id fills the model id that
	 * onPostLikeClick later sends.
	 */
	public static final String TAG_POST_ID = "post_id";
	public static final String TAG_POST_CONTENT = "post_content";
	public static final String TAG_POST_IMAGE = "post_image";
	public static final String TAG_POST_DATE = "post_date";
	public static final String TAG_POST_COMMENT = "post_comment";
	public static final String TAG_POST_TYPE = "post_type";
	public static final String TAG_POST_TIME = "post_time";
	public static final String TAG_POST_LIKES = "post_likes";

	/**
	 * Read inside the data object of a user_connect reply; the value "true", in any case, picks
	 * the success toast.
	 */
	public static final String TAG_STATUS = "status";

	// people tag
	public static final String TAG_PEOPLE = "people";
	/**
	 * Keys read from each object of the people and gymbuddy arrays; both arrays use the same field
	 * names, plus a "send_rec" key that is read as a literal.
	 */
	public static final String TAG_ABOUT_ME = "about_me";
	public static final String TAG_CONNECTION_STATUS = "connection_status";
	public static final String TAG_GYMRAT_ID = "gymrat_id";
	public static final String TAG_GYM_GOAL = "gym_goal";
	public static final String TAG_GYM_NAME = "gym_name";
	public static final String TAG_GENDER = "gender";
	public static final String TAG_MSG = "msg";
	public static final String TAG_USER_EMAIL = "user_email";
	public static final String TAG_USER_ID = "user_id";
	public static final String TAG_USER_MOBILE = "user_mobile";
	public static final String TAG_NAME = "name";
	public static final String TAG_PROFILE_PIC = "profile_pic";
	public static final String TAG_USERNAME = "username";
	public static final String TAG_PEOPLE_OBJ_USER_ID = "user_id";

	/**
	 * Key of the gym-buddy array inside each element of the reply's data array.
	 */
	public static final String TAG_GYMBUDDY = "gymbuddy";
	public static final String TAG_GYMNAME = "gym_name";
	public static final String TAG_GYMGOAL = "gym_goal";

	/**
	 * Root view, inflated once in onCreateView and kept, so a later onCreateView returns the same
	 * widgets.
	 */
	private View aiView = null;
	private LinearLayout layMain;
	private Context svContext;
	private RecyclerView listPostsList;
	private RecyclerView listPeopleList;
	private RecyclerView listGymBuddyList;
	private TextView txtPeople;
	private TextView txtPost;
	private TextView txtBuddies;
	private TextView txtGymBuddyList;

	private TextView txtShowAllPeople;

	private SearchPeopleAdapter peopleAdapter;

	/**
	 * Last connection status taken from a user_connect reply; it becomes the button text and the
	 * row's stored status.
	 */
	private String connectionStatus = "";

	private boolean mAlreadyLoaded = false;
	private Button btnConnect;

	/**
	 * Accumulated results per tab. A search_result reply appends to all three; only a tab switch
	 * (for that tab's list) or the search button replaces them with empty lists, so the people and
	 * gym-buddy sizes double as the paging offset.
	 */
	private List<SearchPeopleModel> lstPeople = new ArrayList<SearchPeopleModel>();
	private List<SearchPostModel> lstPosts = new ArrayList<SearchPostModel>();
	private List<SearchBuddyModel> lstGymBuddies = new ArrayList<SearchBuddyModel>();

	private GlobalData gd;
	private EditText txtSearch;

	private ImageView imgSearchClick;
	// for progress
	private ProgressBar loadingProgress;
	// Swipe
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * True while a request sent on the swipe path is out; cleared when its reply is handled.
	 */
	private boolean isSwipeLoader;

	/**
	 * Trimmed term from the last OnSearchText, reused by load-more requests so later pages match
	 * the first.
	 */
	private String strSearch = "";

	/**
	 * Set while a next-page request is out; they stop the scroll listeners from sending another
	 * and tell LoadPeople and LoadGymBuddies to refresh the existing adapter instead of building a
	 * new one.
	 */
	private boolean isLoadMorePeople = false;
	private boolean isLoadMoreBuddies = false;

	/**
	 * Current tab, one of "people", "post" or "gymbuddy"; it picks the offset in SearchItem, the
	 * list rendered after a reply and the list updated after a connect reply.
	 */
	private String searchType = "people";

	/**
	 * Gym-buddy adapter, kept so onLoadMoreBuddyComplete can refresh it; mLayoutManager is
	 * reassigned by LoadPeople.
	 */
	SearchBuddyAdapter mAdapter;
	RecyclerView.LayoutManager mLayoutManager;

	boolean loading = true;

	/**
	 * Only inflates when no view is cached; all widget wiring happens later in onActivityCreated,
	 * once the activity is available as the context.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (aiView == null) {
			aiView = inflater.inflate(R.layout.frag_search, container, false);
		}

		return aiView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		svContext = getActivity();

		aiView = getView();

		gd = new GlobalData(svContext);

		// Loading font from /assets.
		String fontPath = "regularubuntu.ttf";
		// Applies the asset font through GlobalData.setFont to the views under the mylayout
		// container.
		if (!fontPath.equals("")) {
			Typeface tf = Typeface.createFromAsset(svContext.getAssets(),
					fontPath);

			ViewGroup mContainer = (ViewGroup) aiView
					.findViewById(R.id.mylayout);
			GlobalData.setFont(mContainer, tf);
		}

		// The results area stays invisible until the first search_result reply is handled.
		layMain = (LinearLayout) aiView.findViewById(R.id.lay_bottom);
		layMain.setVisibility(View.INVISIBLE);
		listPeopleList = (RecyclerView) aiView
				.findViewById(R.id.list_peoplesearch);
		listPostsList = (RecyclerView) aiView
				.findViewById(R.id.list_postssearch);
		listGymBuddyList = (RecyclerView) aiView
				.findViewById(R.id.list_postsgymbuddy);

		// Pull to refresh swipe
		mSwipeRefreshLayout = (SwipeRefreshLayout) aiView.findViewById(R.id.swipeRefreshLayout);

		txtSearch = (EditText) aiView.findViewById(R.id.txtsearch);
		imgSearchClick = (ImageView) aiView.findViewById(R.id.searchclick);
		txtShowAllPeople = (TextView) aiView
				.findViewById(R.id.txt_showallpeople);
		// people layout
		txtPeople = (TextView) aiView.findViewById(R.id.txt_people);
		// post layout
		txtPost = (TextView) aiView.findViewById(R.id.txt_post);
		// gymbuddies layout
		txtBuddies = (TextView) aiView.findViewById(R.id.txt_buddies);
		// gym buddies list
		txtGymBuddyList = (TextView) aiView.findViewById(R.id.txt_gymbuddieslist);

		// Footer spinner, shown only while a load-more request is out.
		loadingProgress = (ProgressBar) aiView.findViewById(R.id.item_progress_bar);
		loadingProgress.setVisibility(View.GONE);

		txtPeople.setOnClickListener(this);
		txtPost.setOnClickListener(this);
		txtBuddies.setOnClickListener(this);
		txtGymBuddyList.setOnClickListener(this);
		imgSearchClick.setOnClickListener(this);
		txtShowAllPeople.setOnClickListener(this);
		isLoadMorePeople = false;
		isLoadMoreBuddies = false;

		// Fresh lists here mean a new activity start never appends to results held from before.
		lstPeople = new ArrayList<SearchPeopleModel>();
		lstPosts = new ArrayList<SearchPostModel>();
		lstGymBuddies = new ArrayList<SearchBuddyModel>();

		// Only the keyboard's search action starts a search, which clears the lists as the search
		// button does. Returning true consumes it, and other actions are passed on.
		txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onClick(imgSearchClick);
					return true;
				}
				return false;
			}
		});

		// first load shows the gym buddies
		searchType = "gymbuddy";
		// Initial load: an empty term for the gym-buddy tab, sent on the swipe path, which turns
		// the refresh indicator on and uses the no-dialog request. ShowGymBuddy highlights that
		// tab and shows its list right away, before any reply arrives.
		SearchItem("", true, false, false);
		ShowGymBuddy();
	}

	/**
	 * Each Show method colours the chosen tab label colorPrimaryDark and the other two
	 * fontcolorlight, and shows only that tab's RecyclerView.
	 */
	private void ShowPeople() {
		txtPeople.setTextColor(getResources().getColor(
				R.color.colorPrimaryDark));
		txtPost.setTextColor(getResources().getColor(R.color.fontcolorlight));
		txtBuddies.setTextColor(getResources().getColor(R.color.fontcolorlight));
		listPeopleList.setVisibility(View.VISIBLE);
		listPostsList.setVisibility(View.GONE);
		listGymBuddyList.setVisibility(View.GONE);

	}

	private void ShowPost() {
		txtPeople.setTextColor(getResources().getColor(R.color.fontcolorlight));
		txtPost.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
		txtBuddies.setTextColor(getResources().getColor(R.color.fontcolorlight));
		listPeopleList.setVisibility(View.GONE);
		listPostsList.setVisibility(View.VISIBLE);
		listGymBuddyList.setVisibility(View.GONE);

	}

	private void ShowGymBuddy() {
		txtPeople.setTextColor(getResources().getColor(R.color.fontcolorlight));
		txtPost.setTextColor(getResources().getColor(R.color.fontcolorlight));
		txtBuddies.setTextColor(getResources().getColor(
				R.color.colorPrimaryDark));
		listPeopleList.setVisibility(View.GONE);
		listPostsList.setVisibility(View.GONE);
		listGymBuddyList.setVisibility(View.VISIBLE);

	}

	/**
	 * Reads and trims the typed term into strSearch, starts a fresh search with it (neither swipe
	 * nor load-more) and hides the keyboard.
	 */
	private void OnSearchText() {
		strSearch = txtSearch.getText().toString().trim();
		SearchItem(strSearch, false, false, false);
		hideFragmentkeyboard(svContext, aiView);
	}

	/**
	 * Hides the soft keyboard using the window token of the given view.
	 */
	public static void hideFragmentkeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Click events of the search tabs and buttons
	 */
	@Override
	public void onClick(View v) {
		// A tab label acts only when it selects a different tab: that tab's list is replaced,
		// searchType changes, the current text is searched and the tab is shown. Tapping the
		// active tab does nothing, so it does not send the search again.
		switch (v.getId()) {
		case R.id.txt_people:

			if (!searchType.equalsIgnoreCase("people")) {
				// reset the list
				lstPeople = new ArrayList<>();
				searchType = "people";
				OnSearchText();
				ShowPeople();
			}
			break;

		case R.id.txt_post:
			if (!searchType.equalsIgnoreCase("post")) {
				lstPosts = new ArrayList<>();
				searchType = "post";
				OnSearchText();
				ShowPost();
			}
			break;

		case R.id.txt_buddies:
			if (!searchType.equalsIgnoreCase("gymbuddy")) {
				// reset the list
				lstGymBuddies = new ArrayList<>();
				searchType = "gymbuddy";
				OnSearchText();
				ShowGymBuddy();
			}
			break;

		case R.id.txt_showallpeople:
			break;

		// The search button clears the lists so a new term starts from the first page.
		case R.id.searchclick:
			lstPeople = new ArrayList<>();
			lstGymBuddies = new ArrayList<>();
			lstPosts = new ArrayList<>();
			OnSearchText();
			break;

		case R.id.txt_gymbuddieslist:

			// Opens SelectGym; this fragment does not wait for a result from it.
			Intent iGymBuddies = new Intent(svContext,
					SelectGym.class);
			
			startActivity(iGymBuddies);

			break;

		default:
			break;
		}

	}

	/**
	 * Sends one search_result request. The flags are stored before the connectivity check, so the
	 * reply handler knows whether to refresh an adapter or build a new one, and the offline branch
	 * can reset them.
	 */
	private void SearchItem(String s, boolean iSwipeLoader,
			boolean isLoadMorePpl, boolean isLoadmoreBuddy) {
		this.isSwipeLoader = iSwipeLoader;
		this.isLoadMoreBuddies = isLoadmoreBuddy;
		this.isLoadMorePeople = isLoadMorePpl;
		if (GlobalData.isConnectingToInternet()) {
			String userDetail = s;
			String type = searchType;

			// post_start is the count of results already held for the tab, so the server can
			// return the next page. For example, with 10 people listed the people tab sends "10",
			// and after a reset it sends "0". The post tab always sends "0", as its list size is
			// not read.
			int mListSize = 0;

			if (type.equalsIgnoreCase("people"))
				mListSize = lstPeople.size();
			else if (type.equalsIgnoreCase("gymbuddy"))
				mListSize = lstGymBuddies.size();

			// The signed-in user's id from preferences, or an empty string if none is stored.
			String self_id = PreferenceConnector.readString(svContext,
					"userid", "");
			String resultCount = mListSize + "";

			String[] webservicedata = new String[] { userDetail, type, self_id,
					resultCount };
			String[] keyvaluepair = new String[] { "user_detail", "search_for",
					"self_id", "post_start" };

			LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

			// keyvaluepair and webservicedata are matched by index, and the LinkedHashMap keeps
			// that order in the request.
			for (int i = 0; i < keyvaluepair.length; i++) {
				System.out.println(keyvaluepair[i] + "......."
						+ webservicedata[i]);
				parameters.put(keyvaluepair[i], webservicedata[i]);
			}

			// Swipe requests use the no-dialog helper with the refresh indicator on; fresh
			// searches use WebService with the "Searching" message and the indicator off;
			// load-more requests use the no-dialog helper with the footer spinner that
			// onLoadMorePeople or onLoadMoreBuddies turned on.
			if (isSwipeLoader) {
				mSwipeRefreshLayout.setRefreshing(true);
				callWebServiceWithoutDialog("search_result", parameters, "");
			} else {
				if ((isLoadMorePpl == false) && (isLoadmoreBuddy == false)) {
					mSwipeRefreshLayout.setRefreshing(false);
					callWebService("search_result", parameters);
				} else {
					callWebServiceWithoutDialog("search_result", parameters, "");
				}
			}
		} else {
			// nothing is sent, so no reply will end a load-more
			this.isLoadMoreBuddies = false;
			this.isLoadMorePeople = false;
			loadingProgress.setVisibility(View.GONE);
			ShowCustomView.showInternetAlert(svContext);
		}
	}

	/**
	 * Send Friend Request to The User
	 * 
	 * @param btn
	 * @param receiverId
	 * @param connectStatus
	 * @param senderReceiver
	 */
	public void SendRequest(Button btn, final String receiverId, String connectStatus, String senderReceiver) {

		// The connection_status value to send is computed by MainActivity.ConnectButtonWork from
		// the row's status and sender/receiver value, before the connectivity check.
		final String finalConnectionValue = MainActivity.ConnectButtonWork(
				connectStatus, null, senderReceiver, null);

		if (GlobalData.isConnectingToInternet()) {
			final String senderId = PreferenceConnector.readString(svContext,
					"userid", "");

			// A user cannot connect to themself; the ids are compared ignoring case.
			if (senderId.equalsIgnoreCase(receiverId)) {
				ShowCustomView.showCustomToast(
						"You can't send request to yourself", svContext,
						2);
			} else {
				// the button text tells whether the user is already connected,
				// in which case the user gets unfriended
				String connectionStatus = btn.getText().toString().trim();

				if (connectionStatus.equalsIgnoreCase("connected")) {

					// Unfriending asks for confirmation first: the request goes out only from the
					// Yes callback, while No or a tap outside sends nothing.
					new MaterialDialog.Builder(svContext)
							.title("Are you sure")
							.content(
									"Are you sure you want to unfriend the user")
							.positiveText("Yes")
							.positiveColor(
									getResources().getColor(R.color.greendark))
							.onPositive(new MaterialDialog.SingleButtonCallback() {

								@Override
								public void onClick(MaterialDialog dialog,
										DialogAction which) {
									// Same three parameters as the direct path below; senderId,
									// receiverId and finalConnectionValue are final so this
									// callback can read them.
									String[] webservicedata = new String[] {

									senderId, receiverId,
											finalConnectionValue };

									String[] keyvaluepair = new String[] {
											"sender_id", "receiver_id",
											"connection_status" };

									LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

									for (int i = 0; i < keyvaluepair.length; i++) {
										System.out.println(keyvaluepair[i]
												+ "......." + webservicedata[i]);
										parameters.put(keyvaluepair[i],
												webservicedata[i]);
									}

									callWebServiceWithoutDialog("user_connect",
											parameters, "connecting");
								}
							}).negativeText("No")
							.onNegative(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog,
										DialogAction which) {
									dialog.dismiss();
								}
							})
							.negativeColor(
									getResources().getColor(R.color.red))
							.canceledOnTouchOutside(true).show();

				} else {

					String[] webservicedata = new String[] {

					senderId, receiverId, finalConnectionValue };

					String[] keyvaluepair = new String[] { "sender_id",
							"receiver_id", "connection_status" };

					LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

					for (int i = 0; i < keyvaluepair.length; i++) {
						System.out.println(keyvaluepair[i] + "......."
								+ webservicedata[i]);
						parameters.put(keyvaluepair[i], webservicedata[i]);
					}

					callWebServiceWithoutDialog("user_connect", parameters,
							"connecting");
				}

			}
			// Remembered so the user_connect reply can relabel this button and read its tag as the
			// row index. It is set even when the request is refused for the user's own id, and a
			// second tap before a reply replaces it.
			btnConnect = btn;

		} else {
			ShowCustomView.showInternetAlert(svContext);
		}

	}

	/**
	 * Like a Post
	 * 
	 * @param position
	 */
	public void onPostLikeClick(int position, List<SearchPostModel> listPosts,
			boolean isLiked) {
		String postId = "";

		if (GlobalData.isConnectingToInternet()) {
			// position indexes the list passed in, not lstPosts; the request carries only the post
			// id and the current user's id.
			postId = listPosts.get(position).getStr_post_id();

			String[] webservicedata = null;
			String userId = PreferenceConnector.readString(svContext,
					"userid", "");

			webservicedata = new String[] { postId, userId };

			String[] keyvaluepair = new String[] { "post_id", "user_id" };

			LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

			for (int i = 0; i < keyvaluepair.length; i++) {
				System.out.println(keyvaluepair[i] + "......."
						+ webservicedata[i]);
				parameters.put(keyvaluepair[i], webservicedata[i]);
			}

			callWebServiceWithoutDialog("like", parameters, "liking post");

		} else {
			ShowCustomView.showInternetAlert(svContext);
		}

	}

	/**
	 * Sends a request through WebServiceWithoutDialog with this fragment as the listener, passing
	 * loaderMsg through and an empty second argument.
	 */
	private void callWebServiceWithoutDialog(String method,
			LinkedHashMap<String, String> parameters, String loaderMsg) {
		WebServiceWithoutDialog objWeb = new WebServiceWithoutDialog(
				svContext, "", method, parameters, this, 1, loaderMsg);
		objWeb.execute();
	}

	/**
	 * Go to the Profile of the wanted user, whom uid we will pass as intent
	 * 
	 * @param position
	 */
	public void onPostNameClick(int position, String user_id) {
		// Opens ActivityProfile with the given id under the "user_id" extra.
		Intent intent = new Intent(svContext, ActivityProfile.class);
		intent.putExtra("user_id", user_id);
		startActivity(intent);
	}

	// ///////////////For Webservice
	private void callWebService(String method,
			LinkedHashMap<String, String> parameters) {
		WebService objWeb = new WebService(svContext, "", method, parameters,
				this, 1, "Searching");
		objWeb.execute();
	}

	/**
	 * Receives every reply from the request helpers. The method name is matched with contains, so
	 * user_connect and search_result replies take the two branches and any other name, such as
	 * like, changes nothing here.
	 */
	@Override
	public void onWebServiceActionComplete(String jsonOutput, String methodName) {

		System.out.println(jsonOutput + ".........jsonresponse....."
				+ methodName);
		String msg, status;

		if (methodName.contains("user_connect")) {

			try {
				// Expects {data:{msg, status, connection_status, send_rec}}. A missing msg, status
				// or connection_status key throws JSONException, which shows the error toast and
				// leaves the button as it was.
				JSONObject json = new JSONObject(jsonOutput);

				JSONObject objData = json.getJSONObject(FragSearch.TAG_DATA);
				msg = objData.getString(TAG_MSG);
				status = objData.getString(TAG_STATUS);
				connectionStatus = objData
						.getString(TAG_CONNECTION_STATUS);

				// Toast type 1 on success and 0 otherwise.
				if (status.equalsIgnoreCase("true"))
					ShowCustomView.showCustomToast(msg, svContext,
							1);
				else
					ShowCustomView.showCustomToast(msg, svContext,
							0);

				// Now change the buttons text
				if (connectionStatus.equals(""))
					btnConnect.setText("connect");
				else {

					btnConnect.setText(connectionStatus);
				}
				// and the row's state, so the next tap on it sends the next action
				int row = Integer.parseInt(btnConnect.getTag().toString());
				// The row index comes from the button's tag, which must hold an integer string.
				// The model updated is in the current tab's list, so a reply while the post tab is
				// shown changes no model.
				if (searchType.equals("people")) {
					lstPeople.get(row).setStr_connectionvalue(connectionStatus);
					lstPeople.get(row).setStrSenderReceiver(objData.getString("send_rec"));
				} else if (searchType.equals("gymbuddy")) {
					lstGymBuddies.get(row).setStr_connection_status(connectionStatus);
					lstGymBuddies.get(row).setStrSenderReceiver(objData.getString("send_rec"));
				}

			} catch (JSONException e) {
				ShowCustomView.showCustomToast("Some error occured",
						svContext, 0);
				e.printStackTrace();

			}

		} else if (methodName.contains("search_result")) {

			// Reading JSON Data first... Server using subArray type of design
			JSONArray dataArray = null;
			// Expected shape: {data:[{post:[...], people:[...], gymbuddy:[...]}, ...]}. All three
			// arrays are read for every element whatever the tab, and every item is appended to
			// the existing lists, which is how load-more pages accumulate.
			try {
				JSONObject json = new JSONObject(jsonOutput);
				dataArray = json.getJSONArray(TAG_DATA);

				// looping through all search result
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);

					// Post Array
					JSONArray postArray = dataObj.getJSONArray(TAG_POST);

					for (int j = 0; j < postArray.length(); j++) {

						JSONObject objPostList = postArray.getJSONObject(j);

						String post_content, post_image, pid, uid, post_dt, cmt_string, post_typ, post_lks, like_stat, post_time, full_name, p_pic;

						post_content = objPostList.getString(TAG_POST_CONTENT);
						post_image = objPostList.getString(TAG_POST_IMAGE);
						pid = objPostList.getString(TAG_POST_ID);
						uid = objPostList.getString(TAG_USER_ID);
						post_dt = objPostList.getString(TAG_POST_DATE);
						cmt_string = objPostList.getString(TAG_POST_COMMENT);
						post_typ = objPostList.getString(TAG_POST_TYPE);
						post_lks = objPostList.getString(TAG_POST_LIKES);
						like_stat = "";
						post_time = objPostList.getString(TAG_POST_TIME);
						full_name = objPostList.getString(TAG_NAME);
						p_pic = objPostList.getString(TAG_PROFILE_PIC);

						// like_stat is stored as an empty string for every post.
						lstPosts.add(new SearchPostModel(pid, full_name, uid,
								post_content, post_image, post_dt, cmt_string,
								post_typ, post_lks, like_stat, post_time, p_pic));
					}

					// Peopel Array
					JSONArray peopleArray = dataObj.getJSONArray(TAG_PEOPLE);

					for (int k = 0; k < peopleArray.length(); k++) {

						JSONObject objPeopleList = peopleArray.getJSONObject(k);

						String aboutMe, puId, puUserMobile, pName, pUsername, pstatus, gym_goal, gym_name, gym_rat_id, gender, p_pic, u_email;
						u_email = objPeopleList.getString(TAG_USER_EMAIL);
						gym_rat_id = objPeopleList.getString(TAG_GYMRAT_ID);
						gender = objPeopleList.getString(TAG_GENDER);
						p_pic = objPeopleList.getString(TAG_PROFILE_PIC);
						aboutMe = objPeopleList.getString(TAG_ABOUT_ME);
						puId = objPeopleList.getString(TAG_USER_ID);
						puUserMobile = objPeopleList.getString(TAG_USER_MOBILE);
						pName = objPeopleList.getString(TAG_NAME);
						pUsername = objPeopleList.getString(TAG_USERNAME);
						pstatus = objPeopleList
								.getString(TAG_CONNECTION_STATUS);
						gym_goal = objPeopleList.getString(TAG_GYM_GOAL);
						gym_name = objPeopleList.getString(TAG_GYM_NAME);
						String pSendRec = objPeopleList.getString("send_rec");

						// The connection status and send_rec stored here are the values a later
						// connect reply overwrites for this row.
						lstPeople.add(new SearchPeopleModel(u_email,
								gym_rat_id, gender, gym_name, p_pic, gym_goal,
								aboutMe, puId, puUserMobile, pName, pUsername,
								pstatus, pSendRec));
					}

					// Gym Buddies Array
					JSONArray gymBuddyArray = dataObj
							.getJSONArray(TAG_GYMBUDDY);

					for (int l = 0; l < gymBuddyArray.length(); l++) {
						JSONObject objGymArrayList = gymBuddyArray
								.getJSONObject(l);

						String gymBuddyGoal, gymbudGymName, gymStat, guid, gyId, gymBudMobile, gymBudname, gymPic, gymbudUsername, gymbudAboutme, gymBudEmail, gymBudGender, gymBudSendRec;

						gymBuddyGoal = objGymArrayList.getString(TAG_GYM_GOAL);
						gymBudEmail = objGymArrayList
								.getString(TAG_USER_EMAIL);
						gyId = objGymArrayList.getString(TAG_GYMRAT_ID);
						gymBudGender = objGymArrayList.getString(TAG_GENDER);
						guid = objGymArrayList.getString(TAG_USER_ID);
						gymBudMobile = objGymArrayList
								.getString(TAG_USER_MOBILE);
						gymbudGymName = objGymArrayList.getString(TAG_GYM_NAME);
						gymStat = objGymArrayList
								.getString(TAG_CONNECTION_STATUS);
						gymBudname = objGymArrayList.getString(TAG_NAME);
						gymPic = objGymArrayList.getString(TAG_PROFILE_PIC);
						gymbudUsername = objGymArrayList
								.getString(TAG_USERNAME);
						gymbudAboutme = objGymArrayList.getString(TAG_ABOUT_ME);

						gymBudSendRec = objGymArrayList.getString("send_rec");

						// SearchBuddyModel takes its fields in its own order, starting with gyId
						// and guid, not in the people order.
						lstGymBuddies.add(new SearchBuddyModel(gyId, guid,
								gymBudMobile, gymbudGymName, gymStat, gymBudname,
								gymPic, gymbudUsername, gymbudAboutme,
								gymBuddyGoal, gymBudEmail, gymBudGender,
								gymBudSendRec));
					}

				}

			} catch (JSONException e) {
				// Items appended before a parse error stay in the lists, and the rendering below
				// still runs with them.
				ShowCustomView.showCustomToast("Some error occured",
						svContext, 0);
				e.printStackTrace();
			}

			// Now load data after reading all posts response
			layMain.setVisibility(View.VISIBLE);

			// Only the current tab is rendered; the other lists keep what was appended until they
			// are reset.
			if (searchType.equals("people")) {
				LoadPeople(lstPeople);
			} else if (searchType.equals("post"))
				LoadPosts(lstPosts);
			else
				LoadGymBuddies(lstGymBuddies);

			// After a swipe request the indicator stops and the SwipeRefreshLayout is disabled, so
			// it cannot be pulled again.
			if (isSwipeLoader) {
				isSwipeLoader = false;
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setEnabled(false);
			}

		}

	}

	// ////////////////For Webservice ends here

	private void LoadPeople(List<SearchPeopleModel> lstPeople) {

		// On a load-more reply the new rows are already in the list, so only the adapter is
		// refreshed; otherwise a new adapter and layout manager are built over the list passed in.
		if (isLoadMorePeople) {
			onLoadMorePeopleComplete();
		} else {
			if (lstPeople.size() == 0) {
				ShowCustomView.showCustomToast("No Data to Show", svContext,
						2);
			}
			peopleAdapter = new SearchPeopleAdapter(this, lstPeople);
			mLayoutManager = new LinearLayoutManager(svContext);

			listPeopleList.setLayoutManager(mLayoutManager);
			listPeopleList.setAdapter(peopleAdapter);

			listPeopleList.setNestedScrollingEnabled(false);
			
			// Clearing first means rebuilding the list never stacks several listeners that would
			// each request a page.
			listPeopleList.clearOnScrollListeners();
			listPeopleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					// The tab check is needed because this listener stays attached while another
					// tab is shown.
					if (searchType.equalsIgnoreCase("people")) {
						LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
								.getLayoutManager();
						int totalItemCount = layoutManager.getItemCount();
						layoutManager.findFirstVisibleItemPosition();
						int lastVisibleItem = layoutManager
								.findLastVisibleItemPosition();

						// The isLoadMorePeople guard keeps repeated scroll events from firing
						// duplicate page requests. It is cleared in onLoadMorePeopleComplete, after
						// the response arrives, or in SearchItem when offline.
						if (!isLoadMorePeople && totalItemCount > 0) {
							// Fires when the last item is visible; with 5 items, lastVisibleItem 4
							// equals 5 - 1, so a request with post_start 5 is sent. Any other
							// position hides the footer spinner.
							if (totalItemCount - 1 == lastVisibleItem) {
								// load more only once a full page of 5 is shown
								if (FragSearch.this.lstPeople.size() >= 5)
								{
									onLoadMorePeople();
								}
							} else
								loadingProgress
										.setVisibility(View.GONE);
						}
					}

				}

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView,
						int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}
			});
			// Adds the divider only once, since the decoration stays on the RecyclerView across
			// adapter rebuilds.
			if (listPeopleList.getItemDecorationCount() == 0)
				listPeopleList.addItemDecoration(new DividerItemDecoration(
						svContext, DividerItemDecoration.VERTICAL));
		}

	}

	/**
	 * Shows the footer spinner and asks for the next page of the last term; SearchItem sets
	 * isLoadMorePeople before sending.
	 */
	public void onLoadMorePeople() {
		loadingProgress.setVisibility(View.VISIBLE);
		
		SearchItem(strSearch, false, true, false);
	}
	
	public void onLoadMoreBuddies() {
		loadingProgress.setVisibility(View.VISIBLE);
		
		SearchItem(strSearch, false, false, true);
	}

	/**
	 * Called from LoadPeople on a load-more reply: hides the spinner, clears the guard so
	 * scrolling can fetch again, and redraws peopleAdapter rather than rebuilding it.
	 */
	public void onLoadMorePeopleComplete() {
		loadingProgress.setVisibility(View.GONE);
		isLoadMorePeople = false;
		peopleAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Gym-buddy counterpart of onLoadMorePeopleComplete, called from LoadGymBuddies and redrawing
	 * mAdapter.
	 */
	public void onLoadMoreBuddyComplete() {
		loadingProgress.setVisibility(View.GONE);
		isLoadMoreBuddies = false;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Posts have no paging: each reply builds a new adapter over the given list, with a default
	 * item animator.
	 */
	private void LoadPosts(List<SearchPostModel> lstPosts) {
		if (lstPosts.size() == 0) {
			ShowCustomView.showCustomToast("No Data to Show", svContext,
					2);
		}
		SearchPostAdapter adapter = new SearchPostAdapter(lstPosts, this);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(svContext);
		listPostsList.setLayoutManager(mLayoutManager);
		listPostsList.setItemAnimator(new DefaultItemAnimator());
		listPostsList.setAdapter(adapter);
		if (listPostsList.getItemDecorationCount() == 0)
			listPostsList.addItemDecoration(new DividerItemDecoration(svContext, DividerItemDecoration.VERTICAL));
	}

	private void LoadGymBuddies(final List<SearchBuddyModel> lstGymBuddies) {
		if (isLoadMoreBuddies) {
			onLoadMoreBuddyComplete();
		} else {
			if (lstGymBuddies.size() == 0) {
				// The empty-result toast is skipped when the term is empty, so the initial
				// gym-buddy load stays quiet.
				if (!strSearch.equalsIgnoreCase(""))
					ShowCustomView.showCustomToast("No Data to Show",
							svContext, 2);
			}
			mAdapter = new SearchBuddyAdapter(this, lstGymBuddies);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(
					svContext);

			listGymBuddyList.setLayoutManager(mLayoutManager);
			listGymBuddyList.setAdapter(mAdapter);
			if (listGymBuddyList.getItemDecorationCount() == 0)
				listGymBuddyList.addItemDecoration(new DividerItemDecoration(svContext, DividerItemDecoration.VERTICAL));

			// Same paging scheme as the people list, guarded by isLoadMoreBuddies and the gymbuddy
			// tab.
			listGymBuddyList.clearOnScrollListeners();
			listGymBuddyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					if (searchType.equalsIgnoreCase("gymbuddy")) {
						LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
								.getLayoutManager();
						int totalItemCount = layoutManager.getItemCount();
						layoutManager.findFirstVisibleItemPosition();
						int lastVisibleItem = layoutManager
								.findLastVisibleItemPosition();

						if (!isLoadMoreBuddies && totalItemCount > 0) {
							if (totalItemCount - 1 == lastVisibleItem) {
								// load more only once a full page of 5 is shown
								if (FragSearch.this.lstGymBuddies.size() >= 5)
								{
									onLoadMoreBuddies();
								}
							} else
								loadingProgress
										.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView,
						int newState) {
					super.onScrollStateChanged(recyclerView, newState);

				}
			});
		}

	}

}
