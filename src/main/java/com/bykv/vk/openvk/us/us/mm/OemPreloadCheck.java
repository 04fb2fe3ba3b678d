/* Whether the OEM preload check is on. */
package com.bykv.vk.openvk.us.us.mm;

public final class OemPreloadCheck {
    public static boolean isEnabled() {
        return false;
    }
}
