/*
 * Drives the sign-in and sign-up screens end to end under Robolectric against the backend server
 * that BackendTestSupport starts for each test. Tests build activities, type into fields, click or
 * tap views, then wait with idleUntil or awaitStart for the app's calls to answer on the main
 * looper before checking errors, toasts, started screens and what the backend stored. Screens
 * share state only through stored preferences such as islogin and userid, which tests rewrite by
 * hand. Direct backend calls create members beforehand and read results afterwards.
 */
package com.cylelin.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cylelin.commonutility.PreferenceConnector;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The account jobs: sign up, log in, guest trial, Google and Facebook sign-in, forgot password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends BackendTestSupport {

	@Test
	public void logInByUsernameAndByEmailIsRemembered() throws Exception {
		// On a fresh backend this first member gets user_id 1, which the stored userid is checked
		// against.
		register("mira", "secret1", "101");
		Activity login = start(LoginActivity.class, null);
		type(login, R.id.et_userid, "mira");
		// With the password empty the click only flags that field and leaves the userid field
		// unflagged.
		click(login, R.id.btnSignin);
		assertEquals("Enter password", error(login, R.id.et_password));
		assertNull(error(login, R.id.et_userid));
		// settle gives any request time to answer; no toast afterwards shows the empty-password
		// click sent nothing.
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password, "wrong");
		click(login, R.id.btnSignin);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast().toString());
		// A wrong password shows the toast and starts no other screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.et_password, "secret1");
		click(login, R.id.btnSignin);
		awaitStart(login, MainActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("1", PreferenceConnector.readString(context, "userid", ""));
		// the next start signs in by itself
		awaitStart(start(LoginActivity.class, null), MainActivity.class);

		PreferenceConnector.writeBoolean(context, "islogin", false); // as after a log out
		awaitStart(logIn("mira@example.com", "secret1"), MainActivity.class);
	}

	@Test
	public void signUpWithBranchRegistersAndLogsIn() throws Exception {
		// This member must exist first so the form's username check has a taken name to report.
		register("taken", "pass", "101");
		Activity signUp = start(SignUpActivity.class, awaitStart(clickOnLogin(R.id.tv_sign_up), SignUpActivity.class));
		// The brand list fills from the backend, so the test waits for its three rows before
		// tapping.
		idleUntil(() -> list(signUp, R.id.rv_gymbrand).getChildCount() == 3);
		click(signUp, R.id.btnnext_brand);
		// Clicking next with no brand chosen only toasts and stays on the brand step.
		assertEquals("Please select Gym", ShadowToast.getTextOfLatestToast().toString());
		tap(signUp, R.id.rv_gymbrand, 1); // PulseFit
		click(signUp, R.id.btnnext_brand);
		tap(signUp, R.id.rv_gymbranch, 1); // PulseFit North, 202
		click(signUp, R.id.btnnext_branch);
		goalAndGenders(signUp, 1); // Muscle gain, 2
		type(signUp, R.id.et_username, "taken");
		// The availability check answers asynchronously, so the error is awaited rather than read
		// at once.
		idleUntil(() -> "Username already taken".equals(error(signUp, R.id.et_username)));
		click(signUp, R.id.txt_termandcondition);
		MaterialDialog terms = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("Terms and Condition", terms.getTitleView().getText().toString());
		assertTrue(terms.getContentView().getText().toString().contains("guest"));
		terms.dismiss();
		fillForm(signUp, "Lena Park", "lena", "lena@example.com");
		// Registration returns to the login screen with an intent that, when used to start it,
		// signs in straight away.
		Intent back = awaitStart(signUp, LoginActivity.class);
		assertEquals("Registration successful", ShadowToast.getTextOfLatestToast().toString());
		awaitStart(start(LoginActivity.class, back), MainActivity.class);
		// the next start signs in once: one main screen
		Activity again = start(LoginActivity.class, null);
		idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		// settle gives a late duplicate start time to arrive; popping one intent and then finding
		// none proves a single main screen.
		settle();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(again).getNextStartedActivity());
		// The stored profile mirrors the choices: branch row 1 gives 202, goal row 1 gives 2,
		// gender row 0 Male and preferred row 1 FeMale.
		JSONObject member = call("get_profile", "user_id", PreferenceConnector.readString(context, "userid", ""))
				.getJSONArray("data").getJSONObject(0);
		assertEquals("lena", member.getString("username"));
		assertEquals("202", member.getString("gymrat_id"));
		assertEquals("2", member.getString("gym_goal_id"));
		assertEquals("Male", member.getString("gender"));
		assertEquals("FeMale", member.getString("preferred_gender"));
	}

	@Test
	public void signUpWithoutBranchAfterTheRequestForms() throws Exception {
		Activity signUp = start(SignUpActivity.class, null);
		idleUntil(() -> list(signUp, R.id.rv_gymbrand).getChildCount() == 3);
		click(signUp, R.id.txt_addgymmembership);
		assertEquals("Request gym membership", text(signUp, R.id.txt_head));
		// This request is complete, so the form closes and the backend stores a membership
		// request.
		requestForm(signUp, "Lu", "lu@example.com", "5550101", "PulseFit North", "North street");
		idleUntil(() -> !signUp.findViewById(R.id.laysubmitgymrequest).isShown());
		assertEquals("send_gym_membership", requests().get(0).get("kind"));

		click(signUp, R.id.txt_addgym);
		assertEquals("Request your gym", text(signUp, R.id.txt_head));
		// An empty gym name and the address lu@example fail, while the empty phone raises no
		// error.
		requestForm(signUp, "Lu", "lu@example", "", "", "Old Town");
		assertEquals("enter gym name", error(signUp, R.id.et_requestgymname));
		assertEquals("Not a valid email address", error(signUp, R.id.et_requestemail));
		assertNull(error(signUp, R.id.et_requestcontact));
		requestForm(signUp, "Lu", "lu@example.com", "", "Lu's Gym", "Old Town");
		// Only the complete second attempt reaches the backend, making two stored requests.
		idleUntil(() -> requests().size() == 2);
		assertEquals("Lu's Gym", requests().get(1).get("gym_name"));
		// without a branch the sign-up goes on at the goal, as a guest
		idleUntil(() -> signUp.findViewById(R.id.lay_goal).isShown());
		goalAndGenders(signUp, 0);
		// The empty name and short email are flagged, so nothing registers; the direct check below
		// confirms lu is still free.
		fillForm(signUp, "", "lu", "lu@example");
		assertEquals("Enter name", error(signUp, R.id.et_name));
		assertEquals("Not a valid email address", error(signUp, R.id.et_email));
		assertEquals("true", call("username_availability", "username", "lu").getJSONObject("data").getString("status"));
		fillForm(signUp, "Lu Chen", "lu", "lu@example.com");
		awaitStart(signUp, LoginActivity.class);
		assertEquals("Registered as a guest for 7 days", ShadowToast.getTextOfLatestToast().toString());
	}

	@Test
	public void guestWhoseTrialIsOverGetsTheGymRequestForm() throws Exception {
		// With zero trial days the guest registered next is already past its trial at login.
		backend.trialDays = 0;
		register("gus", "guestpw", "");
		Activity login = logIn("gus", "guestpw");
		// Login opens the gym request form instead of the main screen and leaves islogin false.
		idleUntil(() -> login.findViewById(R.id.laysubmitgymrequest).isShown());
		assertEquals("Request your gym", text(login, R.id.txt_head));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(PreferenceConnector.readBoolean(context, "islogin", false));
		requestForm(login, "Gus", "gus@example.com", "", "", "Harbour");
		assertEquals("enter gym name", error(login, R.id.et_requestgymname));
		requestForm(login, "Gus", "gus@example.com", "", "Harbour Gym", "Harbour");
		idleUntil(() -> !login.findViewById(R.id.laysubmitgymrequest).isShown());
		assertEquals("1", requests().get(0).get("guest_trial_expire"));
		assertEquals("Harbour Gym", requests().get(0).get("gym_name"));
	}

	@Test
	public void googleSignInKnownMemberAndNewMember() throws Exception {
		register("kim", "kimpass", "101");
		Activity login = clickOnLogin(R.id.btn_gp_login);
		answerSignIn(login, new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g-1")
				.putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Kim").putExtra(GoogleSignInAccount.EXTRA_EMAIL, "kim@example.com"));
		awaitStart(login, MainActivity.class);
		// the next start signs in again with the Google account
		awaitStart(start(LoginActivity.class, null), MainActivity.class);

		PreferenceConnector.writeBoolean(context, "islogin", false); // as after a log out

		// An account with an unknown id and email leads to the social sign-up screen instead.
		login = clickOnLogin(R.id.btn_gp_login);
		answerSignIn(login, new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g-2")
				.putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Ann Lee").putExtra(GoogleSignInAccount.EXTRA_EMAIL, "ann@example.com"));
		socialSignUp(awaitStart(login, FbGpSignupLoginActivity.class), "Ann Lee", "ann@example.com");
		// The new member is now found by Google id alone, with the email left empty.
		assertEquals("true", call("loginwithfb_gp", "user_email", "", "login_id", "g-2", "login_type", "google")
				.getJSONObject("data").getString("status"));
	}

	@Test
	public void facebookSignInNewMemberThenKnownMember() throws Exception {
		Activity login = clickOnLogin(R.id.btn_fb_login);
		Intent result = new Intent().putExtra(LoginManager.EXTRA_ID, "fb-7").putExtra(LoginManager.EXTRA_NAME, "Bo Ek")
				.putExtra(LoginManager.EXTRA_EMAIL, "bo@example.com");
		answerSignIn(login, result);
		socialSignUp(awaitStart(login, FbGpSignupLoginActivity.class), "Bo Ek", "bo@example.com");

		PreferenceConnector.writeBoolean(context, "islogin", false); // as after a log out
		login = clickOnLogin(R.id.btn_fb_login);
		// The same id with a different email still reaches the main screen.
		answerSignIn(login, result.putExtra(LoginManager.EXTRA_EMAIL, "other@example.com"));
		awaitStart(login, MainActivity.class);

		PreferenceConnector.writeBoolean(context, "islogin", false);
		login = clickOnLogin(R.id.btn_fb_login); // an account with no email
		answerSignIn(login, new Intent().putExtra(LoginManager.EXTRA_ID, "fb-7").putExtra(LoginManager.EXTRA_NAME, "Bo Ek"));
		awaitStart(login, MainActivity.class);
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		register("nadia", "oldpass1", "101");
		// The login screen's link opens the forgot-password screen, which is then built from that
		// intent.
		Activity forgot = start(ForgotPassword.class, awaitStart(clickOnLogin(R.id.forgotpassword), ForgotPassword.class));
		click(forgot, R.id.btn_sendotp);
		assertEquals("Enter username or email", error(forgot, R.id.emailusername));
		type(forgot, R.id.emailusername, "nadia@example.com");
		// The one-time code appears on standard output, so output is captured while it is
		// requested and restored even if the wait times out.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			click(forgot, R.id.btn_sendotp);
			idleUntil(() -> forgot.findViewById(R.id.lay_password).isShown());
		} finally {
			System.setOut(console);
		}
		// Group 1 holds the digits after "is" in the captured line.
		Matcher code = Pattern.compile("one-time code for nadia <.*> is (\\d+)").matcher(printed.toString());
		assertTrue(code.find());
		// A code other than the captured one is tried first; the test expects it to be rejected.
		type(forgot, R.id.otp, "12345");
		type(forgot, R.id.password, "newpass2");
		type(forgot, R.id.confirmpassword, "newpass2");
		// Output is captured again during the update click to check the new password is never
		// printed.
		printed.reset();
		System.setOut(new PrintStream(printed, true));
		try {
			click(forgot, R.id.btn_updatepwd);
		} finally {
			System.setOut(console);
		}
		assertFalse(printed.toString().contains("newpass2"));
		// String.valueOf turns a missing toast into the text null instead of throwing.
		idleUntil(() -> "Invalid code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(forgot.isFinishing());
		type(forgot, R.id.otp, code.group(1));
		click(forgot, R.id.btn_updatepwd);
		idleUntil(forgot::isFinishing);
		assertEquals("true", login("nadia", "newpass2"));
		assertEquals("false", login("nadia", "oldpass1"));
	}

	@Test
	public void logOutFromProfileTab() throws Exception {
		register("omar", "pass123", "201");
		Activity main = start(MainActivity.class, awaitStart(logIn("omar", "pass123"), MainActivity.class));
		// Page 4 holds the log-out view, which exists only once that page is built, hence the
		// wait.
		MainActivity.viewPager.setCurrentItem(4);
		idleUntil(() -> main.findViewById(R.id.txt_logout) != null);
		click(main, R.id.txt_logout);
		awaitStart(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		// A fresh login screen shows an empty userid field and starts nothing, so the stored
		// session is gone.
		Activity again = start(LoginActivity.class, null);
		settle();
		assertEquals("", text(again, R.id.et_userid));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ helpers

	/** The social sign-up screen, filled from the account; picks gym, goal and genders, signs up and is logged in. */
	private void socialSignUp(Intent intent, String name, String email) throws Exception {
		// The screen arrives filled in from the account's name and email.
		Activity fbgp = start(FbGpSignupLoginActivity.class, intent);
		assertEquals(name, text(fbgp, R.id.et_name));
		assertEquals(email, text(fbgp, R.id.et_email));
		idleUntil(() -> list(fbgp, R.id.rv_gymbrand).getChildCount() == 3);
		tap(fbgp, R.id.rv_gymbrand, 2); // Core Studio, one branch; then another brand
		tap(fbgp, R.id.rv_gymbrand, 0);
		click(fbgp, R.id.btnnext_brand);
		// Branch row 1 of the brand selected last gives gymrat_id 102 below.
		tap(fbgp, R.id.rv_gymbranch, 1);
		click(fbgp, R.id.btnnext_branch);
		// Goal row 2 ends up as gym_goal_id 3.
		goalAndGenders(fbgp, 2);
		type(fbgp, R.id.et_contactnum, "5550123");
		fillForm(fbgp, name, email.substring(0, email.indexOf('@')), email);
		Intent login = awaitStart(fbgp, LoginActivity.class);
		// The login screen started from the returned intent signs in by itself, storing the userid
		// read below.
		awaitStart(start(LoginActivity.class, login), MainActivity.class);
		JSONObject member = call("get_profile", "user_id", PreferenceConnector.readString(context, "userid", ""))
				.getJSONArray("data").getJSONObject(0);
		assertEquals("102", member.getString("gymrat_id"));
		assertEquals("3", member.getString("gym_goal_id"));
		assertEquals("Male", member.getString("gender"));
	}

	/** Starts the login screen, types the username or email and the password, and clicks Sign in. */
	private static Activity logIn(String user, String password) {
		Activity login = start(LoginActivity.class, null);
		type(login, R.id.et_userid, user, R.id.et_password, password);
		click(login, R.id.btnSignin);
		return login;
	}

	/** The Google or Facebook sign-in that the login screen started hands back this account. */
	private static void answerSignIn(Activity login, Intent account) {
		// Delivers RESULT_OK with the account extras for the activity the screen started for a
		// result; with nothing started that way it throws.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, account);
	}

	private Activity clickOnLogin(int id) {
		// Each call builds a new login screen, so intents started by earlier screens do not carry
		// over.
		Activity login = start(LoginActivity.class, null);
		click(login, id);
		return login;
	}

	private void goalAndGenders(Activity a, int goal) throws Exception {
		// Gender row 0 and preferred-gender row 1 are always chosen; the method ends by asserting
		// the form's scroll view is showing.
		tap(a, R.id.rv_goal, goal);
		click(a, R.id.btnnext_gymgoal);
		idleUntil(() -> list(a, R.id.rv_gender).getChildCount() == 2 && list(a, R.id.rv_prefgender).getChildCount() == 2);
		list(a, R.id.rv_gender).getChildAt(0).performClick();
		list(a, R.id.rv_prefgender).getChildAt(1).performClick();
		click(a, R.id.btnnext_gender);
		assertTrue(a.findViewById(R.id.lay_scroll).isShown());
	}

	/** Fills the sign-up form (password "pw12345" twice), ticks the terms and clicks Sign up. */
	private void fillForm(Activity a, String name, String username, String email) throws Exception {
		type(a, R.id.et_name, name);
		type(a, R.id.et_username, username);
		// The screen keeps the username check's outcome in isUsernameAvailable; waiting for true
		// keeps the click from racing the check and times out on a taken name.
		idleUntil(() -> Boolean.TRUE.equals(ReflectionHelpers.getField(a, "isUsernameAvailable")));
		type(a, R.id.et_password, "pw12345");
		type(a, R.id.et_repassword, "pw12345");
		type(a, R.id.et_email, email);
		((CheckBox) a.findViewById(R.id.chk_acceptterm)).setChecked(true);
		click(a, R.id.btnSignup);
	}

	private void requestForm(Activity a, String name, String email, String phone, String gym, String location) {
		// Empty strings are typed too, clearing what an earlier attempt left in the field.
		type(a, R.id.et_requestname, name);
		type(a, R.id.et_requestemail, email);
		type(a, R.id.et_requestcontact, phone);
		type(a, R.id.et_requestgymname, gym);
		type(a, R.id.et_requestgymlocation, location);
		click(a, R.id.btn_request);
	}

	/** A tap on a row of a list, as a finger would make it. */
	private static void tap(Activity a, int list, int row) throws Exception {
		RecyclerView rv = list(a, list);
		// Waits for at least row + 1 children, e.g. row 1 needs two.
		idleUntil(() -> rv.isShown() && rv.getChildCount() > row);
		View child = rv.getChildAt(row);
		// The child's centre in the list's coordinates: left 0 and width 300 give x 150.
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The down and up pair goes through the list's own touch handling, with the up stamped 50
		// ms after the down.
		rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Lets the calls still on their way answer, for a check that nothing more happens. */
	private static void settle() throws InterruptedException {
		// Unlike idleUntil it always runs all 40 rounds, about one second, since it waits for
		// something that should not happen.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	private static Activity start(Class<? extends Activity> c, Intent intent) {
		// setup() takes the activity through create, start and resume; with a null intent
		// Robolectric supplies a default one.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Waits until the activity starts the target screen; answers its intent and forgets what was started. */
	private static Intent awaitStart(Activity from, Class<?> target) throws InterruptedException {
		// The start at the head of the queue must be the target; any other start there makes the
		// wait time out.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null
				&& target.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		Intent next = shadowOf(from).getNextStartedActivity();
		// Clearing drops further starts so later waits see only new ones.
		shadowOf(from).clearNextStartedActivities();
		return next;
	}

	private static RecyclerView list(Activity a, int id) {
		return (RecyclerView) a.findViewById(id);
	}

	private static String error(Activity a, int id) {
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		// Returns null when the field has no error, so assertions can use assertNull.
		return e == null ? null : e.toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
