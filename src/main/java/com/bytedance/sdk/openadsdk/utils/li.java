/* A timer started at mm(); dbk() gives the milliseconds since. */
package com.bytedance.sdk.openadsdk.utils;

import android.os.SystemClock;

public class li {
    private final long start = SystemClock.elapsedRealtime();

    public static li mm() {
        return new li();
    }

    public long dbk() {
        return SystemClock.elapsedRealtime() - start;
    }
}
