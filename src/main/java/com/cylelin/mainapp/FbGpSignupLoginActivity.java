/*
 * Runs a multi-step signup for a user who arrives with a Facebook or Google account id. On
 * creation it requests "start_gym" data, and the response fills the brand, goal, gender and
 * preferred-gender grids. The user then moves through five panels in order: brand, branch, goal,
 * gender and the account form. Moving forward is gated by static selection positions on
 * SignUpActivity, which onCreate resets to -1. Every server reply comes back through
 * onWebServiceActionComplete and is routed by its tag. Username checks run on each edit and gate
 * registration through isUsernameAvailable, and a slide-in panel sends gym or membership requests
 * to the endpoint held in CurrentRequestUrl.
 */
package com.cylelin.mainapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cylelin.adapter.GymBranchAdapter;
import com.cylelin.adapter.GymBrandAdapter;
import com.cylelin.adapter.GymGenderAdapter;
import com.cylelin.adapter.GymGoalAdapter;
import com.cylelin.adapter.GymPrefGenderAdapter;
import com.cylelin.commonutility.GlobalData;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.ShowCustomView;
import com.cylelin.commonutility.WebService;
import com.cylelin.commonutility.WebServiceListener;
import com.cylelin.commonutility.WebServiceWithoutDialog;
import com.cylelin.model.GymBranchModel;
import com.cylelin.model.GymBrandModel;
import com.cylelin.model.GymGoalModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click is routed through the single onClick switch, and every server response through the
 * single onWebServiceActionComplete callback, which tells requests apart only by the tag string
 * passed when the call was made.
 */
public class FbGpSignupLoginActivity extends AppCompatActivity implements View.OnClickListener, WebServiceListener {

    /**
     * Empty until one of the two add-gym texts is tapped; it then holds the endpoint tag for the
     * request panel and also decides which request fields UploadGymRequest requires. While it is
     * empty, the submit button does nothing.
     */
    private String CurrentRequestUrl = "";
    /**
     * HTML text taken from "termscondition" in the start_gym response; it stays null until that
     * response has been parsed.
     */
    private String strTermsCondition;
    private int screenwidth;
    private int screenheight;
    private String name;
    private String username;
    private String password;
    private String repassword;
    private String contactNum;
    private String email;
    /**
     * Starts false and becomes true only when a username_availability response has a status other
     * than "false"; SignUpclick refuses to register while it is false.
     */
    private boolean isUsernameAvailable = false;
    private Context context;
    private EditText edname;
    private EditText edusername;
    private EditText edpassword;
    private EditText edrepassword;
    private EditText edemail;
    private TextView tvSignIn;
    private Button btnsignUp;
    private GlobalData gd;
    private Typeface font;

    private RecyclerView gymBrand;
    private RecyclerView gymBranch;
    private RecyclerView gymGoal;
    private RecyclerView gymGender;
    private RecyclerView gymPrefGender;
    private RecyclerView.OnItemTouchListener branchTouchListener;

    private ImageView imgLeftIcon;
    private ImageView imgRightIcon;

    private RelativeLayout rLaySignUpForm;
    private RelativeLayout rLayBrand;
    private RelativeLayout rLayBranch;
    private RelativeLayout rLayGoal;
    private RelativeLayout rLayGender;

    private Button btnNextBrand;
    private Button btnNextBranch;
    private Button btnBackBranch;
    private Button btnNextGymGoal;
    private Button btnBackGymGoal;
    private Button btnBackForm;
    private Button btnNextGender;
    private Button btnBackGender;
    private Button btnbackBrand;

    private EditText edcontactNum;

    /**
     * Set when a branch row is tapped and sent as gymrat_id; null until then. Tapping another
     * brand does not clear it.
     */
    private String gymId;
    /**
     * Set when a goal tile is tapped and sent as gym_goal_id; null until then.
     */
    private String strGymGoalId;
    private CheckBox chkTermsCondition;
    private TextView txtTermsCondition;
    /**
     * Sent as the gender parameter of user_register; it is public and no method of this class
     * assigns it.
     */
    public String strGender;

    private EditText edRequestName;
    private EditText edRequestEmail;
    private EditText edRequestPhone;
    private EditText edtRequestGymName;
    private EditText edRequestGymLocation;
    private Button btnCancelRequestGym;
    private Button btnSubmitRequestGym;

    private String requesteeName;
    private String requesteeEmail;
    private String requesteePhone;
    private String requesteeGymName;
    private String requesteeGymLocation;

    private RelativeLayout layShowGymAdd;

    private TextView txtAddGym;
    private TextView txtAddGymMemberShip;

    private Animation animSlideUp, animSlideDown;
    /**
     * Both come from the intent extras "fbgp_userid" and "logintype"; loginType decides whether
     * the id is sent as google_id or fb_id.
     */
    private String accountUserId, loginType;
    /**
     * Message shown when the username is refused; each username_availability response replaces it
     * with the server's msg, whatever the status.
     */
    private String usernameAval = "Username not available";

    /**
     * JSON keys read from the start_gym response; the last three also name the data, msg and
     * status keys of the other responses.
     */
    public static final String TAG_GYM_BRAND = "gym_brand";
    public static final String TAG_GYM_GOALS = "gym_goals";
    public static final String TAG_GYM_LIST = "gym_list";
    public static final String TAG_GOAL_NAME = "goal_name";
    public static final String TAG_GYM_BRAND_NAME = "gym_brand_name";
    public static final String TAG_GYM_BRAND_DESCRIPTION = "gym_brand_description";
    public static final String TAG_GYM_DESCRIPTION = "gym_description";
    public static final String TAG_GYM_ID = "gym_id";
    public static final String TAG_GYM_NAME = "gym_name";
    public static final String TAG_GYM_GOAL_ID = "gym_goal_id";
    public static final String TAG_GYM_IMAGE = "gym_image";
    public static final String TAG_IMAGE = "image";
    public static final String TAG_DATA = "data";
    public static final String TAG_MSG = "msg";
    public static final String TAG_STATUS = "status";
    public static final String TAG_ACTIVEFLAG = "activeflag";
    /**
     * Sent as pref_gender in the register request; empty unless set from outside this class.
     */
    public String strPrefGender = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        context = FbGpSignupLoginActivity.this;
        gd = new GlobalData(context);
        String fontPath = "regularubuntu.ttf";
        // The path is a non-empty literal, so this branch always runs and the font is applied to
        // every view under mylayout.
        if (!fontPath.equals("")) {
            font = Typeface.createFromAsset(getAssets(), fontPath);
            GlobalData.setFont((ViewGroup) findViewById(R.id.mylayout), font);
        }
        // These static positions are shared with SignUpActivity; resetting them to -1 stops
        // selections left over from an earlier screen from letting the steps advance.
        SignUpActivity.selectedBrandPos = -1;
        SignUpActivity.selectedBranchPos = -1;
        SignUpActivity.selectedGolPos = -1;
        SignUpActivity.selectedGenderPos = -1;
        SignUpActivity.selectedPrefGenderPos = -1;
        // Usable height is the screen height minus the status bar, for example 1920 - 72 = 1848
        // pixels.
        screenheight = GlobalData.getHeight(FbGpSignupLoginActivity.this)
                - getStatusBarHeight();
        screenwidth = GlobalData.getWidth(FbGpSignupLoginActivity.this);

        edname = (EditText) findViewById(R.id.et_name);
        edusername = (EditText) findViewById(R.id.et_username);
        edpassword = (EditText) findViewById(R.id.et_password);
        edrepassword = (EditText) findViewById(R.id.et_repassword);
        edemail = (EditText) findViewById(R.id.et_email);

        edcontactNum = (EditText) findViewById(R.id.et_contactnum);
        imgLeftIcon = (ImageView) findViewById(R.id.lefticon);
        imgRightIcon = (ImageView) findViewById(R.id.righticon);
        txtAddGym = (TextView) findViewById(R.id.txt_addgym);
        txtAddGymMemberShip = (TextView) findViewById(R.id.txt_addgymmembership);

        gymBrand = (RecyclerView) findViewById(R.id.rv_gymbrand);
        gymBranch = (RecyclerView) findViewById(R.id.rv_gymbranch);
        gymGoal = (RecyclerView) findViewById(R.id.rv_goal);
        gymGender = (RecyclerView) findViewById(R.id.rv_gender);
        gymPrefGender = (RecyclerView) findViewById(R.id.rv_prefgender);

        rLayBranch = (RelativeLayout) findViewById(R.id.lay_branch);
        rLayBrand = (RelativeLayout) findViewById(R.id.lay_brand);
        rLayGoal = (RelativeLayout) findViewById(R.id.lay_goal);
        rLayGender = (RelativeLayout) findViewById(R.id.lay_gender);
        rLaySignUpForm = (RelativeLayout) findViewById(R.id.lay_scroll);

        btnNextBrand = (Button) findViewById(R.id.btnnext_brand);
        btnNextBranch = (Button) findViewById(R.id.btnnext_branch);
        btnBackBranch = (Button) findViewById(R.id.btnback_branch);
        btnNextGymGoal = (Button) findViewById(R.id.btnnext_gymgoal);
        btnBackGymGoal = (Button) findViewById(R.id.btnback_gymgoal);
        btnBackForm = (Button) findViewById(R.id.btnback_form);
        btnBackGender = (Button) findViewById(R.id.btnback_gender);
        btnNextGender = (Button) findViewById(R.id.btnnext_gender);
        btnbackBrand = (Button) findViewById(R.id.btnback_brand);

        layShowGymAdd = (RelativeLayout) findViewById(R.id.laysubmitgymrequest);
        chkTermsCondition = (CheckBox) findViewById(R.id.chk_acceptterm);
        txtTermsCondition = (TextView) findViewById(R.id.txt_termandcondition);
        edRequestName = (EditText) findViewById(R.id.et_requestname);
        edRequestEmail = (EditText) findViewById(R.id.et_requestemail);
        edRequestPhone = (EditText) findViewById(R.id.et_requestcontact);
        edtRequestGymName = (EditText) findViewById(R.id.et_requestgymname);
        edRequestGymLocation = (EditText) findViewById(R.id.et_requestgymlocation);
        btnCancelRequestGym = (Button) findViewById(R.id.btn_requestcancel);
        btnSubmitRequestGym = (Button) findViewById(R.id.btn_request);

        animSlideUp = AnimationUtils.loadAnimation(context, R.anim.slideup);
        animSlideDown = AnimationUtils.loadAnimation(context, R.anim.slidedown);

        btnNextBrand.setOnClickListener(this);
        btnNextBranch.setOnClickListener(this);
        btnBackBranch.setOnClickListener(this);
        btnNextGymGoal.setOnClickListener(this);
        btnBackGymGoal.setOnClickListener(this);
        btnBackForm.setOnClickListener(this);
        btnBackGender.setOnClickListener(this);
        btnNextGender.setOnClickListener(this);
        btnbackBrand.setOnClickListener(this);
        txtAddGym.setOnClickListener(this);
        txtAddGymMemberShip.setOnClickListener(this);
        btnCancelRequestGym.setOnClickListener(this);
        btnSubmitRequestGym.setOnClickListener(this);
        txtTermsCondition.setOnClickListener(this);

        imgRightIcon.setVisibility(View.INVISIBLE);
        tvSignIn = (TextView) findViewById(R.id.tv_sign_in);
        btnsignUp = (Button) findViewById(R.id.btnSignup);

        // With no extras, name and email stay empty and accountUserId and loginType stay null.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            edname.setText(bundle.getString("name"));
            edemail.setText(bundle.getString("email"));
            accountUserId = bundle.getString("fbgp_userid");
            loginType = bundle.getString("logintype");
        }

        btnsignUp.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        // Checking again on focus loss covers the case where the text did not change after the
        // last reply.
        edusername
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            CheckUsernameAvailability();
                        }
                    }
                });
        edusername.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, so each keystroke sends one availability request, and the
                // flag follows whichever reply is handled last.
                CheckUsernameAvailability();
            }
        });

        // start_gym is sent with a map holding one empty key and empty value; the loop is the same
        // builder pattern used by the other requests.
        String[] str = {""};
        String[] value = {""};
        LinkedHashMap<String, String> mHashMap = new LinkedHashMap<>();

        for (int i = 0; i < str.length; i++) {
            System.out.println(str[i] + "......." + value[i]);
            mHashMap.put(str[i], value[i]);
        }
        // Shows a progress dialog while loading; the reply goes to the start_gym branch, which
        // builds the grids and calls ShowFirst.
        callWebService("start_gym", mHashMap, "Getting data");
    }

    /**
     * The slide-down animation is started before the panel becomes visible, so the panel animates
     * in.
     */
    private void showJoinGym() {
        layShowGymAdd.startAnimation(animSlideDown);
        layShowGymAdd.setVisibility(View.VISIBLE);
    }

    /**
     * The view is set to GONE right after the slide-up starts.
     */
    private void hideJoinGym() {
        layShowGymAdd.startAnimation(animSlideUp);
        layShowGymAdd.setVisibility(View.GONE);
    }

    /**
     * Empties the five request fields after the server accepts a request, so the next opening of
     * the panel starts blank.
     */
    private void clearGymDate() {
        edRequestName.setText("");
        edRequestEmail.setText("");
        edRequestPhone.setText("");
        edtRequestGymName.setText("");
        edRequestGymLocation.setText("");
    }

    /**
     * Validates the request panel for the endpoint in CurrentRequestUrl and sends all five fields.
     * The error count adds up the empty-field errors and one more for an invalid email. For
     * example, a membership request with an empty phone and a malformed email gives error = 2 and
     * nothing is sent.
     */
    private void UploadGymRequest() {
        int error = 0;
        // The phone error is cleared first, because phone is required only for membership and an
        // old error would otherwise stay after switching to a gym request.
        edRequestPhone.setError(null);

        if (CurrentRequestUrl.equals("send_gym_membership")) {

            error = GlobalData
                    .emptyEditTextError(
                            new EditText[]{edRequestName, edRequestEmail,
                                    edRequestPhone, edtRequestGymName, edRequestGymLocation},
                            new String[]{"Enter your name",
                                    "Enter your email",
                                    "enter your phone", "enter gym name",
                                    "enter gym location"});
        } else if (CurrentRequestUrl.equals("send_gym_request")) {
            error = GlobalData
                    .emptyEditTextError(
                            new EditText[]{edRequestName, edRequestEmail, edtRequestGymName, edRequestGymLocation},
                            new String[]{"Enter your name",
                                    "Enter your email",
                                    "enter gym name", "enter gym location"});
        }

        requesteeName = edRequestName.getText().toString().trim();
        requesteeEmail = edRequestEmail.getText().toString().trim();
        requesteePhone = edRequestPhone.getText().toString().trim();
        requesteeGymName = edtRequestGymName.getText().toString().trim();
        requesteeGymLocation = edRequestGymLocation.getText().toString().trim();


        // The email is checked on its own, so an empty email counts twice: once as empty and once
        // as invalid.
        if (!GlobalData
                .isEmailValid(edRequestEmail.getText().toString().trim())) {
            error = error + 1;
            edRequestEmail.setError("Not a valid email address");
            ShowCustomView.showCustomToast("Not a valid email address",
                    context, 0);
        }
        if (error == 0) {
            if (gd.isConnectingToInternet()) {
                // Both endpoints get the same five keys; for send_gym_request, your_contact may be
                // an empty string.
                String[] str = {"your_name", "your_email", "gym_name", "gym_location", "your_contact"};
                String[] value = {requesteeName, requesteeEmail, requesteeGymName, requesteeGymLocation, requesteePhone};
                LinkedHashMap<String, String> mHashMap = new LinkedHashMap<>();

                for (int i = 0; i < str.length; i++) {
                    System.out.println(str[i] + "......." + value[i]);
                    mHashMap.put(str[i], value[i]);
                }
                if (!CurrentRequestUrl.equals("")) {
                    callWebService(CurrentRequestUrl, mHashMap, "");
                } else {
                    ShowCustomView.showCustomToast("Some error", context, 0);
                }
            } else {
                ShowCustomView.showInternetAlert(FbGpSignupLoginActivity.this);
            }
        }
    }

    /**
     * Sends the trimmed username through the variant with no dialog, so typing is not blocked; the
     * reply is handled in the username_availability branch.
     */
    private void CheckUsernameAvailability() {
        String[] str = {"username"};
        String[] value = {edusername.getText().toString().trim()};
        LinkedHashMap<String, String> mHashMap = new LinkedHashMap<>();

        for (int i = 0; i < str.length; i++) {
            System.out.println(str[i] + "......." + value[i]);
            mHashMap.put(str[i], value[i]);
        }
        callWebServiceWithoutDialog("username_availability", mHashMap, "");
    }

    /**
     * The body is empty, so the back key does nothing; the screen is left only through tv_sign_in
     * or btnback_brand, which call finish().
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Next buttons move one step forward. Back buttons call the show method of the earlier panel,
     * which runs that panel's own gate: btnback_gymgoal goes through ShowSecond and still needs a
     * brand position other than -1. btnback_form leads to the gender panel and btnback_gender to
     * the goal panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignup:
                SignUpclick();
                break;
            case R.id.tv_sign_in:
                finish();
                break;
            case R.id.btnback_brand:
                finish();
                break;
            case R.id.btnnext_brand:
                ShowSecond();
                break;
            case R.id.btnnext_branch:
                ShowThird();
                break;
            case R.id.btnback_branch:
                ShowFirst();
                break;
            case R.id.btnnext_gymgoal:
                ShowForth();
                break;
            case R.id.btnback_gymgoal:
                ShowSecond();
                break;
            case R.id.btnback_form:
                ShowForth();
                break;
            case R.id.btnback_gender:
                ShowThird();
                break;
            case R.id.btnnext_gender:
                ShowFifth();
                break;
            case R.id.txt_addgym:
                CurrentRequestUrl = "send_gym_request";
                showJoinGym();
                break;
            case R.id.txt_addgymmembership:
                CurrentRequestUrl = "send_gym_membership";
                showJoinGym();
                break;
            case R.id.btn_requestcancel:
                hideJoinGym();
                break;
            case R.id.btn_request:
                // This guard keeps submit inert until one of the two add-gym texts has chosen an
                // endpoint.
                if (!CurrentRequestUrl.equals("")) {
                    UploadGymRequest();
                }
                break;
            case R.id.btn_cancel:
                hideJoinGym();
                hideKeyboard();
                break;
            case R.id.txt_termandcondition:
                ShowTermsDialog(strTermsCondition);
                break;
        }
    }

    /**
     * Renders the terms as HTML in a dialog with a single Ok button.
     */
    private void ShowTermsDialog(String strTermsCondition) {
        new MaterialDialog.Builder(this)
                .title("Terms and Condition")
                .content(Html.fromHtml(strTermsCondition))
                .positiveText("Ok")
                .show();
    }

    /**
     * getCurrentFocus returns null when no view has focus, and in that case the keyboard is left
     * alone.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs every check and adds up the failures, so the user sees a toast for each failure at
     * once. For example, mismatched passwords plus an unchecked terms box give error = 2, two
     * toasts, and no request.
     */
    private void SignUpclick() {
        int error = GlobalData.emptyEditTextError(new EditText[]{edname, edusername, edpassword, edrepassword, edemail, edcontactNum},
                new String[]{"Enter name", "Enter username", "enter password", "enter password again", "enter email address", "enter contact number"});

        name = edname.getText().toString().trim();
        username = edusername.getText().toString().trim();
        password = edpassword.getText().toString().trim();
        repassword = edrepassword.getText().toString().trim();
        email = edemail.getText().toString().trim();
        contactNum = edcontactNum.getText().toString().trim();

        if (!password.equals(repassword)) {
            error = error + 1;
            ShowCustomView.showCustomToast("Password not match", context, 0);
        }

        if (!GlobalData.isEmailValid(edemail.getText().toString().trim())) {
            error = error + 1;
            edemail.setError("Not a valid email address");
            ShowCustomView.showCustomToast("Not a valid email address", context, 0);
        }

        // This relies on the last availability reply; the field error shows the server's most
        // recent message.
        if (!isUsernameAvailable) {
            edusername.setError(usernameAval);
            error = error + 1;
            ShowCustomView.showCustomToast(usernameAval, context, 0);
        }

        if (!chkTermsCondition.isChecked()) {
            error = error + 1;
            ShowCustomView.showCustomToast("Please accepet terms and condition", context, 0);
        }

        if (error == 0) {
            if (gd.isConnectingToInternet()) {
                // The two arrays differ only in where accountUserId goes: index 9 (google_id) for
                // "google", and index 8 (fb_id) for anything else. Each array has 17 entries, and
                // keys and values must stay aligned by position.
                if (loginType.equals("google")) {
                    String[] str = {"name", "username", "userpass", "email", "mobile", "gymrat_id", "gender", "birth_date", "fb_id",
                            "google_id", "about_me", "profile_pic", "reset_code", "last_login", "login_type", "gym_goal_id", "pref_gender"};
                    String[] value = {name, username, password, email, contactNum, gymId, strGender, "", "", accountUserId, "", "",
                            "", "", loginType, strGymGoalId, strPrefGender};
                    LinkedHashMap<String, String> mHashMap = new LinkedHashMap<String, String>();

                    for (int i = 0; i < str.length; i++) {
                        // the password is masked in the log output
                        System.out.println(str[i] + "......." + ("userpass".equals(str[i]) ? "****" : value[i]));
                        mHashMap.put(str[i], value[i]);
                    }
                    // The reply is handled in the user_register branch of
                    // onWebServiceActionComplete.
                    callWebService("user_register", mHashMap, "Trying to Register");

                } else {
                    String[] str = {"name", "username", "userpass", "email", "mobile", "gymrat_id", "gender", "birth_date", "fb_id",
                            "google_id", "about_me", "profile_pic", "reset_code", "last_login", "login_type", "gym_goal_id", "pref_gender"};
                    String[] value = {name, username, password, email, contactNum, gymId, strGender, "", accountUserId, "", "",
                            "", "", "", loginType, strGymGoalId, strPrefGender};

                    LinkedHashMap<String, String> mHashMap = new LinkedHashMap<String, String>();

                    for (int i = 0; i < str.length; i++) {
                        // the password is masked in the log output
                        System.out.println(str[i] + "......." + ("userpass".equals(str[i]) ? "****" : value[i]));
                        mHashMap.put(str[i], value[i]);
                    }
                    callWebService("user_register", mHashMap, "Trying to Register");
                }
            } else {
                ShowCustomView.showInternetAlert(FbGpSignupLoginActivity.this);
            }
        }
    }

    /**
     * Looks up the platform dimension "status_bar_height"; if the lookup returns id 0, the result
     * stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /*
     * API Integration
     */

    private void callWebService(String strtag,
                                LinkedHashMap<String, String> mHashMap, String message) {
        // Shows a blocking progress dialog with the given message; the response comes back to
        // onWebServiceActionComplete with the same tag.
        new WebService(context, "", strtag, mHashMap,
                FbGpSignupLoginActivity.this, 1, message).execute();
    }

    private void callWebServiceWithoutDialog(String strtag, LinkedHashMap<String, String> mHashMap, String message) {
        // Same call without a progress dialog, used for the username checks that run while the
        // user types.
        new WebServiceWithoutDialog(context, "", strtag, mHashMap, FbGpSignupLoginActivity.this, 1, message).execute();
    }

    /**
     * Routes the response by substring match on the tag, in the order written, so a tag containing
     * two of these names goes to the first branch that matches. Every branch except start_gym
     * reads status and msg from the nested data object. A JSONException in any branch only shows a
     * generic toast and leaves the screen as it was.
     */
    @Override
    public void onWebServiceActionComplete(String jsonResponse, String strtag) {
        System.out.println(jsonResponse + "........jsonresponse....." + strtag);

        if (strtag.contains("user_register")) {
            try {
                JSONObject jsonObjMain = new JSONObject(jsonResponse);
                JSONObject jsonObj = jsonObjMain.getJSONObject(TAG_DATA);
                String status = jsonObj.getString(TAG_STATUS);
                String msg = jsonObj.getString(TAG_MSG);
                // On success, saves the email as login id along with the password and a login
                // flag, then opens LoginActivity and closes this screen. On failure, shows the
                // server's message.
                if (status.equalsIgnoreCase("true")) {
                    PreferenceConnector.writeBoolean(context,
                            "islogin", true);
                    PreferenceConnector.writeString(context, "loginid",
                            email);
                    PreferenceConnector.writeString(context,
                            "password", password);
                    // signed in again by this email and password, not by a Google or Facebook id
                    PreferenceConnector.writeString(context, "logintype", "");
                    startActivity(new Intent(FbGpSignupLoginActivity.this,
                            LoginActivity.class));
                    finish();
                } else {
                    ShowCustomView.showCustomToast(msg, context, 0);
                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", context, 0);
                e.printStackTrace();
            }
        } else if (strtag.contains("username_availability")) {
            try {
                JSONObject jsonObjMain = new JSONObject(jsonResponse);
                JSONObject jsonObj = jsonObjMain.getJSONObject(TAG_DATA);
                // The message is stored before the status is checked, so SignUpclick later shows
                // the server's latest text.
                usernameAval = jsonObj.getString(TAG_MSG);
                // Only a status of exactly "false" (ignoring case) marks the name as taken; any
                // other value counts as available.
                if (jsonObj.getString(TAG_STATUS).equalsIgnoreCase("false")) {

                    edusername.setError(usernameAval);
                    isUsernameAvailable = false;
                } else {
                    isUsernameAvailable = true;
                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", context, 0);
                e.printStackTrace();
            }
        } else if (strtag.contains("send_gym_request")) {
            try {
                JSONObject jsonObjMain = new JSONObject(jsonResponse);
                JSONObject jsonObj = jsonObjMain.getJSONObject(TAG_DATA);
                String msg = jsonObj.getString(TAG_MSG);
                // On success, closes and clears the panel and shows the message with last argument
                // 1, where failures pass 0.
                if (jsonObj.getString(TAG_STATUS).equalsIgnoreCase("false")) {
                    ShowCustomView.showCustomToast(msg, context, 0);
                } else {
                    hideJoinGym();
                    clearGymDate();
                    ShowCustomView.showCustomToast(msg, context, 1);

                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", context, 0);
                e.printStackTrace();
            }
        } else if (strtag.contains("send_gym_membership")) {
            try {
                JSONObject jsonObjMain = new JSONObject(jsonResponse);
                JSONObject jsonObj = jsonObjMain.getJSONObject(TAG_DATA);
                String msg = jsonObj.getString(TAG_MSG);
                if (jsonObj.getString(TAG_STATUS).equalsIgnoreCase("false")) {
                    ShowCustomView.showCustomToast(msg, context, 0);
                } else {
                    hideJoinGym();
                    clearGymDate();
                    ShowCustomView.showCustomToast(msg, context, 1);

                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", context, 0);
                e.printStackTrace();
            }
        } else if (strtag.contains("start_gym")) {

            // The goal and brand lists are filled from their arrays. The branch list is created
            // again for each brand in the loop below.
            List<GymBranchModel> listGymBranch = new ArrayList<>();
            List<GymBrandModel> listGymBrand = new ArrayList<>();
            List<GymGoalModel> listGymGoal = new ArrayList<>();

            try {
                JSONObject jsonObjMain = new JSONObject(jsonResponse);
                JSONArray jsonArrayGoals = jsonObjMain.getJSONArray(TAG_GYM_GOALS);
                for (int i = 0; i < jsonArrayGoals.length(); i++) {
                    JSONObject jsonObjGoal = jsonArrayGoals.getJSONObject(i);
                    String strGoalId = jsonObjGoal.getString(TAG_GYM_GOAL_ID);
                    String strGoalName = jsonObjGoal.getString(TAG_GOAL_NAME);
                    String strGoalImage = jsonObjGoal.getString(TAG_IMAGE);
                    listGymGoal.add(new GymGoalModel(strGoalName, strGoalId, strGoalImage));
                }

                JSONArray jsonArrayBrands = jsonObjMain.getJSONArray(TAG_GYM_BRAND);
                for (int i = 0; i < jsonArrayBrands.length(); i++) {
                    JSONObject jsonObjBrand = jsonArrayBrands.getJSONObject(i);
                    String strBrandName = jsonObjBrand.getString(TAG_GYM_BRAND_NAME);
                    String strBrandDescription = jsonObjBrand.getString(TAG_GYM_BRAND_DESCRIPTION);
                    String strBrandImage = jsonObjBrand.getString(TAG_IMAGE);
                    // A new list for each brand, so every GymBrandModel keeps only its own
                    // branches. Each branch is given its brand's image.
                    listGymBranch = new ArrayList<>();
                    JSONArray jsonArrayBranches = jsonObjBrand.getJSONArray(TAG_GYM_LIST);
                    for (int j = 0; j < jsonArrayBranches.length(); j++) {
                        JSONObject jsonBranchObj = jsonArrayBranches.getJSONObject(j);
                        String strBranchId = jsonBranchObj.getString(TAG_GYM_ID);
                        String strBranchName = jsonBranchObj.getString(TAG_GYM_NAME);
                        listGymBranch.add(new GymBranchModel(strBranchId, strBranchName, strBrandImage));
                    }
                    listGymBrand.add(new GymBrandModel(strBrandName, strBrandDescription, listGymBranch, strBrandImage));
                }
                // The terms are read after both arrays. If any expected key is missing, the
                // exception skips the rest, including building the grids and ShowFirst.
                strTermsCondition = jsonObjMain.getString("termscondition");
                List<String> listGender = new ArrayList<>();
                // The same two labels feed both the gender grid and the preferred-gender grid.
                listGender.add("Male");
                listGender.add("FeMale");

                ViewGymBrand(listGymBrand);
                ViewGymGoal(listGymGoal);
                ViewGender(listGender);
                ViewPrefGender(listGender);
                ShowFirst();
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", context, 0);
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the two-column brand grid. Tapping a brand loads that brand's branches into the
     * branch grid through ViewGymBranch.
     */
    private void ViewGymBrand(final List<GymBrandModel> lstData) {
        GymBrandAdapter adapter = new GymBrandAdapter(this, lstData);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        gymBrand.setLayoutManager(mLayoutManager);
        gymBrand.setItemAnimator(new DefaultItemAnimator());
        gymBrand.setAdapter(adapter);
        gymBrand.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        gymBrand.addOnItemTouchListener(new GymBrandAdapter.RecyclerTouchListener(context, gymBrand, new GymBrandAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                GymBrandModel gymBrandModel = lstData.get(position);
                ViewGymBranch(gymBrandModel.getListGymBranch());
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Called again on each brand tap. It swaps in a new adapter on the same RecyclerView, so only
     * the latest brand's branches are shown.
     */
    private void ViewGymBranch(final List<GymBranchModel> lstData) {
        GymBranchAdapter adapter = new GymBranchAdapter(this, lstData);
        // One column, so branches are listed one per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        gymBranch.setLayoutManager(mLayoutManager);
        gymBranch.setItemAnimator(new DefaultItemAnimator());
        gymBranch.setAdapter(adapter);
        // one divider, and one touch listener: the one of a brand tapped before holds that brand's branches
        if (gymBranch.getItemDecorationCount() == 0)
            gymBranch.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        gymBranch.removeOnItemTouchListener(branchTouchListener);
        branchTouchListener = new GymBranchAdapter.RecyclerTouchListener(context, gymBranch, new GymBranchAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Reads from the list captured for this brand, so the id matches the rows
                // currently shown.
                gymId = lstData.get(position).getId();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
        gymBranch.addOnItemTouchListener(branchTouchListener);
    }

    /**
     * Builds the two-column goal grid; a tap stores the goal id for registration.
     */
    private void ViewGymGoal(final List<GymGoalModel> lstData) {
        GymGoalAdapter adapter = new GymGoalAdapter(this, lstData);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        gymGoal.setLayoutManager(mLayoutManager);
        gymGoal.setItemAnimator(new DefaultItemAnimator());
        gymGoal.setAdapter(adapter);
        gymGoal.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        gymGoal.addOnItemTouchListener(new GymGoalAdapter.RecyclerTouchListener(context, gymGoal, new GymGoalAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                strGymGoalId = lstData.get(position).getStr_gym_goal_id();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Two-column gender grid; no touch listener is attached here.
     */
    private void ViewGender(List<String> lstGender) {
        GymGenderAdapter adapter = new GymGenderAdapter(this, lstGender);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        gymGender.setLayoutManager(mLayoutManager);
        gymGender.setItemAnimator(new DefaultItemAnimator());
        gymGender.setAdapter(adapter);
    }

    /**
     * Two-column preferred-gender grid built from the same label list.
     */
    private void ViewPrefGender(List<String> lstPrefGender) {
        GymPrefGenderAdapter adapter = new GymPrefGenderAdapter(this, lstPrefGender);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        gymPrefGender.setLayoutManager(mLayoutManager);
        gymPrefGender.setItemAnimator(new DefaultItemAnimator());
        gymPrefGender.setAdapter(adapter);
    }

    /**
     * Shows only the brand panel and resets the brand position, so the user must tap a brand again
     * before Next works.
     */
    private void ShowFirst() {
        SignUpActivity.selectedBrandPos = -1;
        rLayBrand.setVisibility(View.VISIBLE);
        rLayBranch.setVisibility(View.GONE);
        rLayGoal.setVisibility(View.GONE);
        rLayGender.setVisibility(View.GONE);
        rLaySignUpForm.setVisibility(View.GONE);
    }

    /**
     * Opens the branch panel only after a brand position has been set; otherwise it stays on the
     * current panel and shows a toast.
     */
    private void ShowSecond() {
        if (SignUpActivity.selectedBrandPos != -1) {
            rLayBrand.setVisibility(View.GONE);
            rLayBranch.setVisibility(View.VISIBLE);
            rLayGoal.setVisibility(View.GONE);
            rLayGender.setVisibility(View.GONE);
            rLaySignUpForm.setVisibility(View.GONE);
        } else {
            ShowCustomView.showCustomToast("Please select Gym", context, 0);
        }
    }

    /**
     * Opens the goal panel only when a branch position is set; it is also the target of the gender
     * panel's back button.
     */
    private void ShowThird() {
        if (SignUpActivity.selectedBranchPos != -1) {
            rLayBrand.setVisibility(View.GONE);
            rLayBranch.setVisibility(View.GONE);
            rLayGoal.setVisibility(View.VISIBLE);
            rLayGender.setVisibility(View.GONE);
            rLaySignUpForm.setVisibility(View.GONE);
        } else {
            ShowCustomView.showCustomToast("Please select Gym Branch", context, 0);
        }
    }

    /**
     * Opens the gender panel only when a goal position is set; the form's back button returns here
     * too.
     */
    private void ShowForth() {
        if (SignUpActivity.selectedGolPos != -1) {
            rLayBrand.setVisibility(View.GONE);
            rLayBranch.setVisibility(View.GONE);
            rLayGoal.setVisibility(View.GONE);
            rLayGender.setVisibility(View.VISIBLE);
            rLaySignUpForm.setVisibility(View.GONE);
        } else {
            ShowCustomView.showCustomToast("Please select Gym Goal", context, 0);
        }
    }

    /**
     * Opens the account form only when a gender position is set; this is the last step before
     * SignUpclick.
     */
    private void ShowFifth() {
        if (SignUpActivity.selectedGenderPos != -1) {
            rLayBrand.setVisibility(View.GONE);
            rLayBranch.setVisibility(View.GONE);
            rLayGoal.setVisibility(View.GONE);
            rLayGender.setVisibility(View.GONE);
            rLaySignUpForm.setVisibility(View.VISIBLE);
        } else {
            ShowCustomView.showCustomToast("Please select gender", context, 0);
        }
    }
}
