// Stand-in for Google sign-in's client: the sign-in screen's intent and silent sign-in with the
// account last signed in on this device.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final Activity mActivity;

    GoogleSignInClient(Activity activity) {
        mActivity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(mActivity.getPackageName());
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        // Held only in process memory here, so a restart forgets it, unlike a real device.
        GoogleSignInAccount account = GoogleSignIn.sLastSignedIn;
        // 4: sign-in required, as no account was signed in on this device.
        return new Task<>(account, account == null ? new ApiException(4) : null);
    }
}
