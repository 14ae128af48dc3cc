/*
 * Receives Firebase Cloud Messaging messages and turns each one into a system notification.
 * onMessageReceived sends the notification part to handleNotification and the data part to
 * handleDataMessage. handleDataMessage reads a fixed JSON layout and branches on the payload's
 * score value to one of three intent builders. Every path ends in showNotificationMessage; the
 * chat path also sends an app-only broadcast. str_post_id and notificationUtils are instance
 * state, overwritten by each message.
 */
package com.cylelin.notification.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cylelin.chatmessaging.MessagesActivity;
import com.cylelin.commonutility.PreferenceConnector;
import com.cylelin.mainapp.ActivitySinglePost;
import com.cylelin.mainapp.ActivityViewNotification;
import com.cylelin.notification.util.NotificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private NotificationUtils notificationUtils;
    /**
     * Keys of the data message: data holds image, is_background, title, message, timestamp and a
     * nested payload object; payload holds score, user_id and, optionally, post_id.
     */
    public static final String TAG_TIMESTAMP = "timestamp";
    public static final String TAG_PAYLOAD = "payload";
    public static final String TAG_DATA = "data";
    public static final String TAG_USER_ID = "user_id";
    public static final String TAG_SCORE = "score";
    public static final String TAG_POST_ID = "post_id";
    /**
     * The post_id of the latest data message, or "" when it has none.
     */
    String str_post_id ="";
    public static final String TAG_IS_BACKGROUND = "is_background";
    public static final String TAG_IMAGE = "image";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_TITLE = "title";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            // Any exception while parsing or handling the data map is only logged, so a malformed
            // payload posts nothing for its data part.
            try {
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * In the foreground the text is also sent as a local "pushNotification" broadcast and a sound
     * is played. In either state the notification is then posted, and it opens MessagesActivity
     * with the text as its "message" extra.
     */
    private void handleNotification(String title, String message) {
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }

        Intent resultIntent = new Intent(getApplicationContext(), MessagesActivity.class);
        resultIntent.putExtra("message", message);
        showNotificationMessage(getApplicationContext(), title,message, "07:48", resultIntent);
    }

    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());
        json.toString();
        try {
            // Each getString and getJSONObject throws JSONException when its key is missing. So
            // is_background and timestamp must be present even though their values are discarded;
            // otherwise the whole message is dropped in the catch below.
            JSONObject data = json.getJSONObject(TAG_DATA);
            String imageUrl = data.getString(TAG_IMAGE);
            data.getString(TAG_IS_BACKGROUND);
            JSONObject payload = data.getJSONObject(TAG_PAYLOAD);
            String score = payload.getString(TAG_SCORE);
            String userid =payload.getString(TAG_USER_ID);
            // Reset before the optional lookup, so a message without post_id does not reuse the id
            // left by the previous message.
            str_post_id = "";
            if(payload.has(TAG_POST_ID)) {
                 str_post_id = payload.getString(TAG_POST_ID);
            }
            String title = data.getString(TAG_TITLE);
            String message = data.getString(TAG_MESSAGE);
            data.getString(TAG_TIMESTAMP);
            // score is matched case-insensitively: "request" opens the request screen and
            // "buddypost" opens the post. Any other value, including an empty one, is treated as a
            // chat message and is also broadcast.
            if (score.equalsIgnoreCase("request")) {
                generateRequestNotification(MyFirebaseMessagingService.this, message, title, userid, title, imageUrl);
            }else if (score.equalsIgnoreCase("buddypost")) {
                generatePostNotification(MyFirebaseMessagingService.this, message, title, str_post_id);
            }
            else {
                generateNotification(MyFirebaseMessagingService.this, message, title, userid, title, imageUrl);
                // Sends tag "1" and an empty type along with the sender id to receivers registered
                // for ACTION_NEW_MESSAGE.
                updateMyActivity(MyFirebaseMessagingService.this,"1", message, "",userid);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Playing notification sound
     */
    public Uri playNotificationSound(Context context) {
        // Builds an android.resource URI for this app's raw resource named notification and plays
        // it as a ringtone. A failure while looking it up or playing it is only printed, and the
        // URI is returned whether or not playback worked.
        Uri notification = null;
        try {
            notification = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(context, notification);

            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notification;
    }



    private void generatePostNotification(Context context, String message,
                                          String userName, String postid) {

        Intent resultIntent = new Intent(context, ActivitySinglePost.class);
        resultIntent.putExtra("postid",postid );
        resultIntent.putExtra("isback", "true");
        showNotificationMessage(getApplicationContext(), userName, message, "07:48", resultIntent);



    }
    private void generateNotification(Context context, String message,
                                      String userName, String userid, String title, String imageUrl) {

        // The chat screen receives the sender id, the message title as the chat partner's name,
        // and the image URL as their picture.
        Intent resultIntent = new Intent(context, MessagesActivity.class);
        resultIntent.putExtra("userchatwithid",userid );
        resultIntent.putExtra("userchatwithname",title );
        resultIntent.putExtra("userchatwithprofilepic", imageUrl);
        resultIntent.putExtra("isback", "true");
        showNotificationMessage(getApplicationContext(), userName, message, "07:48", resultIntent);



    }

    private void generateRequestNotification(Context context, String message,
                                             String userName, String userid, String title, String imageUrl) {

        Intent resultIntent = new Intent(context, ActivityViewNotification.class);
        // The isrequest flag is written before the notification is shown, so it is set even if the
        // user never opens the notification.
        PreferenceConnector.writeBoolean(getApplicationContext(), "isrequest", true);
        resultIntent.putExtra("isreq", "true");
        resultIntent.putExtra("isback", "true");
        showNotificationMessage(getApplicationContext(), userName, message, "07:48", resultIntent);

    }

    private void updateMyActivity(Context context, String tag, String message, String type,String fromid) {

        Intent intent = new Intent(MessagesActivity.ACTION_NEW_MESSAGE);
        // setPackage limits delivery to receivers in this app. The "message" extra carries the
        // tag; the text travels as "msg".
        intent.setPackage(context.getPackageName());
        //send none-sticky broadcast, will get finished when send down
        intent.putExtra("message", tag);
        intent.putExtra("msg", message);
        intent.putExtra("image", type);
        intent.putExtra("fromid", fromid);


        context.sendBroadcast(intent);

    }
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // setFlags replaces any flags already on the intent. CLEAR_TASK together with NEW_TASK
        // makes the opened screen the only activity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

}
