/* A timer started at start(); elapsedMillis() gives the milliseconds since. */
package com.bytedance.sdk.openadsdk.utils;

import android.os.SystemClock;

public class Stopwatch {
    private final long start = SystemClock.elapsedRealtime();

    public static Stopwatch start() {
        return new Stopwatch();
    }

    public long elapsedMillis() {
        return SystemClock.elapsedRealtime() - start;
    }
}
