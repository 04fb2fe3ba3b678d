/* Parameters of a video preload, by name. */
package com.bykv.vk.openvk.us.us.us.ids;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the latest value under each name is kept.
 */
public class PreloadParams {
    private final Map<String, Object> values = new HashMap<>();

    /**
     * A second put with the same name replaces the earlier value.
     */
    public void put(String name, Object value) {
        values.put(name, value);
    }

    @Override
    public String toString() {
        // The entries come out in HashMap order, not in the order of the put calls.
        return values.toString();
    }
}
