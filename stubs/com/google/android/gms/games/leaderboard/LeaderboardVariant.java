// Stand-in for Play Games' leaderboard time spans.
package com.google.android.gms.games.leaderboard;

public class LeaderboardVariant {
    public static final int TIME_SPAN_WEEKLY = 1;
}
