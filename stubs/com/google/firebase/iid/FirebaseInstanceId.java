// Stand-in for Firebase's FirebaseInstanceId: hands out this install's push token (made once, kept in
// SharedPreferences "com.google.firebase.iid"). On the install's first start, FirebaseInitProvider calls
// onAppStart, which makes the token and starts the app's service for action
// com.google.firebase.INSTANCE_ID_EVENT (a FirebaseInstanceIdService), as the push service would; that
// service's onTokenRefresh then reads getToken().
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {
    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static Context context;

    static void setContext(Context c) { context = c.getApplicationContext() != null ? c.getApplicationContext() : c; }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
    }

    /** Called by FirebaseInitProvider when the app's process starts. */
    public static void onAppStart(Context c) {
        setContext(c);
        if (prefs().contains("token")) return;
        instance.getToken();
        try {
            Intent intent = new Intent(ACTION_INSTANCE_ID_EVENT).setPackage(context.getPackageName());
            ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
            if (service != null) intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
            context.startService(intent);
        } catch (RuntimeException e) { Log.w("FirebaseInstanceId", "token service not started", e); }
    }

    public static FirebaseInstanceId getInstance() { return instance; }

    /** This install's token, or null before the app's process has set it up. */
    public String getToken() {
        if (context == null) return null;
        String token = prefs().getString("token", null);
        if (token == null) {
            token = "standin-" + UUID.randomUUID();
            prefs().edit().putString("token", token).commit();
        }
        return token;
    }
}
