/* An ad response: its materials. */
package com.bytedance.sdk.openadsdk.core.model;

import java.util.List;

public class AdResponse {
    private final List<MaterialMeta> materials;

    public AdResponse(List<MaterialMeta> materials) {
        // The list is kept as passed, with no copy and no null check, so later changes by the
        // caller show through getMaterials.
        this.materials = materials;
    }

    public List<MaterialMeta> getMaterials() {
        return materials;
    }
}
