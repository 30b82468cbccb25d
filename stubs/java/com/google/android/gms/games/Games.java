// Stand-in for Google Play Games: scores and unlocks are logged, and the intents name the screen
// to open.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "games";

    public static class Leaderboards {
        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
        }

        /**
         * This stub only logs the score; Play Games submits it to the leaderboard.
         */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i("Games", "score " + leaderboardId + " " + score);
        }
    }

    public static class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String achievementId) {
            Log.i("Games", "unlocked " + achievementId);
        }
    }
}
