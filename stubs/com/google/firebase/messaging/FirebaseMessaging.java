// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: a topic subscription is only logged (tag
// "FirebaseMessaging"), as no push service exists here.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() { return instance; }
    public void subscribeToTopic(String topic) { Log.i("FirebaseMessaging", "subscribeToTopic " + topic); }
}
