package com.bytedance.sdk.openadsdk.component.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.bykv.vk.openvk.us.us.mm.us_2;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.common.fkj;
import com.bytedance.sdk.openadsdk.core.aq;
import com.bytedance.sdk.openadsdk.core.model.zw;
import com.bytedance.sdk.openadsdk.core.qnn;
import com.bytedance.sdk.openadsdk.core.rdu_2;
import com.bytedance.sdk.openadsdk.core.sv;
import com.bytedance.sdk.openadsdk.oem.IPBroadcastReceiver;
import com.bytedance.sdk.openadsdk.us.mm.mm;
import com.bytedance.sdk.openadsdk.us.mm.us.ids;
import com.bytedance.sdk.openadsdk.utils.li;
import com.bytedance.sdk.openadsdk.vo.dbk;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {
    private final aq adFetcher = sv.ids();

    private PAGNativeAd createNativeAd(Context context, com.bytedance.sdk.openadsdk.core.model.aq material, AdSlot adSlot) {
        if (material.jk() != 2) {
            return new mm(context, material, 5, adSlot);
        }

        if (material.mi() != null) {
            return new com.bytedance.sdk.openadsdk.us.mm.us.mm(context, material, adSlot);
        } else {
            return new ids(context, material, adSlot);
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

    private void handleAdResponse(com.bytedance.sdk.openadsdk.core.model.us response, com.bytedance.sdk.openadsdk.core.model.ids report, final Context context, final AdSlot adSlot, final fkj listener, final li loadTimer) {
        if (response.xnz() != null && !response.xnz().isEmpty()) {
            List<com.bytedance.sdk.openadsdk.core.model.aq> materials = response.xnz();
            List<PAGNativeAd> nativeAds = new ArrayList(materials.size());
            com.bytedance.sdk.openadsdk.vwz.ids preloadManager = com.bytedance.sdk.openadsdk.vwz.ids.us();
            int preloadLimit = com.bytedance.sdk.openadsdk.vwz.ids.mm();
            int preloadCount = 0;
            for (com.bytedance.sdk.openadsdk.core.model.aq material : materials) {
                if (com.bytedance.sdk.openadsdk.core.model.aq.xnz(material) || (material != null && material.fsb())) {
                    PAGNativeAd nativeAd = createNativeAd(context, material, adSlot);
                    if (listener instanceof PAGNativeAdLoadListener) {
                        nativeAds.add(nativeAd);
                    }
                    if (preloadCount < preloadLimit && material.on()) {
                        preloadManager.us(material);
                        preloadCount++;
                    }
                }
                if (com.bytedance.sdk.openadsdk.core.model.aq.xnz(material) && material.mi() != null && material.mi().fdd() != null) {
                    int kz = material.kz();
                    if (!us_2.ge() || (sv.dbk().xnz(String.valueOf(kz)) && sv.dbk().qv())) {
                        com.bykv.vk.openvk.us.us.us.ids.ids params = com.bytedance.sdk.openadsdk.core.model.aq.ufm(material);
                        params.us("material_meta", material);
                        params.us("ad_slot", adSlot);
                        com.bytedance.sdk.openadsdk.core.fkn.xnz.us.us(params, null);
                    }
                    IPBroadcastReceiver.mm(context, material);
                }
            }

            if (listener instanceof PAGNativeAdLoadListener && !nativeAds.isEmpty()) {
                if (adSlot != null && (!TextUtils.isEmpty(adSlot.getBidAdm()))) {
                    long loadDuration = loadTimer.dbk();
                    dbk.us(materials.get(0), loadDuration);
                }
                if (listener instanceof PAGNativeAdLoadListener) {
                        ((PAGNativeAdLoadListener) listener).onAdLoaded(nativeAds.get(0));
                    }
                if (report.xnz() != null && !report.xnz().isEmpty()) {
                    report.ids(4);
                    com.bytedance.sdk.openadsdk.core.model.ids.us(report);
                }
            } else {
                    listener.onError(-4, rdu_2.us(-4));
                report.us(-4);
                report.ids(4);
                com.bytedance.sdk.openadsdk.core.model.ids.us(report);
            }
        } else {
            listener.onError(-3, rdu_2.us(-3));
            report.us(-3);
            report.ids(4);
            com.bytedance.sdk.openadsdk.core.model.ids.us(report);
        }
    }

    public void loadAd(final Context context, final AdSlot adSlot, final fkj listener) {
        final li loadTimer = li.mm();
        this.adFetcher.us(adSlot, new zw(), 5, new qnn() {
            @Override // com.bytedance.sdk.openadsdk.core.qnn
            public void us(int i, String str) {
                listener.onError(i, str);
            }

            @Override // com.bytedance.sdk.openadsdk.core.qnn
            public void us(com.bytedance.sdk.openadsdk.core.model.us response, com.bytedance.sdk.openadsdk.core.model.ids report) {
                NativeAdLoader.this.handleAdResponse(response, report, context, adSlot, listener, loadTimer);
            }
        });
    }
}
