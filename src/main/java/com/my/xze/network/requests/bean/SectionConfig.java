/*
 * Holds the fixed settings of one showcase section: two int ids, a belong type, a category name,
 * item size in dp, and the prompt and resolution used by its view-more entry. It also keeps the
 * mutable list of items shown in that section. updateItems swaps the content and refreshes the
 * attached AIGenerateImageFragment.ShowcaseAdapter, if one is set.
 */
package com.my.xze.network.requests.bean;

import com.my.xze.xzui.fragment.AIGenerateImageFragment;

import java.util.ArrayList;
import java.util.List;

public  class SectionConfig {
    public final int moreId;
    public final int recyclerId ;
    public final String belongType;
    public final String categoryName;

    public final int itemWidthDp;
    public final int itemHeightDp;
    public final String morePrompt; // 查看更多跳转模板示例的prompt
    public final String moreResolution; // 查看更多跳转模板示例的尺寸标准
    /**
     * The list object itself is final and never replaced. An adapter built on it keeps seeing
     * current data after updateItems.
     */
    public final List<AIDrawDataItem> items = new ArrayList<>();

    public AIGenerateImageFragment.ShowcaseAdapter adapter;

    public SectionConfig(int moreId,
                         int recyclerId, String belongType,
                         String categoryName, int itemWidthDp, int itemHeightDp,
                         String morePrompt, String moreResolution) {
        this.moreId = moreId;
        this.recyclerId = recyclerId;
        this.belongType = belongType;
        this.categoryName = categoryName;
        this.itemWidthDp = itemWidthDp;
        this.itemHeightDp = itemHeightDp;
        this.morePrompt = morePrompt;
        this.moreResolution = moreResolution;
    }
    /**
     * Clears and refills the same list in place rather than assigning a new one. It then asks the
     * adapter to redraw. A null newItems throws from addAll after the list has already been
     * cleared. The refresh is skipped while adapter is still null.
     */
    public void updateItems(List<AIDrawDataItem> newItems) {
        items.clear();
        items.addAll(newItems);
        if (adapter != null){adapter.notifyDataSetChanged();}

    }
}
