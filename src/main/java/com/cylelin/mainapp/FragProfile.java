/*
 * Shows the logged-in user's own profile screen. It fetches profile data and pages of posts from
 * the "get_user_data" service, then fills the header, a horizontal strip of photo posts and a
 * vertical post list. It also handles editing "about me", uploading a new profile picture, a
 * trainer request form, lists of buddies and likers, and logout. Every request is built as an
 * ordered key/value map and sent through one of three helpers that run WebService or
 * WebServiceWithoutDialog with this fragment as listener. Every reply comes back into
 * onWebServiceActionComplete, which branches on the service name. The fragment-wide state is
 * lstProfilePost, whose size is sent as the paging offset, and isLoadMorePosts, which tells the
 * reply handler whether to append a page or rebuild the list.
 */
package com.cylelin.mainapp;

import android.app.AlertDialog;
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
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable view on the screen and as the WebServiceListener
 * for every request it sends, so the single onClick switch and the single reply callback are the
 * two entry points a change usually touches.
 */
public class FragProfile extends Fragment implements View.OnClickListener, WebServiceListener {
    /**
     * JSON keys used both to build request maps and to read replies. Several constants share the
     * same string, such as "data", "profile_pic" and "gym_name", so either constant of a pair
     * reads the same field.
     */
    public static final String TAG_DATA_OBJ_GYM_NAME = "gym_name";
    public static final String TAG_DATA = "data";
    public static final String TAG_DATA_OBJ_PROFILE_PIC = "profile_pic";
    public static final String TAG_NAME = "name";
    public static final String TAG_USERNAME = "username";
    public static final String TAG_STATUS = "status";
    public static final String TAG_MSG = "msg";
    public static final String TAG_PROFILE_PIC = "profile_pic";
    public static final String TAG_ABOUT_ME = "about_me";
    public static final String TAG_GYM_NAME = "gym_name";
    public static final String TAG_EMAIL = "email";
    public static final String TAG_BIRTH_DATE = "birth_date";
    public static final String TAG_GENDER = "gender";
    public static final String TAG_MOBILE = "mobile";
    public static final String TAG_GYM_GOAL = "gym_goal";
    public static final String TAG_GYMRAT_ID = "gymrat_id";
    public static final String TAG_PHOTO_POST = "photo_post";
    public static final String TAG_MY_POST = "my_post";
    public static final String TAG_POST_IMAGE = "post_image";
    public static final String TAG_POST_ID = "post_id";
    public static final String TAG_USER_ID = "user_id";
    public static final String TAG_POST_DATE = "post_date";
    public static final String TAG_POST_COMMENT = "post_comment";
    public static final String TAG_LAST_COMMENTER = "last_commenter";
    public static final String TAG_LAST_COMMENT = "last_comment";
    public static final String TAG_POST_TYPE = "post_type";
    public static final String TAG_POST_LIKES = "post_likes";
    public static final String TAG_POST_TIME = "post_time";
    public static final String TAG_POST_CONTENT = "post_content";
    public static final String TAG_PHOTO_POST_OBJ_DATA = "data";
    public static final String TAG_PHOTO_POST_OBJ_DATA_OBJ_POST_IMAGE = "post_image";
    public static final String TAG_PHOTO_POST_OBJ_DATA_OBJ_POST_ID = "post_id";
    public static final String TAG_MY_POST_OBJ_DATA = "data";
    public static final String TAG_DATA_OBJ_NAME = "name";
    public static final String TAG_DATA_OBJ_BUDDY_CONNECTED = "buddy_connected";
    public static final String TAG_ISLIKED = "selflike";
    public static final String TAG_PEOPLE_CONNECTED = "people_connected";
    public static final String TAG_CONNECTION_STATUS = "connection_status";
    /**
     * Set to the hosting activity in onActivityCreated. Preferences, toasts, dialogs, layout
     * managers and web service calls all use it, and logout casts it to MainActivity, so every
     * method that uses it must run after onActivityCreated.
     */
    public static Context svContext;
    /**
     * Copied from ActivityBrowseProfileImage.imageUri in SetProfilePic and read back by
     * isUploadDp, both for the preview bitmap and for the upload path.
     */
    public static Uri imageUri;
    /**
     * Set to true by SetProfilePic and cleared only when a "profilepic" reply arrives. While it
     * stays true, each onActivityCreated previews the picture and uploads it again.
     */
    static boolean isUpdatedProfilePic;
    /**
     * Holds the inflated layout, so a fragment whose view is recreated gets the same view object,
     * with its earlier content and decorations, instead of a fresh inflation.
     */
    private View aiView = null;
    private GlobalData gd;
    private boolean mAlreadyLoaded = false;
    private Button layLogout;
    /**
     * Assigned in onActivityCreated. SetProfilePic, isUploadDp and both reply branches that load a
     * picture write into it, so it must be bound before any of them runs.
     */
    private static ImageView imgProfilePic;
    private ImageView txtProfilePic;

    private TextView txtUserName, txtName, txtGymName, txtGymGoal, txtAddress;
    private TextView txtNoPostImages;
    private TextView txtNoProfileImages;

    private Button txtAskTrainer;

    private EditText edRequestName;
    private EditText edRequestEmail;
    private EditText edRequestPhone;
    private EditText edtRequestGymName;
    private EditText edRequestGymLocation;
    private EditText edRequestQustion;

    private Button btnCancelRequestTrainer;
    private Button btnSubmitRequestTrainer;

    /**
     * Trimmed copies of the trainer request form, filled by UploadRequest just before validation
     * finishes and used to build that request.
     */
    private String requesteeName;
    private String requesteeEmail;
    private String requesteePhone;
    private String requesteeGymName;
    private String requesteeGymLocation;
    private String requesteeQuestion;

    private NestedScrollView layMain;

    private TextView txtAboutMe, txtBuddyConnected;
    private LinearLayout layAboutMe;


    private LinearLayout layShowGymAdd;

    private Animation slideUp, slideDown;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView gridview;
    private RecyclerView profilePost;

    /**
     * Created in LoadProfilePost on a full load over lstProfilePost itself. onLoadMoreComplete
     * only notifies it, because later pages are appended to that same list object.
     */
    PostsAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;


    private TextView txtViewProfileImages;
    private TextView txtViewProfilePosts;

    private LinearLayout layBuddyConnected;

    private Button btnConnect;
    private Button btnChat;
    private Button btnCancelRequest;

    private TextView txtPostHead;
    private ProgressBar loadingProgress;

    /**
     * lstProfilePics is replaced on every get_user_data reply, while lstProfilePost grows with
     * each reply. Its size is sent as "post_start", so with 10 posts held the next request asks
     * from offset "10".
     */
    private List<ProfilePicModel> lstProfilePics = new ArrayList<>();
    private List<PostsModel> lstProfilePost = new ArrayList<>();
    /**
     * Filled from the reply's "about_me". It prefills the edit dialog, is overwritten by the
     * dialog's input, and is copied to txtAboutMe only after the server confirms the update.
     */
    private String str_about_me = "";
    /**
     * Both values come from the last get_user_data reply and are passed as extras when the gym
     * name is tapped. They stay empty strings if no reply has been parsed yet.
     */
    String gymratId = "", str_gym_name = "";
    /**
     * True while a page request is pending. It makes the reply append rather than rebuild, and it
     * keeps the scroll listener from sending a second page request.
     */
    private boolean isLoadMorePosts=false;

    /**
     * Read from preferences in onActivityCreated and sent by UploadPic. Other requests read
     * "userid" from preferences again at call time.
     */
    String userId="";

    /**
     * Inflates the layout only the first time and afterwards returns the cached view. Because of
     * this, the work done in onActivityCreated runs again on an already populated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this check a returning fragment would inflate a new layout, losing the cached
        // views that the static and member fields point to.
        if (aiView == null) {
            aiView = inflater.inflate(R.layout.frag_profile, container, false);
        }
        return aiView;
    }

    /**
     * Binds every view, attaches listeners and loads the animations, then starts a full profile
     * load. If a picture was picked while the view did not exist, it also finishes that pending
     * picture upload.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come first, since every later call here and every request helper relies on
        // svContext being set.
        svContext = getActivity();
        aiView = getView();

        gd = new GlobalData(svContext);

        String fontPath = "regularubuntu.ttf";
        if (!fontPath.equals("")) {
            // Builds the typeface from the app's assets and lets GlobalData.setFont apply it to
            // the views under the mylayout group.
            Typeface tf = Typeface.createFromAsset(svContext.getAssets(),
                    fontPath);
            GlobalData.setFont((ViewGroup) aiView.findViewById(R.id.mylayout), tf);
        }

        layMain = (NestedScrollView) aiView.findViewById(R.id.nestedscroll);
        // Kept invisible until the get_user_data branch has filled the header and lists; the reply
        // handler shows it at its end.
        layMain.setVisibility(View.INVISIBLE);

        txtName = (TextView) aiView.findViewById(R.id.user_name);
        txtUserName = (TextView) aiView.findViewById(R.id.user_username);
        txtGymName = (TextView) aiView.findViewById(R.id.user_gymname);
        txtGymName.setOnClickListener(this);
        txtGymGoal = (TextView) aiView.findViewById(R.id.user_gymbranch);
        txtGymGoal.setOnClickListener(this);
        txtAddress = (TextView) aiView.findViewById(R.id.user_address);
        txtBuddyConnected = (TextView) aiView.findViewById(R.id.buddy_count);
        txtAboutMe = (TextView) aiView.findViewById(R.id.about_buddy);
        layAboutMe = (LinearLayout) aiView.findViewById(R.id.lay_about);
        layAboutMe.setOnClickListener(this);
        txtAboutMe.setOnClickListener(this);

        imgProfilePic = (ImageView) aiView.findViewById(R.id.imgae_dp);
        txtProfilePic = (ImageView) aiView.findViewById(R.id.txt_dp);

        gridview = (RecyclerView) aiView.findViewById(R.id.gridview);

        txtAskTrainer = (Button) aiView.findViewById(R.id.btn_requesttrainee);
        txtAskTrainer.setVisibility(View.VISIBLE);

        edRequestName = (EditText) aiView.findViewById(R.id.et_requestname);
        edRequestEmail = (EditText) aiView.findViewById(R.id.et_requestemail);
        edRequestPhone = (EditText) aiView.findViewById(R.id.et_requestcontact);
        edtRequestGymName = (EditText) aiView.findViewById(R.id.et_requestgymname);
        edRequestGymLocation = (EditText) aiView.findViewById(R.id.et_requestgymlocation);
        btnCancelRequestTrainer = (Button) aiView.findViewById(R.id.btn_requestcancel);
        btnSubmitRequestTrainer = (Button) aiView.findViewById(R.id.btn_request);
        edRequestQustion = (EditText) aiView.findViewById(R.id.et_requestquestion);

        // The trainer request panel. showForm slides it in and hideForm slides it out, and a
        // successful request reply also hides it.
        layShowGymAdd = (LinearLayout) aiView.findViewById(R.id.laysubmitgymrequest);

        btnCancelRequestTrainer.setOnClickListener(this);
        btnSubmitRequestTrainer.setOnClickListener(this);

        // slideDown is played when the form opens and slideUp when it closes, so swapping them
        // reverses the visual direction.
        slideUp = AnimationUtils.loadAnimation(svContext, R.anim.slideup);
        slideDown = AnimationUtils.loadAnimation(svContext, R.anim.slidedown);

        mSwipeRefreshLayout = (SwipeRefreshLayout) aiView.findViewById(R.id.swipeRefreshLayout);

        profilePost = (RecyclerView) aiView.findViewById(R.id.list_profile_post);

        layLogout = (Button) aiView.findViewById(R.id.txt_logout);
        layLogout.setOnClickListener(this);

        txtAskTrainer.setOnClickListener(this);


        loadingProgress = (ProgressBar) aiView.findViewById(R.id.item_progress_bar);
        // Shown only while a page request from onLoadMore is pending, and hidden again in
        // onLoadMoreComplete.
        loadingProgress.setVisibility(View.GONE);

        txtNoProfileImages = (TextView) aiView.findViewById(R.id.txt_noprofileimage);
        txtNoPostImages = (TextView) aiView.findViewById(R.id.txt_nopostimage);

        layBuddyConnected = (LinearLayout) aiView.findViewById(R.id.lay_buddyconnectedlist);

        layBuddyConnected.setOnClickListener(this);

        btnConnect = (Button) aiView.findViewById(R.id.btn_connect);
        btnConnect.setVisibility(View.INVISIBLE);

        btnChat = (Button) aiView.findViewById(R.id.btn_chat);
        btnChat.setVisibility(View.INVISIBLE);

        btnCancelRequest = (Button) aiView.findViewById(R.id.btn_cancelrequest);
        btnCancelRequest.setVisibility(View.INVISIBLE);

        txtPostHead = (TextView) aiView.findViewById(R.id.txt_posthead);

        txtViewProfileImages = (TextView) aiView.findViewById(R.id.txt_viewimages);
        txtViewProfilePosts = (TextView) aiView.findViewById(R.id.txt_viewpost);

        txtViewProfilePosts.setVisibility(View.GONE);

        txtViewProfileImages.setOnClickListener(this);
        txtViewProfilePosts.setOnClickListener(this);

        imgProfilePic.setOnClickListener(this);
        txtProfilePic.setOnClickListener(this);


        // Falls back to an empty string when no id was stored, and that value is then sent as
        // user_id by UploadPic.
        userId = PreferenceConnector.readString(svContext, "userid", "");

        // A full load: the swipe spinner is shown, and the reply builds a new adapter for the post
        // list.
        LoadProfileData(false);

        // Covers the case where SetProfilePic ran before this view existed, so the picture is
        // previewed and uploaded once the views are bound.
        if (isUpdatedProfilePic) {
            isUploadDp();
        }
    }

    /**
     * Decodes the chosen image through MediaStore into the profile image view, then starts the
     * upload. If decoding throws IOException, only the preview is skipped and UploadPic still runs
     * with the same uri.
     */
    private void isUploadDp() {
        if (isUpdatedProfilePic) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(
                        getActivity().getContentResolver(), imageUri);
                imgProfilePic.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            UploadPic(imageUri);
        }
    }

    /**
     * Sends user_id, post_start and self_id, with both ids taken from the stored "userid" and
     * post_start set to the number of posts already held. For example, the first call sends "0",
     * and after a 10-post page it sends "10". The reply is handled in the get_user_data branch.
     */
    private void LoadProfileData(boolean isLpadMorePosts) {
        // Stored before the request goes out, because the reply branch reads this field to decide
        // between appending a page and doing a full rebuild.
        this.isLoadMorePosts=isLpadMorePosts;
        if (GlobalData.isConnectingToInternet()) {
            String field[] = {TAG_USER_ID, "post_start","self_id"};
            String data[] = {PreferenceConnector.readString(svContext, "userid", ""),lstProfilePost.size()+"",PreferenceConnector.readString(svContext, "userid", "")};

            LinkedHashMap<String, String> hmap = new LinkedHashMap<String, String>();

            // LinkedHashMap keeps insertion order, so the parameters go out in the order of the
            // field array. Field and data arrays pair by index and must be edited together.
            for (int i = 0; i < field.length; i++) {
                System.out.println(field[i] + "......." + data[i]);
                hmap.put(field[i], data[i]);
            }

            // Both paths call the same service. Only a full load turns on the swipe spinner, which
            // the reply then stops and disables.
            if(isLoadMorePosts) {

                callWebServiceWithoutDialog("get_user_data", hmap);
            }else {
                mSwipeRefreshLayout.setRefreshing(true);

                callWebServiceWithoutDialog("get_user_data", hmap);

            }

        } else {
            ShowCustomView.showInternetAlert(svContext);
        }
    }

    /**
     * Prefills the requester name from the stored "username", empties the other fields, then
     * slides the panel in.
     */
    private void showForm() {
        setData();
        layShowGymAdd.startAnimation(slideDown);
        layShowGymAdd.setVisibility(View.VISIBLE);
    }

    private void hideForm() {
        layShowGymAdd.startAnimation(slideUp);
        layShowGymAdd.setVisibility(View.GONE);
    }

    /**
     * Empties every form field and is called after the server accepts a request. Unlike setData,
     * it also clears the name.
     */
    private void clearData() {
        edRequestName.setText("");
        edRequestEmail.setText("");
        edRequestPhone.setText("");
        edtRequestGymName.setText("");
        edRequestGymLocation.setText("");
        edRequestQustion.setText("");
    }

    private void setData() {
        edRequestName.setText(PreferenceConnector.readString(svContext, "username", ""));
        edRequestEmail.setText("");
        edRequestPhone.setText("");
        edtRequestGymName.setText("");
        edRequestGymLocation.setText("");
        edRequestQustion.setText("");
    }

    /**
     * Starts the error count from GlobalData.emptyEditTextError over the six fields and their
     * messages, and adds one more for an invalid email. Only a total of zero sends
     * "ask_trainer_request" with a progress dialog.
     */
    private void UploadRequest() {
        int error = 0;
        error = GlobalData.emptyEditTextError(new EditText[]{
                        edRequestName, edRequestEmail, edRequestPhone, edtRequestGymName, edRequestGymLocation,
                        edRequestQustion},
                new String[]{"Enter your name",
                        "Enter your email",
                        "enter your phone",
                        "enter gym name",
                        "enter gym location",
                        "Enter question"});

        requesteeName = edRequestName.getText().toString().trim();
        requesteeEmail = edRequestEmail.getText().toString().trim();
        requesteePhone = edRequestPhone.getText().toString().trim();
        requesteeGymName = edtRequestGymName.getText().toString().trim();
        requesteeGymLocation = edRequestGymLocation.getText().toString().trim();
        requesteeQuestion = edRequestQustion.getText().toString().trim();
        // Email format is checked on the trimmed text. A failure marks the field and shows a toast
        // on top of any empty-field errors.
        boolean isValid = GlobalData.isEmailValid(edRequestEmail.getText().toString().trim());

        if (!isValid) {
            error++;
            edRequestEmail.setError("Not a valid email address");
            ShowCustomView.showCustomToast(
                    "Not a valid email address", svContext,
                    0);
        }

        if (error == 0) {

            if (GlobalData.isConnectingToInternet()) {
                // The order differs from the on-screen fields: the phone is sent as "your_contact"
                // after gym_location. Because keys pair with data by index, the two arrays must
                // change together.
                String field[] = {"your_name", "your_email", "gym_name", "gym_location", "your_contact", "trainer_question"};
                String data[] = {requesteeName, requesteeEmail, requesteeGymName, requesteeGymLocation, requesteePhone, requesteeQuestion};

                LinkedHashMap<String, String> hmap = new LinkedHashMap<String, String>();

                for (int i = 0; i < field.length; i++) {
                    System.out.println(field[i] + "......." + data[i]);
                    hmap.put(field[i], data[i]);
                }
                callWebService("ask_trainer_request", hmap);
            } else {
                ShowCustomView.showInternetAlert(svContext);
            }
        }
    }

    /**
     * Called by the scroll listener when the page bottom is reached. It shows the footer progress
     * bar and requests the next page with isLoadMorePosts set.
     */
    public void onLoadMore(){
        loadingProgress.setVisibility(View.VISIBLE);
        LoadProfileData(true);
    }

    /**
     * Runs after a page has been appended. It updates the empty-posts text, hides the footer
     * progress and clears isLoadMorePosts so the scroll listener may ask again. It then notifies
     * mAdapter, which exists only after a full load has run LoadProfilePost.
     */
    public void onLoadMoreComplete(){
        if(lstProfilePost.size()==0){
            txtNoPostImages.setVisibility(View.VISIBLE);
        }else {
            txtNoPostImages.setVisibility(View.GONE);
        }
        loadingProgress.setVisibility(View.GONE);
        isLoadMorePosts=false;
        mAdapter.notifyDataSetChanged();
    }



    /**
     * Marks an upload as pending before anything else, so the upload is queued whether or not the
     * preview loads. It then takes the uri from ActivityBrowseProfileImage and decodes it with the
     * given context's resolver. On any failure it shows "Failed to load" and logs the error.
     */
    public void SetProfilePic(Context context) {
        isUpdatedProfilePic = true;
        imageUri = ActivityBrowseProfileImage.imageUri;
        ContentResolver cr = context.getContentResolver();
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(cr, imageUri);
            imgProfilePic.setImageBitmap(bitmap);
        } catch (Exception e) {
            ShowCustomView.showCustomToast(
                    "Failed to load", context,
                    0);
            Log.e("Camera", e.toString());
        }
    }

    /**
     * Sends the uri's path as "profile_pic" along with userId through the image-capable WebService
     * call, which also receives the path as its file argument. A null uri gives an empty path. The
     * reply arrives under "profilepic".
     */
    public void UploadPic(Uri uri) {
        String path = "";
        if (uri != null) {
            path = uri.getPath();
        }
        if (GlobalData.isConnectingToInternet()) {
            String field[] = {TAG_DATA_OBJ_PROFILE_PIC, TAG_USER_ID};
            String data[] = {path, userId};

            LinkedHashMap<String, String> hmap = new LinkedHashMap<String, String>();

            for (int i = 0; i < field.length; i++) {
                System.out.println(field[i] + "......." + data[i]);
                hmap.put(field[i], data[i]);
            }
            callWebServiceWithoutDialogImage("profilepic", hmap, path);
        } else {
            ShowCustomView.showInternetAlert(getActivity());
        }
    }

    /**
     * Dispatches on the clicked view's id. Tapping either profile picture opens the image browser,
     * tapping the about text or its row opens an edit dialog, and the other ids drive the request
     * form, buddy list, gym buddies screen and logout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chosen image is read back from ActivityBrowseProfileImage.imageUri in
            // SetProfilePic.
            case R.id.imgae_dp:
                startActivity(new Intent(svContext, ActivityBrowseProfileImage.class));
                break;
            case R.id.txt_dp:
                startActivity(new Intent(svContext, ActivityBrowseProfileImage.class));
                break;
            case R.id.btn_requesttrainee:
                showForm();
                break;
            case R.id.btn_requestcancel:
                hideForm();
                break;
            case R.id.lay_about:
                // MaterialDialog's input takes hint, prefill and allowEmptyInput, so the current
                // text is both hint and prefill and an empty entry cannot be submitted.
                // str_about_me changes at once, but the label changes only in the update_about
                // reply.
                new MaterialDialog.Builder(getActivity())
                        .input(str_about_me, str_about_me, false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                // Assigned before the request so the success branch can copy this
                                // exact text into txtAboutMe.
                                str_about_me = input.toString();
                                UpdateAboutMe(str_about_me);
                            }
                        }).title("Update About Me")
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .positiveText("Update")
                        .positiveColor(getResources().getColor(R.color.colorPrimaryDark))
                        .show();

                break;
            case R.id.about_buddy:
                // Same dialog as the lay_about case, so a tap on the text itself or on its row
                // behaves identically.
                new MaterialDialog.Builder(getActivity())
                        .input(str_about_me, str_about_me, false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                str_about_me = input.toString();
                                UpdateAboutMe(str_about_me);

                            }
                        }).title("Update About Me")
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .positiveText("Update")
                        .positiveColor(getResources().getColor(R.color.colorPrimaryDark))
                        .show();
                break;


            case R.id.btn_request:
                UploadRequest();
                break;
            case R.id.lay_buddyconnectedlist:
                // Asks for the buddies of the stored user id. The my_buddies reply then opens the
                // list dialog.
                onBuddiesAddedLists(PreferenceConnector.readString(svContext, "userid", ""));
                break;

            case R.id.txt_viewimages:
                ShowProfileView();
                break;
            // Clears the login and auto-login flags and the saved auto-login credentials, opens
            // LoginActivity, then finishes the host. The cast throws ClassCastException if this
            // fragment is hosted by anything but MainActivity.
            case R.id.txt_logout:
                PreferenceConnector.writeBoolean(svContext, "islogin", false);
                PreferenceConnector.writeBoolean(svContext, "autologin", false);
                PreferenceConnector.writeString(svContext, "autologinid", "");
                PreferenceConnector.writeString(svContext, "autologinpassword", "");

                startActivity(new Intent(svContext, LoginActivity.class));
                ((MainActivity) svContext).finish();
                break;
            case R.id.user_gymname:
                // Uses the gym id and name from the last get_user_data reply, or empty strings if
                // none has been parsed yet.
                Intent intent = new Intent(svContext,ActivityViewGymBuddies.class);
                intent.putExtra("gymid", gymratId);
                intent.putExtra("gymname", str_gym_name);
                startActivity(intent);
                break;

        }
    }

    /**
     * Sends user_id and the new text to "update_about" with a progress dialog. The label is
     * updated in the reply branch only when the status is "true".
     */
    public void UpdateAboutMe(String aboutMe) {
        if (GlobalData.isConnectingToInternet()) {
            String field[] = {TAG_USER_ID, TAG_ABOUT_ME};
            String data[] = {PreferenceConnector.readString(svContext, "userid", ""), aboutMe};
            LinkedHashMap<String, String> hmap = new LinkedHashMap<String, String>();

            for (int i = 0; i < field.length; i++) {
                System.out.println(field[i] + "......." + data[i]);
                hmap.put(field[i], data[i]);
            }
            callWebService("update_about", hmap);
        } else {
            ShowCustomView.showInternetAlert(svContext);
        }
    }

    /**
     * The parameter hides the userId field, so the id passed by the caller is the one sent.
     * onClick passes the stored "userid".
     */
    public void onBuddiesAddedLists(String userId){
        if (GlobalData.isConnectingToInternet()) {
            String field[] = {TAG_USER_ID};
            String data[] = {userId};
            LinkedHashMap<String, String> hmap = new LinkedHashMap<String, String>();

            for (int i = 0; i < field.length; i++) {
                System.out.println(field[i] + "......." + data[i]);
                hmap.put(field[i], data[i]);
            }
            callWebService("my_buddies", hmap);
        } else {
            ShowCustomView.showInternetAlert(svContext);
        }
    }

    /**
     * Callback for a post author's name. It opens ActivityProfile with the author's id under
     * "user_id"; position is not used.
     */
    public void onPostNameClick(int position, String userId){
        Intent intent=new Intent(svContext,ActivityProfile.class);
        intent.putExtra(TAG_USER_ID,userId);
        startActivity(intent);
    }

    /**
     * Builds an AlertDialog around the item_likedpeople layout with a vertical list of people and
     * a cancel button. It uses the same layout and adapter as showLikedUserDialog, with a
     * different title.
     */
    private void showFriendsListDialog(List<SearchPeopleModel> lstLikedBy) {
        AlertDialog.Builder builder = new AlertDialog.Builder(svContext);
        final View view = getLayoutInflater().inflate(R.layout.item_likedpeople, null);
        builder.setView(view);
        builder.setTitle("Buddies Added");
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        RecyclerView lstPeople = (RecyclerView) view.findViewById(R.id.rv_likedby);
        // The adapter receives this fragment, so its item taps can call back into the fragment's
        // public methods.
        PostLikedPeopleAdapter adpt = new PostLikedPeopleAdapter(this, lstLikedBy);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(svContext);
        lstPeople.setLayoutManager(layoutManager);
        lstPeople.setAdapter(adpt);
        builder.show();
    }

    /**
     * Wraps WebService with a progress message and the same extra argument 1 for every call, so
     * ask_trainer_request, update_about, my_buddies and count_lik all show the same "Loading
     * posts" text.
     */
    private void callWebService(String webserviceurl,
                                LinkedHashMap<String, String> hmap) {

        new WebService(svContext, "", webserviceurl, hmap, FragProfile.this, 1, "Loading posts").execute();
    }

    /**
     * Sends the tapped post's id and the stored user id to "like" without a dialog. The reply only
     * toasts its message and does not change mData.
     */
    public void onPostLikeClick(int position, List<PostsModel> mData) {
        if (GlobalData.isConnectingToInternet()) {
            String field[] = {TAG_POST_ID, "user_id"};
            String data[] = {mData.get(position).getStr_post_id(), PreferenceConnector.readString(svContext, "userid", "")};

            LinkedHashMap<String, String> hmap = new LinkedHashMap<String, String>();

            for (int i = 0; i < field.length; i++) {
                System.out.println(field[i] + "......." + data[i]);
                hmap.put(field[i], data[i]);
            }

            callWebServiceWithoutDialog("like", hmap);

        } else {
            ShowCustomView.showInternetAlert(svContext);
        }
    }

    /**
     * Used for both get_user_data and like, so both run without a blocking dialog, whatever
     * message text is passed.
     */
    private void callWebServiceWithoutDialog(String webserviceurl,
                                             LinkedHashMap<String, String> hmap) {

        new WebServiceWithoutDialog(svContext, "",
                webserviceurl, hmap, FragProfile.this, 1, "Liking posts").execute();
    }

    /**
     * Passes mode 3 and the file path to WebService. Unlike the helper above, it goes through
     * WebService rather than WebServiceWithoutDialog.
     */
    private void callWebServiceWithoutDialogImage(String webserviceurl,
                                                  LinkedHashMap<String, String> hmap, String imagePath) {

        new WebService(svContext, "",
                webserviceurl, hmap, FragProfile.this, 3, imagePath, "").execute();
    }

    /**
     * Routes each reply by substring match on the service name, and the first matching branch
     * wins. "like" is tested first, which works because no other name sent here contains it;
     * "count_lik" must not gain the letter e, or its replies would land in the like branch.
     */
    @Override
    public void onWebServiceActionComplete(String response, String webServiceName) {
        String statusmsg, status;
        System.out.println(response + ".........jsonresponse....." + webServiceName);
        if (webServiceName.contains("like")) {

            JSONObject jsonObject = null,innerData;
            try {
                jsonObject = new JSONObject(response);
                 innerData=jsonObject.getJSONObject(TAG_DATA);
                statusmsg = innerData.getString(TAG_MSG);
                status = innerData.getString(TAG_STATUS);

                // Status is compared as text ignoring case. The "true" path passes 1 to the toast
                // and every other value passes 0.
                if (status.equalsIgnoreCase("true")) {
                    ShowCustomView.showCustomToast(statusmsg, svContext, 1);
                }else{
                    ShowCustomView.showCustomToast(statusmsg, svContext, 0);
                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }

        } else if (webServiceName.contains("ask_trainer_request")) {

            JSONObject jsonObject = null;
            JSONObject innerObject;
            try {
                jsonObject = new JSONObject(response);
                innerObject = jsonObject.getJSONObject(TAG_DATA);
                statusmsg = innerObject.getString(TAG_MSG);
                status = innerObject.getString(TAG_STATUS);

                // Here only "false" counts as failure. Any other status hides the form, empties it
                // and toasts the message.
                if (status.equalsIgnoreCase("false")) {
                    ShowCustomView.showCustomToast(statusmsg, svContext, 0);

                } else {
                    hideForm();
                    clearData();
                    ShowCustomView.showCustomToast(statusmsg, svContext, 1);

                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }

        }else if (webServiceName.contains("update_about")) {

            JSONObject jsonObject = null;
            JSONObject innerObject;
            try {
                jsonObject = new JSONObject(response);
                innerObject = jsonObject.getJSONObject(TAG_DATA);
                statusmsg = innerObject.getString(TAG_MSG);
                status = innerObject.getString(TAG_STATUS);

                if (status.equalsIgnoreCase("true")) {
                    ShowCustomView.showCustomToast(statusmsg, svContext, 1);
                    // The label changes only after the server confirms, using the text already
                    // stored when the dialog closed.
                    txtAboutMe.setText(str_about_me);
                } else {
                    ShowCustomView.showCustomToast(statusmsg, svContext, 0);
                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }

        } else if (webServiceName.contains("profilepic")) {
            // Cleared before parsing, so even an unreadable reply stops the next onActivityCreated
            // from uploading again.
            isUpdatedProfilePic = false;
            JSONObject jsonObject = null, innerObject;
            try {
                jsonObject = new JSONObject(response);
                try {
                    innerObject = jsonObject.getJSONObject(TAG_DATA);

                    statusmsg = innerObject.getString(TAG_MSG);
                    status = innerObject.getString(TAG_STATUS);
                    // A non-"true" status still falls through to reading profile_pic. If that key
                    // is missing, the inner catch skips saving and loading without a toast.
                    if (!status.equalsIgnoreCase("true"))
                        ShowCustomView.showCustomToast(statusmsg, svContext, 0);

                    // Saves the returned picture address under "profilepic" and loads it into the
                    // header with the dprofile placeholder, replacing the local preview.
                    PreferenceConnector.writeString(svContext, "profilepic", innerObject.getString(TAG_DATA_OBJ_PROFILE_PIC));
                    GlobalData.loadImages(innerObject.getString(TAG_DATA_OBJ_PROFILE_PIC), imgProfilePic, R.drawable.dprofile);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }
        } else if (webServiceName.contains("get_user_data")) {
            String profilePic = "", buddyCount = "", name = "", user_name = "", gymgoal = "";
            // Only a full load stops and disables the swipe refresh, so after the first load the
            // pull gesture stays off and paging relies on scrolling.
            if(!isLoadMorePosts){
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
            }

            JSONObject jsonObject = null, innerObject;
            try {
                // A new list on each reply, so the photo strip shows only the latest reply's
                // photos while posts accumulate.
                lstProfilePics =new ArrayList<ProfilePicModel>();

                jsonObject = new JSONObject(response);
                innerObject = jsonObject.getJSONObject(TAG_DATA);

                // Each getString throws JSONException if its key is missing. The catch then skips
                // the rest, but the views below are still filled with whatever was read before the
                // failure.
                profilePic = innerObject.getString(TAG_DATA_OBJ_PROFILE_PIC);
                gymratId = innerObject.getString(TAG_GYMRAT_ID);
                innerObject.getString(TAG_GENDER);
                innerObject.getString(TAG_BIRTH_DATE);
                innerObject.getString(TAG_MOBILE);
                str_gym_name = innerObject.getString(TAG_GYM_NAME);
                gymgoal = innerObject.getString(TAG_GYM_GOAL);
                innerObject.getString(TAG_PROFILE_PIC);

                str_about_me=innerObject.getString(TAG_ABOUT_ME);
                buddyCount=innerObject.getString(TAG_DATA_OBJ_BUDDY_CONNECTED);
                innerObject.getString(TAG_GYM_NAME);
                name=innerObject.getString(TAG_NAME);
                innerObject.getString(TAG_EMAIL);
                user_name=innerObject.getString(TAG_USERNAME);

                /*
                * Profile pic loop
                * */
                JSONArray photoData = innerObject.getJSONObject(TAG_PHOTO_POST).getJSONArray(TAG_PHOTO_POST_OBJ_DATA);


                // The photos come from photo_post.data, and each item becomes a ProfilePicModel of
                // post id and image. An empty array shows the no-images text.
                if(photoData.length()==0){
                    txtNoProfileImages.setVisibility(View.VISIBLE);
                }else {
                    txtNoProfileImages.setVisibility(View.GONE);
                    for (int i = 0; i < photoData.length(); i++) {
                        JSONObject obj = photoData.getJSONObject(i);
                        String postimage = obj.getString(TAG_PHOTO_POST_OBJ_DATA_OBJ_POST_IMAGE);
                        String postId = obj.getString(TAG_PHOTO_POST_OBJ_DATA_OBJ_POST_ID);
                        lstProfilePics.add(new ProfilePicModel(postId, postimage));
                    }
                }

                /*
                * User's posts loop
                * */
                JSONArray data = innerObject.getJSONObject(TAG_MY_POST).getJSONArray(TAG_MY_POST_OBJ_DATA);

                // An empty page adds nothing and leaves the no-posts text as it was, so an empty
                // later page leaves the list unchanged.
                if(data.length()==0){}
                else {
                    txtNoPostImages.setVisibility(View.GONE);
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        obj.getString(TAG_GYM_GOAL);
                        String postimage = obj.getString(TAG_POST_IMAGE);
                        obj.getString(TAG_PROFILE_PIC);
                        String lastCommenter = obj.getString(TAG_LAST_COMMENTER);
                        String postTime = obj.getString(TAG_POST_TIME);
                        String postContent = obj.getString(TAG_POST_CONTENT);
                        String postId = obj.getString(TAG_POST_ID);
                        String userId = obj.getString(TAG_USER_ID);
                        obj.getString(TAG_GYM_NAME);
                        String postDate = obj.getString(TAG_POST_DATE);
                        String postComment = obj.getString(TAG_POST_COMMENT);
                        String postName = obj.getString(TAG_NAME);
                        String lastComment = obj.getString(TAG_LAST_COMMENT);
                        String postType = obj.getString(TAG_POST_TYPE);
                        String postLikes = obj.getString(TAG_POST_LIKES);
                        String postGymGoal = obj.getString(TAG_GYM_GOAL);
                        String isLiked = obj.getString(TAG_ISLIKED);
                        // Read from the profile object, not the post, so every post in the page
                        // carries the same value.
                        String buddyConnected=innerObject.getString(TAG_DATA_OBJ_BUDDY_CONNECTED);
                        // Every post gets the profile owner's picture and gym name, not values
                        // from the post itself. Arguments are positional and must follow
                        // PostsModel's constructor order.
                        lstProfilePost.add(new PostsModel(postId, userId , postDate , postComment , postType, postLikes, "" , postTime, postContent, postimage, profilePic, lastCommenter , str_gym_name, postName , lastComment, buddyConnected, postGymGoal,isLiked));
                    }
                }



            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }


            // Runs even after a parse error, so the header shows empty strings for anything not
            // read. A user_name of "sam" is shown as " (sam)".
            txtName.setText(name);
            txtUserName.setText(" ("+user_name+")");
            txtGymName.setText(str_gym_name);
            txtGymGoal.setText(gymgoal);
            txtAddress.setText("");
            txtBuddyConnected.setText(buddyCount);
            txtAboutMe.setText(str_about_me);
            GlobalData.loadImages(profilePic, imgProfilePic, R.drawable.dprofile);

            // Checks the accumulated list, so the heading reflects all posts held so far and not
            // just this page.
            if(lstProfilePost.size()==0){
                txtPostHead.setText("No Posts Yet");
            }else {
                txtPostHead.setText("Posts");
            }
            // The photo strip gets a new adapter every time, while LoadProfilePost either appends
            // or rebuilds depending on isLoadMorePosts.
            ShowProfilePics(lstProfilePics);
            LoadProfilePost(lstProfilePost);

            layMain.setVisibility(View.VISIBLE);

        }else if(webServiceName.contains("my_buddies")){
            String user_id,connectionStatus,name, userName, imageUrl,gender;
            // "data" is an array here, unlike the profile reply's object. Each entry becomes a
            // SearchPeopleModel with empty strings in the slots this screen does not use.
            List<SearchPeopleModel> lstPeople = new ArrayList<>();
            JSONObject jsonObject = null, innerObject;
            try {
                jsonObject = new JSONObject(response);
                JSONArray data = jsonObject.getJSONArray(TAG_DATA);
                for (int i = 0; i < data.length(); i++) {
                    innerObject = data.getJSONObject(i);
                    user_id = innerObject.getString(TAG_USER_ID);
                    connectionStatus = innerObject.getString(TAG_CONNECTION_STATUS);
                    name = innerObject.getString(TAG_NAME);
                    userName = innerObject.getString(TAG_USERNAME);
                    gender = innerObject.getString(TAG_GENDER);
                    imageUrl = innerObject.getString(TAG_PROFILE_PIC);
                    lstPeople.add(new SearchPeopleModel("", "", gender, "", imageUrl, "", "", user_id, "", name, userName,connectionStatus,""));
                }

            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }

            // Called after the try, so a parse error still opens the dialog with the people read
            // up to that point, possibly none.
            showFriendsListDialog(lstPeople);


        }else if(webServiceName.contains("single_post_data")){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }
        }else if(webServiceName.contains("count_lik")){

            // Same shape as my_buddies, except that profile_pic is optional here: a missing key
            // gives an empty image address instead of stopping the loop.
            List<SearchPeopleModel> lstPeople = new ArrayList<>();
            JSONObject jsonObject = null, innerObject;
            try {
                jsonObject = new JSONObject(response);
                JSONArray data = jsonObject.getJSONArray(TAG_DATA);
                for (int i = 0; i < data.length(); i++) {
                    innerObject = data.getJSONObject(i);
                    String user_id=innerObject.getString(TAG_USER_ID);
                    String connectionStatus = innerObject.getString(TAG_CONNECTION_STATUS);
                    String name = innerObject.getString(TAG_NAME);
                    String userName = innerObject.getString(TAG_USERNAME);
                    String imageUrl="";
                    if(innerObject.has(TAG_PROFILE_PIC)) {
                        imageUrl = innerObject.getString(TAG_PROFILE_PIC);
                    }
                    lstPeople.add(new SearchPeopleModel("", "", "", "", imageUrl, "", "", user_id, "", name, userName,connectionStatus,""));

                }

            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext, 0);
                e.printStackTrace();
            }

            showLikedUserDialog(lstPeople);
        }
    }

    /**
     * Same dialog as showFriendsListDialog, titled "Liked By" and filled from the count_lik reply.
     */
    private void showLikedUserDialog(List<SearchPeopleModel> lstLikedBy) {
        AlertDialog.Builder builder = new AlertDialog.Builder(svContext);
        final View view = getLayoutInflater().inflate(R.layout.item_likedpeople, null);
        builder.setView(view);
        builder.setTitle("Liked By");
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        RecyclerView lstPeople = (RecyclerView) view.findViewById(R.id.rv_likedby);
        PostLikedPeopleAdapter adpt = new PostLikedPeopleAdapter(this, lstLikedBy);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(svContext);
        lstPeople.setLayoutManager(layoutManager);
        lstPeople.setAdapter(adpt);
        builder.show();
    }

    /*
    * Set adapter of profile pics
    * */
    private void ShowProfilePics(List<ProfilePicModel> lstPics) {
        // The photos scroll horizontally. Nested scrolling is turned off so the outer
        // NestedScrollView scrolls the whole page and can detect when it reaches the bottom.
        ProfilePicAdapter adapter=new ProfilePicAdapter(lstPics,this);
        LinearLayoutManager llm = new LinearLayoutManager(svContext, LinearLayoutManager.HORIZONTAL, false);

        gridview.setLayoutManager(llm);
        gridview.setAdapter(adapter);
        gridview.setNestedScrollingEnabled(false);
    }

    private void ShowProfileView() {
        // Shows both lists and resets the posts tab's text and background colours.
        gridview.setVisibility(View.VISIBLE);
        profilePost.setVisibility(View.VISIBLE);
        txtViewProfilePosts.setTextColor(getResources().getColor(R.color.fontcolordark));
        txtViewProfilePosts.setBackgroundColor(getResources().getColor(R.color.white));


    }

    private void ShowPostView() {
        gridview.setVisibility(View.VISIBLE);
        profilePost.setVisibility(View.VISIBLE);
        txtViewProfileImages.setTextColor(getResources().getColor(R.color.fontcolordark));
        txtViewProfileImages.setBackgroundColor(getResources().getColor(R.color.white));


    }

    /**
     * After a page request it only runs onLoadMoreComplete, because the new posts are already in
     * the list the adapter holds. On a full load it builds the adapter, layout manager, animator
     * and divider, then attaches the paging scroll listener.
     */
    private void LoadProfilePost(List<PostsModel> mData) {
        if(isLoadMorePosts){
            onLoadMoreComplete();
        }else {
            if(mData.size()==0){
                txtNoPostImages.setVisibility(View.VISIBLE);
            }else {
                txtNoPostImages.setVisibility(View.GONE);
            }
            mAdapter = new PostsAdapter(this, mData);
            mLayoutManager = new LinearLayoutManager(svContext);
            profilePost.setLayoutManager(mLayoutManager);
            profilePost.setItemAnimator(new DefaultItemAnimator());
            profilePost.setAdapter(mAdapter);
            profilePost.setNestedScrollingEnabled(false);

            // The view is reused when the fragment comes back, so its divider is added only once.
            if (profilePost.getItemDecorationCount() == 0)
                profilePost.addItemDecoration(new DividerItemDecoration(svContext, DividerItemDecoration.VERTICAL));

            // The bottom is reached when scrollY is at least the child's height minus the
            // viewport's height. For example, 3000 minus 1200 means a load at scrollY 1800 or more
            // while scrolling down. The isLoadMorePosts check stops a second request while one is
            // pending.
            layMain.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Guards against a layout with no child, where there is no content height to
                    // measure against.
                    if (v.getChildAt(v.getChildCount() - 1) != null) {
                        if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                                scrollY > oldScrollY) {
                            //code to fetch more data for endless scrolling
                            if(!isLoadMorePosts)
                            onLoadMore();
                        }
                    }
                }
            });
            ShowProfileView();
        }
    }

    /**
     * Opens a chat with the post's author, passing id, name and picture as extras. For the user's
     * own posts, which is what this screen loads, it shows a "Same user" toast instead.
     */
    public void onPostLikeJoin(int position, List<PostsModel>profileFeeds) {

        if(!profileFeeds.get(position).getStr_user_id().equalsIgnoreCase(PreferenceConnector.readString(svContext, "userid", ""))) {
            Intent i = new Intent(svContext, MessagesActivity.class);
            i.putExtra("isback", "false");
            i.putExtra("userchatwithid", profileFeeds.get(position).getStr_user_id());
            i.putExtra("userchatwithname", profileFeeds.get(position).getStr_name());
            i.putExtra("userchatwithprofilepic", profileFeeds.get(position).getStr_profile_pic());

            startActivity(i);
        }else {
            ShowCustomView.showCustomToast("Same user", svContext, 2);
        }
    }

    /**
     * Sends the post id and the stored user id as "self_id" to "count_lik" with a progress dialog.
     * The reply opens the "Liked By" dialog.
     */
    public void onPostLikedUserLists(int position, List<PostsModel> mData){
        if (GlobalData.isConnectingToInternet()) {
            String field[] = {TAG_POST_ID,"self_id"};
            String data[] = {mData.get(position).getStr_post_id(), PreferenceConnector.readString(svContext, "userid", "")};

            LinkedHashMap<String, String> hmap = new LinkedHashMap<String, String>();

            for (int i = 0; i < field.length; i++) {
                System.out.println(field[i] + "......." + data[i]);
                hmap.put(field[i], data[i]);
            }

            callWebService("count_lik", hmap);


        } else {
            ShowCustomView.showInternetAlert(svContext);
        }
    }


}
