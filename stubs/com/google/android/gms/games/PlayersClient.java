/* Stand-in for Play Games' players client: the signed-in player of this install. */
package com.google.android.gms.games;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final SharedPreferences preferences;

    PlayersClient(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public Task<Player> getCurrentPlayer() {
        if (!preferences.getBoolean("signed_in", false)) {
            return Tasks.forException(new IllegalStateException("Not signed in"));
        }
        return Tasks.forResult(new Player(preferences.getString("player_id", ""),
            System.getProperty("playgames.displayName", "Player")));
    }
}
