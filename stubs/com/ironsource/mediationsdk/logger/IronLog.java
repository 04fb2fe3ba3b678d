/* Stand-in for the IronSource SDK's logger (an ad SDK, not rebuilt here): writes to logcat. */
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public enum IronLog {
    ADAPTER_CALLBACK;

    public void verbose() {
        verbose("");
    }

    public void verbose(String message) {
        Log.v("IronSource", name() + " " + message);
    }

    public void error(String message) {
        Log.e("IronSource", name() + " " + message);
    }
}
