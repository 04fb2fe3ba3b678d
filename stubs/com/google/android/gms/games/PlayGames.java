/*
 * Stand-in for Play Games (a sign-in service is not rebuilt here). Sign-in state and the player id
 * are kept per install in SharedPreferences; the display name is the system property
 * playgames.displayName (default "Player"), and playgames.failSignIn=true makes sign-in fail.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.SharedPreferences;

public final class PlayGames {
    static SharedPreferences preferences(Activity activity) {
        return activity.getApplicationContext().getSharedPreferences("play_games", 0);
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(preferences(activity));
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(preferences(activity));
    }
}
