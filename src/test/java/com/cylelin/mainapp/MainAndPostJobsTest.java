/*
 * Robolectric tests for the main screen and post flows: push-token registration and the unread
 * bell, tab switching, the update dialog, the home feed and its paging, likes, comments, the
 * single-post screen, new posts, the profile picture, and paging a member's profile. Tests seed
 * posts, likes and comments through backend calls, then build activities and check both views and
 * backend replies. firstStart reproduces the first launch by creating the Firebase init provider
 * and running the token service it starts. mainScreen runs it before signing in. pullDown fakes a
 * swipe gesture and ends the spinner's animation by reflection, because Robolectric draws nothing.
 * updateDialogFor sets the backend's version fields and waits for the AsyncTask pool to drain.
 */
package com.cylelin.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylelin.chatmessaging.FragDialogChat;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.WebService;
import com.cylelin.notification.service.MyFirebaseInstanceIDService;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** The main screen, the update check, the feed, likes, comments, a single post, a new post, the profile picture. */
@RunWith(RobolectricTestRunner.class)
public class MainAndPostJobsTest extends BackendTestSupport {

	@Test
	public void mainScreenGetsThePushTokenShowsTheUnreadCountAndSwitchesTabs() throws Exception {
		String ann = register("ann", "pw", "101"), bob = register("bob", "pw", "101"), cat = register("cat", "pw", "102");
		String post = post(ann, "Squats", false);
		call("add_comment", "post_id", post, "user_id", bob, "comment_data", "Nice");
		// Seeds one comment on ann's post and one pending request from cat, which together make
		// the bell's expected "2".
		userConnect(cat, ann, "requested");
		assertEquals(MyFirebaseInstanceIDService.class.getName(), firstStart());
		// The token is read from the "fcmid" preference that the token service wrote.
		String token = PreferenceConnector.readString(context, "fcmid", "");
		assertTrue(token, token.startsWith("standin-"));

		signIn(ann, "ann");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView bell = (TextView) main.findViewById(R.id.txt_noticount);
		idleUntil(() -> bell.getVisibility() == View.VISIBLE);
		assertEquals("2", bell.getText().toString());
		// no endpoint answers the stored token: read it from the stand-in
		assertEquals(token, ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(backend, "users")).get(ann), "fcm"));
		// The main screen stores BASE_URL + "uploads/" as the post image prefix.
		assertEquals(WebService.BASE_URL + "uploads/", PreferenceConnector.readString(context, "preurl_post", ""));

		// Pages are indexed by tab position. The loop visits tabs out of order, so each click is a
		// real change, and checks both the pager's item and the fragment's visibility hint.
		Class<?>[] pages = {FragPosts.class, FragDialogChat.class, FragAddPost.class, FragSearch.class, FragProfile.class};
		for (int tab : new int[] {2, 4, 1, 3, 0}) {
			MainActivity.navigationTabBar.getChildAt(tab).performClick();
			assertEquals(tab, MainActivity.viewPager.getCurrentItem());
			assertTrue(page(main, pages[tab]).getUserVisibleHint());
		}
	}

	@Test
	public void updateCheckOffersANewerVersionCompulsoryOrOptionalAndStaysQuietOtherwise() throws Exception {
		signIn(register("ann", "pw", "101"), "ann");
		// Version 7 is newer than the app's, and "true" makes the update compulsory: the dialog
		// offers "Exit" as its negative button.
		MaterialDialog dialog = updateDialogFor(7, "true");
		assertEquals("Update App", dialog.getTitleView().getText().toString());
		assertTrue(dialog.getContentView().getText().toString().contains("must be compulsary"));
		assertEquals("Exit", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
		// a touch outside leaves the compulsory dialog up
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertTrue(dialog.isShowing());
		dialog = updateDialogFor(7, "false");
		assertTrue(dialog.getContentView().getText().toString().contains("Do you want to update"));
		assertEquals("Update later", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
		// the same version as the app's (manifest versionCode 6): no dialog
		assertNull(updateDialogFor(6, "true"));
		// the logout path closes the screen at once: the push token's reply and a newer version leave it be
		PreferenceConnector.writeString(context, "fcmid", "standin-token");
		// With islogout set, the screen closes at once, so even a newer compulsory version shows
		// nothing.
		PreferenceConnector.writeBoolean(context, "islogout", true);
		assertNull(updateDialogFor(7, "true"));
	}

	@Test
	public void homeFeedShowsMemberAndBuddyPostsNewestFirstRefreshesPagesAndSaysWhenEmpty() throws Exception {
		String ann = register("ann", "pw", "101"), bob = register("bob", "pw", "102"), cat = register("cat", "pw", "101");
		connect(ann, bob);
		View home = page(mainScreen(ann), FragPosts.class).getView();
		View noData = home.findViewById(R.id.lay_nodata);
		// Before any post exists, the feed shows its no-data layout.
		idleUntil(() -> noData.getVisibility() == View.VISIBLE);

		// Posts are made oldest first: bob's picture post, cat's, then ann's ten. The first page
		// of ten is "Ann 10" down to "Ann 1", and bob's post comes eleventh.
		post(bob, "Bob's deadlift", true);
		post(cat, "Not a buddy", false);
		String newest = null;
		for (int i = 1; i <= 10; i++) {
			newest = post(ann, "Ann " + i, false);
		}
		// bob's like and cat's comment on the newest post fill the like count and the comment
		// preview of row 0.
		call("like", "post_id", newest, "user_id", bob);
		call("add_comment", "post_id", newest, "user_id", cat, "comment_data", "Go ann");
		RecyclerView feed = (RecyclerView) home.findViewById(R.id.rv_posts);
		pullDown(home.findViewById(R.id.swipeRefreshLayout));
		idleUntil(() -> feed.getAdapter().getItemCount() == 10 && feed.getChildCount() > 0);
		assertEquals(View.GONE, noData.getVisibility());
		JSONObject row = call("single_post_data", "post_id", newest, "user_id", ann).getJSONObject("data");
		View first = feed.findViewHolderForAdapterPosition(0).itemView;
		// The time text is the backend's post_date and post_time joined by a space; the like text
		// keeps its trailing space.
		assertEquals("[ann name, IronWorks Downtown, " + row.getString("post_date") + " " + row.getString("post_time")
				+ ", Ann 10, 1 people liked , cat name, Go ann]", texts(first, R.id.post_username, R.id.post_gymname,
				R.id.post_time, R.id.post_text, R.id.post_likedfrndz, R.id.post_commentusername, R.id.post_commenttxt));
		// ann has not liked her own post, so her like box is unchecked.
		assertFalse(((CheckBox) first.findViewById(R.id.post_like)).isChecked());
		// A text-only post hides the image view.
		assertEquals(View.GONE, first.findViewById(R.id.post_image).getVisibility());

		// offline, a pull and a scroll to the end stop their spinners and keep the list
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout);
		// Offline, both the pull and the scroll to the end must stop their spinners and leave the
		// ten rows in place.
		online(false);
		pullDown(swipe);
		assertFalse(swipe.isRefreshing());
		feed.scrollBy(0, 100000);
		assertEquals(View.GONE, home.findViewById(R.id.item_progress_bar).getVisibility());
		online(true);
		// Moves one pixel back from the end so the next scroll to the end is a new movement.
		feed.scrollBy(0, -1);

		// scrolled to the end: the next page, bob's picture post, and never cat's
		feed.scrollBy(0, 100000);
		// The second page adds only bob's post, 11 in all; cat is not a buddy, so her post never
		// appears.
		idleUntil(() -> feed.getAdapter().getItemCount() == 11);
		feed.scrollBy(0, 100000);
		// Scrolls again so position 10 is laid out before its view holder is read.
		idleUntil(() -> feed.findViewHolderForAdapterPosition(10) != null);
		View last = feed.findViewHolderForAdapterPosition(10).itemView;
		assertEquals("[bob name, Bob's deadlift]", texts(last, R.id.post_username, R.id.post_text));
		assertEquals(View.VISIBLE, last.findViewById(R.id.post_image).getVisibility());
		feed.scrollBy(0, 100000);
		// Gives any load started by the last scroll time to run; the count must stay 11 because
		// there is no third page.
		Thread.sleep(300);
		idleUntil(() -> home.findViewById(R.id.item_progress_bar).getVisibility() == View.GONE);
		assertEquals(11, feed.getAdapter().getItemCount());
		assertEquals(View.GONE, noData.getVisibility());

		// the screen turned: Android makes the page anew from its saved state, which loads and refreshes
		View turned = page(Robolectric.buildActivity(MainActivity.class).setup().recreate().get(), FragPosts.class).getView();
		RecyclerView again = (RecyclerView) turned.findViewById(R.id.rv_posts);
		// The rebuilt page loads the first page of ten again, and a pull after it must end with
		// the same ten.
		idleUntil(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 10);
		pullDown(turned.findViewById(R.id.swipeRefreshLayout));
		idleUntil(() -> !((SwipeRefreshLayout) turned.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
		assertEquals(10, again.getAdapter().getItemCount());
	}

	@Test
	public void likeAndUnlikeFromTheFeedFollowTheBackendAndTheCountListsWhoLiked() throws Exception {
		String ann = register("ann", "pw", "101"), bob = register("bob", "pw", "101"), cat = register("cat", "pw", "102");
		// ann's post is made before bob's, so "Bench" is newest at position 0 and ann's post is at
		// position 1.
		post(ann, "Nobody likes this yet", false);
		String bench = post(bob, "Bench", false);
		call("like", "post_id", bench, "user_id", cat);
		RecyclerView feed = feedOf(ann, bob);
		// no one has liked: tapping "0 people liked" opens nothing
		feed.scrollToPosition(1);
		idleUntil(() -> feed.findViewHolderForAdapterPosition(1) != null);
		View mine = feed.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("[Nobody likes this yet, 0 people liked ]", texts(mine, R.id.post_text, R.id.post_likedfrndz));
		mine.findViewById(R.id.post_likedfrndz).performClick();
		// Waits and runs the looper so a dialog would have shown if the tap opened one.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		feed.scrollToPosition(0);
		idleUntil(() -> feed.findViewHolderForAdapterPosition(0) != null);
		View bobs = feed.findViewHolderForAdapterPosition(0).itemView;
		CheckBox like = (CheckBox) bobs.findViewById(R.id.post_like);
		TextView count = (TextView) bobs.findViewById(R.id.post_likedfrndz);
		assertEquals("[Bench, 1 people liked ]", texts(bobs, R.id.post_text, R.id.post_likedfrndz));

		like.performClick();
		// The box and the count change at once, before the backend answers. The backend count and
		// the toast are awaited after.
		assertTrue(like.isChecked());
		assertEquals("2 people liked ", count.getText().toString());
		idleUntil(() -> "2".equals(likes(bench, ann)) && ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Post liked", ShadowToast.getTextOfLatestToast());
		// Unliking lowers the shown count at once, and the backend follows to "1".
		like.performClick();
		assertFalse(like.isChecked());
		assertEquals("1 people liked ", count.getText().toString());
		idleUntil(() -> "1".equals(likes(bench, ann)));
		like.performClick();
		idleUntil(() -> "2".equals(likes(bench, ann)));
		// With two likes, tapping the count opens a dialog listing the likers.
		count.performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_likedby) != null
				&& ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_likedby)).getChildCount() == 2);
		RecyclerView likedBy = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_likedby);
		// The likers appear in the order they liked: cat first, then ann.
		assertEquals("[cat name][ann name]", texts(likedBy.getChildAt(0), R.id.txt_likedpeople_name)
				+ texts(likedBy.getChildAt(1), R.id.txt_likedpeople_name));
	}

	@Test
	public void commentsOpenFromAPostRowListTheCommentsAndAddANewOneButNotAnEmptyOne() throws Exception {
		String ann = register("ann", "pw", "101"), bob = register("bob", "pw", "101"), cat = register("cat", "pw", "102");
		String run = post(bob, "Morning run", false);
		call("add_comment", "post_id", run, "user_id", cat, "comment_data", "First!");
		RecyclerView feed = feedOf(ann, bob);
		MainActivity main = (MainActivity) feed.getContext();
		// The comment button on bob's row starts the comment screen; the test builds it from that
		// intent.
		feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.post_comment).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityViewComment.class.getName(), open.getComponent().getClassName());
		ActivityViewComment screen = Robolectric.buildActivity(ActivityViewComment.class, open).setup().get();
		RecyclerView comments = (RecyclerView) screen.findViewById(R.id.recycler_view);
		idleUntil(() -> comments.getChildCount() == 1);
		assertEquals("[cat name, First!]", texts(comments.getChildAt(0), R.id.txt_comment_name, R.id.txt_comment_text));

		EditText input = (EditText) screen.findViewById(R.id.txt_newcomment);
		// Whitespace alone counts as empty and is refused with a toast.
		input.setText("   ");
		screen.findViewById(R.id.btn_newcomment).performClick();
		assertEquals("Please write some comment", ShadowToast.getTextOfLatestToast());
		input.setText("Looks good");
		screen.findViewById(R.id.btn_newcomment).performClick();
		idleUntil(() -> comments.getChildCount() == 2);
		// The new comment is shown at the top under the username "ann". The backend lists it
		// second, with the commenter's display name.
		assertEquals("[ann, Looks good]", texts(comments.getChildAt(0), R.id.txt_comment_name, R.id.txt_comment_text));
		assertEquals("", input.getText().toString());
		JSONArray stored = call("get_comment_data", "post_id", run).getJSONArray("data");
		assertEquals(2, stored.length());
		assertEquals("ann name: Looks good", stored.getJSONObject(1).getString("commenter_name") + ": "
				+ stored.getJSONObject(1).getString("post_comment_data"));
	}

	@Test
	public void singlePostFromAProfilePhotoShowsThePostAndCommentsAndTakesALikeAndAComment() throws Exception {
		String ann = register("ann", "pw", "101"), bob = register("bob", "pw", "101");
		// A picture post, so it shows in the profile's photo grid, which is awaited to hold one
		// cell.
		String legs = post(ann, "Leg day", true);
		call("add_comment", "post_id", legs, "user_id", bob, "comment_data", "Strong");
		MainActivity main = mainScreen(ann);
		MainActivity.navigationTabBar.getChildAt(4).performClick();
		RecyclerView photos = (RecyclerView) page(main, FragProfile.class).getView().findViewById(R.id.gridview);
		idleUntil(() -> photos.getChildCount() == 1);
		// Tapping the photo starts the single-post screen with that post.
		photos.getChildAt(0).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivitySinglePost.class.getName(), open.getComponent().getClassName());

		ActivitySinglePost screen = Robolectric.buildActivity(ActivitySinglePost.class, open).setup().get();
		RecyclerView comments = (RecyclerView) screen.findViewById(R.id.recycler_view);
		idleUntil(() -> comments.getChildCount() == 1);
		assertEquals("[ann name, Leg day, 0 people liked ]", texts(screen.findViewById(R.id.scroll), R.id.post_username,
				R.id.post_text, R.id.post_likedfrndz));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.post_image).getVisibility());
		assertEquals("[bob name, Strong]", texts(comments.getChildAt(0), R.id.txt_comment_name, R.id.txt_comment_text));

		screen.findViewById(R.id.post_like).performClick();
		// The like count updates at once; the backend's count is awaited after.
		assertEquals("1 people liked ", ((TextView) screen.findViewById(R.id.post_likedfrndz)).getText().toString());
		idleUntil(() -> "1".equals(likes(legs, ann)));

		((EditText) screen.findViewById(R.id.txt_newcomment)).setText("Thanks");
		screen.findViewById(R.id.btn_newcomment).performClick();
		idleUntil(() -> comments.getChildCount() == 2);
		// On this screen the new comment is appended after the existing one, unlike the comment
		// screen, which shows it first.
		assertEquals("[bob name, Strong]", texts(comments.getChildAt(0), R.id.txt_comment_name, R.id.txt_comment_text));
		assertEquals("[ann, Thanks]", texts(comments.getChildAt(1), R.id.txt_comment_name, R.id.txt_comment_text));
		assertEquals("Thanks", call("get_comment_data", "post_id", legs).getJSONArray("data").getJSONObject(1).getString("post_comment_data"));

		// offline as the post arrives, so its comments don't load: a new comment still shows
		ActivityController<ActivitySinglePost> later = Robolectric.buildActivity(ActivitySinglePost.class, open).create();
		online(false);
		ActivitySinglePost offline = later.start().resume().visible().get();
		idleUntil(() -> offline.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		online(true);
		((EditText) offline.findViewById(R.id.txt_newcomment)).setText("Again");
		offline.findViewById(R.id.btn_newcomment).performClick();
		RecyclerView added = (RecyclerView) offline.findViewById(R.id.recycler_view);
		idleUntil(() -> added.getChildCount() == 1);
		assertEquals("[ann, Again]", texts(added.getChildAt(0), R.id.txt_comment_name, R.id.txt_comment_text));
	}

	@Test
	public void addPostUploadsTextAPictureOrBothThenShowsThemInTheFeedButRefusesNeither() throws Exception {
		String ann = register("ann", "pw", "101");
		MainActivity main = mainScreen(ann);
		MainActivity.navigationTabBar.getChildAt(2).performClick();
		View form = page(main, FragAddPost.class).getView();
		EditText text = (EditText) form.findViewById(R.id.et_posttext);

		form.findViewById(R.id.iv_uploadpost).performClick();
		// With neither text nor a picture, the upload is refused with a toast.
		assertEquals("Please add image or text", ShadowToast.getTextOfLatestToast());
		text.setText("Text only");
		form.findViewById(R.id.iv_uploadpost).performClick();
		idleUntil(() -> posts(ann).length() == 1 && "Post uploaded".equals(ShadowToast.getTextOfLatestToast()));
		// A successful upload clears the text field.
		assertEquals("", text.getText().toString());

		// A picture with empty text, picked through the image view, is stored as an image post
		// with empty content.
		pickPicture(main, form.findViewById(R.id.iv_imagepost), "gym.png");
		form.findViewById(R.id.iv_uploadpost).performClick();
		idleUntil(() -> posts(ann).length() == 2);
		text.setText("With picture");
		// The second picture is picked through the browse layout, this time with text.
		pickPicture(main, form.findViewById(R.id.layimagebrowse), "bar.png");
		form.findViewById(R.id.iv_uploadpost).performClick();
		idleUntil(() -> posts(ann).length() == 3);
		JSONArray stored = posts(ann);
		List<String> kinds = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			kinds.add(stored.getJSONObject(i).getString("post_content") + ":" + stored.getJSONObject(i).getString("post_type"));
		}
		// Posts come newest first, as content:type pairs.
		assertEquals("[With picture:image, :image, Text only:text]", kinds.toString());

		MainActivity.navigationTabBar.getChildAt(0).performClick();
		View home = page(main, FragPosts.class).getView();
		RecyclerView feed = (RecyclerView) home.findViewById(R.id.rv_posts);
		pullDown(home.findViewById(R.id.swipeRefreshLayout));
		idleUntil(() -> feed.getAdapter().getItemCount() == 3 && feed.getChildCount() > 0);
		View first = feed.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("[With picture]", texts(first, R.id.post_text));
		// The stored image URL serves exactly the PNG bytes that were picked.
		assertTrue(Arrays.equals(PNG, new URL(stored.getJSONObject(0).getString("post_image")).openStream().readAllBytes()));
		assertEquals(View.VISIBLE, first.findViewById(R.id.post_image).getVisibility());
	}

	@Test
	public void profilePictureIsPickedUploadedStoredAndShown() throws Exception {
		String ann = register("ann", "pw", "101");
		MainActivity main = mainScreen(ann);
		MainActivity.navigationTabBar.getChildAt(4).performClick();
		View profile = page(main, FragProfile.class).getView();
		idleUntil(() -> profile.findViewById(R.id.nestedscroll).getVisibility() == View.VISIBLE);
		// The profile picture is picked through the picture view on the profile page.
		Activity picker = pickPicture(main, profile.findViewById(R.id.imgae_dp), "me.png");

		// the picker screen brings the main screen back to the top, which Android starts anew
		Intent back = shadowOf(picker).getNextStartedActivity();
		// The picker screen returns by starting MainActivity, which the test builds from that
		// intent.
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		// Waits until the upload has stored the picture's URL in the "profilepic" preference. That
		// URL must match the backend's profile_pic and serve the same PNG.
		idleUntil(() -> !PreferenceConnector.readString(context, "profilepic", "").isEmpty());
		String url = PreferenceConnector.readString(context, "profilepic", "");
		assertEquals(url, call("get_user_data", "user_id", ann, "self_id", ann).getJSONObject("data").getString("profile_pic"));
		assertTrue(Arrays.equals(PNG, new URL(url).openStream().readAllBytes()));

		MainActivity.navigationTabBar.getChildAt(4).performClick();
		ImageView shown = (ImageView) page(main, FragProfile.class).getView().findViewById(R.id.imgae_dp);
		// The profile tab shows the picture once it has loaded as a bitmap.
		idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable);
	}

	/** The main screen started with the backend's update file set so; answers the dialog it shows, if any. */
	private MaterialDialog updateDialogFor(int versionCode, String compulsory) throws Exception {
		// Clears earlier dialogs so the returned latest dialog belongs to this start, or is null
		// if none was shown.
		ShadowDialog.reset();
		backend.versionCode = versionCode;
		backend.compulsory = compulsory;
		Robolectric.buildActivity(MainActivity.class).setup();
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The sleep lets the screen's background tasks be submitted before the wait checks that
		// the pool is idle with an empty queue.
		Thread.sleep(300);
		idleUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	/** Ann signed in on a phone that has started, and the main screen opened. */
	private MainActivity mainScreen(String ann) {
		// firstStart runs before sign-in, so a push token already exists when the main screen
		// opens.
		firstStart();
		signIn(ann, "ann");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The app's first start: Android creates the manifest's FirebaseInitProvider (Robolectric doesn't),
	 * which makes the push token and starts the token service; Android runs it. Answers its class.
	 */
	private String firstStart() {
		// The authority string is the one the provider is registered under in the app.
		Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.cylelin.mainapp.firebaseinitprovider");
		Intent service = shadowOf((Application) context).getNextStartedService();
		// The started service is built from the intent the provider sent and run once, with flags
		// 0 and start id 1.
		Robolectric.buildService(MyFirebaseInstanceIDService.class, service).create().startCommand(0, 1);
		return service.getComponent().getClassName();
	}

	/** The buddies connected and ann's home feed loaded. */
	private RecyclerView feedOf(String member, String buddy) throws Exception {
		connect(member, buddy);
		RecyclerView feed = (RecyclerView) page(mainScreen(member), FragPosts.class).getView().findViewById(R.id.rv_posts);
		// Waits until the feed has an adapter and at least one laid-out row.
		idleUntil(() -> feed.getAdapter() != null && feed.getChildCount() > 0);
		return feed;
	}

	/** The member's own posts at the backend, newest first. */
	private JSONArray posts(String userId) {
		// The member's own posts sit under data.my_post.data in get_user_data's reply.
		return quietly(() -> call("get_user_data", "user_id", userId, "self_id", userId).getJSONObject("data")
				.getJSONObject("my_post").getJSONArray("data"));
	}

	private static <T> T quietly(java.util.concurrent.Callable<T> backendCall) {
		// Turns checked exceptions into AssertionError, so posts() needs no throws clause and can
		// run inside wait conditions.
		try {
			return backendCall.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A tap opens the picker screen, which asks the system's picker; that hands back a picture file. */
	private Activity pickPicture(Activity from, View tap, String name) throws Exception {
		tap.performClick();
		Intent browse = shadowOf(from).getNextStartedActivity();
		// The picker screen's class comes from the started intent, so the same helper serves both
		// picker entry points.
		Activity picker = Robolectric.buildActivity(Class.forName(browse.getComponent().getClassName())
				.asSubclass(Activity.class), browse).setup().get();
		Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
		// The picker must ask the system for content with ACTION_GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
		File file = new File(context.getExternalFilesDir(null), name);
		// Writes the PNG to a real file, so the returned Uri points at readable bytes.
		Files.write(file.toPath(), PNG);
		shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// After handing back the picture, the picker screen must finish.
		assertTrue(picker.isFinishing());
		return picker;
	}

	/** A post made at the backend, with a picture if asked; answers its post_id. */
	private String post(String userId, String text, boolean picture) throws Exception {
		if (!picture) {
			// Text-only posts go through the inherited post helper; picture posts are sent through
			// the upload endpoint, and the post_id is read from its reply.
			return post(userId, text);
		}
		return new JSONObject(upload("upload_post", "p.png", PNG, "user_id", userId, "post_content", text))
				.getJSONObject("data").getString("post_id");
	}

	/** The texts of the row's views with these ids. */
	private static String texts(View row, int... ids) {
		List<String> texts = new ArrayList<>();
		for (int id : ids) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		// Joined as a list string such as "[a, b]"; each id must name a TextView in the row.
		return texts.toString();
	}

	/** A finger pulling the list down, as for a refresh. */
	private static void pullDown(View layout) {
		// Runs pending main-thread work for a second before the gesture starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		float x = layout.getWidth() / 2f;
		// A press at y = 10, then moves 50 ms apart down to y = 600, then a release at 300 ms: a
		// 590-pixel drag.
		float[] ys = {10, 40, 200, 400, 600};
		for (int i = 0; i < ys.length; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, x, 600, 0));
		// The layout must report refreshing before the animation end below starts the actual
		// refresh.
		assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
		// the spinner's move ends as the screen is drawn (Robolectric draws nothing): its end starts the refresh
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(layout, "mCircleView"), "onAnimationEnd");
	}

	@Test
	public void aMembersProfilePagesItsPostsOnScrollingAlsoAfterAnOfflineTry() throws Exception {
		String ann = register("ann", "pw", "101"), bob = register("bob", "pw", "101");
		// Eleven posts fill one page of ten, plus one on the second page.
		for (int i = 1; i <= 11; i++) {
			post(bob, "Bob " + i, false);
		}
		signIn(ann, "ann");
		ActivityProfile profile = Robolectric.buildActivity(ActivityProfile.class,
				new Intent(context, ActivityProfile.class).putExtra("user_id", bob)).setup().get();
		RecyclerView posts = (RecyclerView) profile.findViewById(R.id.list_profile_post);
		idleUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 10);
		// Runs pending main-thread work for a second before scrolling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		NestedScrollView scroll = (NestedScrollView) profile.findViewById(R.id.nestedscroll);
		// offline, a scroll to the end stops its spinner; back online, the next scroll brings the next page
		online(false);
		// Offline, a scroll to the end must hide the item spinner, and the count stays at ten.
		scroll.scrollTo(0, 100000);
		assertEquals(View.GONE, profile.findViewById(R.id.item_progress_bar).getVisibility());
		online(true);
		// Scrolls back to the top and then to the end again, so the online attempt is a new
		// movement that loads the eleventh post.
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, 100000);
		idleUntil(() -> posts.getAdapter().getItemCount() == 11);
	}
}
