// Stand-in for Google sign-in's account: the player's id.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mId;

    GoogleSignInAccount(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
