// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. No push service reaches this machine: a
// host (a test, or a person driving the app) builds a RemoteMessage and calls onMessageReceived on the app's
// subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) { return null; }
    public void onMessageReceived(RemoteMessage remoteMessage) { }
}
