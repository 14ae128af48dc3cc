// Stand-in for the Facebook SDK's AccessToken: holds the signed-in account's id, name and email as handed
// back in the sign-in result (see LoginManager.EXTRA_*).
package com.facebook;

public class AccessToken {
    final String userId, name, email;

    AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }
}
