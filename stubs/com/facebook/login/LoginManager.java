// Stand-in for the Facebook SDK's LoginManager, and the names of the sign-in result: the request code
// LoginButton starts FacebookActivity with, and the result intent's extras.
package com.facebook.login;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_ID = "com.facebook.login.EXTRA_ID";
    public static final String EXTRA_NAME = "com.facebook.login.EXTRA_NAME";
    public static final String EXTRA_EMAIL = "com.facebook.login.EXTRA_EMAIL";
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() { return instance; }

    public void logOut() {
        // no session is kept between sign-ins
    }
}
