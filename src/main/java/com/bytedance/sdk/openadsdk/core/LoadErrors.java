/* Messages of the load error codes. */
package com.bytedance.sdk.openadsdk.core;

public final class LoadErrors {
    public static String messageOf(int code) {
        // Codes other than -3 and -4 get a generic text with the number, so -1 gives "Error -1".
        switch (code) {
            case -3: return "Ad response has no ads";
            case -4: return "No ad could be built from the response";
            default: return "Error " + code;
        }
    }
}
