// Stand-in for Google Sign-In's sign-in screen (SignInHubActivity). No account service exists here, so it
// finishes at once with RESULT_CANCELED; a host (a test) hands back a result itself, with the extras named in
// GoogleSignInAccount.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
