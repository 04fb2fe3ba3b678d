/* Entry to the SDK's shared parts: the ad fetcher and the SDK settings. */
package com.bytedance.sdk.openadsdk.core;

public final class SdkComponents {
    private static final AdServerStandIn FETCHER = new AdServerStandIn();
    private static final Settings SETTINGS = new Settings();

    public static AdFetcher getAdFetcher() {
        return FETCHER;
    }

    public static Settings getSettings() {
        return SETTINGS;
    }

    /** Which slot types may preload video when the OEM check is on. */
    public static final class Settings {
        public boolean isPreloadSlotType(String slotType) {
            return false;
        }

        public boolean isVideoPreloadEnabled() {
            return false;
        }
    }
}
