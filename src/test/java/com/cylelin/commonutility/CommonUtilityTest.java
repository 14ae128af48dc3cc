/*
 * Exercises the shared web service and validation helpers against a local HTTP server that each
 * test starts fresh. The server records every request's path, content type and body in fields and
 * answers with a fixed JSON reply. The shared listener stores the reply and method name, and
 * waitForReply pumps the main looper until that name arrives, so each assertion runs only after
 * the callback has fired. The last test checks the empty-field helper and does not use the server.
 */
package com.cylelin.commonutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilityTest {

	HttpServer server;
	String receivedPath, receivedType, receivedBody;
	String reply, replyMethod;
	Activity activity;
	WebServiceListener listener = (response, methodName) -> {
		reply = response;
		replyMethod = methodName;
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which BASE_URL reads back so the app's calls
		// reach whichever port was bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler runs on the server's thread; the test reads the fields it writes only after
		// waitForReply.
		server.createContext("/", exchange -> {
			receivedPath = exchange.getRequestURI().getPath();
			receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
			receivedBody = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			byte[] answer = "{\"data\":{\"status\":\"true\"}}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		WebService.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	void waitForReply() throws InterruptedException {
		// Polls at most 200 times with 25 ms sleeps, about five seconds, and stops once the
		// listener sets replyMethod; on timeout it returns quietly and the assertions fail
		// instead.
		for (int i = 0; i < 200 && replyMethod == null; i++) {
			Thread.sleep(25);
			// Idling runs any callback the call has posted to the main looper, which Robolectric
			// otherwise leaves queued.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void formPostSendsFieldsInOrderAndHandsBackTheReply() throws Exception {
		// A LinkedHashMap keeps insertion order, and the exact body string checked below depends
		// on it.
		LinkedHashMap<String, String> fields = new LinkedHashMap<>();
		fields.put("user_login", "anna smith");
		fields.put("password", "p&ss=1");
		fields.put("fcm_id", "");
		new WebService(activity, "", "loginuser", fields, listener, 1, "Trying to login").execute();
		waitForReply();
		assertEquals("/loginuser", receivedPath);
		// Form encoding turns the space into +, & into %26 and = into %3D, and the empty value
		// still sends its name with a bare =.
		assertEquals("user_login=anna+smith&password=p%26ss%3D1&fcm_id=", receivedBody);
		assertEquals("{\"data\":{\"status\":\"true\"}}", reply);
		assertEquals("loginuser", replyMethod);
	}

	@Test
	public void multipartUploadSendsTheFileBesideTheFields() throws Exception {
		File picture = File.createTempFile("post", ".png");
		Files.write(picture.toPath(), "PICTUREBYTES".getBytes("UTF-8"));
		LinkedHashMap<String, String> fields = new LinkedHashMap<>();
		fields.put("user_id", "7");
		fields.put("post_content", "leg day");
		new WebService(activity, "", "upload_post", fields, listener, 3, picture.getPath(), "Uploading post").execute();
		waitForReply();
		assertTrue(receivedType.startsWith("multipart/form-data; boundary="));
		// user_id was put first, so its part, ending in CRLF, must come before post_content's.
		assertTrue(receivedBody.indexOf("name=\"user_id\"\r\n\r\n7\r\n") < receivedBody.indexOf("name=\"post_content\"\r\n\r\nleg day"));
		assertTrue(receivedBody.contains("name=\"file\"; filename=\"" + picture.getName() + "\""));
		assertTrue(receivedBody.contains("PICTUREBYTES"));
		assertEquals("upload_post", replyMethod);
	}

	@Test
	public void withoutDialogListenerGetsEmptyStringWhenNothingAnswers() throws Exception {
		// With the server stopped the connection fails, yet the listener is still called, with an
		// empty string and the method name.
		server.stop(0);
		new WebServiceWithoutDialog(activity, "", "get_message_data", new LinkedHashMap<>(), listener, 1).execute();
		waitForReply();
		assertEquals("", reply);
		assertEquals("get_message_data", replyMethod);
	}

	@Test
	public void emptyEditTextErrorCountsAndFlagsEachEmptyField() {
		EditText name = new EditText(activity), email = new EditText(activity), phone = new EditText(activity);
		email.setText("a@b.co");
		// Whitespace-only text counts as empty, so the count is 2: name and phone are flagged,
		// email is not.
		phone.setText("   ");
		int empty = GlobalData.emptyEditTextError(new EditText[] { name, email, phone },
				new String[] { "Enter name", "Enter email", "Enter phone" });
		assertEquals(2, empty);
		assertEquals("Enter name", name.getError().toString());
		assertNull(email.getError());
		assertEquals("Enter phone", phone.getError().toString());
	}
}
