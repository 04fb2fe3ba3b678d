/*
 * Exercises GmsAuthorization sign-in through the messages it sends to Unity, which
 * UnityPlayer.messages records as string arrays with the method second and the payload third.
 * start launches the activity and returns its first message. authenticate signs in, from user
 * input or not, and returns the first message after the main looper runs. Payloads are
 * pipe-separated: a prefix, the player id kept in the play_games preferences, then two names.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GmsAuthorizationTest {
    private static String[] start() {
        // Cleared first, so index 0 is the message produced by this launch.
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(HustleCastleActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return UnityPlayer.messages.get(0);
    }

    private static String[] authenticate(boolean fromUserInput) {
        UnityPlayer.messages.clear();
        GmsAuthorization.authenticate(fromUserInput, false);
        shadowOf(Looper.getMainLooper()).idle();
        return UnityPlayer.messages.get(0);
    }

    @After
    public void clearSetting() {
        System.clearProperty("playgames.failSignIn");
    }

    @Test
    public void signInFromStartToUnity() {
        // Before any sign-in, the launch message has an empty id and empty names.
        assertEquals("START|||", start()[2]);
        assertFalse(GmsAuthorization.isAuthorized());

        String[] signedIn = authenticate(true);
        String id = RuntimeEnvironment.getApplication()
            .getSharedPreferences("play_games", Context.MODE_PRIVATE).getString("player_id", null);
        assertEquals("ContinueAccountsProcessGoogle", signedIn[1]);
        assertEquals("UA|" + id + "|Player|Player", signedIn[2]);
        assertTrue(GmsAuthorization.isAuthorized());
        // A second sign-in not started from user input uses the NUA prefix instead of UA.
        assertEquals("NUA|" + id + "|Player|Player", authenticate(false)[2]);

        // A later launch carries the stored player id and names.
        assertEquals("START|" + id + "|Player|Player", start()[2]);
    }

    @Test
    public void failedSignInIsCancelled() {
        start();
        // Set after start so that only the sign-in attempt fails; the property is cleared after
        // the test.
        System.setProperty("playgames.failSignIn", "true");
        assertEquals("AuthenticationCancelled", authenticate(true)[1]);
        assertFalse(GmsAuthorization.isAuthorized());
    }
}
