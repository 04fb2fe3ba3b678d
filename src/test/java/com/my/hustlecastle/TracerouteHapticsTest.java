/*
 * Runs Traceroute against given addresses and checks the result text it sends to Unity as
 * SetTracerouteResult. It also checks that HapticEngine makes the default vibrator vibrate. trace
 * polls for the message and returns the payload of the first one.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.VibrationEffect;
import android.os.VibratorManager;

import com.calnetia.common.HapticEngine;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TracerouteHapticsTest {
    private HustleCastleActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(HustleCastleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayer.messages.clear();
    }

    private String trace(String ip) throws Exception {
        Traceroute.trace(ip);
        // Idling inside the loop lets work posted to the main thread run while waiting; the wait
        // ends after at most about ten seconds.
        for (int i = 0; i < 100 && UnityPlayer.messages.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("SetTracerouteResult", UnityPlayer.messages.get(0)[1]);
        return UnityPlayer.messages.get(0)[2];
    }

    @Test
    public void traceReachesLoopbackInOneHop() throws Exception {
        // For loopback, one line is expected: the address, an optional host name and a time,
        // ending in a newline.
        assertTrue(trace("127.0.0.1").matches("Ip: 127\\.0\\.0\\.1( host: \\S+)? t: [0-9.]+\n"));
    }

    @Test
    public void malformedAddressEndsWithPingError() throws Exception {
        // An octet above 255 cannot be pinged, and the result starts with Empty ping result
        // followed by a code.
        assertTrue(trace("300.1.1.1").startsWith("Empty ping result, code "));
    }

    @Test
    public void vibrateUsesThePredefinedEffect() {
        // The vibrator service is initialised before vibrate is called.
        HapticEngine.initializeVibratorService();
        HapticEngine.vibrate(VibrationEffect.EFFECT_DOUBLE_CLICK);
        assertTrue(shadowOf(activity.getSystemService(VibratorManager.class).getDefaultVibrator()).isVibrating());
        HapticEngine.perform(android.view.HapticFeedbackConstants.LONG_PRESS);
    }
}
