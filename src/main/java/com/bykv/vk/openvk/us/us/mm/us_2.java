/* Whether the OEM preload check is on. */
package com.bykv.vk.openvk.us.us.mm;

public final class us_2 {
    public static boolean ge() {
        return false;
    }
}
