/*
 * Robolectric tests that walk the app's people screens end to end against the backend reached
 * through the inherited helpers. Each test seeds members, posts, likes and connections through
 * those helpers, signs one member in, builds the screen under test, clicks its views and runs the
 * main looper until the expected state shows. It then checks both what the views display and what
 * the backend reports. Started intents are read from the shadow of the activity that launched
 * them, so the field main must hold the activity whose click is being checked. The helpers at the
 * end turn a view tree into one comparable string and force a list's layout so its rows exist.
 */
package com.cylelin.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylelin.chatmessaging.MessagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The people jobs, each run as a member would run it: own profile, another member's
 * profile and connections, search, select gym and the gym buddies screen, notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends BackendTestSupport {

	/**
	 * Holds the MainActivity built by the latest tab call, or built directly in the notifications
	 * test; getNextStartedActivity on it only sees intents started by that instance.
	 */
	private MainActivity main;

	// Own profile (Profile tab): details, posts and photos, edit about me, buddies, gym name.
	@Test
	public void ownProfileShowsTheMemberAndEditsAboutMe() throws Exception {
		// The third argument is the member's gym id: ann's "101" comes back below as the gymid
		// extra for "IronWorks Downtown".
		String ann = register("ann", "pw1", "101");
		String bob = register("bob", "pw2", "102");
		call("update_about", "user_id", ann, "about_me", "Lifting since 2010");
		postWithPicture(ann, "Leg day done");
		post(ann, "Rest day");
		// bob connects to ann, which is what the buddy count of "1" and bob's row in the buddies
		// dialog check later.
		connect(bob, ann);
		signIn(ann, "ann");

		// Index 4 of the tab bar is the Profile tab.
		View profile = tab(4, FragProfile.class);
		// The scroll container turning visible is the sign that the profile data has arrived, so
		// no field is read before it.
		idleUntil(() -> profile.findViewById(R.id.nestedscroll).getVisibility() == View.VISIBLE);
		// The name view's grandparent holds the whole header; the trailing "|" with nothing before
		// it comes from a visible TextView whose text is empty.
		assertEquals("ann name| (ann)|IronWorks Downtown|Weight loss||", texts(profile.findViewById(R.id.user_name).getParent().getParent()));
		assertEquals("Lifting since 2010", text(profile, R.id.about_buddy));
		assertEquals("1", text(profile, R.id.buddy_count));
		RecyclerView posts = profile.findViewById(R.id.list_profile_post);
		// Rows are newest first: "Rest day" was posted after "Leg day done", so it is row 0.
		assertEquals(2, posts.getAdapter().getItemCount());
		assertTrue(texts(row(posts, 0)).contains("Rest day"));
		assertTrue(texts(row(posts, 1)).contains("Leg day done"));
		// The photo grid counts only the post sent with a picture, giving 1 of the 2 posts.
		assertEquals(1, ((RecyclerView) profile.findViewById(R.id.gridview)).getAdapter().getItemCount());

		// Edit about me: the dialog's field, then Update.
		profile.findViewById(R.id.about_buddy).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("Marathon next");
		// The positive button is Update; the view must change locally and the backend must hold
		// the new text, checked next.
		press(DialogAction.POSITIVE);
		idleUntil(() -> "Marathon next".equals(text(profile, R.id.about_buddy)));
		// Reading back through get_user_data proves the edit reached the backend and did not just
		// change the view.
		assertEquals("Marathon next", call("get_user_data", "user_id", ann, "self_id", ann).getJSONObject("data").getString("about_me"));

		// Opens the buddies dialog, whose list dialogList finds once it is up.
		profile.findViewById(R.id.lay_buddyconnectedlist).performClick();
		assertTrue(texts(row(dialogList(), 0)).contains("bob name"));

		// The gym name opens that gym's buddies.
		profile.findViewById(R.id.user_gymname).performClick();
		// The profile fragment lives inside main, so its gym click is recorded on main's shadow.
		Intent gym = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityViewGymBuddies.class.getName(), gym.getComponent().getClassName());
		assertEquals("101", gym.getStringExtra("gymid"));
		assertEquals("IronWorks Downtown", gym.getStringExtra("gymname"));
	}

	// Own profile: "ask a trainer" flags a missing field and a bad email, and sends a filled form.
	@Test
	public void askATrainerChecksItsFormThenSendsIt() throws Exception {
		// Only ann exists here; her username is what the form's name field is filled with.
		signIn(register("ann", "pw1", "101"), "ann");
		View profile = tab(4, FragProfile.class);
		idleUntil(() -> profile.findViewById(R.id.nestedscroll).getVisibility() == View.VISIBLE);
		View form = profile.findViewById(R.id.laysubmitgymrequest);
		// The request form stays hidden until this button is tapped.
		profile.findViewById(R.id.btn_requesttrainee).performClick();
		assertEquals(View.VISIBLE, form.getVisibility());
		assertEquals("ann", text(profile, R.id.et_requestname));

		// Question missing, email not an address: both flagged, nothing sent, the form stays.
		type(profile, R.id.et_requestemail, "ann-at-example");
		type(profile, R.id.et_requestcontact, "5550100");
		type(profile, R.id.et_requestgymname, "IronWorks");
		type(profile, R.id.et_requestgymlocation, "Downtown");
		profile.findViewById(R.id.btn_request).performClick();
		// Both errors are set after one tap, so validation checks every field before it gives up.
		assertEquals("Enter question", ((EditText) profile.findViewById(R.id.et_requestquestion)).getError().toString());
		assertEquals("Not a valid email address", ((EditText) profile.findViewById(R.id.et_requestemail)).getError().toString());
		// Running the looper gives any send a chance to run; the form still being visible shows
		// nothing was sent.
		idle();
		assertEquals(View.VISIBLE, form.getVisibility());

		type(profile, R.id.et_requestemail, "ann@example.com");
		type(profile, R.id.et_requestquestion, "How often should I squat?");
		profile.findViewById(R.id.btn_request).performClick();
		// A successful send hides the form, so its turning GONE is the signal to check the toast.
		idleUntil(() -> form.getVisibility() == View.GONE);
		assertEquals("Your question has been sent to the trainer", ShadowToast.getTextOfLatestToast());
	}

	// Another member's profile: details, Connect, the other Accepts, Message, buddies, unfriend.
	@Test
	public void connectAcceptMessageAndUnfriendOnAProfile() throws Exception {
		String ann = register("ann", "pw1", "101");
		String bob = register("bob", "pw2", "102");
		// Gives bob an about text distinct from ann's so the profile shown is provably his.
		call("update_about", "user_id", bob, "about_me", "Runner");
		postWithPicture(bob, "5k in 25 minutes");
		signIn(ann, "ann");

		// ann views bob; with no connection the button reads "Connect" and chat stays invisible.
		Activity profile = openProfile(bob);
		assertEquals("bob name| (bob)|IronWorks Riverside|Weight loss||", texts(profile.findViewById(R.id.user_name).getParent().getParent()));
		assertEquals("Runner", text(profile, R.id.about_buddy));
		assertTrue(texts(row(profile.findViewById(R.id.list_profile_post), 0)).contains("5k in 25 minutes"));
		assertEquals(1, ((RecyclerView) profile.findViewById(R.id.gridview)).getAdapter().getItemCount());
		assertEquals("Connect", text(profile, R.id.btn_connect));
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.btn_chat).getVisibility());
		profile.findViewById(R.id.btn_connect).performClick();
		toast("Request sent");
		// The button text and state(ann, bob) must agree, so the view follows the backend's
		// status.
		assertEquals("requested", text(profile, R.id.btn_connect));
		assertEquals("requested", state(ann, bob));

		// Bob sees the request on Ann's profile and accepts it.
		signIn(bob, "bob");
		Activity annProfile = openProfile(ann);
		assertEquals("Accept", text(annProfile, R.id.btn_connect));
		annProfile.findViewById(R.id.btn_connect).performClick();
		toast("Request accepted");
		assertEquals("connected", text(annProfile, R.id.btn_connect));
		assertEquals("connected", state(ann, bob));

		// Both connected: Ann can message Bob and sees his buddies.
		signIn(ann, "ann");
		// A fresh ActivityProfile is built so it loads the connection status as it now stands.
		profile = openProfile(bob);
		assertEquals("connected", text(profile, R.id.btn_connect));
		// bob's single buddy is ann, accepted above.
		assertEquals("1", text(profile, R.id.buddy_count));
		profile.findViewById(R.id.btn_chat).performClick();
		// The chat intent is started by the profile activity itself, so it is read from that
		// activity's shadow.
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(bob, chat.getStringExtra("userchatwithid"));
		profile.findViewById(R.id.lay_buddyconnectedlist).performClick();
		assertTrue(texts(row(dialogList(), 0)).contains("ann name"));
		// Dismissed so that the next getLatestDialog is the unfriend confirmation, not the buddies
		// list.
		ShadowDialog.getLatestDialog().dismiss();

		// Unfriend asks first; No keeps the buddy, Yes removes him.
		profile.findViewById(R.id.btn_connect).performClick();
		assertEquals("Are you sure you want to unfriend the user",
				((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
		// Negative keeps the connection, proven by the backend still saying "connected".
		press(DialogAction.NEGATIVE);
		assertEquals("connected", state(ann, bob));
		profile.findViewById(R.id.btn_connect).performClick();
		press(DialogAction.POSITIVE);
		toast("Buddy removed");
		assertEquals("Connect", text(profile, R.id.btn_connect));
		// An empty connection_status is how the backend reports no connection at all.
		assertEquals("", state(ann, bob));
	}

	// Another member's profile: a sent request cancelled, a received one deleted, blocked, the gym.
	@Test
	public void cancelDeleteBlockedAndTheGymOnAProfile() throws Exception {
		String ann = register("ann", "pw1", "101");
		String bob = register("bob", "pw2", "102");
		// cy shares bob's gym "102", which is why cy is listed among that gym's buddies at the
		// end.
		String cy = register("cy", "pw3", "102");
		signIn(ann, "ann");

		// Ann sends a request and takes it back on the same screen.
		Activity profile = openProfile(bob);
		profile.findViewById(R.id.btn_connect).performClick();
		toast("Request sent");
		// A second tap on the same screen, while it reads "requested", takes the request back.
		profile.findViewById(R.id.btn_connect).performClick();
		toast("Request cancelled");
		assertEquals("Connect", text(profile, R.id.btn_connect));
		assertEquals("", state(ann, bob));

		// Cy's request to Ann: Ann deletes it with "Cancel request", after a confirmation.
		userConnect(cy, ann, "requested");
		Activity cyProfile = openProfile(cy);
		assertEquals("Accept", text(cyProfile, R.id.btn_connect));
		// "Cancel request" deletes a received request, again behind a confirmation.
		cyProfile.findViewById(R.id.btn_cancelrequest).performClick();
		press(DialogAction.POSITIVE);
		toast("Request deleted");
		assertEquals("", state(ann, cy));

		// Bob blocks Ann: his profile shows it, with no chat.
		userConnect(bob, ann, "blocked");
		profile = openProfile(bob);
		assertEquals("blocked", text(profile, R.id.btn_connect));
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.btn_chat).getVisibility());

		// The gym name opens that gym's buddies, headed by its name.
		profile.findViewById(R.id.user_gymname).performClick();
		// The intent the gym click started is used to build the gym buddies activity, so its
		// extras are what the screen gets.
		Activity gym = Robolectric.buildActivity(ActivityViewGymBuddies.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		assertEquals("IronWorks Riverside", text(gym, R.id.heading));
		idleUntil(() -> gym.findViewById(R.id.mylayout).getVisibility() == View.VISIBLE);
		// Row 1 of the gym's member list must hold cy, the other member registered at gym "102".
		assertTrue(texts(row(gym.findViewById(R.id.gym_buddies), 1)).contains("cy name"));
	}

	// Search tab: gym buddies, people (next page on scrolling, connect from a row), posts (like).
	@Test
	public void searchFindsPeoplePostsAndGymBuddies() throws Exception {
		// ann and bob share gym "101", so the gym buddies list opened first shows only bob; ann
		// herself is not in it.
		String ann = register("ann", "pw1", "101");
		register("bob", "pw2", "101");
		register("cy", "pw3", "102");
		// Twelve members pat1 to pat12 match "pat", two more than the first page of 10, so paging
		// can be checked.
		String pat1 = register("pat1", "pw", "201");
		for (int i = 2; i <= 12; i++) {
			register("pat" + i, "pw", "201");
		}
		String squat = post(pat1, "Squat form tips");
		post(pat1, "Running in the rain");
		signIn(ann, "ann");

		// Index 3 of the tab bar is the Search tab.
		View search = tab(3, FragSearch.class);
		RecyclerView buddies = search.findViewById(R.id.list_postsgymbuddy);
		idleUntil(() -> buddies.getAdapter() != null);
		assertEquals(1, buddies.getAdapter().getItemCount());
		assertTrue(texts(row(buddies, 0)).contains("bob name"));

		// People: a first page of 10, the next on scrolling to its end.
		type(search, R.id.txtsearch, "pat");
		search.findViewById(R.id.txt_people).performClick();
		RecyclerView people = search.findViewById(R.id.list_peoplesearch);
		// The first people page holds exactly 10 rows.
		idleUntil(() -> people.getAdapter() != null && people.getAdapter().getItemCount() == 10);
		// Offline at its end: the alert and no progress bar left; back online, the next page comes.
		online(false);
		people.scrollToPosition(9);
		idle();
		assertEquals("Please check your internet connection and try again.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		assertEquals(View.GONE, search.findViewById(R.id.item_progress_bar).getVisibility());
		online(true);
		// Scrolling away and back to the end triggers the next-page load again, now online.
		people.scrollToPosition(0);
		idle();
		people.scrollToPosition(9);
		// 10 + the remaining 2 matches gives 12.
		idleUntil(() -> people.getAdapter().getItemCount() == 12);

		// Connect from a row: the button follows the state, and a second tap takes the request back.
		people.scrollToPosition(0);
		idle();
		// Row 0 is pat1, as the profile intent's user_id confirms below.
		TextView connect = row(people, 0).findViewById(R.id.btn_searchpeople_connect);
		assertEquals("Connect", connect.getText().toString());
		connect.performClick();
		toast("Request sent");
		assertEquals("requested", connect.getText().toString());
		assertEquals("requested", state(ann, pat1));
		connect.performClick();
		toast("Request cancelled");
		assertEquals("", state(ann, pat1));

		// Tapping the name opens that member's profile, started from main since the search
		// fragment lives in it.
		row(people, 0).findViewById(R.id.txt_searchpeople_name).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals(pat1, profile.getStringExtra("user_id"));

		// Posts: only those matching, each once, also after searching again (button, keyboard) and a tab round trip.
		type(search, R.id.txtsearch, "squat");
		RecyclerView posts = search.findViewById(R.id.list_postssearch);
		// Posts tab, search button, People tab, Posts tab, each waiting for its progress dialog to
		// close; the count after all of them must still be 1, so repeated searches replace the
		// list instead of appending to it.
		for (int view : new int[] {R.id.txt_post, R.id.searchclick, R.id.txt_people, R.id.txt_post}) {
			search.findViewById(view).performClick();
			idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		((TextView) search.findViewById(R.id.txtsearch)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Only "Squat form tips" matches "squat", and it appears once.
		assertEquals(1, posts.getAdapter().getItemCount());
		View postRow = row(posts, 0);
		assertTrue(texts(postRow).contains("Squat form tips"));
		postRow.findViewById(R.id.chk_searchpost_like).performClick();
		// The like count text updates at once on tap; the backend count is waited for separately.
		assertEquals("1 people liked", text(postRow, R.id.txt_searchpost_likes));
		idleUntil(() -> likes(squat, ann).equals("1"));
	}

	// Select gym (from the Search tab): brand and branch, then that branch's members and posts.
	@Test
	public void selectGymShowsTheBranchBuddiesAndTheirPosts() throws Exception {
		String ann = register("ann", "pw1", "101");
		// bob and dan share gym "102"; ann at "101" is only the viewer.
		String bob = register("bob", "pw2", "102");
		String dan = register("dan", "pw3", "102");
		String bench = post(bob, "Bench 100kg");
		// dan likes bob's post and connects to him, giving the "1 people liked" and "1 people
		// connected" lines below.
		call("like", "post_id", bench, "user_id", dan);
		connect(dan, bob);
		signIn(ann, "ann");

		tab(3, FragSearch.class).findViewById(R.id.txt_gymbuddieslist).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectGym.class.getName(), pick.getComponent().getClassName());
		Activity selectGym = Robolectric.buildActivity(SelectGym.class, pick).setup().get();
		Spinner brand = selectGym.findViewById(R.id.spin_gymname);
		Spinner branch = selectGym.findViewById(R.id.spin_gymbranch);
		// The brand spinner is filled once its adapter is set; until a branch is picked, Update
		// only toasts.
		idleUntil(() -> brand.getAdapter() != null);
		selectGym.findViewById(R.id.btn_updategym).performClick();
		assertEquals("Please select gym branch", ShadowToast.getTextOfLatestToast());
		// Null means no activity was started by the failed Update.
		assertNull(shadowOf(selectGym).getNextStartedActivity());
		// Selections are set without animation; brand index 1 then branch index 2 give gym id
		// "102".
		brand.setSelection(1, false);
		idleUntil(() -> branch.getAdapter() != null);
		branch.setSelection(2, false);
		idle();
		selectGym.findViewById(R.id.btn_updategym).performClick();
		Intent view = shadowOf(selectGym).getNextStartedActivity();
		assertEquals("102", view.getStringExtra("gymid"));

		Activity gym = Robolectric.buildActivity(ActivityViewGymBuddies.class, view).setup().get();
		assertEquals("IronWorks Riverside", text(gym, R.id.heading));
		RecyclerView members = gym.findViewById(R.id.gym_buddies);
		RecyclerView posts = gym.findViewById(R.id.gym_posts);
		idleUntil(() -> posts.getAdapter() != null);
		// The two members of gym "102" are bob and dan, in that order.
		assertEquals(2, members.getAdapter().getItemCount());
		assertTrue(texts(row(members, 0)).contains("bob name"));
		assertTrue(texts(row(members, 1)).contains("dan name"));
		View post = row(posts, 0);
		assertTrue(texts(post).contains("Bench 100kg"));
		// The liked text ends with a space, so the exact string includes it.
		assertEquals("1 people liked ", text(post, R.id.post_likedfrndz));
		assertEquals("1 people connected to bob name", text(post, R.id.post_userfrndzcount));

		// Who liked, then Ann's own like.
		post.findViewById(R.id.post_likedfrndz).performClick();
		assertTrue(texts(row(dialogList(), 0)).contains("dan name"));
		// ann's own like raises the count from 1 to 2, on screen and in the backend.
		post.findViewById(R.id.post_like).performClick();
		toast("Post liked");
		assertEquals("2 people liked ", text(post, R.id.post_likedfrndz));
		assertEquals("2", likes(bench, ann));

		// A branch with nobody says so and closes.
		Intent empty = new Intent(context, ActivityViewGymBuddies.class).putExtra("gymid", "301").putExtra("gymname", "Core Studio Old Town");
		Activity nobody = Robolectric.buildActivity(ActivityViewGymBuddies.class, empty).setup().get();
		idleUntil(nobody::isFinishing);
		assertEquals("No Buddies and post to show", ShadowToast.getTextOfLatestToast());
	}

	// Notifications (bell): comments open their post; friend requests are accepted or deleted.
	@Test
	public void notificationsOpenPostsAndAnswerFriendRequests() throws Exception {
		String ann = register("ann", "pw1", "101");
		String bob = register("bob", "pw2", "101");
		String cy = register("cy", "pw3", "101");
		String dan = register("dan", "pw4", "101");
		String eve = register("eve", "pw5", "101");
		// ann's two posts: "Leg day" gets one comment, "Arm day" two from different members.
		String legs = post(ann, "Leg day");
		String arms = post(ann, "Arm day");
		call("add_comment", "post_id", legs, "user_id", bob, "comment_data", "Nice");
		call("add_comment", "post_id", arms, "user_id", bob, "comment_data", "Strong");
		call("add_comment", "post_id", arms, "user_id", cy, "comment_data", "Wow");
		userConnect(dan, ann, "requested");
		userConnect(eve, ann, "requested");
		signIn(ann, "ann");

		// Built directly, not through tab, because the bell sits on the main screen itself.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.noti_icon).performClick();
		Activity noti = Robolectric.buildActivity(ActivityViewNotification.class, shadowOf(main).getNextStartedActivity()).setup().get();
		RecyclerView comments = noti.findViewById(R.id.list_notification);
		RecyclerView requests = noti.findViewById(R.id.list_frndrequest);
		idleUntil(() -> comments.getAdapter() != null);
		assertEquals(2, comments.getAdapter().getItemCount());
		// Comments are grouped per post: the two on "Arm day" become one row naming cy and
		// counting 1 other.
		assertEquals("cy name and 1 other commented on your post|", texts(row(comments, 0)));
		assertEquals("bob name commented on your post|", texts(row(comments, 1)));
		// Row 1 is the "Leg day" post, so opening it passes legs as postid.
		row(comments, 1).performClick();
		Intent open = shadowOf(noti).getNextStartedActivity();
		assertEquals(ActivitySinglePost.class.getName(), open.getComponent().getClassName());
		assertEquals(legs, open.getStringExtra("postid"));

		noti.findViewById(R.id.txt_frndrequest).performClick();
		assertEquals(View.VISIBLE, requests.getVisibility());
		assertEquals(2, requests.getAdapter().getItemCount());
		// eve's request was seeded after dan's, and hers heads the list.
		assertTrue(texts(row(requests, 0)).startsWith("eve|"));
		row(requests, 0).findViewById(R.id.btn_friendrequest_accept).performClick();
		// An accepted request leaves the list, so the count falls from 2 to 1.
		idleUntil(() -> requests.getAdapter().getItemCount() == 1);
		assertEquals("Request accepted", ShadowToast.getTextOfLatestToast());
		assertEquals("connected", state(ann, eve));
		// Lets the list rebind so row 0 now holds dan's request.
		idle();
		View left = row(requests, 0);
		assertTrue(texts(left).startsWith("dan|"));
		left.findViewById(R.id.btn_friendrequest_delete).performClick();
		// Deleting dan's request empties the list and leaves no connection in the backend.
		idleUntil(() -> requests.getAdapter().getItemCount() == 0);
		assertEquals("Request deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("", state(ann, dan));
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the main screen, taps the tab and answers the view of its fragment. */
	private View tab(int index, Class<? extends Fragment> type) throws Exception {
		// Builds a new MainActivity on every call and stores it in main, replacing the one before.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// navigationTabBar is read as a static field of MainActivity, so it refers to the bar of
		// the instance just built.
		MainActivity.navigationTabBar.getChildAt(index).performClick();
		// Waits until the fragment of the given type exists and has created its view.
		idleUntil(() -> page(main, type) != null && page(main, type).getView() != null);
		return page(main, type).getView();
	}

	/**
	 * Builds a profile screen for userId under the signed-in member and waits until its content is
	 * shown.
	 */
	private Activity openProfile(String userId) throws Exception {
		Intent intent = new Intent(context, ActivityProfile.class).putExtra("user_id", userId);
		Activity profile = Robolectric.buildActivity(ActivityProfile.class, intent).setup().get();
		idleUntil(() -> profile.findViewById(R.id.nestedscroll).getVisibility() == View.VISIBLE);
		return profile;
	}

	/** The list of the latest dialog ("Buddies Added", "Liked By"), once it is up. */
	private static RecyclerView dialogList() throws Exception {
		// Waits because the list appears in the dialog only after its data loads; the list id is
		// shared by both dialogs named above.
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_likedby) != null);
		return ShadowDialog.getLatestDialog().findViewById(R.id.rv_likedby);
	}

	/**
	 * The latest dialog must be a MaterialDialog, or the cast fails.
	 */
	private static void press(DialogAction button) {
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
	}

	/**
	 * Waits until the latest toast has exactly this text, not merely any toast.
	 */
	private static void toast(String text) throws Exception {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Runs the tasks queued on the main looper now, once; waiting for work that finishes later
	 * needs idleUntil.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The connection between the two members as the backend has it, from the first one's side. */
	private String state(String viewer, String other) throws Exception {
		// The target member's data is fetched with self_id set to viewer, so the status is as
		// viewer sees it; an empty string means no connection.
		return call("get_user_data", "user_id", other, "self_id", viewer).getJSONObject("data").getString("connection_status");
	}

	/** A post with a picture, sent as multipart as the app uploads it. */
	private void postWithPicture(String userId, String content) throws Exception {
		// The picture bytes are just the encoded word "picture"; only the upload's reply text is
		// checked.
		assertTrue(upload("upload_post", "p.png", "picture".getBytes("UTF-8"), "user_id", userId, "post_content", content)
				.contains("Post uploaded"));
	}

	/**
	 * setText sets the field as if typed, so any text watchers on it run.
	 */
	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** The texts of the shown views under view, each followed by "|". */
	private static String texts(Object view) {
		// Taking Object lets a ViewParent from getParent() be passed; anything not a View, or a
		// View not VISIBLE, adds nothing, so hidden subtrees are skipped whole.
		if (!(view instanceof View) || ((View) view).getVisibility() != View.VISIBLE) {
			return "";
		}
		// EditText and Button are TextViews too, so their text is included; an empty visible one
		// still adds a lone "|".
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		// A plain View that is neither TextView nor ViewGroup yields "". Example: a group holding
		// "bob name" and a hidden label gives "bob name|".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	/** The row view shown for position, laying the list out in full when it isn't shown. */
	private static View row(RecyclerView list, int position) {
		// A holder is null when the list has not been laid out or the row is off screen; measuring
		// 1080 wide and up to 20000 tall lays out every row that fits.
		if (list.findViewHolderForAdapterPosition(position) == null) {
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
			list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
		}
		// If the position still has no holder after layout, itemView is read through null and the
		// test fails there.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}
}
