// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message with a sender, a data map and an
// optional notification block (title, body); hosts build one with a public constructor.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** notificationBody null = a message without a notification block; data null = no data. */
    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        this(from, data, null, notificationBody);
    }

    /** The same, with the notification block's title. */
    public RemoteMessage(String from, Map<String, String> data, String notificationTitle, String notificationBody) {
        this.from = from;
        this.data = data == null ? new HashMap<String, String>() : new HashMap<>(data);
        this.notification = notificationBody == null ? null : new Notification(notificationTitle, notificationBody);
    }

    public String getFrom() { return from; }
    public Map<String, String> getData() { return data; }
    public Notification getNotification() { return notification; }

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) { this.title = title; this.body = body; }
        public String getTitle() { return title; }
        public String getBody() { return body; }
    }
}
