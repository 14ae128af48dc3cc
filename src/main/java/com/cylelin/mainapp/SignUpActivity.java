/*
 * Runs a multi-step gym sign-up screen: choose a gym brand, then a branch, then a goal, then
 * gender and preferred gender, then fill in an account form. On start it requests start_gym, and
 * that reply fills every step's list and the terms text. Each request goes through callWebService
 * or callWebServiceWithoutDialog, and each reply comes back to onWebServiceActionComplete, which
 * branches on the service name. The Show* methods switch which step layout is visible. They read
 * the static selected*Pos fields to block moving forward without a choice. Registration, the
 * username check and the two gym request forms all send ordered key/value maps built from the
 * entered text.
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
 * Acts as click listener for every step button and as WebServiceListener, so all navigation and
 * every server reply pass through onClick and onWebServiceActionComplete below.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, WebServiceListener {
    private Context context;
    private EditText edname, edusername, edpassword, edrepassword, edemail, edcontactNum;
    private Button btnsignUp, btnCancelRequestGym, btnSubmitRequestGym;
    private TextView tvSignIn;
    private ImageView imgLeftIcon, imgRightIcon, imgNotification;
    /**
     * Helper built from this context; used here for screen size and the internet connection check
     * before sending a request.
     */
    private GlobalData gd;
    //Only Custom Fond Required
    private Typeface font;
    /**
     * screenheight is the value gd.getHeight returns less the status bar height; for example 1920
     * and 63 give 1857.
     */
    private int screenheight, screenwidth;
    private RecyclerView gymBrand, gymBranch, gymGoal, gymGender, gymPrefGender;
    /**
     * Kept as a field so ViewGymBranch can remove the listener of the brand tapped before it when
     * a new brand is tapped.
     */
    private RecyclerView.OnItemTouchListener branchTouchListener;
    private RelativeLayout rLayBrand, rLayBranch, rLayGoal, rLayGender, rLaySignUpForm, layShowGymAdd;
    private Button btnNextBrand, btnNextBranch, btnBackBranch, btnNextGender, btnBackGender, btnBackForm, btnNextGymGoal, btnBackGymGoal, btnbackBrand;

    private TextView txtAddGym, txtAddGymMemberShip, txtUploadHeadText, txtTermsCondition;

    /**
     * Public static and only reset and read in this class, so the values come from outside it; -1
     * means nothing chosen, and each ShowSecond to ShowFifth step checks one of them.
     */
    public static int selectedPrefGenderPos = -1, selectedGenderPos = -1, selectedGolPos = -1, selectedBrandPos = -1, selectedBranchPos = -1;
    private Animation slideUp, slideDown;
    private String strTermsCondition;

    private CheckBox chkTermsCondition;
    /**
     * gymId and strGymGoalId stay null until a branch or goal row is tapped; the other fields are
     * copied from the form when Sign Up is pressed.
     */
    private String email, name, username, password, repassword, contactNum, gymId, strGymGoalId;
    /**
     * Sent as gender and pref_gender in user_register; this class never assigns them, so strGender
     * starts null and strPrefGender starts empty.
     */
    public String strGender, strPrefGender = "";
    /**
     * Holds the service name of the open request panel, either send_gym_request or
     * send_gym_membership; it stays empty until one of the two add-gym texts is tapped.
     */
    private String requesteeName, requesteeEmail, requesteePhone, requesteeGymName, requesteeGymLocation, CurrentRequestUrl = "";
    private EditText edRequestName, edRequestEmail, edRequestPhone, edtRequestGymName, edRequestGymLocation;
    /**
     * Message shown when the username is rejected; it is replaced by the msg of each
     * username_availability reply.
     */
    private String usernameAvailability = "Username not available";
    /**
     * Starts false, so sign-up is refused until a username_availability reply arrives with a
     * status other than "false".
     */
    private boolean isUsernameAvailable = false;
    /**
     * True only after a send_gym_request success sends the user to the goal step without a branch;
     * Back on the gender step reads it.
     */
    private boolean isGuest=false;

    /**
     * Sets up the views and listeners, then requests start_gym; the step layouts are only switched
     * to the brand step once that reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        this.context = SignUpActivity.this;
        this.gd = new GlobalData(context);
        String fontPath = "regularubuntu.ttf";
        if (!fontPath.equals("")) {
            font = Typeface.createFromAsset(getAssets(), fontPath);
            GlobalData.setFont((ViewGroup) findViewById(R.id.mylayout), font);
        }
        // Static fields outlive an activity instance, so choices from an earlier sign-up screen
        // are cleared here before any step check reads them.
        selectedBrandPos = -1;
        selectedBranchPos = -1;
        selectedGolPos = -1;
        selectedGenderPos = -1;
        selectedPrefGenderPos = -1;

        screenheight = gd.getHeight(this) - getStatusBarHeight();
        screenwidth = gd.getWidth(this);

        edname = (EditText) findViewById(R.id.et_name);
        edusername = (EditText) findViewById(R.id.et_username);
        edpassword = (EditText) findViewById(R.id.et_password);
        edrepassword = (EditText) findViewById(R.id.et_repassword);
        edemail = (EditText) findViewById(R.id.et_email);
        edcontactNum = (EditText) findViewById(R.id.et_contactnum);
        imgLeftIcon = (ImageView) findViewById(R.id.lefticon);
        imgRightIcon = (ImageView) findViewById(R.id.righticon);
        imgNotification = (ImageView) findViewById(R.id.noti_icon);
        txtAddGym = (TextView) findViewById(R.id.txt_addgym);
        txtUploadHeadText = (TextView) findViewById(R.id.txt_head);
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

        // slideDown is played when the request panel opens and slideUp when it closes.
        slideUp = AnimationUtils.loadAnimation(context, R.anim.slideup);
        slideDown = AnimationUtils.loadAnimation(context, R.anim.slidedown);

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
        // The top bar's right and notification icons have no use on this screen and are hidden but
        // keep their space.
        imgRightIcon.setVisibility(View.INVISIBLE);
        imgNotification.setVisibility(View.INVISIBLE);


        tvSignIn = (TextView) findViewById(R.id.tv_sign_in);

        btnsignUp = (Button) findViewById(R.id.btnSignup);
        btnsignUp.setOnClickListener(this);

        tvSignIn.setOnClickListener(this);

        // Losing focus on the username field also sends an availability check, so a name typed and
        // left gets checked even without a later edit.
        edusername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    CheckUsernameAvailability();
                }
            }
        });

        // Each edit sends a username_availability request without a dialog; the flag and error
        // follow whichever reply is handled last.
        edusername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                CheckUsernameAvailability();
            }
        });

        // The start_gym request carries one entry with empty key and value; its reply supplies
        // brands, branches, goals and the terms text.
        String[] parameterArray = new String[]{""};
        String[] valueArray = new String[]{""};
        LinkedHashMap<String, String> parameterdata = new LinkedHashMap<>();
        for (int i = 0; i < parameterArray.length; i++) {
            System.out.println(parameterArray[i] + "......." + valueArray[i]);
            parameterdata.put(parameterArray[i], valueArray[i]);
        }
        callWebService("start_gym", parameterdata, "Getting data");
    }

    /**
     * Plays the slide animation and makes the gym request panel visible; onClick sets the heading
     * and CurrentRequestUrl before calling it.
     */
    private void showJoinGym() {
        layShowGymAdd.startAnimation(slideDown);
        layShowGymAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the request panel; the entered text stays until clearGymDate runs after a successful
     * reply.
     */
    private void hideJoinGym() {
        layShowGymAdd.startAnimation(slideUp);
        layShowGymAdd.setVisibility(View.GONE);
    }

    /**
     * Empties the five request fields; it runs only after the server accepts a request, so a
     * failed request keeps what the user typed.
     */
    private void clearGymDate() {
        edRequestName.setText("");
        edRequestEmail.setText("");
        edRequestPhone.setText("");
        edtRequestGymName.setText("");
        edRequestGymLocation.setText("");
    }


    /**
     * Validates the request panel for the mode in CurrentRequestUrl and sends it under that
     * service name; count adds up every failed check, and nothing is sent unless it stays 0.
     */
    private void UploadGymRequest() {
        int count = 0;
        // Clears any phone error left from membership mode, because the gym request mode does not
        // require a phone.
        edRequestPhone.setError(null);

        // Membership mode requires all five fields, while gym request mode skips the phone, so two
        // empty fields there give count 2. Any other mode leaves count 0 before the email check.
        if (CurrentRequestUrl.equals("send_gym_membership")) {
            count = GlobalData.emptyEditTextError(new EditText[]{edRequestName, edRequestEmail, edRequestPhone, edtRequestGymName, edRequestGymLocation}, new String[]{"Enter your name", "Enter your email", "enter your phone", "enter gym name", "enter gym location"});
        } else if (CurrentRequestUrl.equals("send_gym_request")) {
            count = GlobalData.emptyEditTextError(new EditText[]{edRequestName, edRequestEmail, edtRequestGymName, edRequestGymLocation}, new String[]{"Enter your name", "Enter your email", "enter gym name", "enter gym location"});
        }

        requesteeName = edRequestName.getText().toString().trim();
        requesteeEmail = edRequestEmail.getText().toString().trim();
        requesteePhone = edRequestPhone.getText().toString().trim();
        requesteeGymName = edtRequestGymName.getText().toString().trim();
        requesteeGymLocation = edRequestGymLocation.getText().toString().trim();


        // The email is checked even when it is empty, so an empty email adds 2 to count: one from
        // the empty check and one here.
        if (!GlobalData.isEmailValid(edRequestEmail.getText().toString().trim())) {
            count++;
            edRequestEmail.setError("Not a valid email address");
            ShowCustomView.showCustomToast("Not a valid email address", context, 0);
        }
        if (count == 0) {
            if (gd.isConnectingToInternet()) {
                // All five keys are sent in both modes; in gym request mode your_contact can be an
                // empty string.
                String[] parameterArray = new String[]{"your_name", "your_email", "gym_name", "gym_location", "your_contact"};
                String[] valueArray = new String[]{requesteeName, requesteeEmail, requesteeGymName, requesteeGymLocation, requesteePhone};
                LinkedHashMap<String, String> parameterdata = new LinkedHashMap<>();
                for (int i = 0; i < parameterArray.length; i++) {
                    System.out.println(parameterArray[i] + "......." + valueArray[i]);
                    parameterdata.put(parameterArray[i], valueArray[i]);
                }
                if (!CurrentRequestUrl.equals(""))
                    callWebService(CurrentRequestUrl, parameterdata, "");
                else
                    ShowCustomView.showCustomToast("Some error", context, 0);
            } else
                ShowCustomView.showInternetAlert(context);
        }
    }

    /**
     * Sends the trimmed username text as "username" to username_availability without a dialog. The
     * reply sets isUsernameAvailable and usernameAvailability.
     */
    private void CheckUsernameAvailability() {
        String ParameterArray[] = new String[]{"username"};
        String valueArray[] = new String[]{edusername.getText().toString().trim()};
        LinkedHashMap<String, String> parameterdata = new LinkedHashMap<>();

        for (int i = 0; i < ParameterArray.length; i++) {
            System.out.println(ParameterArray[i] + "......." + valueArray[i]);
            parameterdata.put(ParameterArray[i], valueArray[i]);
        }
        callWebServiceWithoutDialog("username_availability", parameterdata, "");
    }

    /**
     * Routes each tap by view id. Next buttons go forward only when their Show method's check
     * passes, and Back buttons call the Show method of an earlier step.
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
            case R.id.btnnext_branch:
                ShowThird();
                break;
            case R.id.btnnext_gender:
                ShowFifth();
                break;
            case R.id.btnback_branch:
                ShowFirst();
                break;
            // Back on the first step and the Sign In text are the only ways to leave, because
            // onBackPressed is empty.
            case R.id.btnback_brand:
                finish();
                break;
            case R.id.btnnext_brand:
                ShowSecond();
                break;
            case R.id.btnnext_gymgoal:
                ShowForth();
                break;
            // Back from the account form returns to the gender step; ShowForth needs a goal still
            // selected.
            case R.id.btnback_form:
                ShowForth();
                break;
            case R.id.btnback_gymgoal:
                ShowSecond();
                break;
            // A guest never chose a branch, so Back from gender returns to the brand step instead
            // of the goal step, which would need a branch.
            case R.id.btnback_gender:
                if (isGuest){
                    ShowFirst();
                }else {
                    ShowThird();
                }

                break;
            case R.id.txt_addgym:
                txtUploadHeadText.setText("Request your gym");
                CurrentRequestUrl = "send_gym_request";
                showJoinGym();
                break;
            case R.id.txt_addgymmembership:
                txtUploadHeadText.setText("Request gym membership");
                CurrentRequestUrl = "send_gym_membership";
                showJoinGym();
                break;
            case R.id.btn_requestcancel:
                hideJoinGym();
                break;
            case R.id.btn_cancel:
                hideJoinGym();
                hideKeyboard();
                break;
            // The request is only sent after one of the two add-gym texts has set a service name.
            case R.id.btn_request:
                if (!CurrentRequestUrl.equals(""))
                    UploadGymRequest();
                break;
            case R.id.txt_termandcondition:
                ShowTermsDialog(strTermsCondition);
                break;
        }
    }

    /**
     * Shows the terms text from the start_gym reply as HTML in a dialog; before that reply arrives
     * the field is unset.
     */
    private void ShowTermsDialog(String strTermsCondition) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Terms and Condition")
                .content(Html.fromHtml(strTermsCondition))
                .positiveText("Ok")
                .show();
    }

    /**
     * Hiding the soft keyboard needs a window token from a focused view, so the method does
     * nothing when no view has focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = this.getCurrentFocus();
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Left empty so the system Back key does not close or step back through the sign-up screens.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Checks the account form and, when every check passes and a connection exists, sends
     * user_register with the choices from the earlier steps.
     */
    private void SignUpclick() {
        // The contact number is not in this list, so it may be left empty; count starts at the
        // number of empty required fields.
        int count = GlobalData.emptyEditTextError(new EditText[]{edname, edusername, edpassword, edrepassword, edemail}, new String[]{"Enter name", "Enter username", "enter password", "enter password again", "enter email address"});
        name = edname.getText().toString().trim();
        username = edusername.getText().toString().trim();
        password = edpassword.getText().toString().trim();
        repassword = edrepassword.getText().toString().trim();
        email = edemail.getText().toString().trim();
        contactNum = edcontactNum.getText().toString().trim();

        // The comparison uses trimmed text, so "abc " and "abc" count as matching passwords.
        if (!password.equals(repassword)) {
            count++;
            ShowCustomView.showCustomToast("Password not match", context, 0);
        }
        if (!GlobalData.isEmailValid(edemail.getText().toString().trim())) {
            count++;
            edemail.setError("Not a valid email address");
            ShowCustomView.showCustomToast("Not a valid email address", context, 0);
        }
        // Relies on the last username_availability reply; if no reply has arrived yet, the default
        // message is shown and sign-up stops.
        if (!isUsernameAvailable) {
            edusername.setError(usernameAvailability);
            count++;
            ShowCustomView.showCustomToast(usernameAvailability, context, 0);
        }
        if (!chkTermsCondition.isChecked()) {
            count++;
            ShowCustomView.showCustomToast("Please accepet terms and condition", context, 0);
        }
        if (count == 0) {
            if (gd.isConnectingToInternet()) {
                // Keys and values pair by index and LinkedHashMap keeps that order. The 17 keys
                // need 17 values in the same order, or the loop below reads past valueArray.
                String[] parameterArray = new String[]{"name", "username", "userpass", "email", "mobile", "gymrat_id", "gender", "birth_date", "fb_id", "google_id", "about_me", "profile_pic", "reset_code", "last_login", "login_type", "gym_goal_id", "pref_gender"};
                // Fields not collected here are sent as empty strings, and login_type is always
                // "auto"; gymId is null for a guest who never tapped a branch.
                String[] valueArray = new String[]{name, username, password, email, contactNum, gymId, strGender, "", "", "", "", "", "", "", "auto", strGymGoalId, strPrefGender};
                LinkedHashMap<String, String> parameterdata = new LinkedHashMap<>();
                for (int i = 0; i < parameterArray.length; i++) {
                    // the password value is masked in the log output
                    System.out.println(parameterArray[i] + "......." + ("userpass".equals(parameterArray[i]) ? "***" : valueArray[i]));
                    parameterdata.put(parameterArray[i], valueArray[i]);
                }
                callWebService("user_register", parameterdata, "Trying to Register");
            } else
                ShowCustomView.showInternetAlert(context);
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension; if the resource id is 0 (not found) the
     * height is taken as 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sends a request through WebService with this activity as listener; the reply comes to
     * onWebServiceActionComplete with the service name.
     */
    private void callWebService(String ServiceName, LinkedHashMap<String, String> lstUrl, String strMsg) {
        new WebService(context, "", ServiceName, lstUrl, this, 1, strMsg).execute();
    }

    /**
     * Same call shape as callWebService but through WebServiceWithoutDialog; used for the username
     * check, which runs on every edit.
     */
    private void callWebServiceWithoutDialog(String ServiceName, LinkedHashMap<String, String> lstUrl, String strMsg) {
        new WebServiceWithoutDialog(context, "", ServiceName, lstUrl, this, 1, strMsg).execute();
    }

    /**
     * JSON keys read from the replies; data, status and msg wrap the result of every request
     * except start_gym.
     */
    public static final String TAG_DATA = "data", TAG_STATUS = "status", TAG_MSG = "msg";
    public static final String TAG_GYM_BRAND = "gym_brand", TAG_GYM_BRAND_NAME = "gym_brand_name", TAG_GYM_BRAND_DESCRIPTION = "gym_brand_description", TAG_GYM_LIST = "gym_list";
    public static final String TAG_GYM_ID = "gym_id", TAG_GYM_NAME = "gym_name", TAG_GYM_IMAGE = "gym_image", TAG_IMAGE = "image";
    public static final String TAG_GYM_DESCRIPTION = "gym_description";
    public static final String TAG_ACTIVEFLAG = "activeflag";
    public static final String TAG_GYM_GOALS = "gym_goals", TAG_GOAL_NAME = "goal_name", TAG_GYM_GOAL_ID = "gym_goal_id";

    /**
     * Branches on the service name by substring. Each branch but start_gym expects
     * {"data":{"status":...,"msg":...}}, and any JSONException shows a generic error toast.
     */
    @Override
    public void onWebServiceActionComplete(String response, String serviceName) {
        System.out.println(response + "........jsonresponse....." + serviceName);
        if (serviceName.contains("user_register")) {
            try {

                // getJSONObject and getString throw JSONException when a key is missing, so a
                // reply without data, status or msg goes to the catch below.
                JSONObject jObj = new JSONObject(response).getJSONObject(TAG_DATA);
                String strStatus = jObj.getString(TAG_STATUS);
                String strMsg = jObj.getString(TAG_MSG);
                // Only a status equal to "true", ignoring case, counts as registered; any other
                // status shows msg as an error.
                if (strStatus.equalsIgnoreCase("true")) {
                    ShowCustomView.showCustomToast(strMsg, context, 1);
                    // Stores the username and password with autologin set true, then opens
                    // LoginActivity and closes this screen.
                    PreferenceConnector.writeBoolean(context, "autologin", true);
                    PreferenceConnector.writeString(context, "autologinid", username);
                    PreferenceConnector.writeString(context, "autologinpassword", password);
                    Intent intLogin = new Intent(context, LoginActivity.class);
                    startActivity(intLogin);
                    finish();
                } else {
                    ShowCustomView.showCustomToast(strMsg, context, 0);
                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", context, 0);
                e.printStackTrace();
            }
        } else if (serviceName.contains("username_availability")) {
            try {
                JSONObject jObj = new JSONObject(response).getJSONObject(TAG_DATA);
                // msg is stored before the status test, so the error shown later by SignUpclick is
                // the server's latest text.
                usernameAvailability = jObj.getString(TAG_MSG);
                String strStatus = jObj.getString(TAG_STATUS);
                // Only "false" marks the name as taken; any other status, such as "true" or "ok",
                // sets it available.
                if (strStatus.equalsIgnoreCase("false")) {
                    edusername.setError(usernameAvailability);
                    isUsernameAvailable = false;
                } else
                    isUsernameAvailable = true;
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", context, 0);
                e.printStackTrace();
            }

        } else if (serviceName.contains("send_gym_request")) {
            // On success the panel closes and clears, and the user goes on to the goal step as a
            // guest with no branch.
            try {
                JSONObject jObj = new JSONObject(response).getJSONObject(TAG_DATA);
                String msg = jObj.getString(TAG_MSG);
                String status = jObj.getString(TAG_STATUS);
                if (status.equalsIgnoreCase("false"))
                    ShowCustomView.showCustomToast(msg, context, 0);
                else {
                    hideJoinGym();
                    clearGymDate();
                    ShowCustomView.showCustomToast(msg, context, 1);
                    // the gym is not listed yet: the sign-up goes on without a branch, as a guest
                    ShowThreeGuest();
                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", context, 0);
                e.printStackTrace();
            }
        } else if (serviceName.contains("send_gym_membership")) {
            // Membership success only closes and clears the panel; the user stays on the current
            // step.
            try {
                JSONObject jObj = new JSONObject(response).getJSONObject(TAG_DATA);
                String msg = jObj.getString(TAG_MSG);
                String status = jObj.getString(TAG_STATUS);
                if (status.equalsIgnoreCase("false"))
                    ShowCustomView.showCustomToast(msg, context, 0);
                else {
                    hideJoinGym();
                    clearGymDate();
                    ShowCustomView.showCustomToast(msg, context, 1);
                }
            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", context, 0);
                e.printStackTrace();
            }
        } else if (serviceName.contains("start_gym")) {
            // Parses the top-level gym_goals and gym_brand arrays, then fills all four lists and
            // shows the brand step. A parse error stops before any list is set, so the steps stay
            // as the layout declares them.
            List<String> stringList = new ArrayList<String>();
            List<GymBrandModel> brandList = new ArrayList<>();
            List<GymGoalModel> gymGoalList = new ArrayList<>();
            try {
                JSONObject jObj = new JSONObject(response);

                JSONArray jsonArray1 = jObj.getJSONArray(TAG_GYM_GOALS);
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                    String str_gym_goal_id = jsonObject1.getString(TAG_GYM_GOAL_ID);
                    String goal_name = jsonObject1.getString(TAG_GOAL_NAME);
                    String image = jsonObject1.getString(TAG_IMAGE);
                    gymGoalList.add(new GymGoalModel(goal_name, str_gym_goal_id, image));
                }

                JSONArray jsonArray = jObj.getJSONArray(TAG_GYM_BRAND);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String gym_brand_name = jsonObject.getString(TAG_GYM_BRAND_NAME);
                    String gym_brand_description = jsonObject.getString(TAG_GYM_BRAND_DESCRIPTION);
                    String image = jsonObject.getString(TAG_IMAGE);
                    // Every branch in a brand's gym_list gets the brand's image, because the image
                    // is read from the brand object, not from the branch.
                    List<GymBranchModel> branchList = new ArrayList<>();
                    JSONArray jsonArray_list = jsonObject.getJSONArray(TAG_GYM_LIST);
                    for (int j = 0; j < jsonArray_list.length(); j++) {
                        JSONObject jsonObject_list = jsonArray_list.getJSONObject(j);
                        String str_gym_id = jsonObject_list.getString(TAG_GYM_ID);
                        String str_gym_name = jsonObject_list.getString(TAG_GYM_NAME);
                        branchList.add(new GymBranchModel(str_gym_id, str_gym_name, image));
                    }
                    brandList.add(new GymBrandModel(gym_brand_name, gym_brand_description, branchList, image));
                }
                // termscondition must be present too; if it is missing the whole reply fails and
                // no list is shown.
                strTermsCondition = jObj.getString("termscondition");
                // The same two labels feed both the gender and preferred-gender lists.
                stringList.add("Male");
                stringList.add("FeMale");

                ViewGymBrand(brandList);
                ViewGymGoal(gymGoalList);
                ViewGender(stringList);
                ViewPrefGender(stringList);
                ShowFirst();

            } catch (JSONException e) {
                ShowCustomView.showCustomToast("Some error occured", context, 0);
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows brands in a two-column grid. Tapping a brand rebuilds the branch list from that
     * brand's branches without moving to the next step.
     */
    private void ViewGymBrand(final List<GymBrandModel> lstData) {
        GymBrandAdapter recylerViewAdapter = new GymBrandAdapter(SignUpActivity.this, lstData);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 2);
        gymBrand.setLayoutManager(layoutManager);
        gymBrand.setItemAnimator(new DefaultItemAnimator());
        gymBrand.setAdapter(recylerViewAdapter);
        gymBrand.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        gymBrand.addOnItemTouchListener(new GymBrandAdapter.RecyclerTouchListener(context, gymBrand, new GymBrandAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                GymBrandModel _model = lstData.get(position);
                ViewGymBranch(_model.getListGymBranch());
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Rebuilds the single-column branch list each time a brand is tapped. A tapped branch stores
     * its id in gymId, which keeps the last tapped id until another branch is tapped.
     */
    private void ViewGymBranch(final List<GymBranchModel> lstData) {
        GymBranchAdapter recylerViewAdapter = new GymBranchAdapter(SignUpActivity.this, lstData);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 1);
        gymBranch.setLayoutManager(layoutManager);
        gymBranch.setItemAnimator(new DefaultItemAnimator());
        gymBranch.setAdapter(recylerViewAdapter);
        // one divider, and one touch listener: the one of a brand tapped before holds that brand's branches
        if (gymBranch.getItemDecorationCount() == 0)
            gymBranch.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        gymBranch.removeOnItemTouchListener(branchTouchListener);
        branchTouchListener = new GymBranchAdapter.RecyclerTouchListener(context, gymBranch, new GymBranchAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                gymId = lstData.get(position).getId();
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        });
        gymBranch.addOnItemTouchListener(branchTouchListener);
    }

    /**
     * Shows goals in a two-column grid; tapping one stores its id in strGymGoalId for
     * user_register.
     */
    private void ViewGymGoal(final List<GymGoalModel> lstData) {
        GymGoalAdapter recylerViewAdapter = new GymGoalAdapter(SignUpActivity.this, lstData);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 2);
        gymGoal.setLayoutManager(layoutManager);
        gymGoal.setItemAnimator(new DefaultItemAnimator());
        gymGoal.setAdapter(recylerViewAdapter);
        gymGoal.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        gymGoal.addOnItemTouchListener(new GymGoalAdapter.RecyclerTouchListener(context, gymGoal, new GymGoalAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                strGymGoalId = lstData.get(position).getStr_gym_goal_id();
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Binds the gender labels in a two-column grid; no touch listener is added here, so this class
     * never sets strGender.
     */
    private void ViewGender(final List<String> lstData) {
        GymGenderAdapter recylerViewAdapter = new GymGenderAdapter(SignUpActivity.this, lstData);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 2);
        gymGender.setLayoutManager(layoutManager);
        gymGender.setItemAnimator(new DefaultItemAnimator());
        gymGender.setAdapter(recylerViewAdapter);
    }

    /**
     * Binds the preferred-gender labels the same way as ViewGender, again with no touch listener
     * in this class.
     */
    private void ViewPrefGender(final List<String> lstData) {
        GymPrefGenderAdapter recylerViewAdapter = new GymPrefGenderAdapter(SignUpActivity.this, lstData);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 2);
        gymPrefGender.setLayoutManager(layoutManager);
        gymPrefGender.setItemAnimator(new DefaultItemAnimator());
        gymPrefGender.setAdapter(recylerViewAdapter);
    }

    /**
     * Shows only the brand step. It has no selection check, so it works as the reset target for
     * the start_gym reply and for Back.
     */
    private void ShowFirst() {
        rLayBrand.setVisibility(View.VISIBLE);
        rLayBranch.setVisibility(View.GONE);
        rLayGoal.setVisibility(View.GONE);
        rLayGender.setVisibility(View.GONE);
        rLaySignUpForm.setVisibility(View.GONE);
    }

    /**
     * Moves to the branch step only when selectedBrandPos is not -1; otherwise it toasts and
     * leaves the layouts as they are.
     */
    public void ShowSecond() {
        if (selectedBrandPos != -1) {
            rLayBrand.setVisibility(View.GONE);
            rLayBranch.setVisibility(View.VISIBLE);
            rLayGoal.setVisibility(View.GONE);
            rLayGender.setVisibility(View.GONE);
            rLaySignUpForm.setVisibility(View.GONE);
        } else
            ShowCustomView.showCustomToast("Please select Gym", context, 0);
    }

    /**
     * Clears guest mode before its check, so even a refused attempt ends guest mode. It moves to
     * the goal step only when a branch position is set.
     */
    public void ShowThird() {
        isGuest=false;
        if (selectedBranchPos != -1) {
            rLayBrand.setVisibility(View.GONE);
            rLayBranch.setVisibility(View.GONE);
            rLayGoal.setVisibility(View.VISIBLE);
            rLayGender.setVisibility(View.GONE);
            rLaySignUpForm.setVisibility(View.GONE);
        } else
            ShowCustomView.showCustomToast("Please select Gym Branch", context, 0);
    }

    /**
     * Shows the goal step without any branch check, and marks the user as a guest for the gender
     * step's Back button.
     */
    public void ShowThreeGuest() {
        isGuest=true;
        rLayBrand.setVisibility(View.GONE);
        rLayBranch.setVisibility(View.GONE);
        rLayGoal.setVisibility(View.VISIBLE);
        rLayGender.setVisibility(View.GONE);
        rLaySignUpForm.setVisibility(View.GONE);
    }
    /**
     * Moves to the gender step only when selectedGolPos is not -1.
     */
    public void ShowForth() {
        if (selectedGolPos != -1) {
            rLayBrand.setVisibility(View.GONE);
            rLayBranch.setVisibility(View.GONE);
            rLayGoal.setVisibility(View.GONE);
            rLayGender.setVisibility(View.VISIBLE);
            rLaySignUpForm.setVisibility(View.GONE);
        } else
            ShowCustomView.showCustomToast("Please select Gym Goal", context, 0);
    }

    /**
     * Shows the account form only when selectedGenderPos is not -1; the preferred gender is not
     * checked here.
     */
    public void ShowFifth() {
        if (selectedGenderPos != -1) {
            rLayBrand.setVisibility(View.GONE);
            rLayBranch.setVisibility(View.GONE);
            rLayGoal.setVisibility(View.GONE);
            rLayGender.setVisibility(View.GONE);
            rLaySignUpForm.setVisibility(View.VISIBLE);
        } else
            ShowCustomView.showCustomToast("Please select gender", context, 0);
    }

}
