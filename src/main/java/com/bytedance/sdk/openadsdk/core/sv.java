/* Entry to the SDK's shared parts: the ad fetcher and the SDK settings. */
package com.bytedance.sdk.openadsdk.core;

public final class sv {
    private static final AdServerStandIn FETCHER = new AdServerStandIn();
    private static final Settings SETTINGS = new Settings();

    public static aq ids() {
        return FETCHER;
    }

    public static Settings dbk() {
        return SETTINGS;
    }

    /** Which slot types may preload video when the OEM check is on. */
    public static final class Settings {
        public boolean xnz(String slotType) {
            return false;
        }

        public boolean qv() {
            return false;
        }
    }
}
