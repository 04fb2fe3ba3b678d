/* An ad response: its materials. */
package com.bytedance.sdk.openadsdk.core.model;

import java.util.List;

public class us {
    private final List<aq> materials;

    public us(List<aq> materials) {
        this.materials = materials;
    }

    public List<aq> xnz() {
        return materials;
    }
}
