/*
 * Checks that InAppUpdateHelper.checkInAppUpdate starts an update flow only when the
 * appupdate.availableVersionCode property offers a newer version; a started flow shows up as an
 * IntentSender request on the activity's shadow. With the property unset, no request is made. With
 * it set to 100, a check starts the flow and a cancelled result is logged as Update canceled. A
 * pause and resume of the activity then starts a new request.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InAppUpdateHelperTest {
    @After
    public void clearSetting() {
        // Cleared after each test so the offered version does not carry into the next one.
        System.clearProperty("appupdate.availableVersionCode");
    }

    @Test
    public void noNewerVersionStartsNothing() {
        HustleCastleActivity activity = Robolectric.buildActivity(HustleCastleActivity.class).setup().get();
        InAppUpdateHelper.checkInAppUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void newerVersionStartsFlowAndResumesIt() {
        System.setProperty("appupdate.availableVersionCode", "100");
        ActivityController<HustleCastleActivity> controller = Robolectric.buildActivity(HustleCastleActivity.class).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        // Launching alone starts no flow; only the explicit check does.
        assertNull(shadow.getLastIntentSenderRequest());

        InAppUpdateHelper.checkInAppUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
        assertNotNull(request);

        // The result is fed back with the same request code the flow was started with.
        shadow.callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowLog.getLogsForTag(InAppUpdateHelper.class.getName()).stream()
            .anyMatch(log -> log.msg.equals("Update canceled")));

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // A different request object after resume shows the flow was started again.
        assertNotSame(request, shadow.getLastIntentSenderRequest());
    }
}
