/*
 * Shows one user's profile screen. It reads the target user id from the launching intent and asks
 * the server for that user's data through get_user_data. It then fills the header, photo strip and
 * post list from that reply in onWebServiceActionComplete. Every request goes out through
 * callWebService or callWebServiceWithoutDialog with this activity as listener, and replies are
 * routed by their method name. Posts are paged: reaching the bottom repeats the request with the
 * current post count as offset, while isLoadMorePosts keeps one page request open at a time.
 * Connect, like, liked-by and buddy-list actions send their own requests and update buttons,
 * toasts or dialogs when the reply arrives.
 */
package com.cylelin.mainapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylelin.adapter.PostLikedPeopleAdapter;
import com.cylelin.adapter.PostsAdapter;
import com.cylelin.adapter.ProfilePicAdapter;
import com.cylelin.chatmessaging.MessagesActivity;
import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.commonutility.WebServiceWithoutDialog;
import com.cylelin.model.PostsModel;
import com.cylelin.model.ProfilePicModel;
import com.cylelin.model.SearchPeopleModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for its own views and as the web-service listener, so every server
 * reply for this screen, whatever the request, arrives in onWebServiceActionComplete.
 */
public class ActivityProfile extends AppCompatActivity implements View.OnClickListener, WebServiceListener {
    private NestedScrollView layMain;
    private TextView txtName;
    private TextView txtUserName;
    private TextView txtGymName;
    private TextView txtGymGoal;
    private TextView txtAddress;
    private TextView txtBuddyConnected;
    private TextView txtAboutMe;
    private ImageView imgProfilePic;
    private RecyclerView gridview;
    private RecyclerView horizontalview;
    private RecyclerView suggestConnect;
    private RecyclerView profilePost;
    private ImageView btnBack;
    private RelativeLayout layLogout;
    private GlobalData gd;
    private Context svContext;
    private Button btnConnect;
    private Button btnChat;
    private Button btnCancelRequest;
    private LinearLayout layBuddyConnected;
    private TextView txtPostHead, txtViewProfileImages, txtViewProfilePosts;

    private ProgressBar loadingProgress;
    private TextView txtNoProfileImages, txtNoPostImages;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean mAlreadyLoaded = false;
    /**
     * Id of the profile being shown, taken from the "user_id" extra. It is the target of
     * get_user_data and the receiver_id of connect requests, and it is compared with the stored
     * "userid" preference to detect the user's own profile.
     */
    private String currentuserId = "";
    /**
     * Relationship with the shown user as the server last reported it; the connect button handling
     * depends on it and SendRequest sends it as connection_status. The cancel-request path
     * overwrites it with "remove" before sending.
     */
    private String connectionStatus = "";
    /**
     * The server's send_rec value, stored beside connectionStatus and passed with it each time
     * MainActivity.ConnectButtonWork refreshes the buttons.
     */
    private String strSenderReceiver = "";
    /**
     * Created in LoadProfilePost over lstProfilePost itself on a full load; later pages append to
     * that same list, so onLoadMoreComplete only needs to notify this adapter.
     */
    PostsAdapter mAdapter;
    private String chatUserName;
    private String chatUserId;
    private String chatUserProfilePic;
    /**
     * Rebuilt from scratch on every get_user_data reply, paged ones included, so it holds only the
     * photos of the latest reply.
     */
    private List<ProfilePicModel> lstProfilePics = new ArrayList<>();
    /**
     * Never replaced, only appended to, and its size is the post_start offset of the next page
     * request. Example: after two pages of 10 posts, the next request sends post_start 20.
     */
    private List<PostsModel> lstProfilePost = new ArrayList<>();
    /**
     * Filled from gymrat_id in the profile reply and sent as the "gymid" extra when the gym name
     * is tapped.
     */
    private String gymratId = "";
    /**
     * True from the start of a paged request until onLoadMoreComplete, or cleared at once when
     * offline.
     */
    private boolean isLoadMorePosts = false;

    /**
     * JSON keys read from server replies. TAG_USER_ID, TAG_POST_ID and TAG_CONNECTION_STATUS also
     * serve as request parameter names, and "data" is the wrapper key of several different reply
     * shapes.
     */
    public static final String TAG_STATUS="status";
    public static final String TAG_DATA_OBJ_GYM_NAME="gym_name";
    public static final String TAG_DATA_OBJ_PROFILE_PIC="profile_pic";
    public static final String TAG_DATA_OBJ_BUDDY_CONNECTED="buddy_connected";
    public static final String TAG_DATA_OBJ_NAME="name";

    public static final String TAG_USER_ID="user_id";
    public static final String TAG_DATA="data";
    public static final String TAG_PHOTO_POST="photo_post";
    public static final String TAG_PHOTO_POST_OBJ_DATA="data";
    public static final String TAG_PHOTO_POST_OBJ_DATA_OBJ_POST_ID="post_id";
    public static final String TAG_PHOTO_POST_OBJ_DATA_OBJ_POST_IMAGE="post_image";
    public static final String TAG_MY_POST="my_post";
    public static final String TAG_MY_POST_OBJ_DATA="data";
    public static final String TAG_LAST_COMMENTER="last_commenter";
    public static final String TAG_LAST_COMMENT="last_comment";
    public static final String TAG_POST_ID="post_id";
    public static final String TAG_POST_IMAGE="post_image";
    public static final String TAG_PROFILE_PIC="profile_pic";
    public static final String TAG_NAME="name";
    public static final String TAG_POST_DATE="post_date";
    public static final String TAG_POST_TIME="post_time";
    public static final String TAG_POST_CONTENT="post_content";
    public static final String TAG_POST_COMMENT="post_comment";
    public static final String TAG_POST_TYPE="post_type";
    public static final String TAG_POST_LIKES="post_likes";
    public static final String TAG_ISLIKED="selflike";
    public static final String TAG_MSG="msg";
    public static final String TAG_BIRTH_DATE="birth_date";
    public static final String TAG_GENDER="gender";
    public static final String TAG_MOBILE="mobile";
    public static final String TAG_GYM_NAME="gym_name";

    public static final String TAG_GYM_GOAL="gym_goal";
    public static final String TAG_GYMRAT_ID="gymrat_id";
    public static final String TAG_ABOUT_ME="about_me";
    public static final String TAG_EMAIL="email";
    public static final String TAG_USERNAME="username";
    public static final String TAG_CONNECTION_STATUS="connection_status";


    /**
     * Wires up views and listeners, keeps the content hidden until the first reply is handled, and
     * starts the first, non-paged profile load as its last step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        svContext = this;
        gd = new GlobalData(svContext);
        String fontPath = "regularubuntu.ttf";
        // The path is a fixed non-empty literal, so this check always passes and the typeface is
        // handed to GlobalData.setFont with the root layout.
        if (!fontPath.equals("")) {
            Typeface face = Typeface.createFromAsset(svContext.getAssets(),
                    fontPath);
            GlobalData.setFont((ViewGroup) findViewById(R.id.mylayout), face);
        }
        // Without the extra, currentuserId keeps its initial value and is sent as it stands.
        if (getIntent().getExtras() != null) {
            currentuserId = getIntent().getExtras().getString("user_id");
        }

        layMain = (NestedScrollView) findViewById(R.id.nestedscroll);
        // Stays invisible until the get_user_data reply has been handled, which sets it visible
        // after filling the fields.
        layMain.setVisibility(View.INVISIBLE);
        txtName = (TextView) findViewById(R.id.user_name);
        txtUserName = (TextView) findViewById(R.id.user_username);
        txtGymName = (TextView) findViewById(R.id.user_gymname);
        txtGymGoal = (TextView) findViewById(R.id.user_gymbranch);
        txtAddress = (TextView) findViewById(R.id.user_address);
        txtBuddyConnected = (TextView) findViewById(R.id.buddy_count);
        txtAboutMe = (TextView) findViewById(R.id.about_buddy);
        imgProfilePic = (ImageView) findViewById(R.id.imgae_dp);
        gridview = (RecyclerView) findViewById(R.id.gridview);
        horizontalview = (RecyclerView) findViewById(R.id.list_recentconnects);
        suggestConnect = (RecyclerView) findViewById(R.id.list_suggests_connect);
        profilePost = (RecyclerView) findViewById(R.id.list_profile_post);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        layLogout = (RelativeLayout) findViewById(R.id.laylogout);
        layLogout.setVisibility(View.INVISIBLE);
        btnConnect = (Button) findViewById(R.id.btn_connect);
        btnConnect.setOnClickListener(this);
        btnChat = (Button) findViewById(R.id.btn_chat);
        btnChat.setOnClickListener(this);
        btnCancelRequest = (Button) findViewById(R.id.btn_cancelrequest);
        btnCancelRequest.setOnClickListener(this);
        layBuddyConnected = (LinearLayout) findViewById(R.id.lay_buddyconnectedlist);
        layBuddyConnected.setOnClickListener(this);

        btnCancelRequest.setVisibility(View.INVISIBLE);
        txtPostHead = (TextView) findViewById(R.id.txt_posthead);
        txtViewProfileImages = (TextView) findViewById(R.id.txt_viewimages);
        txtViewProfilePosts = (TextView) findViewById(R.id.txt_viewpost);
        txtViewProfileImages.setOnClickListener(this);
        txtViewProfilePosts.setOnClickListener(this);
        loadingProgress = (ProgressBar) findViewById(R.id.item_progress_bar);
        // Shown only while a page request runs: onLoadMore shows it, and onLoadMoreComplete or the
        // offline branch of LoadProfileData hides it.
        loadingProgress.setVisibility(View.GONE);
        txtNoProfileImages = (TextView) findViewById(R.id.txt_noprofileimage);
        txtNoPostImages = (TextView) findViewById(R.id.txt_nopostimage);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is turned off; paging comes from the scroll listener installed in
        // LoadProfilePost.
        mSwipeRefreshLayout.setEnabled(false);
        txtGymName.setOnClickListener(this);
        txtGymGoal.setOnClickListener(this);
        String myBuddyId = PreferenceConnector.readString(svContext, "userid", "");
        // On one's own profile the connect, cancel and chat buttons are hidden. ConnectClick
        // repeats the check, and SendRequest refuses to send to oneself.
        if (myBuddyId.equalsIgnoreCase(currentuserId)) {
            btnConnect.setVisibility(View.INVISIBLE);
            btnCancelRequest.setVisibility(View.INVISIBLE);
            btnChat.setVisibility(View.INVISIBLE);

        }
        LoadProfileData(false);


    }

    /**
     * Sends get_user_data for the shown user. The flag is set before the request so the reply
     * handler knows whether to append a page or build the list. Paged requests use the no-dialog
     * helper, and the first load uses callWebService.
     */
    private void LoadProfileData(boolean isLoadMore) {
        isLoadMorePosts = isLoadMore;
        if (GlobalData.isConnectingToInternet()) {
            String tags[]={ TAG_USER_ID,"post_start", "self_id"};
            // post_start is the count of posts already held, 0 on the first load; self_id is the
            // logged-in user's stored id.
            String values[]={currentuserId,""+lstProfilePost.size(),PreferenceConnector.readString(svContext, "userid", "")};
            LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
            // LinkedHashMap keeps the parameters in the order of the tags array, and each pair is
            // also printed to standard output; the other request builders repeat this pattern.
            for (int i = 0; i < tags.length; i++) {
                System.out.println(tags[i] + "......." + values[i]);
                param.put(tags[i], values[i]);
            }
            if (isLoadMorePosts) {
                callWebServiceWithoutDialog("get_user_data", param);
            } else {
                callWebService("get_user_data", param);
            }

        } else {
            // No reply will come to clear these, so a later scroll can ask for the page again.
            loadingProgress.setVisibility(View.GONE);
            isLoadMorePosts = false;
            ShowCustomView.showInternetAlert(svContext);
        }
    }

    /**
     * Entered from the scroll listener once the bottom is reached. The progress bar it shows stays
     * until the page reply or the offline branch hides it.
     */
    public void onLoadMore() {
        loadingProgress.setVisibility(View.VISIBLE);
        LoadProfileData(true);
    }

    /**
     * Ends a page request that LoadProfilePost hands over. It sets the empty-posts label from the
     * whole grown list, hides the progress bar, and clears the paging flag so the next bottom
     * scroll can fire. It then redraws the adapter that already wraps lstProfilePost.
     */
    public void onLoadMoreComplete() {
        if (lstProfilePost.size() == 0) {
            txtNoPostImages.setVisibility(View.VISIBLE);
        } else {
            txtNoPostImages.setVisibility(View.GONE);
        }
        loadingProgress.setVisibility(View.GONE);
        isLoadMorePosts = false;
        mAdapter.notifyDataSetChanged();

    }


    /**
     * Routes clicks by view id: the gym name opens its member list, the buddy area loads the buddy
     * list, and the connect, cancel and chat buttons act on the shown user.
     */
    @Override
    public void onClick(View v) {
        Intent in;

        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.user_gymname:
                in = new Intent(svContext, ActivityViewGymBuddies.class);
                // gymratId and the displayed gym name both come from the last profile reply;
                // before it arrives they hold their initial values.
                in.putExtra("gymid", gymratId);
                in.putExtra("gymname", txtGymName.getText().toString());
                startActivity(in);
                break;
            case R.id.btn_cancelrequest:
                // Cancelling asks for confirmation first. On Yes the button is hidden, and
                // "remove" is sent as the new connection status through SendRequest.
                new MaterialDialog.Builder(svContext)
                        .title("Are you sure")
                        .content("Are you sure you want to cancel request")
                        .positiveText("Yes")
                        .positiveColor(getResources().getColor(R.color.greendark))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Hidden before the request goes out; the user_connect reply then
                                // sets the buttons from the server's status.
                                btnCancelRequest.setVisibility(View.INVISIBLE);
                                connectionStatus = "remove";
                                SendRequest();
                            }
                        })
                        .negativeText("No")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .negativeColor(getResources().getColor(R.color.red))
                        .canceledOnTouchOutside(true)
                        .show();
                break;

            case R.id.lay_buddyconnectedlist:
                // userID is filled only by the get_user_data reply, so the buddy list is requested
                // for the user the server returned; it is null until then.
                onBuddiesAddedLists(userID);
                break;
            case R.id.btn_connect:
                // Only an existing connection is confirmed before it changes; any other status
                // goes straight to ConnectClick.
                if (connectionStatus.equalsIgnoreCase("connected")) {
                    new MaterialDialog.Builder(svContext)
                            .title("Are you sure")
                            .content("Are you sure you want to unfriend the user")
                            .positiveText("Yes")
                            .positiveColor(getResources().getColor(R.color.greendark))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    ConnectClick();
                                }
                            })
                            .negativeText("No")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .negativeColor(getResources().getColor(R.color.red))
                            .canceledOnTouchOutside(true)
                            .show();
                } else {
                    ConnectClick();
                }
                break;
            case R.id.btn_chat:
                in = new Intent(svContext, MessagesActivity.class);
                in.putExtra("userchatwithid", chatUserId);
                in.putExtra("userchatwithname", chatUserName);
                in.putExtra("userchatwithprofilepic", chatUserProfilePic);
                // isback travels as the string "false", not as a boolean extra.
                in.putExtra("isback", "false");
                startActivity(in);
                break;

        }
    }


    /**
     * MainActivity.ConnectButtonWork updates the buttons, and its return value becomes the status
     * to send before SendRequest posts it. The server's reply later refreshes the buttons again in
     * the user_connect branch.
     */
    private void ConnectClick() {
        connectionStatus = MainActivity.ConnectButtonWork(connectionStatus, btnConnect, strSenderReceiver, btnCancelRequest);
        String myBuddyId = PreferenceConnector.readString(svContext, "userid", "");

        if (myBuddyId.equalsIgnoreCase(currentuserId)) {
            btnConnect.setVisibility(View.INVISIBLE);
            btnCancelRequest.setVisibility(View.INVISIBLE);
            btnChat.setVisibility(View.INVISIBLE);

        }
        SendRequest();
    }
    /**
     * Asks my_buddies for the given user's buddy list through the dialog helper; the reply is
     * listed by showFriendsListDialog.
     */
    public void onBuddiesAddedLists(String userID){
        if (GlobalData.isConnectingToInternet()) {
            String tags[] = {TAG_USER_ID};
            String values[] = {userID};
            LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
            for (int i = 0; i < tags.length; i++) {
                System.out.println(tags[i] + "......." + values[i]);
                param.put(tags[i], values[i]);
            }

            callWebService("my_buddies", param);

        } else {
            ShowCustomView.showInternetAlert(svContext);
        }
    }
    /**
     * Builds a dialog around the item_likedpeople layout, the same one the liked-by dialog uses,
     * and fills its list with a PostLikedPeopleAdapter. The list may be empty or partial when
     * parsing failed.
     */
    private void  showFriendsListDialog(List<SearchPeopleModel> lstFriendsList ) {
        // Initialize a new instance of Alert Dialog
         AlertDialog.Builder builder = new AlertDialog.Builder(svContext);



        // Get the layout inflater
        View v=getLayoutInflater().inflate(R.layout.item_likedpeople,null);


        // Pass null as the parent view because its going in the dialog layout
         builder.setView(v);
         builder.setTitle("Buddies Added");
         builder.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {
                 dialog.cancel();
             }
         });

        RecyclerView recyclerView=(RecyclerView)v.findViewById(R.id.rv_likedby);
        PostLikedPeopleAdapter likedPeopleAdapter = new PostLikedPeopleAdapter(this, lstFriendsList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(svContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(likedPeopleAdapter);

        // Display the alert dialog on interface
         builder.show();



    }
    /**
     * on like click
     */

    public void onPostLikeClick(int position,List<PostsModel> lstFeedsNew){
        // Sends a like for the post at position, with the logged-in user as user_id, through the
        // no-dialog helper. The reply only produces a toast; the list entry is not changed here.
        if (GlobalData.isConnectingToInternet()) {

            String tags[] = {TAG_POST_ID, TAG_USER_ID};
            String values[] = {lstFeedsNew.get(position).getStr_post_id(),
                    PreferenceConnector.readString(svContext, "userid", "")};
            LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
            for (int i = 0; i < tags.length; i++) {
                System.out.println(tags[i] + "......." + values[i]);
                param.put(tags[i], values[i]);
            }


            callWebServiceWithoutDialog("like", param);

        } else {
            ShowCustomView.showInternetAlert(svContext);
        }
    }
    /**
     * Requests the users who liked the post at position; the count_lik reply is turned into the
     * liked-by dialog.
     */
    public void onPostLikedUserLists(int position,List<PostsModel> lstFeedsNew){
        if (GlobalData.isConnectingToInternet()) {

            String tags[] = {TAG_POST_ID, "self_id"};
            String values[] = {lstFeedsNew.get(position).getStr_post_id(),
                    PreferenceConnector.readString(svContext, "userid", "")};
            LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
            for (int i = 0; i < tags.length; i++) {
                System.out.println(tags[i] + "......." + values[i]);
                param.put(tags[i], values[i]);
            }


            callWebService("count_lik", param);

        } else {
            ShowCustomView.showInternetAlert(svContext);
        }
        }
    /**
     * Posts the current connectionStatus to user_connect, with the logged-in user as sender and
     * the shown user as receiver. Callers set connectionStatus first. A request to oneself only
     * shows a toast, and nothing is sent.
     */
    private void SendRequest() {
        if (GlobalData.isConnectingToInternet()) {
            String myBuddyId = PreferenceConnector.readString(svContext, "userid", "");
            if (myBuddyId.equalsIgnoreCase(currentuserId)) {
                ShowCustomView.showCustomToast("You can,t send request to yourself", svContext, 2);
            } else {
                String[] tags = {"sender_id", "receiver_id", TAG_CONNECTION_STATUS};
                String values[] = {myBuddyId, currentuserId, connectionStatus};
                LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
                for (int i = 0; i < tags.length; i++) {
                    System.out.println(tags[i] + "......." + values[i]);
                    param.put(tags[i], values[i]);
                }
                callWebServiceWithoutDialog("user_connect", param);

            }
        } else {
            ShowCustomView.showInternetAlert(svContext);
        }
    }

    /**
     * Both helpers pass the same arguments and differ only in the class used. This activity is
     * passed as the listener, and onWebServiceActionComplete tells the replies apart by method
     * name.
     */
    private void callWebService(String method, LinkedHashMap<String, String> param) {
        new WebService(svContext, "", method, param, this,
                1,
                "Loading posts").execute();
    }

    /**
     * Used by paged post loads, likes and connect requests.
     */
    private void callWebServiceWithoutDialog(String method,
                                             LinkedHashMap<String, String> param) {
        new WebServiceWithoutDialog(svContext, "", method, param, this,
                1,
                "Loading posts").execute();
    }

    /**
     * Profile owner's id as returned by get_user_data; as a field it is null until the first reply
     * is parsed.
     */
    String userID;


    /**
     * Routes each reply by testing whether the method name contains a request name, in a fixed
     * order. count_lik lacks the final e of like, so liked-by replies reach their own branch
     * rather than the like branch.
     */
    @Override
    public void onWebServiceActionComplete(String jsonResponse, String method) {
        System.out.println(jsonResponse + ".........jsonresponse....." + method);
        if (method.contains("get_user_data")) {
            // The locals start empty, so any field not reached before a JSON error is shown as
            // empty text below.
            String name = "";
            String username = "";
            String gymName = "";
            String buddyConnected = "";
            String aboutMe = "";
            String profilePic = "";
            String gymGoal = "";
            try {
                // Each reply is read for photo_post as well as for posts: photos replace the
                // strip, while posts extend the list.
                lstProfilePics = new ArrayList<>();
                    JSONObject jObj = new JSONObject(jsonResponse).getJSONObject(TAG_DATA);
                    userID = jObj.getString(TAG_USER_ID);
                gymratId=jObj.getString(TAG_GYMRAT_ID);
                // Values read and dropped here still need their keys. getString throws
                // JSONException when a key is missing, which ends parsing and leaves the later
                // fields empty.
                jObj.getString(TAG_GENDER);
                jObj.getString(TAG_BIRTH_DATE);
                jObj.getString(TAG_MOBILE);
                gymName = jObj.getString(TAG_GYM_NAME);
                gymGoal = jObj.getString(TAG_GYM_GOAL);
                    profilePic = jObj.getString(TAG_PROFILE_PIC);
                    aboutMe = jObj.getString(TAG_ABOUT_ME);
                    buddyConnected = jObj.getString(TAG_DATA_OBJ_BUDDY_CONNECTED);
                    gymName = jObj.getString(TAG_GYM_NAME);
                    name = jObj.getString(TAG_NAME);
                    jObj.getString(TAG_EMAIL);
                    username = jObj.getString(TAG_USERNAME);
                    // Stored in fields so that later connect clicks start from the server's view
                    // of the relationship.
                    connectionStatus = jObj.getString(TAG_CONNECTION_STATUS);
                    strSenderReceiver = jObj.getString("send_rec");
                chatUserId = userID;
                chatUserName = username;
                chatUserProfilePic = profilePic;
                // Chat is offered only when the server reports the users as connected, matched
                // without regard to case.
                if (connectionStatus.equalsIgnoreCase("connected"))
                    btnChat.setVisibility(View.VISIBLE);
                else
                    btnChat.setVisibility(View.INVISIBLE);

                    // An empty photo_post array shows the no-images label and leaves the strip's
                    // list empty.
                    JSONArray jsonArrayPic = jObj.getJSONObject(TAG_PHOTO_POST).getJSONArray(TAG_PHOTO_POST_OBJ_DATA);
                   if(jsonArrayPic.length()==0){
                        txtNoProfileImages.setVisibility(View.VISIBLE);
                   }else {
                        txtNoProfileImages.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArrayPic.length(); i++) {
                            JSONObject jsonObject = jsonArrayPic.getJSONObject(i);
                            String strPostImage = jsonObject.getString(TAG_PHOTO_POST_OBJ_DATA_OBJ_POST_IMAGE);
                            String strPostId = jsonObject.getString(TAG_PHOTO_POST_OBJ_DATA_OBJ_POST_ID);
                            lstProfilePics.add(new ProfilePicModel(strPostId, strPostImage));
                        }
                    }
                    JSONArray jsonArrayPost = jObj.getJSONObject(TAG_MY_POST).getJSONArray(TAG_MY_POST_OBJ_DATA);
                // An empty page leaves txtNoPostImages as it was; LoadProfilePost or
                // onLoadMoreComplete sets it from the total list size.
                if (jsonArrayPost.length() == 0) {
                    } else {
                        txtNoPostImages.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArrayPost.length(); i++) {
                            JSONObject jsonObject = jsonArrayPost.getJSONObject(i);
                            jsonObject.getString(TAG_GYM_GOAL);
                            String strPostImage = jsonObject.getString(TAG_POST_IMAGE);
                            jsonObject.getString(TAG_PROFILE_PIC);
                            String strLastCommenter = jsonObject.getString(TAG_LAST_COMMENTER);
                            String strPostTime = jsonObject.getString(TAG_POST_TIME);
                            String strPostContent = jsonObject.getString(TAG_POST_CONTENT);
                            String strPostId = jsonObject.getString(TAG_POST_ID);
                            String strUserId = jsonObject.getString(TAG_USER_ID);
                            jsonObject.getString(TAG_GYM_NAME);
                            String strPostDate = jsonObject.getString(TAG_POST_DATE);
                            String strPostComment = jsonObject.getString(TAG_POST_COMMENT);
                            String strName = jsonObject.getString(TAG_NAME);
                            String strLastComment = jsonObject.getString(TAG_LAST_COMMENT);
                            String strPostType = jsonObject.getString(TAG_POST_TYPE);
                            String strPostLikes = jsonObject.getString(TAG_POST_LIKES);
                            String postGymgoal = jsonObject.getString(TAG_GYM_GOAL);
                            String strLiked = jsonObject.getString(TAG_ISLIKED);
                            // buddy_connected is read from the profile object, not from the post,
                            // so every post of the reply gets the owner's buddy count.
                            String userConnected = jObj.getString(TAG_DATA_OBJ_BUDDY_CONNECTED);

                            // posts on this page show the profile owner's picture and gym name
                            PostsModel postsModel;
                            postsModel = new PostsModel(strPostId, strUserId, strPostDate, strPostComment, strPostType, strPostLikes, "", strPostTime, strPostContent, strPostImage, profilePic, strLastCommenter,
                                    gymName, strName, strLastComment, userConnected, postGymgoal, strLiked);
                            // Appended after the posts of earlier pages, so the offset of the next
                            // request grows by the size of this page.
                            lstProfilePost.add(postsModel);
                        }
                    }
            } catch (JSONException e) {
                // After a parse error the toast is shown, but the views below are still filled and
                // made visible with whatever was read.
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }
            txtName.setText(name);
            // The username is shown in brackets after the name, so "sam" becomes " (sam)".
            txtUserName.setText(" (" + username + ")");
            txtGymName.setText(gymName);
            txtGymGoal.setText(gymGoal);
            txtAddress.setText("");
            txtBuddyConnected.setText(buddyConnected);
            txtAboutMe.setText(aboutMe);
            GlobalData.loadImages( profilePic, imgProfilePic, R.drawable.dprofile);
            // Runs after every get_user_data reply, paged ones included; LoadProfilePost chooses
            // between appending and rebuilding from isLoadMorePosts.
            ShowProfilePics(lstProfilePics);
            LoadProfilePost(lstProfilePost);
            // The return value is ignored here, because connectionStatus already holds the
            // server's status.
            MainActivity.ConnectButtonWork(connectionStatus, btnConnect, strSenderReceiver, btnCancelRequest);
            layMain.setVisibility(View.VISIBLE);
            // The header reflects all posts held so far, not only this page.
            if (lstProfilePost.size() == 0) {
                txtPostHead.setText("No Posts Yet");
            } else {
                txtPostHead.setText("Posts");
            }


        }
        /*
          get Friends list
         */
        else if (method.contains("my_buddies")) {
            List<SearchPeopleModel> lstFriendsList = new ArrayList<>();
            try {
                JSONArray jsonArrayFriends=new JSONObject(jsonResponse).getJSONArray(TAG_DATA);
                for (int i = 0; i < jsonArrayFriends.length(); i++) {
                    JSONObject jsonObject = jsonArrayFriends.getJSONObject(i);
                    String strUserID = jsonObject.getString(TAG_USER_ID);
                    String strConnectionStatus = jsonObject.getString(TAG_CONNECTION_STATUS);
                    String strName = jsonObject.getString(TAG_NAME);
                    String strUserName = jsonObject.getString(TAG_USERNAME);
                    String strProfilePic = jsonObject.getString(TAG_PROFILE_PIC);
                    // Only profile picture, user id, name, username and connection status are
                    // filled; every other SearchPeopleModel argument is an empty string.
                    lstFriendsList.add(new SearchPeopleModel("", "", "", "", strProfilePic, "", "",
                            strUserID, "", strName, strUserName, strConnectionStatus, ""));


                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }
            // The dialog is shown even after a JSON error, with the entries parsed up to that
            // point.
            showFriendsListDialog(lstFriendsList);


        } else if (method.contains("user_connect")) {
            try {
                JSONObject jObj = new JSONObject(jsonResponse).getJSONObject(TAG_DATA);
                String strResponseMsg = jObj.getString(TAG_MSG);
                String strResponseStatus = jObj.getString(TAG_STATUS);
                // The server's reply replaces the status chosen locally, so the buttons end up
                // matching the server even when status is not "true".
                connectionStatus = jObj.getString(TAG_CONNECTION_STATUS);
                strSenderReceiver = jObj.getString("send_rec");
                // A status of "true", in any case, gives a toast of type 1; anything else gives
                // type 0.
                if (strResponseStatus.equalsIgnoreCase("true")) {
                    ShowCustomView.showCustomToast(strResponseMsg, svContext, 1);
                } else {
                    ShowCustomView.showCustomToast(strResponseMsg, svContext, 0);
                }
                // The reply's send_rec tells which side asked, as in the profile load.
                MainActivity.ConnectButtonWork(connectionStatus, btnConnect, strSenderReceiver, btnCancelRequest);
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }
        } else if (method.contains("like")) {
            try {
                JSONObject jObj = new JSONObject(jsonResponse).getJSONObject(TAG_DATA);
                String strMsg = jObj.getString(TAG_MSG);
                String strStatus = jObj.getString(TAG_STATUS);
                if (strStatus.equalsIgnoreCase("true")) {
                    ShowCustomView.showCustomToast(strMsg, svContext, 1);
                } else {
                    ShowCustomView.showCustomToast(strMsg, svContext, 0);
                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }
        }else if(method.contains("single_post_data")){
            try {
                 // The reply is only checked to be valid JSON, and nothing is read from it.
                 new JSONObject(jsonResponse);
            }catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }
        }
        /*
          get post liked users
         */

        else if (method.contains("count_lik")) {
            List<SearchPeopleModel> lstLikedList = new ArrayList<>();
            try {
                JSONArray jsonArray=new JSONObject(jsonResponse).getJSONArray(TAG_DATA);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String strUserID = jsonObject.getString(TAG_USER_ID);
                    String strConnectionStatus = jsonObject.getString(TAG_CONNECTION_STATUS);
                    String strName = jsonObject.getString(TAG_NAME);
                    String strUserName = jsonObject.getString(TAG_USERNAME);
                    String strProfilePic = "";
                    // profile_pic is optional in liked-by entries and defaults to an empty string;
                    // the other four keys are required.
                    if (jsonObject.has(TAG_PROFILE_PIC))
                    {
                        strProfilePic = jsonObject.getString(TAG_PROFILE_PIC);
                    }

                    lstLikedList.add(new SearchPeopleModel("", "", "", "", strProfilePic, "", "",
                            strUserID, "", strName, strUserName, strConnectionStatus, ""));


                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }
            showLikedUserDialog(lstLikedList);

        }
    }

    /**
     * Uses the same layout and adapter as the buddy-list dialog under the title "Liked By"; a new
     * dialog is built for every count_lik reply.
     */
    private void showLikedUserDialog(List<SearchPeopleModel> lstLikedList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(svContext);



        View v=getLayoutInflater().inflate(R.layout.item_likedpeople,null);


        builder.setView(v);
        builder.setTitle("Liked By");
        builder.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        RecyclerView recyclerView=(RecyclerView)v.findViewById(R.id.rv_likedby);
        PostLikedPeopleAdapter likedPeopleAdapter = new PostLikedPeopleAdapter(this, lstLikedList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(svContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(likedPeopleAdapter);



        // Display the alert dialog on interface
        builder.show();
    }

    public void onPostLikeJoin(int position, List<PostsModel> lstFeedsNew) {
        // A chat opens only when the post's author is not the logged-in user; one's own posts get
        // a toast instead.
        if (!lstFeedsNew.get(position).getStr_user_id().equalsIgnoreCase(PreferenceConnector.readString(svContext, "userid", ""))) {
            Intent mIntent = new Intent(svContext, MessagesActivity.class);
            mIntent.putExtra("userchatwithid", lstFeedsNew.get(position).getStr_user_id());
            mIntent.putExtra("userchatwithname", lstFeedsNew.get(position).getStr_name());
            // Posts built on this screen carry the profile owner's picture, so that is the picture
            // the chat screen receives.
            mIntent.putExtra("userchatwithprofilepic", lstFeedsNew.get(position).getStr_profile_pic());
            mIntent.putExtra("isback", "false");
            startActivity(mIntent);
        } else {
            ShowCustomView.showCustomToast("Same user", svContext, 2);
        }
    }

    /**
     * Opens another instance of this screen for the tapped user id, which then loads that profile
     * from scratch.
     */
    public void onPostNameClick(int position, String strUserId) {
        Intent mIntent = new Intent(svContext, ActivityProfile.class);
        mIntent.putExtra("user_id", strUserId);
        startActivity(mIntent);
    }





    /**
     * Attaches a new horizontal adapter over the given list on every call. Nested scrolling is
     * turned off so that the outer NestedScrollView scrolls the page.
     */
    private void ShowProfilePics(List<ProfilePicModel> lstProfilePic) {
        ProfilePicAdapter adapter = new ProfilePicAdapter(lstProfilePic,ActivityProfile.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(svContext, LinearLayoutManager.HORIZONTAL, false);
        gridview.setAdapter(adapter);
        gridview.setLayoutManager(layoutManager);
        gridview.addItemDecoration(new DividerItemDecoration(svContext,
                DividerItemDecoration.HORIZONTAL));
        gridview.setNestedScrollingEnabled(false);
        gridview.setVisibility(View.VISIBLE);
    }


    /**
     * For a page reply it only hands over to onLoadMoreComplete, since mAdapter already wraps the
     * growing list. Otherwise it sets the empty label and attaches a new adapter over
     * lstfeedNewList. It also installs the bottom-of-scroll listener that drives paging.
     */
    private void LoadProfilePost(List<PostsModel> lstfeedNewList) {

        if (isLoadMorePosts) {
            onLoadMoreComplete();
        } else {
            if (lstfeedNewList.size() == 0) {
                txtNoPostImages.setVisibility(View.VISIBLE);
            } else {
                txtNoPostImages.setVisibility(View.GONE);
            }
            mAdapter = new PostsAdapter(this, lstfeedNewList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(svContext);
            profilePost.setLayoutManager(mLayoutManager);
            profilePost.setItemAnimator(new DefaultItemAnimator());
            profilePost.setAdapter(mAdapter);
            profilePost.setNestedScrollingEnabled(false);
            layMain.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The scroll view's last child is its content, and the bottom is reached when
                    // scrollY is at least content height minus viewport height. Example: with 3000
                    // px of content in a 1000 px viewport, it fires at scrollY 2000 or more, and
                    // only while scrolling down.
                    if (v.getChildAt(v.getChildCount() - 1) != null) {
                        if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                                scrollY > oldScrollY) {
                            // Blocks overlapping page requests. The flag is cleared in
                            // onLoadMoreComplete, or at once when offline.
                            if (isLoadMorePosts == false) {

                                onLoadMore();


                            }
                        }
                    }
                }
            });


        }

    }


    /**
     * The activity is finished after the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
