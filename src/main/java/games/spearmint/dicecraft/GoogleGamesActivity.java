/*
 * Adds Play Games sign-in, high-score submission and the weekly leaderboard on top of billing.
 * Sign-in state lives in fields, and two flags are also kept in preferences: whether the user ever
 * signed in, which enables silent sign-in on resume, and whether the one-time automatic sign-in
 * prompt was shown. When a leaderboard is wanted while signed out, mShowLeaderboardAfterSignedIn
 * drives the path: sign-in, then onConnected, then updateHighScore with the best score, then
 * showLeaderboard again once the submission succeeds. Nothing happens when Play Services was
 * unavailable at onCreate.
 */
package games.spearmint.dicecraft;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;

public abstract class GoogleGamesActivity extends BillingActivity {
    private GoogleSignInClient mGoogleSignInClient = null;
    private boolean mGooglePlayServicesAvailable = false;
    private boolean mSignedIn = false;
    private boolean mShowLeaderboardAfterSignedIn = false;
    private boolean mSignedInEver = false;
    private int mHighScore = 0;
    private boolean mAutoSignTried = false;
    private GoogleSignInAccount mGoogleSignInAccount = null;

    /**
     * Shared end of interactive and silent sign-in. It marks the account usable and, if a
     * leaderboard was requested, submits the best score so that the submission callback can open
     * the leaderboard.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        mGoogleSignInAccount = googleSignInAccount;
        mSignedIn = true;
        if(!mSignedInEver) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean(KEY_SIGNED_IN_EVER, true);
            editor.apply();
            mSignedInEver = true;
        }
        if(mShowLeaderboardAfterSignedIn)
            updateHighScore(mHighScore);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only the sign-in result is handled. A failed or cancelled sign-in throws ApiException,
        // which is printed and leaves the activity signed out.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(resultData);
            try {
                GoogleSignInAccount googleSignInAccount = task.getResult(ApiException.class);
                onConnected(googleSignInAccount);
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Availability is checked once per activity creation; later calls rely on this flag.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS)
            mGooglePlayServicesAvailable = true;
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        mAutoSignTried = preferences.getBoolean(KEY_AUTO_SIGN_TRIED, false);
        mSignedInEver = preferences.getBoolean(KEY_SIGNED_IN_EVER, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Silent sign-in is tried only after an interactive sign-in has succeeded once, so a
        // first-time user is never signed in here.
        if(mGooglePlayServicesAvailable && mSignedInEver) {
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                    task -> {
                        if (task.isSuccessful())
                            onConnected(task.getResult());
                    }
            );
        }
    }

    @Override
    public void showLeaderboard() {
        if(!mGooglePlayServicesAvailable) return;
        run(() -> {
            // When signed out, the sign-in screen is started, and the leaderboard opens after
            // onConnected resubmits the score.
            if(!mSignedIn || mGoogleSignInAccount == null) {
                mShowLeaderboardAfterSignedIn = true;
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
            else
            {
                Games.getLeaderboardsClient(this, mGoogleSignInAccount)
                        .getLeaderboardIntent(getString(R.string.leaderboard_high_score),
                                LeaderboardVariant.TIME_SPAN_WEEKLY)
                        .addOnSuccessListener(intent -> startActivityForResult(intent, RC_LEADERBOARD));
            }
        });
    }

    @Override
    public void updateHighScore(int score) {
        if(!mGooglePlayServicesAvailable) return;
        run(() -> {
            // mHighScore is only the best score seen since this instance was created, starting at
            // 0; it is not a stored record.
            if(score > mHighScore)
                mHighScore = score;
            // Scores of 1000 or less while signed out are only kept in mHighScore. For example, a
            // score of 1200 from a never-prompted user opens sign-in; after sign-in, 1200 is
            // submitted and the leaderboard is shown.
            if(!mSignedIn || mGoogleSignInAccount == null) {
                // Offers sign-in once, after the first score above 1000
                if(score > 1000 && !mAutoSignTried) {
                    mAutoSignTried = true;
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putBoolean(KEY_AUTO_SIGN_TRIED, true);
                    editor.apply();
                    mShowLeaderboardAfterSignedIn = true;
                    startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                }
            }
            else
            {
                Games.getLeaderboardsClient(this, mGoogleSignInAccount)
                        .submitScoreImmediate(getString(R.string.leaderboard_high_score), score)
                        .addOnSuccessListener(scoreSubmissionData -> {
                            // The flag is cleared so that later score submissions do not open the
                            // leaderboard again.
                            if(mShowLeaderboardAfterSignedIn) {
                                mShowLeaderboardAfterSignedIn = false;
                                showLeaderboard();
                            }
                        });
            }
        });
    }

    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD = 5001;
    private static final String KEY_SIGNED_IN_EVER = "google_sign_in";
    private static final String KEY_AUTO_SIGN_TRIED = "auto_sign_tried";
}
