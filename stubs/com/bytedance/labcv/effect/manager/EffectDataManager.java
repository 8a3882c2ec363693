// Stand-in for the ByteDance labcv effect SDK effect data manager (not served): no default items, so no resource paths.
package com.bytedance.labcv.effect.manager;

import com.bytedance.labcv.common.model.EffectType;
import com.bytedance.labcv.effect.model.EffectButtonItem;

import java.util.HashSet;
import java.util.Set;

public class EffectDataManager {
    private final EffectType type;

    public EffectDataManager(EffectType type) { this.type = type; }

    /** Default beauty items. */
    public Set<EffectButtonItem> a() { return new HashSet<>(); }

    /** Resource paths of the items: [0] the node paths. */
    public String[][] a(Set<EffectButtonItem> items) {
        String[] paths = new String[items.size()];
        int i = 0;
        for (EffectButtonItem item : items) paths[i++] = item.h() == null ? "" : item.h().a();
        return new String[][]{paths};
    }
}
