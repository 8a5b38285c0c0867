// Stand-in for Google sign-in. No account service is here: the sign-in screen's result carries
// the account's id as the extra EXTRA_ACCOUNT, no result data means the player cancelled, and the
// account last signed in is remembered for silentSignIn, as the device would.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static GoogleSignInAccount sLastSignedIn = null;

    /**
     * The options are ignored here, while the real client asks for the scopes and data they name.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (id == null) {
            // 12501: the player cancelled sign-in.
            return new Task<>(null, new ApiException(12501));
        }
        sLastSignedIn = new GoogleSignInAccount(id);
        return new Task<>(sLastSignedIn, null);
    }
}
