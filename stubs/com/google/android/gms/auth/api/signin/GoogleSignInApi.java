// Stand-in for Google Play services' GoogleSignInApi: the sign-in intent opens the stand-in
// SignInHubActivity; the account comes from the result intent the host hands back (extras named in
// GoogleSignInAccount); a result without EXTRA_ID is a failed sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInHubActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInAccount.EXTRA_ID) == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(GoogleSignInAccount.EXTRA_ID),
                data.getStringExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME), data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) { return new PendingResult<>(new Status(0)); }
}
