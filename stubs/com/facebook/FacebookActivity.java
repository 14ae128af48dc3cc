// Stand-in for the Facebook SDK's sign-in screen. No account service exists here, so it finishes at once with
// RESULT_CANCELED; a host (a test) hands back a result itself, with the extras named in LoginManager.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
