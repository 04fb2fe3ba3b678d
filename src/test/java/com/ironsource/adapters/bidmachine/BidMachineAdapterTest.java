/*
 * Drives BidMachineAdapter through banner, interstitial and rewarded-video loads and shows under
 * Robolectric, and checks the exact sequence of callbacks it sends to the IronSource listeners.
 * System properties choose whether a load fills and which creative id it reports. Every listener
 * is a Recorder that appends one string per callback to the shared events list, so the order of
 * calls in a test is the order asserted. A test that sets no properties expects no fill.
 */
package com.ironsource.adapters.bidmachine;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BidMachineAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BidMachineAdapter adapter = new BidMachineAdapter();
    /**
     * Shared by every Recorder created in a test; each test asserts its whole contents in order.
     */
    private final List<String> events = new ArrayList<>();

    /** Records every IronSource callback as one string. */
    private final class Recorder implements BannerAdListener, RewardedVideoAdListener {
        public void onAdLoadSuccess(View adView, FrameLayout.LayoutParams layoutParams) { events.add("loaded view"); }
        /**
         * Extra data is appended through Map.toString, so a creative id of c1 reads as loaded view
         * {creativeId=c1}.
         */
        public void onAdLoadSuccess(View adView, FrameLayout.LayoutParams layoutParams, Map<String, Object> extraData) { events.add("loaded view " + extraData); }
        public void onAdLoadSuccess() { events.add("loaded"); }
        public void onAdLoadSuccess(Map<String, Object> extraData) { events.add("loaded " + extraData); }
        /**
         * The error type prints as its enum constant name, giving strings such as
         * ADAPTER_ERROR_TYPE_NO_FILL 103 No content.
         */
        public void onAdLoadFailed(AdapterErrorType errorType, int errorCode, String errorMessage) { events.add(errorType + " " + errorCode + " " + errorMessage); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        /**
         * Only the code is recorded and the message is dropped, so the assertions do not depend on
         * the message text.
         */
        public void onAdShowFailed(int errorCode, String errorMessage) { events.add("show failed " + errorCode); }
        public void onAdRewarded() { events.add("rewarded"); }
    }

    @After
    public void clearSettings() {
        // System properties outlive a test, so they are cleared here; otherwise fill and creative
        // id would carry into the next test.
        System.clearProperty("bidmachine.fill");
        System.clearProperty("bidmachine.creativeId");
    }

    @Test
    public void filledAdsLoadAndShowEachUnit() {
        System.setProperty("bidmachine.fill", "true");
        System.setProperty("bidmachine.creativeId", "c1");
        // show is chained on the value loadBanner returns; the expected list has the banner only
        // open and click, with no closed event.
        adapter.loadBanner(context, new FrameLayout.LayoutParams(320, 50), new Recorder()).show();
        adapter.loadInterstitial(context, new Recorder());
        adapter.showInterstitial();
        // Removing the creative id before the rewarded load is what makes that load report plain
        // loaded instead of loaded with a map.
        System.clearProperty("bidmachine.creativeId");
        adapter.loadRewardedVideo(context, new Recorder());
        adapter.showRewardedVideo();
        assertEquals(List.of("loaded view {creativeId=c1}", "opened", "clicked",
            "loaded {creativeId=c1}", "opened", "clicked", "closed",
            "loaded", "opened", "clicked", "rewarded", "closed"), events);
    }

    @Test
    public void noFillAndShowFailureReachIronSource() {
        adapter.loadInterstitial(context, new Recorder());
        adapter.showInterstitial();
        adapter.loadRewardedVideo(context, new Recorder());
        adapter.showRewardedVideo();
        // Without the fill property each load reports no fill with code 103, and the show that
        // follows reports failure code 100.
        assertEquals(List.of("ADAPTER_ERROR_TYPE_NO_FILL 103 No content", "show failed 100",
            "ADAPTER_ERROR_TYPE_NO_FILL 103 No content", "show failed 100"), events);
        // Checks the error mapping directly: a BMError with code 100 maps to the internal error
        // type.
        assertEquals(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
            BidMachineAdapter.getLoadErrorType(new io.bidmachine.utils.BMError(100, "internal")));
    }
}
