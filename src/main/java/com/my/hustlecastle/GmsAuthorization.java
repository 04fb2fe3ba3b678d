/*
 * Signs the player into Play Games and reports the result to Unity through UnitySendMessage on
 * "MainObject". onCreate initializes the SDK and checks silently for an existing sign-in, sending
 * a START result either way. authenticate moves to the UI thread and then either reuses the
 * connection or starts an interactive sign-in. A successful sign-in always ends in
 * ContinueAccountsProcessGoogle, which looks up the current player, caches its id and sends the
 * account message; a failed one sends AuthenticationCancelled. All of this shares the static
 * instance, with its connection flag and cached player id.
 */
package com.my.hustlecastle;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.unity3d.player.UnityPlayer;

public class GmsAuthorization {
    public static final GmsAuthorization instance = new GmsAuthorization();
    private boolean      isConnected        = false;
    /**
     * Boxed so that null means not checked yet; the first result is cached for the life of the
     * process.
     */
    private Boolean      playServicesAvailable;
    /**
     * Set only once the player lookup succeeds and cleared on failure, so isPlayerConnected can be
     * false while isConnected is true.
     */
    private String       playerId           = "";

    private static final String TAG = GmsAuthorization.class.getName();

    /**
     * Fields in the message are joined with "|": the prefix passed in, the player id, then the
     * display name twice, as in "UA|id|name|name". If the lookup fails, Unity gets nothing and
     * only the cached id is cleared.
     */
    private void ContinueAccountsProcessGoogle( String accountsMsg ) {
        PlayGames
            .getPlayersClient( UnityPlayer.currentActivity )
            .getCurrentPlayer()
            .addOnCompleteListener(
                task -> {
                    if ( task.isSuccessful() ) {
                        Log.d( TAG, "PlayGames PlayersClient.getCurrentPlayer successful" );
                        Player player = task.getResult();
                        playerId = player.getPlayerId();
                        UnityPlayer.UnitySendMessage(
                            "MainObject",
                            "ContinueAccountsProcessGoogle",
                            accountsMsg
                                + "|"
                                + player.getPlayerId()
                                + "|"
                                + player.getDisplayName()
                                + "|"
                                + player.getDisplayName()
                        );
                    } else {
                        Log.e( TAG, "PlayGames PlayersClient.getCurrentPlayer fail" );
                        playerId = "";
                        if ( task.getException() != null )
                            Log.e( TAG, task.getException().getMessage(), task.getException() );
                    }
                }
            );
    }

    public static void authenticate(boolean fromUserInput, boolean suppressDialog ) {
        Log.d( TAG, "PlayGames authenticate" );
        // The work is posted to the UI thread, so callers on any thread may use this.
        UnityPlayer.currentActivity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    instance.signInClicked(fromUserInput,suppressDialog);
                }
            }
        );
    }

    private boolean checkPlayServices( boolean fromUserInput ) {
        // Any result other than SUCCESS counts as unavailable and is cached.
        if ( playServicesAvailable != null ) return playServicesAvailable;
        if (
            GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(
                    UnityPlayer.currentActivity.getApplicationContext()
                ) != ConnectionResult.SUCCESS
        ) {
            playServicesAvailable = false;
            return false;
        }

        playServicesAvailable = true;
        return true;
    }

    public static boolean isAuthorized() {
        return instance.isConnected();
    }

    public static void logout() {
        Log.w( TAG, "PlayGames logout" );
    }

    public static void resetUserRefusedLogin() {
        Log.w( TAG, "PlayGames resetUserRefusedLogin" );
    }

    private void signInClicked( boolean fromUserInput, boolean suppressDialog ) {
        Log.d( TAG, "PlayGames GmsAuthorization::signInClicked, fromUserInput: " + fromUserInput );

        // Without Play services the request ends here and Unity gets no message.
        if ( !checkPlayServices( fromUserInput ) ) {
            Log.d( TAG, "PlayGames GmsAuthorization::signInClicked, play services not available." );
            return;
        }
        if ( isConnected() ) {
            // The prefix UA marks a request the user started, and NUA one they did not.
            ContinueAccountsProcessGoogle( fromUserInput ? "UA" : "NUA" );

            return;
        }
        Log.d(
            TAG,
            "PlayGames GmsAuthorization::signInClicked, calling connect, fromUserInput: " + fromUserInput
        );
        PlayGames.getGamesSignInClient( UnityPlayer.currentActivity )
            .signIn()
            .addOnCompleteListener(
                task -> {
                    if ( task.isSuccessful() ) {
                        AuthenticationResult result = task.getResult();
                        // A successful task can still report not authenticated, which Unity
                        // receives as a cancel.
                        isConnected = result.isAuthenticated();
                        Log.d( TAG, "PlayGames GamesSignInClient.signIn successful isAuthenticated() = " + isConnected );
                        if (isConnected)
                            ContinueAccountsProcessGoogle(fromUserInput ? "UA" : "NUA");
                        else {
                            UnityPlayer.UnitySendMessage("MainObject", "AuthenticationCancelled", "");
                        }

                    } else {
                        Log.e( TAG, "PlayGames GamesSignInClient.signIn fail" );
                        if ( task.getException() != null )
                            Log.e( TAG, task.getException().getMessage(), task.getException() );

                        isConnected = false;
                        playerId = "";
                        UnityPlayer.UnitySendMessage("MainObject", "AuthenticationCancelled", "");
                    }
                }
            );
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isPlayerConnected( String playerId ) {
        return isConnected && this.playerId.equals( playerId );
    }

    void onCreate() {
        // Initialization comes before any other PlayGames call in this class.
        PlayGamesSdk.initialize( UnityPlayer.currentActivity );

        PlayGames
            .getGamesSignInClient( UnityPlayer.currentActivity )
            .isAuthenticated()
            .addOnCompleteListener(
                task -> {
                    if ( task.isSuccessful() &&
                        task.getResult().isAuthenticated()) {
                        Log.d(TAG, "PlayGames GamesSignInClient.isAuthenticated true");
                        isConnected = true;
                        // The silent check uses the START prefix, so Unity can tell it apart from
                        // a requested sign-in.
                        ContinueAccountsProcessGoogle("START");
                    } else {
                        isConnected = false;
                        playerId = "";

                        Log.d(TAG, "PlayGames GamesSignInClient.isAuthenticated false");
                        // Keeps the same four-field shape with an empty id and empty names, giving
                        // "START|||".
                        UnityPlayer.UnitySendMessage(
                            "MainObject",
                            "ContinueAccountsProcessGoogle",
                            "START|||"
                        );
                    }
                }
            );
    }
}
