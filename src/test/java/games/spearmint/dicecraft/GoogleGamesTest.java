/*
 * Checks Play Games sign-in and leaderboards through the sign-in and leaderboard intents the
 * activity starts and through the PlayGames log of score submissions.
 */
package games.spearmint.dicecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import java.util.Arrays;

import org.junit.Test;

public class GoogleGamesTest extends GameTest {
    private Intent signInScreen() {
        Intent intent = nextStarted();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, intent.getAction());
        return intent;
    }

    /**
     * Answers the sign-in screen with RESULT_OK. A null player gives no data intent, which the
     * game must treat as a failed sign-in.
     */
    private void signIn(Intent screen, String player) {
        Intent result = player == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, player);
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, result);
        idle(0);
    }

    @Test
    public void leaderboardAsksForSignInThenSubmitsAndOpensWeekly() {
        start();
        JNIHelper.showLeaderboard();
        signIn(signInScreen(), "player1");
        // After sign-in the pending score is submitted first, then the weekly leaderboard opens.
        assertEquals(Arrays.asList("submitScore leaderboard_high_score 0 best 0"), log("PlayGames"));
        Intent leaderboard = nextStarted();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, leaderboard.getAction());
        assertEquals("leaderboard_high_score", leaderboard.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        assertEquals(LeaderboardVariant.TIME_SPAN_WEEKLY, leaderboard.getIntExtra(LeaderboardsClient.EXTRA_TIME_SPAN, -1));
    }

    @Test
    public void cancelledSignInLeavesThePlayerSignedOut() {
        start();
        JNIHelper.showLeaderboard();
        signIn(signInScreen(), null);
        // A failed sign-in opens no leaderboard, and the next request asks for sign-in again.
        assertNull(nextStarted());
        JNIHelper.showLeaderboard();
        signInScreen();
    }

    @Test
    public void firstHighScoreAbove1000OffersSignInOnce() {
        start();
        // The prompt needs a score strictly above 1000 and is offered only once, even after a
        // relaunch.
        JNIHelper.updateHighScore(1000);
        assertNull(nextStarted());
        JNIHelper.updateHighScore(1001);
        signInScreen();
        JNIHelper.updateHighScore(1500);
        assertNull(nextStarted());

        start();
        JNIHelper.updateHighScore(2000);
        assertNull(nextStarted());
    }

    @Test
    public void signedInPlayerIsSignedInSilentlyOnNextStart() {
        start();
        JNIHelper.updateHighScore(1200);
        signIn(signInScreen(), "player2");
        // Drops the intent started after sign-in, so later checks see only new ones.
        nextStarted();

        start();
        JNIHelper.updateHighScore(700);
        idle(0);
        // The saved account signs in without a screen. Index 1 skips the submit already logged
        // earlier in this test, and the best score stays 1200.
        assertNull(nextStarted());
        assertEquals("submitScore leaderboard_high_score 700 best 1200", log("PlayGames").get(1));
    }
}
