/*
 * Shows the comments of one post and lets the stored user add a new one. onCreate takes the post
 * id from the launching intent, hides the main layout and requests "get_comment_data". The reply
 * comes back through onWebServiceActionComplete, which parses each JSON entry into a CommentModel,
 * builds the RecyclerView adapter in LoadComments and makes the layout visible. Sending a comment
 * calls "add_comment" without a dialog and, on a true status, puts a locally built entry at the
 * top of lstData. The add path needs the load to have finished first, because mAdapter is only
 * created in LoadComments.
 */
package com.cylelin.mainapp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylelin.adapter.CommentAdapter;
import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.commonutility.WebServiceWithoutDialog;
import com.cylelin.model.CommentModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityViewComment extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, WebServiceListener {

    private RelativeLayout layMain;
    private Context svContext;
    private GlobalData gd;
    /**
     * Replaced by a new list on every comment load and handed to a new adapter; a successful add
     * inserts into whichever list is current.
     */
    List<CommentModel> lstData = new ArrayList<CommentModel>();
    private ImageView imgBack;
    private TextView txtNoData;
    private RecyclerView listViewComment;

    /**
     * JSON keys: "data" holds the top-level payload, and the rest name fields read from each
     * comment object in that array.
     */
    public static final String TAG_DATA = "data";
    public static final String TAG_COMMENTER_NAME = "commenter_name";
    public static final String TAG_COMMENTER_GYM = "commenter_gym";
    public static final String TAG_COMMENT_TIME = "comment_time";
    public static final String TAG_POST_ID = "post_id";
    public static final String TAG_COMMENT_USER_ID = "comment_user_id";
    public static final String TAG_COMMENTER_IMAGE = "commenter_image";
    public static final String TAG_COMMENT_DATE = "comment_date";
    public static final String TAG_COMMENTER_GYM_GOAL = "commenter_gym_goal";
    public static final String TAG_COMMENT_ID = "comment_id";
    public static final String TAG_POST_COMMENT_DATA = "post_comment_data";
    public static final String TAG_PARENT_COMMENT_ID = "parent_comment_id";
    private Button addComment;
    private EditText edtAddComment;
    private String strPostId;
    /**
     * Trimmed text of the comment being sent, kept so the success reply can show it without
     * reading the input field again, which may have changed meanwhile.
     */
    private String strCommentData;
    /**
     * Null until the first successful get_comment_data reply reaches LoadComments.
     */
    CommentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_viewcomment);
        svContext = this;
        gd = new GlobalData(svContext);

        String strFontUrl = "regularubuntu.ttf";
        if (!strFontUrl.equals("")) {
            // The typeface is loaded from the app assets and applied across the whole root layout.
            Typeface custom_font = Typeface.createFromAsset(svContext.getAssets(),
                    strFontUrl);
            GlobalData.setFont(((ViewGroup) findViewById(R.id.mylayout)),
                    custom_font);
        }

        layMain = (RelativeLayout) findViewById(R.id.mylayout);

        imgBack = (ImageView) findViewById(R.id.btn_back);
        edtAddComment = (EditText) findViewById(R.id.txt_newcomment);
        addComment = (Button) findViewById(R.id.btn_newcomment);
        addComment.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        // Stays hidden until a comment reply is parsed; if parsing throws, or the device is
        // offline at start, it stays hidden.
        layMain.setVisibility(View.INVISIBLE);

        listViewComment = (RecyclerView) findViewById(R.id.recycler_view);
        txtNoData = (TextView) findViewById(R.id.txt_nodata);
        // Shown only when the loaded comment array is empty, and hidden again once a comment is
        // added.
        txtNoData.setVisibility(View.GONE);

        String strPostId = "";

        if (getIntent().getExtras() != null) {
            // Bundle.getString returns null when "postid" is absent, so strPostId can be null even
            // when extras exist, and only stays "" when there are no extras.
            strPostId = getIntent().getExtras().getString("postid");
        }

        this.strPostId = strPostId;

        onPostLikeComment(strPostId);
    }

    /**
     * Sends the post id to "get_comment_data" with a loading dialog. When offline it only shows
     * the internet alert, so no list is built.
     */
    public void onPostLikeComment(String strPostid) {
        if (GlobalData.isConnectingToInternet()) {
            String[] strparamName = {"post_id"};
            String[] strparamValues = {strPostid};
            LinkedHashMap<String, String> paramList = new LinkedHashMap<String, String>();
            // Pairs each name with the value at the same index; the LinkedHashMap keeps the
            // insertion order of the parameters, and each pair is also printed to standard output.
            for (int x = 0; x < strparamName.length; x++) {
                System.out.println(strparamName[x] + "......."
                        + strparamValues[x]);
                paramList.put(strparamName[x], strparamValues[x]);
            }
            callWebService("get_comment_data", paramList);
        } else {
            ShowCustomView.showInternetAlert(svContext);
        }
    }

    /**
     * Each call makes a new adapter over the given list and sets the layout manager, item animator
     * and a vertical divider decoration before attaching the adapter.
     */
    private void LoadComments(List<CommentModel> lstData) {

        layMain.setVisibility(View.VISIBLE);
        mAdapter = new CommentAdapter(lstData,ActivityViewComment.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(svContext);
        listViewComment.setLayoutManager(mLayoutManager);
        listViewComment.setItemAnimator(new DefaultItemAnimator());
        listViewComment.addItemDecoration(new DividerItemDecoration(svContext, LinearLayoutManager.VERTICAL));
        listViewComment.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_newcomment:
                // Whitespace-only input is rejected here: "   " trims to length 0 and only shows
                // the toast.
                if(edtAddComment.getText().toString().trim().length()==0){
                    ShowCustomView.showCustomToast("Please write some comment",svContext,3);
                }
                else {
                    if (GlobalData.isConnectingToInternet()) {
                        hideKeyboard();
                        // Stored before the request so the reply handler can build the new row
                        // from the same text.
                        strCommentData = edtAddComment.getText().toString().trim();

                        String[] strparamName = {"post_id", "user_id", "comment_data"};
                        // The user id comes from preferences under "userid" and falls back to ""
                        // when nothing is stored.
                        String[] strparamValues = {strPostId, PreferenceConnector.readString(svContext, "userid", ""), strCommentData};
                        LinkedHashMap<String, String> paramList = new LinkedHashMap<String, String>();
                        for (int x = 0; x < strparamName.length; x++) {
                            System.out.println(strparamName[x] + "......."
                                    + strparamValues[x]);
                            paramList.put(strparamName[x], strparamValues[x]);
                        }
                        // No loading dialog is shown for posting; the empty loader message goes to
                        // WebServiceWithoutDialog.
                        callWebServiceWithoutDialog("add_comment", paramList, "");
                    } else {
                        ShowCustomView.showInternetAlert(svContext);
                    }
                }
                break;

            default:
                break;
        }
    }


    private void hideKeyboard() {
        // Hide the soft keyboard only if a view has focus
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = this.getCurrentFocus();
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private void callWebServiceWithoutDialog(String action,
                                             LinkedHashMap<String, String> paramList, String loaderMsg) {

        // Request code 1 and this activity as listener mean the reply arrives in
        // onWebServiceActionComplete, told apart only by the method name.
        new WebServiceWithoutDialog(svContext, "", action, paramList,
                ActivityViewComment.this, 1, loaderMsg)
                .execute();
    }

    private void callWebService(String action,
                                LinkedHashMap<String, String> paramList) {

        new WebService(svContext, "", action, paramList, ActivityViewComment.this,
                1, "Seaching")
                .execute();
    }

    /**
     * Required by AdapterView.OnItemClickListener; does nothing, and nothing in this class
     * registers the activity as an item-click listener.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position,
                            long arg3) {

    }

    /**
     * Routes replies by substring match on methodName, not equality, so any name containing
     * "get_comment_data" or "add_comment" goes to that branch.
     */
    @Override
    public void onWebServiceActionComplete(String jsonResponse, String methodName) {

        System.out.println(jsonResponse + ".........jsonresponse....."
                + methodName);

        if (methodName.contains("get_comment_data")) {
            // A fresh list is made on each load, so a repeated load does not append to earlier
            // entries.
            lstData = new ArrayList<CommentModel>();

            try {
                JSONObject jsonObj = new JSONObject(jsonResponse);
                JSONArray jsonArray = jsonObj.getJSONArray(TAG_DATA);
                // An empty array still reaches LoadComments below: the layout becomes visible with
                // zero rows and the no-data text shown.
                if (jsonArray.length() != 0) {
                    for (int x = 0; x < jsonArray.length(); x++) {
                        // Every key must be present: getString throws JSONException on a missing
                        // key, so one incomplete entry out of ten aborts the whole parse. No list
                        // is shown and only the error toast appears.
                        JSONObject c = jsonArray.getJSONObject(x);
                        String strcommenter_name = c
                                .getString(TAG_COMMENTER_NAME);
                        String strcommenter_gym = c.getString(TAG_COMMENTER_GYM);
                        String strcomment_time = c.getString(TAG_COMMENT_TIME);
                        String strpost_id = c.getString(TAG_POST_ID);
                        String strcomment_user_id = c
                                .getString(TAG_COMMENT_USER_ID);
                        String strcommenter_image = c
                                .getString(TAG_COMMENTER_IMAGE);
                        String strcomment_date = c.getString(TAG_COMMENT_DATE);
                        String strcommenter_gym_goal = c
                                .getString(TAG_COMMENTER_GYM_GOAL);
                        String strcomment_id = c.getString(TAG_COMMENT_ID);
                        String strpost_comment_data = c
                                .getString(TAG_POST_COMMENT_DATA);
                        String strparent_comment_id = c
                                .getString(TAG_PARENT_COMMENT_ID);

                        lstData.add(new CommentModel(strcommenter_name,
                                strcommenter_gym, strcomment_time, strpost_id,
                                strcomment_user_id, strcommenter_image,
                                strcomment_date, strcommenter_gym_goal,
                                strcomment_id, strpost_comment_data,
                                strparent_comment_id));
                    }
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }

                LoadComments(lstData);

            } catch (JSONException e) {
                ShowCustomView.showCustomToast(
                        "Some error occured", svContext, 0);
                e.printStackTrace();
            }
        }
        else if (methodName.contains("add_comment")) {

            try {
                JSONObject jsonObj = new JSONObject(jsonResponse);
                // Here "data" is read as an object holding a "status" string, unlike the array
                // returned by get_comment_data.
                JSONObject objData = jsonObj.getJSONObject(TAG_DATA);
                String status = objData.getString("status");
                // contains rather than equals, so any status text that includes "true" counts as
                // success.
                if (status.contains("true")) {
                    // Built only from the stored "username" and "profilepic" preferences and the
                    // sent text, with every other field empty. It is inserted at index 0 so the
                    // new comment shows at the top, and notifyItemInserted(0) updates just that
                    // row.
                    lstData.add(0, new CommentModel(PreferenceConnector.readString(svContext,"username",""),"","","","",
                            PreferenceConnector.readString(svContext,"profilepic",""),"","",
                            "",strCommentData,""));
                    mAdapter.notifyItemInserted(0);
                    // The list now has at least one entry, so the empty-state label is hidden.
                    txtNoData.setVisibility(View.GONE);
                    // The input is cleared only on success; on failure the typed text stays for
                    // another try.
                    edtAddComment.setText("");
                }else {
                    ShowCustomView.showCustomToast("Some error occured in commenting",svContext,0);
                }


            } catch (JSONException e) {
                ShowCustomView.showCustomToast(
                        "Some error occured", svContext, 0);
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The header back button also comes here, so both paths end this activity.
        finish();
    }

}
