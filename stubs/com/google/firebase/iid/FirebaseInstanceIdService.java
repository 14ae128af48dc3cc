// Stand-in for Firebase's FirebaseInstanceIdService: a Service whose start (by FirebaseInstanceId.onAppStart,
// action com.google.firebase.INSTANCE_ID_EVENT) calls onTokenRefresh, where the app's subclass reads
// FirebaseInstanceId.getInstance().getToken().
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FirebaseInstanceId.setContext(this);
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() { }
}
