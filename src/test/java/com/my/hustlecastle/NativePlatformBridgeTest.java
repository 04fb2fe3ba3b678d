/*
 * Calls the static entry points of NativePlatformBridge on a launched HustleCastleActivity and
 * checks what they produce: messages sent to Unity, started intents, dynamic shortcuts and alert
 * dialogs. Setup clears UnityPlayer.messages after launch, so the message indexes in each test
 * count only messages that test caused. Calls that post work to the main thread are followed by
 * idling the main looper. The advertising-id test polls with sleeps instead.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NativePlatformBridgeTest {
    private HustleCastleActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(HustleCastleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayer.messages.clear();
    }

    @Test
    public void advertisingIdReachesUnityWithoutDashes() throws Exception {
        NativePlatformBridge.afterInitMRGS();
        // Waits at most about five seconds, 50 sleeps of 100 ms, and stops at the first message.
        for (int i = 0; i < 50 && UnityPlayer.messages.isEmpty(); i++) Thread.sleep(100);
        String stored = activity.getSharedPreferences("advertising_id", 0).getString("id", null);
        assertEquals("SetAdvertisingId", UnityPlayer.messages.get(0)[1]);
        // Unity receives the stored id with its dashes removed, so a stored value such as 12-ab
        // would arrive as 12ab.
        assertEquals(stored.replace("-", ""), UnityPlayer.messages.get(0)[2]);
    }

    @Test
    public void shareTextStartsChooserOfPlainText() {
        NativePlatformBridge.shareText("some text");
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The plain-text SEND intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("some text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shortcutsOpenTheActivityWithTheirAction() {
        // The argument is a flat pipe list with four fields per shortcut (action, short label,
        // long label, icon name), so these eight fields give two shortcuts.
        NativePlatformBridge.shortcutActionsInit("a|Short A|Long A|icon_a|b|Short B|Long B|icon_b");
        List<ShortcutInfo> shortcuts = activity.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(2, shortcuts.size());
        ShortcutInfo b = shortcuts.get(1);
        assertEquals("Short B", b.getShortLabel().toString());
        assertEquals(HustleCastleActivity.class.getName(), b.getIntent().getComponent().getClassName());
        // Each shortcut opens HustleCastleActivity and carries its action in the SHORTCUT_ACTION
        // extra.
        assertEquals("b", b.getIntent().getStringExtra(AndroidCoreActivity.SHORTCUT_ACTION));

        // A null list removes all dynamic shortcuts.
        NativePlatformBridge.shortcutActionsInit(null);
        assertEquals(0, activity.getSystemService(ShortcutManager.class).getDynamicShortcuts().size());
    }

    @Test
    public void dialogAnswersUnityAndIsReplacedOrRemoved() {
        NativePlatformBridge.showNativeDialog("OnAnswer", "Title", "Message", "OK", "Cancel");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        NativePlatformBridge.showNativeDialog("OnAnswer", "", "Again", "OK", "Cancel");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // Showing a second dialog dismisses the first.
        assertFalse(first.isShowing());

        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OnAnswer", UnityPlayer.messages.get(0)[1]);
        // The positive button answers the named Unity method with true; the negative button
        // answers false.
        assertEquals("true", UnityPlayer.messages.get(0)[2]);

        NativePlatformBridge.showNativeDialog("OnAnswer", "Title", "Message", "OK", "Cancel");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
        third.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false", UnityPlayer.messages.get(1)[2]);

        NativePlatformBridge.showNativeDialog("OnAnswer", "Title", "Message", "OK", "Cancel");
        shadowOf(Looper.getMainLooper()).idle();
        // removeAlertDialog hides the dialog without answering Unity, so the message count stays
        // at 2.
        NativePlatformBridge.removeAlertDialog();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(UnityPlayer.messages.size() == 2);
    }
}
