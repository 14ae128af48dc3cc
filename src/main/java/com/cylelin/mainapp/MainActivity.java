/*
 * Hosts the app's main screen: on start it either sends the user to LoginActivity after a recorded
 * logout or builds a five-page tab pager, a settings list and the top-bar buttons. It also posts
 * the saved push token to the server, uploads a pending profile picture, and runs a background
 * version check that can show an update dialog. Server replies come back through
 * onWebServiceActionComplete, which branches on the method name given when the call was made. The
 * receiver built in updateFCMId is registered in onResume and removed in onPause, so it must exist
 * before the first onResume.
 */
package com.cylelin.mainapp;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hotmail.or_dvir.easysettings.pojos.BasicSettingsObject;
import com.hotmail.or_dvir.easysettings.pojos.EasySettings;
import com.hotmail.or_dvir.easysettings.pojos.HeaderSettingsObject;
import com.hotmail.or_dvir.easysettings.pojos.SettingsObject;
import com.hotmail.or_dvir.easysettings.pojos.SwitchSettingsObject;
import com.hotmail.or_dvir.easysettings_dialogs.pojos.ListSettingsObject;
import com.cylelin.chatmessaging.FragDialogChat;
import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.commonutility.WebServiceWithoutDialog;
import com.cylelin.notification.util.NotificationUtils;

import devlight.io.library.ntb.NavigationTabBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the WebServiceListener to every web service call it starts, so the "update_fcm"
 * and "profilepic" replies both come back to this activity's onWebServiceActionComplete.
 */
public class MainActivity extends FragmentActivity implements WebServiceListener {

    /**
     * Intent extra key that carries FirstList to ActivitySettings when the settings icon is
     * tapped.
     */
    public static final String EXTRA_SETTINGS_LIST = "EXTRA_SETTINGS_LIST";

    //SETTINGS KEYS
    public static final String SETTINGS_KEY_RINGTONE = "SETTINGS_KEY_RINGTONE";
    public static final String SETTINGS_KEY_SWITCH = "SETTINGS_KEY_SWITCH";

    public static final String SETTINGS_KEY_CHECKBOX = "SETTINGS_KEY_CHECKBOX";
    public static final String SETTINGS_KEY_BASIC = "SETTINGS_KEY_BASIC";
    public static final String SETTINGS_KEY_EDIT_TEXT = "SETTINGS_KEY_EDIT_TEXT";
    public static final String SETTINGS_KEY_LIST_SINGLE_CHOICE = "SETTINGS_KEY_LIST_SINGLE_CHOICE";
    public static final String SETTINGS_KEY_LIST_MULTI_CHOICE = "SETTINGS_KEY_LIST_MULTI_CHOICE";
    public static final String SETTINGS_KEY_CUSTOM_DIALOG = "SETTINGS_KEY_CUSTOM_DIALOG";
    public static final String SETTINGS_KEY_CUSTOM_LIST_DIALOG = "SETTINGS_KEY_CUSTOM_LIST_DIALOG";
    public static final String SETTINGS_KEY_SEEKBAR = "SETTINGS_KEY_SEEKBAR";
    public static final String SETTINGS_KEY_CUSTOM = "SETTINGS_KEY_CUSTOM";


    //keeps track of the requested activity form request
    private static final int REQUEST_CODE_ACTIVITY_SETTINGS = 1001;
    //default preference value
    public static final String DEFAULT_VALUE_EDIT_TEXT = "default value";

    //single and multi choices list tags
    private static final String LIST_DIALOG_ONE = "one";
    private static final String LIST_DIALOG_TWO = "two";
    private static final String LIST_DIALOG_THREE = "three";
    private static final String LIST_DIALOG_FOUR = "four";
    private static final String LIST_DIALOG_FIVE = "five";

    //settings list which will be used to create the activity screen
    private ArrayList<SettingsObject> FirstList;

    //*******update checking code*************************
    public static final String TAG_APPVERSIONDETAIL = "appversiondetail";

    /**
     * Key whose value is compared case-insensitively with "true" to pick the forced-update dialog
     * over the optional one.
     */
    public static final String TAG_ISCOMPULSARY = "iscompulsary";

    /**
     * Key whose string value is parsed as an integer and compared with the installed package's
     * version code.
     */
    public static final String TAG_VERSIONCODE = "versioncode";

    public static final String TAG_VERSIONNAME = "versionname";
    //*******update checking code*************************

    public static final String TAG_POST_PREURL = "post_preurl";

    /**
     * Keys read from the "data" object of server replies in onWebServiceActionComplete.
     */
    public static final String TAG_MSG = "msg";

    public static final String TAG_STATUS = "status";

    public static final String TAG_DATA = "data";

    /**
     * Loaded from the assets folder once in onCreate and applied to the views under R.id.parent.
     */
    private Typeface font;

    private Context context;

    private GlobalData gd;

    /**
     * Built in updateFCMId, registered for two actions in onResume and unregistered in onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Shown with the server's count when the update_fcm reply has "noti_count", and hidden
     * otherwise.
     */
    private TextView txtNotiCount;

    private ImageView imgRightIcon, imgNotiIcon, imgLayImage;

    /**
     * Static, so the pager and tab bar can be reached without an instance; initUI assigns both, so
     * they stay null on the logout path.
     */
    public static NavigationTabBar navigationTabBar;

    public static ViewPager viewPager;

    /**
     * Chooses between the logout path and the normal screen setup, then on both paths sends the
     * push token and starts the version check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        context = this;

        // Built before anything below so GlobalData is initialized before its static helpers such
        // as isConnectingToInternet are called.
        gd = new GlobalData(context);

        String fontPath = "regularubuntu.ttf";
        // Applies the loaded typeface to the whole view tree under the layout's parent view.
        if (!fontPath.equals("")) {
            font = Typeface.createFromAsset(getAssets(), fontPath);
            GlobalData.setFont((ViewGroup) findViewById(R.id.parent),
                    font);
        }


        // Looked up on both paths: the update_fcm reply below sets it on the logout path too.
        txtNotiCount= (TextView) findViewById(R.id.txt_noticount);

        // A stored logout flag sends the user to the login screen instead of building the main UI.
        boolean isLogout = PreferenceConnector.readBoolean(MainActivity.this, "islogout", false);

        if(isLogout){
            // Clears the flag first so that the next launch opens the main screen rather than
            // looping back to login.
            PreferenceConnector.writeBoolean(MainActivity.this, "islogout",false);

            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }else {
            // initUI runs first, so any pending profile picture upload starts before the settings
            // list is built and the top-bar listeners are attached.
            initUI();

            SettingEasy();

            imgRightIcon = (ImageView) findViewById(R.id.righticon);
            imgRightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ActivitySettings.class);
                    // Sends the current FirstList, which onActivityResult may have replaced with
                    // the list returned by the settings screen on an earlier visit.
                    intent.putExtra(EXTRA_SETTINGS_LIST, FirstList);
                    startActivityForResult(intent, REQUEST_CODE_ACTIVITY_SETTINGS);

                }
            });

            imgNotiIcon = (ImageView) findViewById(R.id.noti_icon);
            imgNotiIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ActivityViewNotification.class);
                    // Both extras are passed as the string "false", not as booleans.
                    intent.putExtra("isreq", "false");
                    intent.putExtra("isback", "false");
                    startActivity(intent);
                }
            });

            imgLayImage = (ImageView) findViewById(R.id.lay_mainpage);
            imgLayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the main-page image switches the bar and pager back to tab 0 (Home).
                    navigationTabBar.setViewPager(viewPager, 0);
                }
            });
        }

        //******************push notification*******************************************************
        updateFCMId();
        //******************push notification*******************************************************

        //******************update apk version code*************************************************************
        if(GlobalData.isConnectingToInternet()) {
            new UpdateCheck().execute("");
        }
        //******************update apk version code*************************************************************

    }

    /**
     * Downloads the version text on a background thread, then parses it and decides on the UI
     * thread whether to show an update dialog.
     */
    private class UpdateCheck extends AsyncTask<String,String,String> {

        /**
         * Set only by onPostExecute; strVersioncode stays null unless every parse step before it
         * succeeds.
         */
        String jsonResult,strIscompulsary,strVersioncode;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                jsonResult=downloadRemoteTextFileContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String s) {


            PackageInfo pinfo = null;
            String versionName="";
            // Stays at this starting value only if the package lookup below fails.
            int versionCode=6;
            try {
                // An empty download throws JSONException here, which is caught below;
                // strVersioncode then stays null and the method returns before any dialog.
                JSONObject obj=new JSONObject(s);

                JSONObject objPreurl=obj.getJSONObject(TAG_APPVERSIONDETAIL);

                strIscompulsary=objPreurl.getString(TAG_ISCOMPULSARY);

                strVersioncode=objPreurl.getString(TAG_VERSIONCODE);

                versionName = objPreurl.getString(TAG_VERSIONNAME);

                try {
                    // The installed package's own name and code replace the values read from the
                    // server, so versionCode is the local build number.
                    pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = pinfo.versionName;
                    versionCode = pinfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            System.out.println(strVersioncode+".....................result,,,,,,,,.............."+versionCode);

            // no version information could be read, or this screen has already closed (the
            // logout path finishes it before the reply)
            if (strVersioncode == null || isFinishing()) {
                return;
            }

            // Shows a dialog only when the remote code is larger: remote "12" against an installed
            // 10 gives 12 > 10 and a dialog, while an equal or smaller remote code does nothing.
            if (Integer.parseInt(strVersioncode)>versionCode){

                // strIscompulsary was parsed before strVersioncode, so it is set whenever this
                // point is reached.
                if(strIscompulsary.equalsIgnoreCase("true")){

                    // Forced update: the dialog can't be dismissed by touching outside, and its
                    // only choices are updating or leaving the screen.
                    new MaterialDialog.Builder(MainActivity.this.context)
                            .title("Update App")
                            .content("A new app version is available. This version of app must be compulsary to update")
                            .positiveText("Update App")
                            .positiveColor(getResources().getColor(R.color.greendark))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {

                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {

                                    String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        // Tries the store app first; if no activity handles that
                                        // scheme, it falls back to opening the store's web page.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }

                                }
                            }).negativeText("Exit")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {

                                    // Choosing Exit closes this activity, so the app can't be used
                                    // from here without updating.
                                    dialog.dismiss();
                                    finish();
                                }
                            }).negativeColor(getResources().getColor(R.color.red))
                            .canceledOnTouchOutside(false)
                            .show();

                }else{

                    // Optional update: same store link, but touching outside or tapping "Update
                    // later" just closes the dialog.
                    new MaterialDialog.Builder(MainActivity.this.context)
                            .title("Update App")
                            .content("A new app version is available. Do you want to update the app")
                            .positiveText("Update App")
                            .positiveColor(getResources().getColor(R.color.greendark))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {

                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {

                                    String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }

                                }
                            }).negativeText("Update later")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {

                                    // Only closes the dialog; the activity keeps running.
                                    dialog.dismiss();
                                }
                            }).negativeColor(getResources().getColor(R.color.red))
                            .canceledOnTouchOutside(true)
                            .show();

                }

            }
        }
    }

    /**
     * Reads the whole remote text file into one string and returns an empty string, or the text
     * read so far, when an IOException occurs.
     */
    private String downloadRemoteTextFileContent() {
        String textFileAsStr = "";

        URL url = null;
        try {
            url = new URL("http://updates.example/api/appversion.txt");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            // Opened with default URLConnection settings; any IOException from here on is caught
            // below.
            URLConnection connection = url.openConnection();
            BufferedReader textFileReader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));

            String line;
            // Lines are joined with no separator, which keeps JSON readable but drops any line
            // breaks inside values.
            while ((line = textFileReader.readLine()) != null) {
                textFileAsStr += line;
            }
            textFileReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On failure this is "" or partial text, which later makes JSON parsing fail inside
        // onPostExecute.
        return textFileAsStr;
    }


    /**
     * Builds the push receiver and, when a token and a connection are both available, sends the
     * user id and stored token to the server as "update_fcm".
     */
    private void updateFCMId(){

        // push notification
        //Subscribing a topic named GLOBAL to receive notifications from topic GLOBAL
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // These action strings match the two IntentFilters registered in onResume; a
                // registration-complete broadcast subscribes this device to the "global" topic.
                if (intent.getAction().equals("registrationComplete")) {

                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {


                    // push notification message
                    String message = intent.getStringExtra("message");

                }
            }
        };

        // With no stored token, nothing is sent and no alert is shown; the receiver above is still
        // created.
        if(PreferenceConnector.readString(this.getApplicationContext(), "fcmid", "").equals("")){

            GlobalData.print("No fcmid to update");

        }else{

            if (GlobalData.isConnectingToInternet()) {

                // keys and texts are paired by index, so both arrays must keep the same order and
                // length.
                String[] keys = { "user_id", "fcm_id"};
                String[] texts={PreferenceConnector.readString(this.getApplicationContext(), "userid", ""),PreferenceConnector.readString(this.getApplicationContext(), "fcmid", "")};

                LinkedHashMap<String,String> hashmap  = new LinkedHashMap<String, String>();

                for (int i = 0; i < keys.length; i++) {
                    System.out.println(keys[i]+"......."+texts[i]);
                    hashmap.put(keys[i], texts[i]);
                }

                // The reply arrives in onWebServiceActionComplete, where "update_fcm" selects the
                // branch that stores the post URL prefix and the notification count.
                callWebServiceWithoutDialog("update_fcm", hashmap);

            } else {

                // Shows the no-internet alert only when a token exists but there is no connection.
                ShowCustomView.showInternetAlert(MainActivity.this.context);
            }

        }

    }

    /**
     * Unregisters the receiver from both actions registered in onResume, keeping each register
     * paired with one unregister.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Starts a call with no progress dialog and passes this activity as the listener for the
     * result.
     */
    private void callWebServiceWithoutDialog(String methodName,LinkedHashMap<String, String> hashmap) {

        new WebServiceWithoutDialog(context, "", methodName,
                hashmap, MainActivity.this, 1,"").execute();
    }

    /**
     * Dispatches on the method name: "update_fcm" stores the post URL prefix and updates the count
     * badge, and "profilepic" stores the returned picture path.
     */
    @Override
    public void onWebServiceActionComplete(String result, String methodName) {
        System.out.println(result+".........jsonresponse....."+methodName);

        // Uses contains rather than equals, so any method name that includes the substring takes
        // this branch.
        if (methodName.contains("update_fcm")) {

            try {

                JSONObject objResponse = new JSONObject(result);

                JSONObject objData = objResponse.getJSONObject("data");
                String strMsg=objData.getString(TAG_MSG);

                String strPostPreUrl=objData.getString(TAG_POST_PREURL);
                // Saved under "preurl_post" so that later reads of that preference use the
                // server's latest value.
                PreferenceConnector.writeString(this.context,"preurl_post",strPostPreUrl);

                String strStatus=objData.getString(TAG_STATUS);

                // A missing "noti_count" hides the counter and clears its text, so an older count
                // doesn't stay on screen.
                if(objData.has("noti_count")){

                    String strNotiCount=objData.getString("noti_count");
                    txtNotiCount.setVisibility(View.VISIBLE);
                    txtNotiCount.setText(strNotiCount);
                }else{
                    txtNotiCount.setVisibility(View.GONE);
                    txtNotiCount.setText("");
                }

            } catch (JSONException e) {
                // Any missing field or unparsable body lands here, and everything after the
                // failing step is skipped.
                ShowCustomView.showCustomToast("Some error occured", this.context, 0);
                e.printStackTrace();
            }

        }else if (methodName.contains("profilepic")) {

            // Cleared before parsing, so the upload isn't started again the next time initUI calls
            // isUploadDp, even if this reply fails.
            FragProfile.isUpdatedProfilePic=false;

            try {

                JSONObject objResponse = new JSONObject(result);

                try {

                    JSONObject objData = objResponse.getJSONObject("data");
                    String strMsg=objData.getString(TAG_MSG);
                    String strStatus=objData.getString(TAG_STATUS);
                    // Shows the server's message only when the status isn't "true"; a success
                    // stays silent.
                    if (!strStatus.equalsIgnoreCase("true"))
                        ShowCustomView.showCustomToast(strMsg, this.context, 0);

                    //**********************update profile pic in preference
                    String strProfilePic=objData.getString("profile_pic");
                    // Stores the returned picture path under "profilepic", but only when the reply
                    // includes that field.
                    PreferenceConnector.writeString(this.context,"profilepic",strProfilePic);

                } catch (JSONException e) {
                    // A missing field inside "data" is only printed, without a toast; the outer
                    // catch handles a body that isn't JSON at all.
                    e.printStackTrace();
                }

            } catch (JSONException e) {

                // Reached only when the whole reply can't be parsed as a JSON object.
                ShowCustomView.showCustomToast("Some error occured", this.context, 0);
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the same receiver once for each action, then clears any shown notifications now
     * that the app is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());

    }

    /**
     * Hides the soft keyboard only when some view in this activity has focus; with no focused view
     * it does nothing.
     */
    private void hideKeyboard() {

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Static helper for callers outside this activity; it uses the given view's window token, so
     * that view must be attached to a window.
     */
    public static void hideFragmentkeyboard(Context act, View view){
        InputMethodManager imm = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Builds FirstList, the settings rows that ActivitySettings shows, and initializes the
     * settings library with that list.
     */
    private void SettingEasy(){

        // Called before the list is built, so the library reads stored settings before any objects
        // are created.
        EasySettings.retrieveSettingsSharedPrefs(this);

        //manually preparing the default values string of list settings
        final String listObjectDefaultValues =
                ListSettingsObject.prepareValuesAsSingleString(LIST_DIALOG_ONE, LIST_DIALOG_FOUR, LIST_DIALOG_FIVE);

        //list of items for the multi choice and single choice settings dialogs
        final ArrayList<String> list = new ArrayList<>();
        list.add(LIST_DIALOG_ONE);
        list.add(LIST_DIALOG_TWO);
        list.add(LIST_DIALOG_THREE);
        list.add(LIST_DIALOG_FOUR);
        list.add(LIST_DIALOG_FIVE);

        // Rows come in display order: two headers, each followed by its items; all five account
        // rows share SETTINGS_KEY_BASIC and differ only in title and summary.
        FirstList = EasySettings.createSettingsArray(
                //header settings
                new HeaderSettingsObject.Builder("Notifications settings").build(),
                //basic settings
                new BasicSettingsObject.Builder(SETTINGS_KEY_RINGTONE, "Notification Sound")
                        .setSummary("aaa")
                        .setIcon(null)
                        .addDivider().build(),

                //switch setting
                new SwitchSettingsObject.Builder(SETTINGS_KEY_SWITCH, "Notifications On/Off", true)
                        .setUseValueAsSummary()
                        .addDivider()

                        .setIcon(null)

                        .build(),

                new HeaderSettingsObject.Builder("Account settings")
                        .build(),
                new BasicSettingsObject.Builder(SETTINGS_KEY_BASIC, "Edit Profile")
                        .setSummary("Edit Profile")
                        .setIcon(null)
                        .addDivider()
                        .build(),
                new BasicSettingsObject.Builder(SETTINGS_KEY_BASIC, "Change Password")
                        .setSummary("Change password")
                        .setIcon(null)
                        .addDivider()
                        .build(),
                new BasicSettingsObject.Builder(SETTINGS_KEY_BASIC, "Change Gym")
                        .setSummary("Change gym")
                        .setIcon(null)
                        .addDivider()
                        .build(),
                new BasicSettingsObject.Builder(SETTINGS_KEY_BASIC, "Developer Info")
                        .setSummary("Developer Info")
                        .setIcon(null)
                        .addDivider()

                        .build(),
                new BasicSettingsObject.Builder(SETTINGS_KEY_BASIC, "Help Center")
                        .setSummary("Help Center")
                        .setIcon(null)
                        .addDivider()
                        .build()
        );

        //initializing the Easy Settings lib and creating the basic layout
        EasySettings.initializeSettings(this, FirstList);
    }

    /**
     * Only a RESULT_OK reply to the settings request changes state; a canceled return keeps the
     * existing list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == REQUEST_CODE_ACTIVITY_SETTINGS) && (resultCode == RESULT_OK)) {
            // Replaces FirstList with the list sent back by ActivitySettings, so the next visit
            // opens with the edited values.
            FirstList = (ArrayList<SettingsObject>) data.getSerializableExtra("INTENT_EXTRA_RESULT");
        }
    }

    /**
     * Starts any pending profile picture upload, then connects the five-page pager to a five-item
     * tab bar with a badge on the Chat tab.
     */
    private void initUI() {

        // Runs before the pager is built, so the upload starts as soon as this screen is created.
        isUploadDp();

        viewPager = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
        // FragmentAdapter creates one fragment per position from 0 to 4.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));

        final String[] colors = getResources().getStringArray(R.array.default_preview);

        // Background and inactive colors are fixed hex values, while each tab's selected color
        // comes from the navigationselected resource.
        navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        navigationTabBar.setBgColor(Color.parseColor("#9ED814"));
        navigationTabBar.setInactiveColor(Color.parseColor("#FFFFFF"));

        // Models are added in the same order as FragmentAdapter's positions: Home, Chat, Add Post,
        // Search and Profile.
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_home),
                        getResources().getColor(R.color.navigationselected)
                ).title("Home")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_message),
                        getResources().getColor(R.color.navigationselected)

                ).title("Chat")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_add),
                        getResources().getColor(R.color.navigationselected)
                ).title("Add Post")
                        .build()
        );

        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_search),
                        getResources().getColor(R.color.navigationselected)
                ).title("Search")
                        .build()
        );

        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_profile),
                        getResources().getColor(R.color.navigationselected)
                ).title("Profile")
                        .build()
        );

        navigationTabBar.setModels(models);
        // Binds the bar to the pager and starts on index 0, so Home is selected on launch.
        navigationTabBar.setViewPager(viewPager, 0);
        navigationTabBar.setBehaviorEnabled(true);

        // Index 1 is the Chat tab; it gets the title "5", shown on a fresh bar or updated if a
        // badge is already showing.
        final NavigationTabBar.Model model = navigationTabBar.getModels().get(1);
        if (!model.isBadgeShowed()) {
            model.setBadgeTitle("5");
            model.showBadge();
        } else {
            model.updateBadgeTitle("5");
        }
        // When a tab selection ends, that tab's badge is hidden, so the Chat badge stays visible
        // until the user opens Chat.
        navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, final int index) {


            }

            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, final int index) {
                model.hideBadge();
            }
        });

        navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }

    /**
     * Sets a connect button's text and visibility from the connection status and returns the
     * status value for the next action; both buttons may be null and are then skipped.
     */
    public static String ConnectButtonWork(String strConnectStatus, Button btnConnetBtn, String strFriendStatus, Button btnAcceptBtn){
        String status = "";

        // No connection yet: the button reads "Connect" and "requested" is returned, the state
        // that sending a request would create.
        if(strConnectStatus.equals("")){

            if(btnConnetBtn!=null) {
                btnConnetBtn.setText("Connect");
                btnConnetBtn.setVisibility(View.VISIBLE);
            }
            status = "requested";

        }else if(strConnectStatus.equals("connected")){
            // Connected gives "remove" and blocked gives "blocked"; in both cases the button shows
            // the status text and is made visible.
            if(btnConnetBtn!=null) {
                btnConnetBtn.setText("connected");
                btnConnetBtn.setVisibility(View.VISIBLE);
            }
            status = "remove";

        }else if(strConnectStatus.equals("blocked")){
            if(btnConnetBtn!=null) {
                btnConnetBtn.setText("blocked");
                btnConnetBtn.setVisibility(View.VISIBLE);
            }
            status = "blocked";
        }else if(strConnectStatus.equals("requested")){

            // A pending request depends on which side sent it: the sender sees "requested" and
            // gets "remove" back to withdraw it.
            if(strFriendStatus.equalsIgnoreCase("sender")){

                if(btnConnetBtn!=null) {
                    btnConnetBtn.setText("requested");
                    btnConnetBtn.setVisibility(View.VISIBLE);
                }
                status = "remove";

            }else if(strFriendStatus.equalsIgnoreCase("receiver")){

                // The receiver sees "Accept", gets the separate accept button shown, and
                // "connected" is returned as the action to take.
                if(btnConnetBtn!=null) {
                    btnConnetBtn.setText("Accept");
                }
                if(btnAcceptBtn!=null) {
                    btnAcceptBtn.setVisibility(View.VISIBLE);
                }
                status = "connected";
            }else{
                // Any other friend status only relabels the button, so the returned status stays
                // "".
                if(btnConnetBtn!=null) {
                    btnConnetBtn.setText("requested");
                }
            }

        }

        // Returns "" for any connect status not matched above, with both buttons left unchanged.
        return status;
    }

    /**
     * Calls finish after the default back handling, so back always closes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Uploads the picture chosen in FragProfile when its static flag is set; the flag is cleared
     * only when the "profilepic" reply comes back.
     */
    private void isUploadDp(){

        if (FragProfile.isUpdatedProfilePic) {

            String imgString = "";

            // When no image URI is set, the upload is sent with an empty path.
            if (FragProfile.imageUri != null) {

                imgString = FragProfile.imageUri.getPath();
            }

            if (GlobalData.isConnectingToInternet()) {

                String[] keys = {"profile_pic", "user_id"};
                String[] texts = {imgString, PreferenceConnector.readString(MainActivity.this.context, "userid", "")};

                LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();

                for (int i = 0; i < keys.length; i++) {
                    System.out.println(keys[i] + "......." + texts[i]);
                    hashmap.put(keys[i], texts[i]);
                }

                // Sends the picture path both in the map and as the file path argument to the
                // upload call.
                callWebServiceWithoutDialogImage("profilepic", hashmap, imgString);

            } else {

                ShowCustomView.showInternetAlert(MainActivity.this.context);
            }

        }

    }

    /**
     * Uses WebService rather than the no-dialog variant and passes the file path; the result
     * returns to onWebServiceActionComplete as "profilepic".
     */
    private void callWebServiceWithoutDialogImage(String methodName, LinkedHashMap<String, String> hashmap,
                                                  String path) {

        new WebService(MainActivity.this.context, "", methodName,
                hashmap, MainActivity.this, 3, path,"").execute();

    }

    /**
     * Maps pager positions to new fragment instances in the same order as the tab bar models built
     * in initUI.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
          public Fragment getItem(int position) {
            Fragment item = null;
            switch (position) {
                case 0:
                    item = new FragPosts();
                    break;
                case 1:
                    item = new FragDialogChat();
                    break;
                case 2:
                    item = new FragAddPost();
                    break;
                case 3:
                    item = new FragSearch();
                    break;
                case 4:

                    item = new FragProfile();
                    break;
                default:
                    return null;
            }

            return item;
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases above and the number of tab bar models.
            return 5;
        }
    }

    /**
     * Only closes this activity; it clears no stored preferences.
     */
    public void logout() {
        finish();
    }

    /**
     * Lists twenty placeholder rows, each showing its position in a single text view.
     */
    public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(MainActivity.this.getBaseContext()).inflate(R.layout.item_list, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Positions start at 0, so the rows read "Navigation Item #0" through "#19".
            holder.txt.setText(String.format("Navigation Item #%d", position));
        }

        @Override
        public int getItemCount() {
            // Fixed size; it doesn't depend on any data source.
            return 20;
        }

        /**
         * Keeps the row's text view found at construction so binding doesn't look it up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txt;

            public ViewHolder(View itemView) {
                super(itemView);
                txt = (TextView) itemView.findViewById(R.id.txt_vp_item_list);
            }
        }
    }
}
