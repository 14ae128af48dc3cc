package com.cylelin.notification.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cylelin.commonutility.PreferenceConnector;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives this install's push token when it is made or refreshed: keeps it under the preference
 * "fcmid" (which LoginActivity sends as fcm_id and MainActivity hands to update_fcm) and tells the
 * screens through the local broadcast "registrationComplete", extra "token".
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken == null) {
            Log.e(TAG, "No push token yet");
            return;
        }
        Log.e(TAG, "Push token: " + refreshedToken);

        storeRegIdInPref(refreshedToken);

        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void storeRegIdInPref(String token) {
        PreferenceConnector.writeString(getApplicationContext(), "fcmid", token);
    }
}
