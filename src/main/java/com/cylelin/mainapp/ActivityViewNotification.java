/*
 * Shows the signed-in user's general notifications and pending friend requests as two lists, with
 * a tab for each. onCreate hides the main layout and calls the get_notifications service with the
 * stored user id. onWebServiceActionComplete parses the reply's data object into two
 * NotificationModel lists, binds each list to its RecyclerView and shows the layout. AccepeRequest
 * and DeleteRequest save the row position in requesteePos and send user_connect, and that reply
 * removes the saved row from the friend-request list. Intent extras choose the starting tab and
 * what the back action does.
 */
package com.cylelin.mainapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylelin.adapter.FriendRequestAdapter;
import com.cylelin.adapter.NotificationAdapter;
import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.commonutility.WebServiceWithoutDialog;
import com.cylelin.model.NotificationModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityViewNotification extends AppCompatActivity  implements View.OnClickListener,WebServiceListener {
    /**
     * Base address passed to both web service helpers.
     */
    public static final String url = "";

    /**
     * JSON keys read from replies: data wraps the notification and new_friend arrays, and for
     * user_connect it wraps msg, status and connection_status.
     */
    public static final String TAG_DATA = "data";
    public static final String TAG_NOTIFICATION = "notification";
    public static final String TAG_LAST = "last";
    public static final String TAG_POST_ID = "post_id";
    public static final String TAG_NOTI_TYPE = "noti_type";
    public static final String TAG_COUNT = "count";
    public static final String TAG_USER_ID = "user_id";
    public static final String TAG_USER_NAME = "user_name";
    public static final String TAG_CONNECTION_STATUS = "connection_status";
    public static final String TAG_PROFILE_PIC = "profile_pic";
    public static final String TAG_NEW_FRIEND = "new_friend";
    public static final String TAG_MSG = "msg";
    public static final String TAG_STATUS = "status";

    private RelativeLayout layMain;
    private ImageView imgBack;
    private TextView txtFrndRequest;
    private TextView txtNotification;
    private Context svContext;
    private GlobalData gd;
    private RecyclerView rvNotificationFrndRequest;
    private RecyclerView rvNotification;

    /**
     * Each load only appends to these lists and never clears them; lstNotification takes the
     * notification array and lstNewFrndsNoti takes the new_friend array.
     */
    private List<NotificationModel> lstNotification = new ArrayList<>();
    private List<NotificationModel> lstNewFrndsNoti = new ArrayList<>();
    FriendRequestAdapter frndAdapter;
    /**
     * Set from the "isreq" and "isback" extras when the value equals "true", ignoring case; a
     * missing extra or any other value leaves them false.
     */
    private boolean isFrndReq=false;
    private boolean isBack=false;


    /**
     * Index of the friend-request row last accepted or deleted; it stays -1 until one of those
     * methods runs and is read when the user_connect reply arrives.
     */
    int requesteePos=-1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_viewnotification);
        svContext = this;
        gd = new GlobalData(svContext);
        String fontPath = "regularubuntu.ttf";
        // Loads the typeface from the app assets and passes it with the root layout to
        // GlobalData.setFont.
        if (!fontPath.equals("")) {
            Typeface tf = Typeface.createFromAsset(svContext.getAssets(), fontPath);
            //Set font at runtime
            GlobalData.setFont((ViewGroup) findViewById(R.id.mylayout), tf);
        }

        layMain = (RelativeLayout) findViewById(R.id.mylayout);
        imgBack = (ImageView) findViewById(R.id.btn_back);
        rvNotificationFrndRequest = (RecyclerView) findViewById(R.id.list_frndrequest);
        rvNotification = (RecyclerView) findViewById(R.id.list_notification);
        txtFrndRequest = (TextView) findViewById(R.id.txt_frndrequest);
        txtNotification = (TextView) findViewById(R.id.txt_notification);
        imgBack.setOnClickListener(this);
        txtFrndRequest.setOnClickListener(this);
        txtNotification.setOnClickListener(this);
        // The layout stays hidden until a reply binds a list, so it remains hidden if parsing
        // fails before binding.
        layMain.setVisibility(View.INVISIBLE);
        // The request goes out before the extras are read, and isFrndReq is checked only in the
        // reply handler.
        GetNotifications();

        if(getIntent().getExtras()!=null){
            Bundle b=getIntent().getExtras();
            String _isrequest=b.getString("isreq");
            String _isBack=b.getString("isback");
            if("true".equalsIgnoreCase(_isrequest)){
                isFrndReq=true;
            }
            if("true".equalsIgnoreCase(_isBack)){
                isBack=true;
            }
        }
    }

    /**
     * Sends the id stored under "userid", or an empty string when none is stored, as the only
     * parameter; with no connection it shows an alert and sends nothing.
     */
    public void GetNotifications() {
        if (gd.isConnectingToInternet()) {
            String userid = PreferenceConnector.readString(svContext, "userid", "");
            String[] key = {"user_id"};
            String[] value = {userid};
            LinkedHashMap<String, String> valuePairs = new LinkedHashMap<String, String>();
            // Copies the parallel key and value arrays into an insertion-ordered map so the
            // parameters keep this order, printing each pair.
            for (int i = 0; i < key.length; i++) {
                System.out.println(key[i] + "......." + value[i]);
                valuePairs.put(key[i], value[i]);
            }
            callWebService("get_notifications",valuePairs);

        } else {
            com.cylelin.commonutility.ShowCustomView.showInternetAlert(svContext);
        }
    }
    /**
     * Keeps the adapter in frndAdapter so the user_connect reply can notify it when a row is
     * removed.
     */
    private void LoadViewFrndReq(List<NotificationModel> lstFrndReq){
        layMain.setVisibility(View.VISIBLE);
        frndAdapter = new FriendRequestAdapter(lstFrndReq,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(svContext);
        rvNotificationFrndRequest.setLayoutManager(layoutManager);
        rvNotificationFrndRequest.setItemAnimator(new DefaultItemAnimator());
        rvNotificationFrndRequest.setAdapter(frndAdapter);
    }
    /**
     * The adapter stays local because nothing updates this list after binding.
     */
    private void LoadNotification(List<NotificationModel> lstNotification){
        layMain.setVisibility(View.VISIBLE);
        NotificationAdapter adapter= new NotificationAdapter(lstNotification,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(svContext);
        rvNotification.setLayoutManager(layoutManager);
        rvNotification.setItemAnimator(new DefaultItemAnimator());
        rvNotification.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
         switch (v.getId()){
             case R.id.btn_back:
                 onBackPressed();
                 break;
             case R.id.txt_frndrequest:
                 showFrndRequest();
                 break;
             case R.id.txt_notification:
                 showNotification();
                 break;
             default:
                 break;
         }
    }

    /**
     * Highlights the friend-request label, dims the other label and swaps which list is visible;
     * showNotification does the reverse.
     */
    private void showFrndRequest(){
        txtFrndRequest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtNotification.setTextColor(getResources().getColor(R.color.fontcolorlight));
        rvNotification.setVisibility(View.GONE);
        rvNotificationFrndRequest.setVisibility(View.VISIBLE);
    }
    private void showNotification(){
        txtNotification.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtFrndRequest.setTextColor(getResources().getColor(R.color.fontcolorlight));
        rvNotification.setVisibility(View.VISIBLE);
        rvNotificationFrndRequest.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        // Check if no view has focus:
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // With no focused view there is no window token to pass, so the method returns without
        // hiding anything.
        View v = getCurrentFocus();
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sends the same request as callWebService, but through WebServiceWithoutDialog and with text
     * the caller chooses; both helpers pass 1 and this activity as the listener.
     */
    private void callWebServiceWithoutDialog(String method, LinkedHashMap<String, String>map,String pDailogString) {
        WebServiceWithoutDialog webservice = new WebServiceWithoutDialog(
                svContext, url, method, map, this,
                1,pDailogString);
        webservice.execute();
    }
    private void callWebService(String method,LinkedHashMap<String, String>map) {
        WebService webservice = new WebService(
                svContext, url, method, map, this,
                1,"Seaching");
        webservice.execute();
    }

    /**
     * Picks the branch by substring match on whichApi.
     */
    @Override
    public void onWebServiceActionComplete(String response, String whichApi) {
        System.out.println(response+".........jsonresponse....."+whichApi);
        if(whichApi.contains("get_notifications")){
            try {
                // Expects data to hold the notification and new_friend arrays. A missing key
                // throws JSONException, which shows a toast; rows already appended stay in the
                // lists, but nothing is bound.
                JSONObject jsonObjectParent=new JSONObject(response);
                JSONObject jsonObject=jsonObjectParent.getJSONObject(TAG_DATA);

                JSONArray jsonArrayNoti=jsonObject.getJSONArray(TAG_NOTIFICATION);
                for(int i=0;i<jsonArrayNoti.length();i++){
                    JSONObject obj=jsonArrayNoti.getJSONObject(i);
                    String strPostId=obj.getString(TAG_POST_ID);
                    String strLast=obj.getString(TAG_LAST);
                    String strNotiType=obj.getString(TAG_NOTI_TYPE);
                    String strCount=obj.getString(TAG_COUNT);
                    // Each row stores post id, count, last, type and the marker "simple_noti";
                    // count goes to the constructor before last, the reverse of the order they are
                    // read.
                    lstNotification.add(new NotificationModel(strPostId,strCount,strLast,strNotiType,"simple_noti"));
                }
                JSONArray jsonArrayNewFrnd=jsonObject.getJSONArray(TAG_NEW_FRIEND);
                for(int i=0;i<jsonArrayNewFrnd.length();i++){
                    JSONObject obj=jsonArrayNewFrnd.getJSONObject(i);
                    String strUserId=obj.getString(TAG_USER_ID);
                    String strUserName=obj.getString(TAG_USER_NAME);
                    String strConnectionStatus=obj.getString(TAG_CONNECTION_STATUS);
                    String strProfilePic=obj.getString(TAG_PROFILE_PIC);
                    // Friend rows use the four-argument constructor, and their user id is later
                    // read through getStr_user_id to address accept and delete requests.
                    lstNewFrndsNoti.add(new NotificationModel(strUserId,strUserName,strConnectionStatus,strProfilePic));
                }
                LoadViewFrndReq(lstNewFrndsNoti);
                LoadNotification(lstNotification);
                // The notification tab is shown by default once both lists are bound.
                showNotification();
            }
            catch (JSONException e) {
                com.cylelin.commonutility.ShowCustomView.showCustomToast("Some error occured",svContext, 0);
                e.printStackTrace();
            }

            // This check runs even after a parse error; clearing the flag stops a later
            // get_notifications reply from switching tabs again.
            if(isFrndReq){
                isFrndReq=false;
                showFrndRequest();
            }
        }else if(whichApi.contains("user_connect")){
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObjectData = jsonObject.getJSONObject(TAG_DATA);
                String strMsg = jsonObjectData.getString(TAG_MSG);
                String strStatus = jsonObjectData.getString(TAG_STATUS);
                // Fails with a JSONException when the field is missing
                jsonObjectData.getString(TAG_CONNECTION_STATUS);
               // A status of "true" in any case gives toast type 1 and anything else gives type 0;
               // the row is removed in both cases.
               if(strStatus.equalsIgnoreCase("true"))
                   com.cylelin.commonutility.ShowCustomView.showCustomToast(strMsg,svContext, 1);
               else
                   com.cylelin.commonutility.ShowCustomView.showCustomToast(strMsg,svContext, 0);
                // For example, with three requests and an accept at position 1, requesteePos is 1
                // and index 1 is removed, leaving two; the adapter is told of the removal and then
                // refreshed in full.
                lstNewFrndsNoti.remove(requesteePos);
                frndAdapter.notifyItemRemoved(requesteePos);
                frndAdapter.notifyDataSetChanged();

            }
            catch(JSONException e){
               com.cylelin.commonutility.ShowCustomView.showCustomToast("Some error occured",svContext, 0);
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first. When the activity was opened with isback set to
        // "true", it starts MainActivity before finishing; otherwise it only finishes.
        super.onBackPressed();
        if(isBack){
            startActivity(new Intent(svContext,MainActivity.class));
            finish();
        }else{
            finish();
        }
    }

    /**
     * Saves pos before any checks. If the stored user id matches the row's user id, ignoring case,
     * it shows toast type 2 and sends nothing. Otherwise it sends sender_id, receiver_id and
     * connection_status "remove" to user_connect.
     */
    public void DeleteRequest(List<NotificationModel> arrayNotification,int pos) {
        requesteePos=pos;
        if (gd.isConnectingToInternet()) {

            String sender_id=PreferenceConnector.readString(svContext,"userid","");
            String reciever_id=arrayNotification.get(pos).getStr_user_id();

            if(sender_id.equalsIgnoreCase(reciever_id)) {
                com.cylelin.commonutility.ShowCustomView.showCustomToast("You can,t send request to yourself", svContext, 2);
            }else{
                String connection_type="remove";
                String[] key = {"sender_id", "receiver_id", "connection_status"};
                String[] value = {sender_id, reciever_id, connection_type};
                LinkedHashMap<String, String> valuePairs = new LinkedHashMap<String, String>();
                for (int i = 0; i < key.length; i++) {
                    System.out.println(key[i] + "......." + value[i]);
                    valuePairs.put(key[i], value[i]);
                }
                callWebService("user_connect",valuePairs);
            }
        } else {
            com.cylelin.commonutility.ShowCustomView.showInternetAlert(svContext);
        }

    }

    /**
     * Follows the same steps as DeleteRequest but sends connection_status "connected".
     */
    public void AccepeRequest(List<NotificationModel> arrayNotification,int pos) {
        requesteePos=pos;
        if (gd.isConnectingToInternet()) {

            String sender_id=PreferenceConnector.readString(svContext,"userid","");
            String reciever_id=arrayNotification.get(pos).getStr_user_id();

            if(sender_id.equalsIgnoreCase(reciever_id)) {
                com.cylelin.commonutility.ShowCustomView.showCustomToast("You can't send request to yourself", svContext, 2);
            }else{
                String connection_type="connected";
                String[] key = {"sender_id", "receiver_id", "connection_status"};
                String[] value = {sender_id, reciever_id, connection_type};
                LinkedHashMap<String, String> valuePairs = new LinkedHashMap<String, String>();
                for (int i = 0; i < key.length; i++) {
                    System.out.println(key[i] + "......." + value[i]);
                    valuePairs.put(key[i], value[i]);
                }
                callWebService("user_connect",valuePairs);
            }
        } else {
            com.cylelin.commonutility.ShowCustomView.showInternetAlert(svContext);
        }
    }
}
