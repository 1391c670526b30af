/*
 * Selects a material in the adapter's list, adding it first when absent, so the chosen material
 * always ends up highlighted.
 */
package com.my.xze.config;

import com.my.xze.network.requests.bean.MaterialBean;
import com.my.xze.ui.adapter.recycler.MontageTweetMaterialAdapter2;

import java.util.List;

/** Puts a material chosen from the full list into the short list, before its "更多视频" entry. */
public class MaterialListHelper {

    public static void updateMaterial(MontageTweetMaterialAdapter2 adapter, MaterialBean material) {
        if (adapter == null || material == null) return;
        List<MaterialBean> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (material.id.equals(data.get(i).id)) {
                adapter.setSelectedPosition(i);
                return;
            }
        }
        // Inserting at size-1 puts it just before the last entry; with three entries it goes to
        // index 2, and an empty list gives 0.
        int position = Math.max(0, data.size() - 1);
        adapter.addData(position, material);
        adapter.setSelectedPosition(position);
    }
}
