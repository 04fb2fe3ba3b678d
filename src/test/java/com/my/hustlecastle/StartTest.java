/*
 * Checks that launching HustleCastleActivity under Robolectric stores that same activity object in
 * both AndroidCoreActivity.instance and UnityPlayer.currentActivity.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchSetsInstanceAndCurrentActivity() {
        HustleCastleActivity activity = Robolectric.buildActivity(HustleCastleActivity.class).setup().get();
        assertSame(activity, AndroidCoreActivity.instance);
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
