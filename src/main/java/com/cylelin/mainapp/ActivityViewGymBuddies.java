/*
 * Shows one gym's buddies and posts: onCreate reads the gym id and name from the launching intent,
 * hides the scroll layout and sends a "gym_buddies" request, and onWebServiceActionComplete parses
 * the reply into two lists that LoadBuddies and LoadPosts bind to recycler views. Callbacks such
 * as onPostLikeClick and onPostLikedUserLists, called from outside this class with a position and
 * the adapter's list, send "like" and "count_lik" requests whose replies come back through the
 * same onWebServiceActionComplete and are told apart by jsonType. The current user's id always
 * comes from the "userid" preference, and the lists rebuilt on each gym reply are shared state
 * that LoadPosts reads to decide whether to close the screen.
 */
package com.cylelin.mainapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelin.adapter.GymBuddyAdapter;
import com.cylelin.adapter.PostLikedPeopleAdapter;
import com.cylelin.adapter.PostsAdapter;
import com.cylelin.chatmessaging.MessagesActivity;
import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.commonutility.WebServiceWithoutDialog;
import com.cylelin.model.GymBuddyModel;
import com.cylelin.model.PostsModel;
import com.cylelin.model.SearchPeopleModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityViewGymBuddies extends AppCompatActivity implements View.OnClickListener, WebServiceListener
{
    /**
     * Root scroll container; it stays invisible from onCreate until the first web service reply of
     * any kind arrives.
     */
    private NestedScrollView layMain;
    private Context svContext;
    private GlobalData gd;
    private ImageView imgBack;
    private TextView txtHeading,txtGymBuddies,txtGymPosts;
    /**
     * Rebuilt from scratch on every gym_buddies reply and read again by LoadPosts for its combined
     * emptiness check.
     */
    private List<GymBuddyModel> lstDataBuddies=new ArrayList<>();
    private List<PostsModel> lstDataPosts=new ArrayList<>();
    private RecyclerView listViewBuddies,listViewPosts;


    /**
     * Top-level reply keys: gym_buddies and count_lik replies carry a data array, while like
     * replies carry a data object holding msg and status.
     */
    public static final String TAG_DATA = "data";
    public static final String TAG_GYM_BUDDY = "gym_buddy";
    public static final String TAG_GYM_POST = "gym_post";
    public static final String TAG_MSG = "msg";
    public static final String TAG_STATUS = "status";

    // Gym buddy JSON Nodes
    public static final String TAG_ABOUT_ME = "about_me";
    public static final String TAG_CONNECTION_STATUS = "connection_status";
    public static final String TAG_GENDER = "gender";
    public static final String TAG_GYM_NAME = "gym_name";
    public static final String TAG_GYMRAT_ID = "gymrat_id";
    public static final String TAG_GYM_GOAL = "gym_goal";
    public static final String TAG_PROFILE_PIC = "profile_pic";
    public static final String TAG_USER_EMAIL = "user_email";
    public static final String TAG_USER_ID = "user_id";
    public static final String TAG_USER_MOBILE = "user_mobile";
    public static final String TAG_NAME = "name";
    public static final String TAG_USERNAME = "username";

    // Post JSON Object Nodes
    public static final String TAG_POST_ID = "post_id";
    public static final String TAG_POST_DATE = "post_date";
    public static final String TAG_POST_TIME = "post_time";
    public static final String TAG_LAST_COMMENT = "last_comment";
    public static final String TAG_LAST_COMMENTER = "last_commenter";
    public static final String TAG_POST_COMMENT = "post_comment";
    public static final String TAG_POST_CONTENT = "post_content";
    public static final String TAG_POST_IMAGE = "post_image";
    public static final String TAG_POST_TYPE = "post_type";
    /**
     * The liked flag is read from the "selflike" key, not a key named after the constant.
     */
    public static final String TAG_ISLIKED = "selflike";
    public  static final String TAG_POST_LIKES="post_likes";
    public static final String TAG_PEOPLE_CONNECTED = "people_connected";

    /**
     * These share key strings with the gym buddy tags above but are used only when reading post
     * objects.
     */
    public static final String  TAG_POST_OBJ_GYM_NAME="gym_name";
    public static final String  TAG_POST_OBJ_GYM_GOAL="gym_goal";
    public static final String  TAG_POST_OBJ_NAME="name";
    public static final String  TAG_POST_OBJ_USER_ID="user_id";
    public static final String  TAG_POST_OBJ_PROFILE_PIC="profile_pic";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_viewgymbuddies);

        svContext = this;

        gd = new GlobalData(svContext);

        // The font is applied to every view under mylayout; for this non-empty literal the check
        // below always passes.
        String fontName = "regularubuntu.ttf";

        if (!fontName.equals("")) {

            Typeface tfButton = Typeface.createFromAsset(svContext.getAssets(), fontName);
            GlobalData.setFont((ViewGroup) findViewById(R.id.mylayout), tfButton);
        }

        layMain = (NestedScrollView) findViewById(R.id.mylayout);


        imgBack = (ImageView) findViewById(R.id.btn_back);
        txtHeading = (TextView) findViewById(R.id.heading);

        imgBack.setOnClickListener(this);

        // Kept hidden so the half-built screen is not shown before the gym data request answers.
        layMain.setVisibility(View.INVISIBLE);

        listViewBuddies = (RecyclerView) findViewById(R.id.gym_buddies);
        listViewPosts = (RecyclerView) findViewById(R.id.gym_posts);
        txtGymBuddies=(TextView) findViewById(R.id.txtgym_buddies);
        txtGymPosts=(TextView) findViewById(R.id.txtgym_posts);

        // Without intent extras the request is sent with an empty gymrat_id, and the heading keeps
        // its layout text.
        String strgymId="";
        if (getIntent().getExtras() != null) {
            Bundle extras=getIntent().getExtras();
            strgymId = extras.getString("gymid");
            txtHeading.setText(extras.getString("gymname"));
        }
        LoadGymData(strgymId);
    }

    /**
     * Opens a chat with the author of the post at position, passing the author's id, name and
     * picture as extras; if the author's id matches the stored user id (compared ignoring case)
     * only a "Same user" toast is shown.
     */
    public void onPostLikeJoin(int position,List<PostsModel> lstData) {

        if(!(lstData.get(position).getStr_user_id().equalsIgnoreCase(PreferenceConnector.readString(svContext, "userid", ""))))
        {
            Intent mainIntent = new Intent(svContext, MessagesActivity.class);
            mainIntent.putExtra("userchatwithid", lstData.get(position).getStr_user_id());
            mainIntent.putExtra("userchatwithname", lstData.get(position).getStr_name());
            mainIntent.putExtra("userchatwithprofilepic", lstData.get(position).getStr_profile_pic());
            startActivity(mainIntent);
        }
        else {
            ShowCustomView.showCustomToast("Same user", svContext, 2);

        }
    }

    /**
     * The position argument is not used; only the given user id is passed on to the profile
     * screen.
     */
    public void onPostNameClick(int position,String strUserId) {

        Intent intent=new Intent(svContext,ActivityProfile.class);
        intent.putExtra("user_id",strUserId);
        startActivity(intent);

    }

    /**
     * Asks the server who liked the post at position, sending post_id and self_id; the reply
     * arrives in the count_lik branch of onWebServiceActionComplete, which opens the liked-by
     * dialog.
     */
    public void onPostLikedUserLists(int position,List<PostsModel> postItemList) {

        if (GlobalData.isConnectingToInternet()) {

            String[] strKeys = { "post_id", "self_id" };
            String[] strValues = { postItemList.get(position).getStr_post_id(),
                    PreferenceConnector.readString(svContext,
                            "userid", "") };

            // LinkedHashMap keeps insertion order, so parameters are sent in the same order as the
            // keys array.
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();

            for (int i = 0; i < strKeys.length; i++) {

                System.out.println(strKeys[i] + "......." + strValues[i]);

                linkedHashMap.put(strKeys[i], strValues[i]);

            }
            callWebService("count_lik", linkedHashMap);
        } else {

            ShowCustomView.showInternetAlert(svContext);
        }

    }

    /**
     * Requests buddies and posts for the given gym with the gymrat_id and user_id parameters; when
     * offline only an alert is shown and the layout stays invisible, since nothing ever makes it
     * visible.
     */
    public void LoadGymData(String strgymId) {

        if (GlobalData.isConnectingToInternet()) {

            String[] strKeys = { "gymrat_id", "user_id" };
            String[] strValues = { strgymId, PreferenceConnector.readString(svContext, "userid", "") };

            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();

            for (int i = 0; i < strKeys.length; i++) {

                System.out.println(strKeys[i] + "......." + strValues[i]);

                linkedHashMap.put(strKeys[i], strValues[i]);

            }
            callWebService("gym_buddies", linkedHashMap);
        } else {

            ShowCustomView.showInternetAlert(svContext);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {

            onBackPressed();

        }
    }

    /**
     * This method is used to call webservice for getting data from server.
     *
     * @param method service name
     * @param parameters request parameters
     */

    private void callWebServiceWithoutDialog(String method, LinkedHashMap<String, String> parameters, String loaderMsg) {

        WebServiceWithoutDialog webService = new WebServiceWithoutDialog(svContext, "", method, parameters, this, 1,loaderMsg);

        webService.execute();

    }
    /**
     * Sends a request through WebService, which takes a loader message, unlike
     * callWebServiceWithoutDialog used for likes; both report to this activity with request code
     * 1.
     */
    private void callWebService(String method, LinkedHashMap<String, String> parameters) {

        WebService webservice = new WebService(svContext, "", method, parameters, this, 1,"Seaching");

        webservice.execute();

    }

    @Override
    public void onWebServiceActionComplete(String jsonResponse, String jsonType) {

        System.out.println(jsonResponse+".........jsonresponse....."+jsonType);

        // Made visible on every reply, including errors and like replies, so the screen appears
        // even if parsing fails.
        layMain.setVisibility(View.VISIBLE);

        if(jsonType.contains("gym_buddies")) {

            // Fresh lists here mean a repeated gym_buddies reply replaces earlier results instead
            // of appending to them.
            lstDataBuddies= new ArrayList<>();
            lstDataPosts=new ArrayList<>();
            JSONObject jsonobj = null;
            try {

                jsonobj = new JSONObject(jsonResponse);

                JSONArray jsonArray=jsonobj.getJSONArray(TAG_DATA);

                // Every element of data may hold its own gym_buddy and gym_post arrays; all of
                // them go into the same two lists. Example: two elements with 3 and 2 buddies and
                // no posts give 5 buddies and 0 posts.
                for(int i=0;i<jsonArray.length();i++) {

                    JSONObject jsonObject=jsonArray.getJSONObject(i);

                    JSONArray gymBuddiesArray=jsonObject.getJSONArray(TAG_GYM_BUDDY);

                    for(int j=0;j<gymBuddiesArray.length();j++) {
                        JSONObject buddiesObj = gymBuddiesArray.getJSONObject(j);

                        // getString throws JSONException when a key is missing, so one incomplete
                        // buddy or post object aborts the whole parse: the catch shows an error
                        // toast and neither list is bound.
                        String strGymGoal=buddiesObj.getString(TAG_GYM_GOAL);
                        String strUserEmail=buddiesObj.getString(TAG_USER_EMAIL);
                        String strGymratId=buddiesObj.getString(TAG_GYMRAT_ID);
                        String strGender=buddiesObj.getString(TAG_GENDER);
                        String strUserId=buddiesObj.getString(TAG_USER_ID);
                        String strUserMobile=buddiesObj.getString(TAG_USER_MOBILE);
                        String strGymName=buddiesObj.getString(TAG_GYM_NAME);
                        String strConnectionStatus=buddiesObj.getString(TAG_CONNECTION_STATUS);
                        String strName=buddiesObj.getString(TAG_NAME);
                        String strProfilePic=buddiesObj.getString(TAG_PROFILE_PIC);
                        String strUsername=buddiesObj.getString(TAG_USERNAME);
                        String strAboutMe=buddiesObj.getString(TAG_ABOUT_ME);

                        lstDataBuddies.add(new GymBuddyModel(strGymGoal,strUserEmail,strGymratId,strGender,strUserId,strGymName,
                                strUserMobile,strConnectionStatus,strName,strProfilePic,strUsername,strAboutMe));
                    }

                    JSONArray postsArray=jsonObject.getJSONArray(TAG_GYM_POST);

                    for(int j=0;j<postsArray.length();j++) {
                        JSONObject postObj = postsArray.getJSONObject(j);

                        String strGymGoal=postObj.getString(TAG_GYM_GOAL);
                        String strPostImage=postObj.getString(TAG_POST_IMAGE);
                        String strProfilePic=postObj.getString(TAG_PROFILE_PIC);
                        String strLastCommentor = postObj.getString(TAG_LAST_COMMENTER);
                        String strPostTime = postObj.getString(TAG_POST_TIME);
                        String strPostContent = postObj.getString(TAG_POST_CONTENT);
                        String strPostId = postObj.getString(TAG_POST_ID);
                        String strUserId = postObj.getString(TAG_POST_OBJ_USER_ID);
                        String strGymName = postObj.getString(TAG_POST_OBJ_GYM_NAME);
                        String strPostDate = postObj.getString(TAG_POST_DATE);
                        String strPostComment = postObj.getString(TAG_POST_COMMENT);
                        String strName = postObj.getString(TAG_POST_OBJ_NAME);
                        String strLastComment = postObj.getString(TAG_LAST_COMMENT);
                        String strPostType = postObj.getString(TAG_POST_TYPE);
                        String strNumLike = postObj.getString(TAG_POST_LIKES);
                        String strLiked = postObj.getString(TAG_ISLIKED);
                        String strPeopleConnected = postObj.getString(TAG_PEOPLE_CONNECTED);

                        // Argument order must match the PostsModel constructor, which differs from
                        // the order the values are read in, for example the like count comes
                        // before people_connected and the liked flag is last.
                        lstDataPosts.add(new PostsModel(strGymGoal, strPostImage, strProfilePic, strLastCommentor, strPostTime, strPostContent,
                                strPostId, strUserId, strGymName, strPostDate, strPostComment, strName, strLastComment,
                                strPostType, strNumLike, strPeopleConnected, strLiked));
                    }
                }

                /**
                 * load results into list view
                 */

                LoadBuddies(lstDataBuddies);
                // LoadPosts runs after LoadBuddies because it also decides whether both lists
                // together are empty and, if so, closes the screen.
                LoadPosts(lstDataPosts);

            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext,
                        0);
                e.printStackTrace();
            }

        }
        else if(jsonType.contains("like"))
        {
            String strstatus,msg;
            JSONObject jsonobj = null;
            try{
                jsonobj = new JSONObject(jsonResponse);
                JSONObject dataobj = jsonobj.getJSONObject(TAG_DATA);
                msg=dataobj.getString(TAG_MSG);

                strstatus=dataobj.getString(TAG_STATUS);
                // The status string is compared to "true" ignoring case; a matching status shows
                // the server message with toast type 1, anything else with type 0.
                if(strstatus.equalsIgnoreCase("true")) {

                    ShowCustomView.showCustomToast(msg, svContext,
                            1);
                }
                else
                {
                    ShowCustomView.showCustomToast(msg, svContext,
                            0);
                }

            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext,
                        0);
                e.printStackTrace();

            }
        }
        else if(jsonType.contains("count_lik")) {

            String  strLoginId,strLoginName,strImageUrl,strCheckName,strCheckReqStatus;

            List<SearchPeopleModel> lstData=new ArrayList<>();
            JSONObject jsonobj = null;
            try {

                jsonobj = new JSONObject(jsonResponse);

                JSONArray dataarray=jsonobj.getJSONArray(TAG_DATA);

                for(int i=0;i<dataarray.length();i++)
                {
                    JSONObject uidobj=dataarray.getJSONObject(i);

                    strLoginId=uidobj.getString(TAG_USER_ID);
                    strCheckReqStatus=uidobj.getString(TAG_CONNECTION_STATUS);
                    strLoginName = uidobj.getString(TAG_NAME);
                    strCheckName = uidobj.getString(TAG_USERNAME);

                    // profile_pic is optional in liked-by entries and falls back to an empty
                    // string, while user_id, connection_status, name and username are required and
                    // throw if missing.
                    if(uidobj.has(TAG_PROFILE_PIC))
                        strImageUrl = uidobj.getString(TAG_PROFILE_PIC);
                    else
                        strImageUrl ="";

                    // Only the image, id, name, username and connection status are filled; all
                    // other SearchPeopleModel fields are empty strings.
                    lstData.add(new SearchPeopleModel( "",  "",  ""
                            ,  "",  strImageUrl, "",  "",
                            strLoginId,  "",  strLoginName, strCheckName, strCheckReqStatus, ""));

                }

            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", svContext,
                        0);
                e.printStackTrace();
            }

            // Runs after the try block, so after a parse error the dialog still opens with the
            // entries read before the failure, possibly none.
            showLikedUserDialog(lstData);

        }
    }

    /**
     * Builds a "Liked By" dialog around the item_likedpeople layout, with a vertical list in
     * rv_likedby fed by PostLikedPeopleAdapter; it is shown even when the list is empty.
     */
    private void showLikedUserDialog(List<SearchPeopleModel> lstData) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(svContext);
        // Inflated without a parent because the dialog builder attaches the view when it shows it.
        View mView = getLayoutInflater().inflate(R.layout.item_likedpeople, null);

        mBuilder.setView(mView);
        mBuilder.setTitle("Liked By");
        mBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.rv_likedby);
        PostLikedPeopleAdapter adapter=new PostLikedPeopleAdapter(this,lstData);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(svContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        mBuilder.show();
    }

    /**
     * Hides both the buddies heading and list when there are no buddies; otherwise shows them in a
     * horizontal list with the default item animator.
     */
    private void LoadBuddies(List<GymBuddyModel> itemList){

        if(itemList.size()==0)
        {
            txtGymBuddies.setVisibility(View.GONE);
            listViewBuddies.setVisibility(View.GONE);



        }
        else
        {
            txtGymBuddies.setVisibility(View.VISIBLE);
            listViewBuddies.setVisibility(View.VISIBLE);
            layMain.setVisibility(View.VISIBLE);

            GymBuddyAdapter adapter=new GymBuddyAdapter(itemList,ActivityViewGymBuddies.this);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(svContext,LinearLayoutManager.HORIZONTAL,false);
            listViewBuddies.setLayoutManager(manager);
            listViewBuddies.setItemAnimator(new DefaultItemAnimator());
            listViewBuddies.setAdapter(adapter);
        }
    }

    /**
     * Shows or hides the posts heading and list the same way as LoadBuddies, then closes the
     * screen if there are no buddies and no posts at all.
     */
    private void LoadPosts(List<PostsModel> itemPostList){
        if(itemPostList.size()==0)
        {
            listViewPosts.setVisibility(View.GONE);
            txtGymPosts.setVisibility(View.GONE);
        }
        else
        {
            listViewPosts.setVisibility(View.VISIBLE);
            txtGymPosts.setVisibility(View.VISIBLE);
            layMain.setVisibility(View.VISIBLE);

            PostsAdapter adapter=new PostsAdapter(ActivityViewGymBuddies.this,itemPostList);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(svContext);
            listViewPosts.setLayoutManager(manager);
            // With nested scrolling off, the posts list scrolls together with the outer
            // NestedScrollView instead of on its own.
            listViewPosts.setNestedScrollingEnabled(false);
            listViewPosts.setItemAnimator(new DefaultItemAnimator());
            listViewPosts.setAdapter(adapter);
        }

        // Reads the fields rather than the parameter, which works because the gym_buddies branch
        // passes these same lists. Example: 0 buddies and 0 posts give 0, so a toast is shown and
        // the activity finishes; 4 buddies and 0 posts keep it open.
        int TotalVal=lstDataBuddies.size() + lstDataPosts.size();
        if(TotalVal==0)
        {
            ShowCustomView.showCustomToast("No Buddies and post to show", svContext, 0);
            finish();
        }
    }

    /**
     * Sends a like for the post at position with post_id and user_id through the request variant
     * called with an empty loader message; the result is shown as a toast by the like branch of
     * onWebServiceActionComplete.
     */
    public void onPostLikeClick(int position,List<PostsModel> postItemList) {

        if (GlobalData.isConnectingToInternet()) {

            String[] strKeys = { "post_id", "user_id" };
            String[] strValues = { postItemList.get(position).getStr_post_id(),
                    PreferenceConnector.readString(svContext,
                            "userid", "") };

            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();

            for (int i = 0; i < strKeys.length; i++) {

                System.out.println(strKeys[i] + "......." + strValues[i]);

                linkedHashMap.put(strKeys[i], strValues[i]);

            }
            callWebServiceWithoutDialog("like", linkedHashMap,"");
        } else {

            ShowCustomView.showInternetAlert(svContext);
        }

    }

    /**
     * Calls finish after the default back handling, and the header back button also goes through
     * this method.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }


}
