/*
 * Checks how the native ad loader handles the response given through setResponse before each
 * loadAd call. The listener turns each callback into one string in results, either the ad's class
 * name and material type or the error code and message. The asserts come right after the loads, so
 * they expect one entry per load, in call order. Because setResponse is a static call, the
 * response would stay set between tests, so the @After method clears it.
 */
package com.bytedance.sdk.openadsdk.component.nativead;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.core.AdServerStandIn;
import com.bytedance.sdk.openadsdk.core.model.AdResponse;
import com.bytedance.sdk.openadsdk.core.model.MaterialMeta;
import com.bytedance.sdk.openadsdk.core.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    private final List<String> results = new ArrayList<>();
    /**
     * Each callback adds exactly one line, so a load that calls neither callback would shift every
     * later entry.
     */
    private final PAGNativeAdLoadListener listener = new PAGNativeAdLoadListener() {
        @Override
        public void onAdLoaded(PAGNativeAd ad) {
            results.add(ad.getClass().getName() + " " + ad.getMaterial().getType());
        }

        @Override
        public void onError(int code, String message) {
            results.add(code + " " + message);
        }
    };

    private void load(MaterialMeta... materials) {
        // A null array sets no response at all, while an empty array sets a response with an empty
        // list; the second test needs both cases.
        AdServerStandIn.setResponse(materials == null ? null : new AdResponse(List.of(materials)));
        NativeAdLoader.getInstance().loadAd(RuntimeEnvironment.getApplication(), new AdSlot("adm"), listener);
    }

    @After
    public void clearResponse() {
        // Clearing the statically held response keeps one test's materials from reaching the next
        // test.
        AdServerStandIn.setResponse(null);
    }

    @Test
    public void loaderPicksTheAdTypeOfEachMaterial() {
        MaterialMeta plain = new MaterialMeta(1, null, true, true, 5);
        MaterialMeta video = new MaterialMeta(2, new VideoInfo("https://cdn.example/v.mp4"), true, true, 5);
        // The same two materials are loaded in both orders, and the expected entries follow the
        // first material of each response.
        load(plain, video);
        load(video, plain);
        // Type 2 without video info and with the fourth flag false is expected to give
        // VideoNativeAdWithoutVideo rather than VideoNativeAd.
        load(new MaterialMeta(2, null, true, false, 5));
        assertEquals(List.of("com.bytedance.sdk.openadsdk.us.mm.StaticNativeAd 1",
            "com.bytedance.sdk.openadsdk.us.mm.us.VideoNativeAd 2",
            "com.bytedance.sdk.openadsdk.us.mm.us.VideoNativeAdWithoutVideo 2"), results);
    }

    @Test
    public void noFillAndEmptyResponsesGiveTheirErrors() {
        // Without the cast, varargs would wrap null in a one-element array; with it, materials
        // itself is null.
        load((MaterialMeta[]) null);
        load();
        load(new MaterialMeta(1, null, false, false, 5));
        assertEquals(List.of(AdServerStandIn.NO_FILL + " No fill", "-3 Ad response has no ads",
            "-4 No ad could be built from the response"), results);
    }
}
