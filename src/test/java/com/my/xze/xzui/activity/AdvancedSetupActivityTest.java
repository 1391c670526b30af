/*
 * Drives AdvancedSetupActivity from a launch intent holding styles, readers, article types and a
 * starting index. The test taps one cell in each list and confirms with the OK button. It then
 * checks the result code and the extras returned to the caller. Cells are reached through the cell
 * helper, which forces each list to lay out so its view holders exist.
 */
package com.my.xze.xzui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.network.requests.bean.ArticleTypeBean;
import com.my.xze.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSetupActivityTest {

    /** Advanced settings: the chosen sub-type, reader, style and range come back to the caller. */
    @Test
    public void choicesComeBackToTheCaller() {
        // Two article types are parsed from JSON, each with a name and its list of sub-types. The
        // first has two sub-types and the second has three.
        ArrayList<ArticleTypeBean> types = new ArrayList<>(Arrays.asList(
                GsonUtils.jsonToBean("{\"name\":\"记叙\",\"list\":[\"游记\",\"日记\"]}", ArticleTypeBean.class),
                GsonUtils.jsonToBean("{\"name\":\"说明\",\"list\":[\"产品\",\"科普\",\"流程\"]}", ArticleTypeBean.class)));
        // Extra keys must match what the activity reads, including "styLe" exactly as spelled.
        // key_index starts at 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvancedSetupActivity.class)
                .putStringArrayListExtra("styLe", new ArrayList<>(Arrays.asList("幽默", "严肃", "温暖")))
                .putStringArrayListExtra("reader", new ArrayList<>(Arrays.asList("学生", "家长")))
                .putParcelableArrayListExtra("articleType", types)
                .putExtra("key_index", 0);
        AdvancedSetupActivity screen = Robolectric.buildActivity(AdvancedSetupActivity.class, intent).setup().get();

        // Picking the second article type makes its three sub-types available in article_type_rv2,
        // whose third cell is then chosen.
        cell(screen, R.id.article_type_rv, 1).performClick();
        cell(screen, R.id.article_type_rv2, 2).performClick();
        // Reader and style cells are tapped on the inner ll2 and ll views, not on the cell root.
        cell(screen, R.id.reader_rv, 0).findViewById(R.id.ll2).performClick();
        cell(screen, R.id.style_rv, 1).findViewById(R.id.ll).performClick();
        // The third modification-range cell is what makes the result's key_index 2.
        cell(screen, R.id.modification_range_rv, 2).performClick();
        screen.findViewById(R.id.ok_tv).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The returned list holds the chosen sub-type, reader and style in that order.
        assertEquals(Arrays.asList("流程", "家长", "温暖"), result.getStringArrayListExtra("key"));
        assertEquals(2, result.getIntExtra("key_index", -1));
    }

    /**
     * Measures and lays out the list at a fixed 2000 by 400 so RecyclerView binds its view
     * holders. findViewHolderForAdapterPosition returns null for a position that was not laid out,
     * which would fail here with an exception.
     */
    private static View cell(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
