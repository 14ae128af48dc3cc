/*
 * Robolectric tests for the chat list, a single conversation, push handling, the settings list,
 * and the edit-profile, change-password and change-gym screens. Each test seeds members, messages
 * and posts through the inherited backend helpers, signs a member in, and builds the screen under
 * test. It then drives the screen with clicks and typed text and checks both the views and what
 * the backend reports afterwards through call. The private helpers at the end walk the view tree
 * depth-first (views, texts, find, rowOf) to find rows by their visible text. assertOpens and
 * opened check the intent a screen or a tapped notification would start.
 */
package com.cylelin.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.cylelin.chatmessaging.MessagesActivity;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.notification.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.hotmail.or_dvir.easysettings.pojos.EasySettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The chat list, a conversation, push messages, settings, edit profile, change password, change gym. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndSettingsJobsTest extends BackendTestSupport {

	@Test
	public void chatListShowsConversationsOpensOneDeletesOneAndStartsANewOne() throws Exception {
		// Only the order of the sends below matters for the list. cat's message is sent last, so
		// cat's conversation is the newest and sorts first.
		String ann = register("ann", "pw", "101"), bob = register("bob", "pw", "101"), cat = register("cat", "pw", "102");
		// The picture lets the wait below tell that bob's row has finished loading: his avatar
		// becomes a BitmapDrawable.
		uploadPicture(bob);
		// bob sends three messages to ann and ann sends one back, so ann's row for bob expects 3
		// unread. Her own "Sure" is not counted.
		send(bob, ann, "Leg day?");
		send(ann, bob, "Sure");
		send(bob, ann, "6pm then");
		send(bob, ann, "Bring chalk");
		send(cat, ann, "Hello from Riverside");
		// Connecting ann and cat, but not ann and bob, is why the compose dialog later lists
		// exactly one buddy.
		connect(ann, cat);
		signIn(ann, "ann");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 1 of the tab bar is the chat page; the list it shows is read from main by id.
		MainActivity.navigationTabBar.getChildAt(1).performClick();
		final RecyclerView list = (RecyclerView) main.findViewById(R.id.dialogsList);
		// Waits for both rows and for the image on row 1 (bob's), so the text assertions below run
		// on fully bound rows.
		idleUntil(() -> list.getChildCount() == 2 && views(list.getChildAt(1)).stream()
				.anyMatch(v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable));
		// newest conversation first: cat's, then bob's with its last message and 3 unread
		assertShows(list.getChildAt(0), "cat name", "Hello from Riverside", "1");
		// Worked count: "Leg day?", "6pm then" and "Bring chalk" are bob's three messages to ann,
		// shown as "3".
		assertShows(list.getChildAt(1), "bob name", "Bring chalk", "3");

		// Tapping a row starts MessagesActivity with the partner's id and display name as string
		// extras.
		list.getChildAt(1).performClick();
		assertOpens(shadowOf(main).getNextStartedActivity(), MessagesActivity.class, "userchatwithid", bob, "userchatwithname", "bob name");

		// long press -> Delete -> Delete: gone at the backend and from the list
		list.getChildAt(0).performLongClick();
		// The first "Delete" is the option in the long-press dialog. The second is in the
		// confirmation dialog that replaces it, which is why the latest dialog is fetched again.
		clickText(ShadowDialog.getLatestDialog(), "Delete");
		clickText(ShadowDialog.getLatestDialog(), "Delete");
		// Checks the adapter's item count rather than laid-out children, because the row is
		// removed from the adapter's data.
		idleUntil(() -> list.getAdapter().getItemCount() == 1);
		// The backend's list for ann must hold only bob's conversation, so the deletion reached
		// the backend and not only the screen.
		JSONArray left = call("get_message_data", "user_id", ann).getJSONArray("data");
		assertEquals(bob, left.getJSONObject(0).getString("user_id"));
		assertEquals(1, left.length());

		// new message: the buddies, and a pick opens the conversation with that one
		main.findViewById(R.id.lay_composemessage).performClick();
		// The instanceof test also covers a null lookup before the cast. Exactly one row is
		// expected, because cat is ann's only buddy.
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_likedby) instanceof RecyclerView
				&& ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_likedby)).getChildCount() == 1);
		View buddies = ShadowDialog.getLatestDialog().findViewById(R.id.rv_likedby);
		// rowOf returns the direct child of the list whose texts include the name.
		rowOf(buddies, "cat name").performClick();
		assertOpens(shadowOf(main).getNextStartedActivity(), MessagesActivity.class, "userchatwithid", cat, "userchatwithname", "cat name");
	}

	@Test
	public void conversationShowsMessagesInOrderSendsAndShowsAPushedOneAtOnce() throws Exception {
		String ann = register("ann", "pw", "101"), bob = register("bob", "pw", "101");
		send(bob, ann, "Leg day?");
		send(ann, bob, "Sure");
		signIn(ann, "ann");
		// chatWith supplies the two extras the conversation screen reads to know its partner.
		MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class, chatWith(bob, "bob name")).setup().get();
		final RecyclerView rows = (RecyclerView) chat.findViewById(R.id.rv_messages);
		// bob's message is drawn left and ann's right, in send order; assertMessage checks only
		// the horizontal gravity bits.
		idleUntil(() -> rows.getChildCount() == 2);
		assertEquals("bob name", text(chat, R.id.txt_chatwithname));
		assertMessage(rows.getChildAt(0), "Leg day?", Gravity.LEFT);
		assertMessage(rows.getChildAt(1), "Sure", Gravity.RIGHT);

		type(chat, R.id.edt_message, "See you at 6");
		chat.findViewById(R.id.btn_send).performClick();
		idleUntil(() -> rows.getChildCount() == 3);
		assertMessage(rows.getChildAt(2), "See you at 6", Gravity.RIGHT);
		// After a successful send the input must be cleared.
		assertEquals("", text(chat, R.id.edt_message));
		// bob sees it: in his chat list, and in his conversation as received
		JSONObject bobsList = call("get_message_data", "user_id", bob).getJSONArray("data").getJSONObject(0);
		assertEquals(ann, bobsList.getString("user_id"));
		assertEquals("2", bobsList.getString("unseen_msg"));
		// Signs in as bob only to open his view of the conversation, then switches back so the
		// rest of the test acts as ann.
		signIn(bob, "bob");
		assertMessage(conversation(chatWith(ann, "ann name"), 3).getChildAt(2), "See you at 6", Gravity.LEFT);
		signIn(ann, "ann");

		// bob answers; the push reaches the open screen at once
		send(bob, ann, "Great");
		// The message is stored at the backend before the push is delivered, so the backend holds
		// four messages for the count checked at the end.
		push("chat", bob, "bob name", "Great", null);
		idleUntil(() -> rows.getChildCount() == 4);
		assertMessage(rows.getChildAt(3), "Great", Gravity.LEFT);
		// an empty message is not sent
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("Please write a message", ShadowToast.getTextOfLatestToast());
		// The backend still holds four messages, so the empty send never reached it.
		assertEquals(4, call("get_chat_data", "user_id", ann, "chatwith_id", bob).getJSONArray("data").length());
	}

	@Test
	public void pushMessagesPostNotificationsThatOpenRequestsThePostOrTheConversation() throws Exception {
		String ann = register("ann", "pw", "101"), bob = register("bob", "pw", "101");
		signIn(ann, "ann");
		// The payload's score picks the kind of notification. "request" and "buddypost" carry no
		// chat text, and only "buddypost" passes a post id.
		push("request", bob, "bob", "bob sent you a buddy request", null);
		push("buddypost", bob, "bob", "bob added a new post", "7");
		send(bob, ann, "Spot me?");
		push("chat", bob, "bob name", "Spot me?", null);
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		// Each of the three pushes posts one notification.
		assertEquals(3, posted.size());
		// A request notification opens the notifications screen with isreq and isback set to
		// "true", and also sets the boolean preference "isrequest".
		assertOpens(opened(posted, "bob sent you a buddy request"), ActivityViewNotification.class, "isreq", "true", "isback", "true");
		assertTrue(PreferenceConnector.readBoolean(context, "isrequest", false));
		assertOpens(opened(posted, "bob added a new post"), ActivitySinglePost.class, "postid", "7", "isback", "true");
		Intent chat = opened(posted, "Spot me?");
		assertOpens(chat, MessagesActivity.class, "userchatwithid", bob, "userchatwithname", "bob name", "isback", "true");
		// the chat push also goes out as the in-app broadcast; the tapped notification shows the conversation
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.cylelin.mainapp", broadcast.getAction());
		assertEquals("Spot me?", broadcast.getStringExtra("msg"));
		assertEquals(bob, broadcast.getStringExtra("fromid"));
		// Opening the tapped chat intent shows the single stored message on bob's side.
		assertMessage(conversation(chat, 1).getChildAt(0), "Spot me?", Gravity.LEFT);

		// a notification block: in front it is also broadcast in the app, in the background it is not
		final List<String> heard = new ArrayList<>();
		// A local receiver on "pushNotification" records the "message" extra of each in-app
		// broadcast it gets.
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				heard.add(intent.getStringExtra("message"));
			}
		}, new IntentFilter("pushNotification"));
		// A notification-only message (null data map) arrives while the process list is still the
		// default one, so it counts as in front.
		Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("push", null, "Gym closes early"));
		// An empty list of running processes makes the app count as in the background for the next
		// message.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
		Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("push", null, "Gym news", "Gym opens late"));
		// Only the first, in-front message was heard locally; the background one was not
		// broadcast.
		assertEquals(Collections.singletonList("Gym closes early"), heard);
		// The background message posted a notification whose tap intent carries the message text
		// as "message".
		assertEquals("Gym opens late", opened(shadowOf(notifications).getAllNotifications(), "Gym opens late").getStringExtra("message"));
		// the notification shows the message's own title
		assertTrue(shadowOf(notifications).getAllNotifications().stream()
				.anyMatch(n -> "Gym news".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));
	}

	@Test
	public void settingsListsEntriesKeepsTheSwitchOpensEachAccountScreenAndReturnsTheList() throws Exception {
		signIn(register("ann", "pw", "101"), "ann");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivitySettings settings = openSettings(main);
		View list = settings.findViewById(R.id.settings_container);
		// "On" is the summary shown under the notification switch before it is toggled.
		assertShows(list, "Notifications settings", "Notification Sound", "Notifications On/Off", "On", "Account settings",
				"Edit Profile", "Change Password", "Change Gym", "Developer Info", "Help Center");
		// Tapping the row toggles the switch. The shown summary changes to "Off" and the shared
		// preference is written.
		rowOf(list, "Notifications On/Off").performClick();
		assertFalse(switchOf(settings).isChecked());
		assertShows(list, "Off");
		// The default true makes this fail if the key was never written, not only if it was
		// written true.
		assertFalse(EasySettings.retrieveSettingsSharedPrefs(context).getBoolean(MainActivity.SETTINGS_KEY_SWITCH, true));
		rowOf(list, "Edit Profile").performClick();
		assertOpens(shadowOf(settings).getNextStartedActivity(), ActivityEditProfile.class);
		rowOf(list, "Change Password").performClick();
		assertOpens(shadowOf(settings).getNextStartedActivity(), UpdatePassword.class);
		rowOf(list, "Change Gym").performClick();
		assertOpens(shadowOf(settings).getNextStartedActivity(), ChangeGym.class);
		rowOf(list, "Developer Info").performClick();
		// Developer Info starts an ACTION_VIEW intent rather than one of the app's screens.
		assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
		// back hands the list to MainActivity, whose next opening shows the switch off; so does a new start
		settings.findViewById(R.id.btn_back).performClick();
		// Back must finish the settings screen and leave a result for MainActivity.
		assertTrue(settings.isFinishing());
		// Hands the finished screen's result code and intent to main by hand, as Android would on
		// return.
		shadowOf(main).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		// The switch is off both when main reopens settings and when a new MainActivity opens
		// them, so the state persists beyond main's memory.
		assertFalse(switchOf(openSettings(main)).isChecked());
		assertFalse(switchOf(openSettings(Robolectric.buildActivity(MainActivity.class).setup().get())).isChecked());
	}

	@Test
	public void editProfileLoadsRefusesBadInputAndSavesWhatTheProfileShows() throws Exception {
		String ann = register("ann", "pw", "101");
		register("bob", "pw", "101");
		signIn(ann, "ann");
		final ActivityEditProfile edit = Robolectric.buildActivity(ActivityEditProfile.class).setup().get();
		final EditText name = (EditText) edit.findViewById(R.id.et_name), username = (EditText) edit.findViewById(R.id.et_username);
		// Waits until the profile has loaded: the name is filled and the gender spinner sits at
		// position 1, which shows "Male".
		idleUntil(() -> name.length() > 0 && ((Spinner) edit.findViewById(R.id.spin_gender)).getSelectedItemPosition() == 1);
		assertShows(edit.findViewById(R.id.mylayout), "ann name", "ann", "ann@example.com", "5550100", "Male");
		edit.findViewById(R.id.select_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 with day 15 in 1990 is shown as
		// "1990-05-15".
		picker.updateDate(1990, 4, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the dialog's date callback updates the field before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-05-15", text(edit, R.id.select_date));

		name.setText("");
		edit.findViewById(R.id.btn_request).performClick();
		// An empty name is refused on the field itself, with the error text "Enter name".
		assertEquals("Enter name", name.getError().toString());
		name.setText("Ann Lee");
		// The name is valid again, so the save stops at the email check, which refuses "ann.lee@"
		// with a toast.
		type(edit, R.id.et_email, "ann.lee@");
		edit.findViewById(R.id.btn_request).performClick();
		assertTrue(ShadowToast.showedToast("Not an valid email."));
		type(edit, R.id.et_email, "ann.lee@example.com");
		username.setText("bob");
		// The username check answers only after a backend reply, so the test waits for the field
		// error to appear.
		idleUntil(() -> username.getError() != null);
		assertEquals("Username already taken", username.getError().toString());
		edit.findViewById(R.id.btn_request).performClick();
		// Saving with a taken username toasts and leaves the stored name unchanged.
		assertEquals("Username already taken", ShadowToast.getTextOfLatestToast());
		assertEquals("ann name", profile(ann, "name"));
		// With her own username back and an empty name, the click must add no toast; the name
		// error is shown on the field instead.
		username.setText("ann"); // back to one's own: no longer refused as taken
		name.setText("");
		int toasts = ShadowToast.shownToastCount();
		edit.findViewById(R.id.btn_request).performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());
		name.setText("Ann Lee");

		username.setText("annlee");
		// A free username clears the field's error once the check has answered.
		idleUntil(() -> username.getError() == null);
		type(edit, R.id.et_contact, "5550199", R.id.et_aboutme, "Deadlifts on Mondays");
		((Spinner) edit.findViewById(R.id.spin_gender)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.btn_request).performClick();
		// A successful save finishes the screen, and all seven fields are stored in the order
		// listed.
		idleUntil(edit::isFinishing);
		assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
		assertEquals("[Ann Lee, annlee, ann.lee@example.com, 5550199, Female, 1990-05-15, Deadlifts on Mondays]",
				profile(ann, "name", "username", "user_email", "user_mobile", "gender", "birth_date", "about_me"));
		// The profile tab wraps the username as " (annlee)" with a leading space.
		assertShows(profileTab(), "Ann Lee", " (annlee)", "Deadlifts on Mondays");
	}

	@Test
	public void changePasswordRefusesAMismatchOrAWrongOldOneAndTheNewOneLogsIn() throws Exception {
		signIn(register("ann", "old-pass", "101"), "ann");
		UpdatePassword update = Robolectric.buildActivity(UpdatePassword.class).setup().get();
		// A mismatch is refused at once, before any backend call, so no wait is needed before the
		// toast check.
		typePasswords(update, "old-pass", "new-pass", "new-pazz");
		assertEquals("Password not match.\n Please try again", ShadowToast.getTextOfLatestToast());
		typePasswords(update, "wrong-pass", "new-pass", "new-pass");
		// A wrong old password is refused only after the backend answers, and the old password
		// still logs in ("true").
		idleUntil(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("true", login("ann", "old-pass"));

		typePasswords(update, "old-pass", "new-pass", "new-pass");
		idleUntil(update::isFinishing);
		assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
		// Success finishes the screen and starts MainActivity; afterwards only the new password
		// logs in.
		assertOpens(shadowOf(update).getNextStartedActivity(), MainActivity.class);
		assertEquals("true", login("ann", "new-pass"));
		assertEquals("false", login("ann", "old-pass"));
	}

	@Test
	public void changeGymOffersTheBackendsGymsSavesTheChoiceAndStoresAGymRequest() throws Exception {
		String ann = register("ann", "pw", "101");
		signIn(ann, "ann");
		final ChangeGym change = Robolectric.buildActivity(ChangeGym.class).setup().get();
		final Spinner brand = (Spinner) change.findViewById(R.id.spin_gymname), branch = (Spinner) change.findViewById(R.id.spin_gymbranch),
				goal = (Spinner) change.findViewById(R.id.spin_gymgoal);
		// Waits until both spinners are filled from the backend before anything is selected.
		idleUntil(() -> brand.getCount() == 4 && goal.getCount() == 5);
		change.findViewById(R.id.btn_updategym).performClick();
		// With nothing selected, the update shows both refusal toasts.
		assertTrue(ShadowToast.showedToast("Please select Gym") && ShadowToast.showedToast("Please select Gym Goal"));
		brand.setSelection(2);
		// Choosing a gym loads its branches into the second spinner, so its count is awaited
		// before choosing one.
		idleUntil(() -> branch.getCount() == 3);
		branch.setSelection(1);
		goal.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(goal, "Endurance");
		assertShows(branch, "PulseFit Central");
		change.findViewById(R.id.btn_updategym).performClick();
		idleUntil(() -> "Gym updated".equals(ShadowToast.getTextOfLatestToast()));
		// The profile now holds the ids that the backend reports for the chosen branch and goal.
		assertEquals("[201, 3]", profile(ann, "gymrat_id", "gym_goal_id"));

		// request your gym: a bad email is refused, a good request is stored and the form closes
		change.findViewById(R.id.txt_addgym).performClick();
		// Tapping the add-gym text reveals the request form.
		assertEquals(View.VISIBLE, change.findViewById(R.id.laysubmitgymrequest).getVisibility());
		type(change, R.id.et_name, "Ann", R.id.et_email, "ann@", R.id.et_contact, "5550100", R.id.et_gymname, "Harbour Gym",
				R.id.et_gymlocation, "Pier 4");
		change.findViewById(R.id.btn_request).performClick();
		// "ann@" is refused locally with a toast, and nothing is stored.
		assertEquals("Not a valid email address", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_email, "ann@example.com");
		change.findViewById(R.id.btn_request).performClick();
		idleUntil(() -> "Your request has been sent".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, change.findViewById(R.id.laysubmitgymrequest).getVisibility());
		// storedRequests sorts each request's keys, so this string does not depend on map order.
		assertEquals("[{gym_location=Pier 4, gym_name=Harbour Gym, kind=send_gym_request, your_contact=5550100, "
				+ "your_email=ann@example.com, your_name=Ann}]", storedRequests());
		// A new profile tab shows the chosen branch and goal.
		assertShows(profileTab(), "PulseFit Central", "Endurance");
	}

	/** The gym requests the backend stand-in has stored (it has no endpoint that lists them). */
	private String storedRequests() {
		// Each stored request map is copied into a TreeMap, so toString lists its keys
		// alphabetically whatever order the original map used.
		return requests().stream().map(TreeMap::new).collect(Collectors.toList()).toString();
	}

	private static void typePasswords(UpdatePassword update, String old, String password, String confirm) {
		// type takes view ids and texts in pairs.
		type(update, R.id.oldpassword, old, R.id.password, password, R.id.confirmpassword, confirm);
		update.findViewById(R.id.btn_updatepwd).performClick();
	}

	/** The Profile tab of a new main screen, once it has loaded. */
	private View profileTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 4 of the tab bar is the profile tab.
		MainActivity.navigationTabBar.getChildAt(4).performClick();
		// The null check comes first because user_name may not be inflated yet. A non-empty name
		// means the profile data has arrived.
		idleUntil(() -> main.findViewById(R.id.user_name) != null && ((TextView) main.findViewById(R.id.user_name)).length() > 0);
		return main.findViewById(R.id.nestedscroll);
	}

	/** The settings row whose title is this text. */
	private static View rowOf(View list, String title) {
		// views() lists the list itself first, and its texts contain every title. Requiring list
		// as the parent skips it and returns the row.
		return find(list, v -> v.getParent() == list && texts(v).contains(title));
	}

	/** The member's stored details (get_profile), one or a list. */
	private String profile(String userId, String... keys) throws Exception {
		JSONObject saved = call("get_profile", "user_id", userId).getJSONArray("data").getJSONObject(0);
		List<String> values = Arrays.stream(keys).map(saved::optString).collect(Collectors.toList());
		// optString yields "" for a missing key. With one key the bare value is returned; with
		// several, a list such as "[a, b]".
		return keys.length == 1 ? values.get(0) : values.toString();
	}

	/** Taps the settings icon of the main screen and opens the screen it starts. */
	private static ActivitySettings openSettings(MainActivity main) {
		main.findViewById(R.id.righticon).performClick();
		// The settings screen is built from the exact intent main started, so it gets whatever
		// extras main added.
		return Robolectric.buildActivity(ActivitySettings.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static Switch switchOf(ActivitySettings settings) {
		// The first Switch in depth-first order under the settings container.
		return (Switch) find(settings.findViewById(R.id.settings_container), v -> v instanceof Switch);
	}

	private void send(String from, String to, String text) throws Exception {
		call("send_message", "fromid", from, "toid", to, "message", text);
	}

	/** The intent starts that screen with these extras (name, value, ...). */
	private static void assertOpens(Intent intent, Class<?> screen, String... extras) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Extras come as name/value pairs, so an odd count would index past the array at extras[i
		// + 1].
		for (int i = 0; i < extras.length; i += 2) {
			assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
		}
	}

	/** The intent that tapping the notification with this text starts. */
	private static Intent opened(List<Notification> posted, String text) {
		// Picks the first notification whose EXTRA_TEXT equals the text; get() throws if none
		// matches. Returns the intent saved in its PendingIntent.
		return shadowOf(posted.stream().filter(n -> text.equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()))
				.findFirst().get().contentIntent).getSavedIntent();
	}

	/** Opens the conversation screen with this intent, once its n messages show. */
	private static RecyclerView conversation(Intent intent, int n) throws Exception {
		// Builds and sets up the conversation screen, then waits until n message rows are laid
		// out.
		RecyclerView rows = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get().findViewById(R.id.rv_messages);
		idleUntil(() -> rows.getChildCount() == n);
		return rows;
	}

	private static Intent chatWith(String id, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class).putExtra("userchatwithid", id)
				.putExtra("userchatwithname", name);
	}

	private static void assertMessage(View row, String text, int side) {
		assertEquals(text, ((TextView) row.findViewById(R.id.txt_message)).getText().toString());
		// Masking keeps only horizontal bits: LEFT|CENTER_VERTICAL is 3|16 = 19, and 19 & 7 = 3,
		// which equals Gravity.LEFT.
		assertEquals(side, ((LinearLayout) row.findViewById(R.id.lay_message)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
	}

	/** Delivers a push as the push service would: the data map's one entry "data" holds the JSON. */
	private static void push(String score, String userId, String title, String message, String postId) throws Exception {
		// putOpt leaves post_id out when postId is null, so only post pushes carry it.
		JSONObject payload = new JSONObject().put("score", score).put("user_id", userId).putOpt("post_id", postId);
		JSONObject data = new JSONObject().put("image", "").put("is_background", "false").put("payload", payload)
				.put("title", title).put("message", message).put("timestamp", "2026-12-17 10:00:00");
		// A new service instance handles each push; the notification part of the message is null.
		Robolectric.setupService(MyFirebaseMessagingService.class)
				.onMessageReceived(new RemoteMessage("push", Collections.singletonMap("data", data.toString()), null));
	}

	private static void assertShows(View view, String... expected) {
		// The failure message lists every visible text, so a missing one is easy to spot.
		assertTrue(texts(view) + " lacks " + Arrays.toString(expected), texts(view).containsAll(Arrays.asList(expected)));
	}

	/** The visible texts under the view, in order. */
	private static List<String> texts(View view) {
		// Only VISIBLE TextViews count, in depth-first pre-order.
		return views(view).stream().filter(v -> v instanceof TextView && v.getVisibility() == View.VISIBLE)
				.map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
	}

	private static View find(View root, Predicate<View> which) {
		// Fails with "not shown" when no view matches.
		return views(root).stream().filter(which).findFirst().orElseThrow(() -> new AssertionError("not shown"));
	}

	private static List<View> views(View view) {
		// Pre-order: the root comes first, then each child's whole subtree. A view that is not a
		// ViewGroup adds only itself.
		List<View> views = new ArrayList<>(Collections.singletonList(view));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views.addAll(views(((ViewGroup) view).getChildAt(i)));
		}
		return views;
	}

	private static void clickText(Dialog dialog, String text) {
		// Searches the dialog's whole window for a TextView whose text equals the given one
		// exactly, then clicks it.
		find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
	}

	/** Gives the member a profile picture (a 1x1 PNG), as the profile screen's upload does. */
	private void uploadPicture(String userId) throws Exception {
		// Sends the PNG bytes to the "profilepic" upload as file "me.png", together with the
		// member's id.
		upload("profilepic", "me.png", PNG, "user_id", userId);
	}
}
