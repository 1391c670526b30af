/*
 * Checks that each entry point on the year-end page starts the right screen. These are a tile, a
 * hot-topic cell, a work-tab tool and the "更多" link. Each started intent is read back from the
 * activity's shadow.
 */
package com.my.xze.xzui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.xzui.activity.creater.CreaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YearEndTopicActivityTest {

    /**
     * A height spec of 0 is UNSPECIFIED, so the list measures at its full content. The 2000-pixel
     * layout then binds the first cells.
     */
    private static View cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The year-end page (the home banner's, shown when the remote setting asks): a tile opens its
     * sub-tool's form, a hot topic and a tab's tool open theirs, and "更多" opens the home page's work tab.
     */
    @Test
    public void yearEndToolsOpenTheirForms() {
        YearEndTopicActivity page = Robolectric.buildActivity(YearEndTopicActivity.class).setup().get();
        // Idling lets posted setup run before the tiles and lists are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The m_list_2 tile opens CreaterActivity with promptId "11361" and title "年终总结".
        page.findViewById(R.id.m_list_2).performClick();
        Intent tile = shadowOf(page).getNextStartedActivity();
        assertEquals(CreaterActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals("11361", tile.getStringExtra("promptId"));
        assertEquals("年终总结", tile.getStringExtra("title"));

        cell(page.findViewById(R.id.m_recycler_view), 0).performClick();
        assertEquals("年会策划方案", shadowOf(page).getNextStartedActivity().getStringExtra("title"));

        RecyclerView workTab = page.findViewById(R.id.m_sort_rv);
        // The work tab lists five tools, and its first tool carries promptId "11362".
        assertEquals(5, workTab.getAdapter().getItemCount());
        cell(workTab, 0).performClick();
        assertEquals("11362", shadowOf(page).getNextStartedActivity().getStringExtra("promptId"));

        // "更多" opens HomeActivity with index 2, the tab that extra selects.
        page.findViewById(R.id.m_more_tv).performClick();
        Intent more = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(2, more.getIntExtra("index", 0));
    }
}
