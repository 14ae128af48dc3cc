// Stand-in for the Facebook SDK's CallbackManager: turns the sign-in activity's result into a callback:
// RESULT_OK with LoginManager.EXTRA_ID -> onSuccess (token with id, name, email), RESULT_OK without it ->
// onError, anything else -> onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> callback;

    private CallbackManager() { }

    /** Used by LoginButton.registerCallback. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) { this.callback = callback; }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || callback == null) return false;
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (data == null || data.getStringExtra(LoginManager.EXTRA_ID) == null) {
            callback.onError(new FacebookException("No account in the sign-in result"));
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(LoginManager.EXTRA_ID),
                    data.getStringExtra(LoginManager.EXTRA_NAME), data.getStringExtra(LoginManager.EXTRA_EMAIL))));
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() { return new CallbackManager(); }
    }
}
