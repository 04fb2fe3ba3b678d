/*
 * Tests the static API of XMediatorAdsProxy as Unity uses it: start-up with an init callback, user
 * properties and consent read back after being set, and a debugger dialog that shows that state.
 * Blocking getters run on a pool thread through fromUnity while the test thread keeps idling the
 * Robolectric main looper, so a getter that waits on main-thread work can finish. Setters are
 * followed by idling and a 300 ms pause before anything is read back.
 */
package com.weldedor.android.xmediator.unityproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.drabenex.android.xmediator.unityproxy.dto.ConsentInformationDto;
import com.drabenex.android.xmediator.unityproxy.dto.InAppPurchaseSummaryDto;
import com.drabenex.android.xmediator.unityproxy.dto.InitResultDto;
import com.drabenex.android.xmediator.unityproxy.dto.InitSettingsDto;
import com.drabenex.android.xmediator.unityproxy.dto.UserPropertiesDto;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XMediatorAdsProxyTest {
    /** Runs a blocking proxy call off the main thread, as Unity does, while the main looper runs. */
    private static <T> T fromUnity(Supplier<T> call) throws Exception {
        // supplyAsync runs the call on the common ForkJoin pool, not on the test thread.
        Future<T> result = CompletableFuture.supplyAsync(call);
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // get rethrows any failure of the call wrapped in an ExecutionException.
        return result.get();
    }

    private static UserPropertiesDto propertiesOnceSettled() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 300 ms pause after idling lets the setters' effects land before the read.
        Thread.sleep(300);
        return fromUnity(XMediatorAdsProxy::getUserProperties);
    }

    @Test
    public void startWithReportsOnTheBackgroundExecutor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> thread = new AtomicReference<>();
        CompletableFuture<InitResultDto> result = new CompletableFuture<>();
        assertFalse(XMediatorAdsProxy.isInitialized());
        // Settings are false, null, null; the callback records the name of the thread it runs on
        // and completes the future.
        XMediatorAdsProxy.startWith(activity, "2022.3", "app-key", new InitSettingsDto(false, null, null), initResult -> {
            thread.set(Thread.currentThread().getName());
            result.complete(initResult);
        });
        shadowOf(Looper.getMainLooper()).idle();
        // result.get blocks until the callback has fired.
        assertTrue(result.get().isSuccess());
        // The callback must not run on the main thread.
        assertFalse(thread.get().equals(Looper.getMainLooper().getThread().getName()));
        assertTrue(XMediatorAdsProxy.isInitialized());
    }

    @Test
    public void userPropertiesAndConsentReadBackWhatWasSet() throws Exception {
        XMediatorAdsProxy.setUserId("u1");
        XMediatorAdsProxy.setCustomPropertyString("level", "10");
        XMediatorAdsProxy.setCustomPropertyBoolean("vip", true);
        XMediatorAdsProxy.setInstallDate(1000L);
        XMediatorAdsProxy.setPurchaseSummary(new InAppPurchaseSummaryDto(2, 9.5));
        UserPropertiesDto properties = propertiesOnceSettled();
        // Custom properties keep their types: level stays the string 10 and vip a Boolean.
        assertEquals(new UserPropertiesDto("u1", 1000L, new InAppPurchaseSummaryDto(2, 9.5), Map.of("level", "10", "vip", true)), properties);

        XMediatorAdsProxy.removeCustomProperty("vip");
        assertEquals(Map.of("level", "10"), propertiesOnceSettled().getCustomProperties());
        XMediatorAdsProxy.clearCustomProperties();
        assertEquals(Map.of(), propertiesOnceSettled().getCustomProperties());
        // setUserProperties replaces everything, so the earlier install date and purchase summary
        // are gone.
        XMediatorAdsProxy.setUserProperties(new UserPropertiesDto("u2", null, null, Map.of("a", 1)));
        assertEquals(new UserPropertiesDto("u2", null, null, Map.of("a", 1)), propertiesOnceSettled());
        XMediatorAdsProxy.clearUserProperties();
        // After clearing, every field is null and the custom properties are an empty map, not
        // null.
        assertEquals(new UserPropertiesDto(null, null, null, Map.of()), propertiesOnceSettled());

        ConsentInformationDto consent = new ConsentInformationDto(true, false, null);
        XMediatorAdsProxy.setConsentInformation(consent);
        // Consent read back is equal by value to what was set.
        assertEquals(consent, fromUnity(XMediatorAdsProxy::getConsentInformation));
    }

    @Test
    public void debuggerSuiteShowsTheCurrentState() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XMediatorAdsProxy.setUserId("shown");
        // Letting the setter settle before opening makes the dialog show the new user id.
        propertiesOnceSettled();
        XMediatorAdsProxy.openDebuggerSuite(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's standard message view holds the state as text, in which the user id appears
        // as userId=shown.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("userId=shown"));
    }
}
