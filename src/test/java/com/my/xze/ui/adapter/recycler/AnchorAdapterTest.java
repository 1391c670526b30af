/*
 * Exercises the voice list adapter's collect star under Robolectric. Anchors are built from JSON
 * through GsonUtils and bound into view holders created against a bare RecyclerView. The collected
 * list is read back from SPUtils under the ANCHOR_COLLECT_DATA key, and collectIcon reports which
 * drawable resource the star shows, so icons are checked without looking at pixels.
 */
package com.my.xze.ui.adapter.recycler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.manager.bean.Anchor;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnchorAdapterTest {

    /**
     * Parses a JSON string with id and name nested under detail.anchor, so the bean is filled the
     * same way as from a server answer. Both values are spliced in unescaped, so they must not
     * contain quotes.
     */
    private static Anchor anchor(String id, String name) {
        return GsonUtils.jsonToBean("{\"detail\":{\"anchor\":{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}}}", Anchor.class);
    }

    /**
     * Creates a new holder on every call, so the icon reflects only the stored list and not state
     * left on a view bound earlier. This works only when the star's drawable was set from a
     * resource id, since getCreatedFromResId reads the id the Robolectric shadow recorded.
     */
    private static int collectIcon(AnchorAdapter adapter, RecyclerView parent, int position) {
        AnchorAdapter.AnchorViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return shadowOf(((ImageView) holder.itemView.findViewById(R.id.collect_iv)).getDrawable()).getCreatedFromResId();
    }

    /** The voice list's collect star: stored by id, or by name when a voice has no id; a second tap removes it. */
    @Test
    public void collectTapStoresThenRemovesTheVoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView parent = new RecyclerView(activity);
        AnchorAdapter adapter = new AnchorAdapter(activity);
        // The second voice has an empty id, so it is matched by name. Its name is the same as the
        // name of the already stored anchor with id 9.
        adapter.setAnchors(List.of(anchor("7", "晓晓"), anchor("", "云希")));
        // Seeds the store with one collected voice before any bind, so the first tap must append
        // rather than replace: one seeded plus one added gives the size of 2 asserted below.
        SPUtils.put("ANCHOR_COLLECT_DATA", GsonUtils.beanToJson(List.of(anchor("9", "云希"))));

        AnchorAdapter.AnchorViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.collect_iv).performClick();
        List<Anchor> stored = GsonUtils.jsonToList((String) SPUtils.get("ANCHOR_COLLECT_DATA", "[]"), Anchor.class);
        assertEquals(2, stored.size());
        assertEquals(R.mipmap.ic_collect_checked, collectIcon(adapter, parent, 0));
        // Position 1 shows as checked without ever being tapped, because its empty id falls back
        // to the name, which matches the seeded entry.
        assertEquals(R.mipmap.ic_collect_checked, collectIcon(adapter, parent, 1));

        // A second tap on the same holder must remove only the id-7 entry, leaving the seeded id-9
        // anchor as the single stored item.
        holder.itemView.findViewById(R.id.collect_iv).performClick();
        stored = GsonUtils.jsonToList((String) SPUtils.get("ANCHOR_COLLECT_DATA", "[]"), Anchor.class);
        assertEquals(1, stored.size());
        assertEquals("9", stored.get(0).getDetail().getAnchor().getId());
        assertEquals(R.mipmap.ic_collect_unchecked, collectIcon(adapter, parent, 0));
    }
}
