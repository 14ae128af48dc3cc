// Stand-in for the Facebook SDK's GraphRequest: a /me request answers, without network, the id, name and
// email held by the token (email only if the sign-in result carried one), delivered on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) { }

    public void executeAsync() {
        final JSONObject json = new JSONObject();
        try {
            json.put("id", token.userId);
            json.put("name", token.name);
            if (token.email != null) json.put("email", token.email);
        } catch (JSONException e) { throw new IllegalStateException(e); }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() { callback.onCompleted(json, new GraphResponse()); }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
