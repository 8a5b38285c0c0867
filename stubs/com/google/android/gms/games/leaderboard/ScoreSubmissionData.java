// Stand-in for Play Games' answer to a submitted score; the game reads nothing from it.
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
}
