/* Stand-in for Play Games' sign-in client: see PlayGames. */
package com.google.android.gms.games;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GamesSignInClient {
    private final SharedPreferences preferences;

    GamesSignInClient(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(preferences.getBoolean("signed_in", false)));
    }

    /**
     * Signs in at once, with none of the sign-in UI that Play Games shows.
     */
    public Task<AuthenticationResult> signIn() {
        if (Boolean.getBoolean("playgames.failSignIn")) {
            return Tasks.forException(new IllegalStateException("Sign-in failed"));
        }
        SharedPreferences.Editor editor = preferences.edit().putBoolean("signed_in", true);
        if (!preferences.contains("player_id")) {
            editor.putString("player_id", UUID.randomUUID().toString().replace("-", ""));
        }
        editor.apply();
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
