// Stand-in for Play Games' leaderboards: no games server is here, so the best score of each
// leaderboard and player is kept in memory, and the leaderboard screen is an intent naming what
// it shows.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String EXTRA_TIME_SPAN = "time_span";
    /**
     * Static and in memory, so every client shares it and a restart clears it, while real scores
     * live on the games server.
     */
    private static final Map<String, Long> sBestScores = new HashMap<>();
    private final GoogleSignInAccount mAccount;

    LeaderboardsClient(GoogleSignInAccount account) {
        mAccount = account;
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        String key = leaderboardId + "/" + mAccount.getId();
        Long best = sBestScores.get(key);
        if (best == null || score > best) {
            sBestScores.put(key, score);
        }
        Log.i("PlayGames", "submitScore " + leaderboardId + " " + score + " best " + sBestScores.get(key));
        return new Task<>(new ScoreSubmissionData(), null);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId, int timeSpan) {
        return new Task<>(new Intent(ACTION_SHOW_LEADERBOARD)
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId)
                .putExtra(EXTRA_TIME_SPAN, timeSpan), null);
    }
}
