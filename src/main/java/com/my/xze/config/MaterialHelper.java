/*
 * Keeps a material adapter's recent list by editing the adapter's own data list in place and then
 * selecting the newest entry.
 */
package com.my.xze.config;

import com.my.xze.network.requests.bean.MaterialBean;
import com.my.xze.ui.adapter.recycler.MontageTweetMaterialAdapter2;

/** The recently used materials of a screen: at most four, the "-99" entry that opens the full list last. */
public class MaterialHelper {

    /**
     * Puts the material picked from the full list first and selects it. One already in the list
     * moves to the front; past four entries the oldest before the "-99" entry goes.
     */
    public static void addRecent(MontageTweetMaterialAdapter2 adapter, MaterialBean bean) {
        if (bean == null) {
            return;
        }
        java.util.List<MaterialBean> list = adapter.getData();
        // Walks backwards so removals do not shift the indices still to visit; a bean with a null
        // id never matches, so it is simply added again.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (bean.id != null && bean.id.equals(list.get(i).id)) {
                list.remove(i);
            }
        }
        list.add(0, bean);
        while (list.size() > 4) {
            // Removing at size-2 leaves the last element in place; with five entries, index 3
            // goes.
            list.remove(list.size() - 2);
        }
        adapter.setSelectedPosition(0);
    }
}
