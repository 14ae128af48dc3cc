package com.cylelin.mainapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.commonutility.WebService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the jobs' tests share: a fresh backend stand-in for each test, with the app's base URL and
 * Java's proxy settings (for the update file) pointed at it, and a wait for the app's calls.
 */
public abstract class BackendTestSupport {

	/** A 1x1 PNG picture. */
	protected static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	protected BackendServer backend;
	protected Context context;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start(0);
		WebService.BASE_URL = "http://127.0.0.1:" + backend.port() + "/";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + backend.port());
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds (the app's calls answer on their own threads). */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The phone's connection lost (false) or back (true). */
	protected void online(boolean on) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
	}

	/** The pager's page of this class. */
	protected static Fragment page(MainActivity main, Class<?> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	/** The text of the view id under root (a view or an activity). */
	protected static String text(Object root, int id) {
		View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** Types each text into the field with the id before it. */
	protected static void type(Activity activity, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	/** Calls the backend stand-in directly, to set up what a test starts from. */
	protected JSONObject call(String method, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(WebService.BASE_URL + method).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		String body = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return new JSONObject(body);
	}

	/** Sends the fields (name, value, ...) and then the file to the backend as multipart, as the app uploads; answers the reply. */
	protected String upload(String method, String filename, byte[] file, String... fields) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(WebService.BASE_URL + method).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
		OutputStream out = connection.getOutputStream();
		for (int i = 0; i < fields.length; i += 2) {
			out.write(("--XX\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + filename + "\"\r\n\r\n").getBytes("UTF-8"));
		out.write(file);
		out.write("\r\n--XX--\r\n".getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		String body = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return body;
	}

	/** Registers a member of the given gym branch ("" for a guest) and answers the member's user_id. */
	protected String register(String username, String password, String branch) throws Exception {
		return call("user_register", "name", username + " name", "username", username, "userpass", password,
				"email", username + "@example.com", "mobile", "5550100", "gymrat_id", branch, "gender", "Male",
				"login_type", "auto", "gym_goal_id", "1").getJSONObject("data").getString("user_id");
	}

	/** Stores the member as signed in, as LoginActivity does after a login. */
	protected void signIn(String userId, String username) {
		PreferenceConnector.writeString(context, "userid", userId);
		PreferenceConnector.writeString(context, "username", username);
		PreferenceConnector.writeBoolean(context, "islogin", true);
	}

	/** The first member asks, the second accepts. */
	protected void connect(String asker, String other) throws Exception {
		userConnect(asker, other, "requested");
		userConnect(other, asker, "connected");
	}

	protected void userConnect(String sender, String receiver, String action) throws Exception {
		call("user_connect", "sender_id", sender, "receiver_id", receiver, "connection_status", action);
	}

	/** The backend's answer to a login with these credentials: its status, "true" or "false". */
	protected String login(String user, String password) throws Exception {
		return call("loginuser", "user_login", user, "password", password).getJSONObject("data").getString("status");
	}

	/** A text post made at the backend; answers its post_id. */
	protected String post(String userId, String content) throws Exception {
		return call("upload_post", "user_id", userId, "post_content", content).getJSONObject("data").getString("post_id");
	}

	/** The post's like count as the backend has it. */
	protected String likes(String postId, String viewer) {
		try {
			return call("single_post_data", "post_id", postId, "user_id", viewer).getJSONObject("data").getString("post_likes");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The gym, membership and trainer requests the backend stand-in has stored (no endpoint lists them). */
	@SuppressWarnings("unchecked")
	protected List<Map<String, String>> requests() {
		return (List<Map<String, String>>) ReflectionHelpers.getField(backend, "requests");
	}
}
