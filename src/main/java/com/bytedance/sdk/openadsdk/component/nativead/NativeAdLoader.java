package com.bytedance.sdk.openadsdk.component.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.bykv.vk.openvk.us.us.mm.OemPreloadCheck;
import com.bykv.vk.openvk.us.us.us.ids.PreloadParams;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.common.AdLoadListener;
import com.bytedance.sdk.openadsdk.core.AdFetchCallback;
import com.bytedance.sdk.openadsdk.core.AdFetcher;
import com.bytedance.sdk.openadsdk.core.LoadErrors;
import com.bytedance.sdk.openadsdk.core.SdkComponents;
import com.bytedance.sdk.openadsdk.core.fkn.xnz.VideoPreloader;
import com.bytedance.sdk.openadsdk.core.model.AdResponse;
import com.bytedance.sdk.openadsdk.core.model.LoadReport;
import com.bytedance.sdk.openadsdk.core.model.MaterialMeta;
import com.bytedance.sdk.openadsdk.core.model.RequestOptions;
import com.bytedance.sdk.openadsdk.oem.IPBroadcastReceiver;
import com.bytedance.sdk.openadsdk.us.mm.StaticNativeAd;
import com.bytedance.sdk.openadsdk.us.mm.us.VideoNativeAd;
import com.bytedance.sdk.openadsdk.us.mm.us.VideoNativeAdWithoutVideo;
import com.bytedance.sdk.openadsdk.utils.Stopwatch;
import com.bytedance.sdk.openadsdk.vo.BiddingLoadLog;
import com.bytedance.sdk.openadsdk.vwz.PreloadManager;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {
    private final AdFetcher adFetcher = SdkComponents.getAdFetcher();

    private PAGNativeAd createNativeAd(Context context, MaterialMeta material, AdSlot adSlot) {
        if (material.getType() != 2) {
            return new StaticNativeAd(context, material, 5, adSlot);
        }

        if (material.getVideo() != null) {
            return new VideoNativeAd(context, material, adSlot);
        } else {
            return new VideoNativeAdWithoutVideo(context, material, adSlot);
        }
    }

    private volatile static NativeAdLoader instance;

    private NativeAdLoader() {

    }

    public static NativeAdLoader getInstance() {
        if (instance == null) {
            synchronized (NativeAdLoader.class) {
                if (instance == null) {
                    instance = new NativeAdLoader();
                }
            }
        }
        return instance;
    }

    private void handleAdResponse(AdResponse response, LoadReport report, final Context context, final AdSlot adSlot, final AdLoadListener listener, final Stopwatch loadTimer) {
        if (response.getMaterials() != null && !response.getMaterials().isEmpty()) {
            List<MaterialMeta> materials = response.getMaterials();
            List<PAGNativeAd> nativeAds = new ArrayList<>(materials.size());
            PreloadManager preloadManager = PreloadManager.getInstance();
            int preloadLimit = PreloadManager.getPreloadLimit();
            int preloadCount = 0;
            for (MaterialMeta material : materials) {
                if (MaterialMeta.isShowable(material) || (material != null && material.isValid())) {
                    PAGNativeAd nativeAd = createNativeAd(context, material, adSlot);
                    if (listener instanceof PAGNativeAdLoadListener) {
                        nativeAds.add(nativeAd);
                    }
                    if (preloadCount < preloadLimit && material.canPreload()) {
                        preloadManager.preload(material);
                        preloadCount++;
                    }
                }
                if (MaterialMeta.isShowable(material) && material.getVideo() != null && material.getVideo().getUrl() != null) {
                    int slotType = material.getSlotType();
                    if (!OemPreloadCheck.isEnabled() || (SdkComponents.getSettings().isPreloadSlotType(String.valueOf(slotType)) && SdkComponents.getSettings().isVideoPreloadEnabled())) {
                        PreloadParams params = MaterialMeta.videoPreloadParams(material);
                        params.put("material_meta", material);
                        params.put("ad_slot", adSlot);
                        VideoPreloader.preload(params, null);
                    }
                    IPBroadcastReceiver.onVideoMaterial(context, material);
                }
            }

            if (listener instanceof PAGNativeAdLoadListener && !nativeAds.isEmpty()) {
                if (adSlot != null && (!TextUtils.isEmpty(adSlot.getBidAdm()))) {
                    long loadDuration = loadTimer.elapsedMillis();
                    BiddingLoadLog.recordLoadDuration(materials.get(0), loadDuration);
                }
                if (listener instanceof PAGNativeAdLoadListener) {
                    ((PAGNativeAdLoadListener) listener).onAdLoaded(nativeAds.get(0));
                }
                if (report.getEvents() != null && !report.getEvents().isEmpty()) {
                    report.setStage(4);
                    LoadReport.log(report);
                }
            } else {
                listener.onError(-4, LoadErrors.messageOf(-4));
                report.setCode(-4);
                report.setStage(4);
                LoadReport.log(report);
            }
        } else {
            listener.onError(-3, LoadErrors.messageOf(-3));
            report.setCode(-3);
            report.setStage(4);
            LoadReport.log(report);
        }
    }

    public void loadAd(final Context context, final AdSlot adSlot, final AdLoadListener listener) {
        final Stopwatch loadTimer = Stopwatch.start();
        this.adFetcher.fetchAds(adSlot, new RequestOptions(), 5, new AdFetchCallback() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onSuccess(AdResponse response, LoadReport report) {
                NativeAdLoader.this.handleAdResponse(response, report, context, adSlot, listener, loadTimer);
            }
        });
    }
}
