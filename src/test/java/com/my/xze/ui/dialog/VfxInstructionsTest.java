/*
 * Feeds VfxInstructionDialog two effect entries parsed with GsonUtils' Gson and checks which
 * sample URL the MultiSampleVideo player holds after show and after an item is tapped. The
 * RecyclerView is measured and laid out by hand so that it has bound rows to hand back. Closing is
 * followed by idling the main looper, so work posted by the close tap has run before dismissal is
 * checked.
 */
package com.my.xze.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.my.app.R;
import com.my.xze.network.requests.bean.VideoVfxTypeBeans;
import com.my.xze.utils.GsonUtils;
import com.my.xze.widget.MultiSampleVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VfxInstructionsTest {

    /** The effects dialog: the first effect's sample plays at once, a tapped effect's sample replaces it, × closes. */
    @Test
    public void tappedEffectPlaysItsSample() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The TypeToken keeps the generic element type, so Gson builds VideoVfxTypeBean objects
        // rather than generic maps.
        List<VideoVfxTypeBeans.VideoVfxTypeBean> kinds = GsonUtils.buildGson().fromJson(
                "[{\"name\":\"闪白\",\"video\":\"http://sample.invalid/a.mp4\"},{\"name\":\"抖动\",\"video\":\"http://sample.invalid/b.mp4\"}]",
                new TypeToken<List<VideoVfxTypeBeans.VideoVfxTypeBean>>() {
                }.getType());
        VfxInstructions.VfxInstructionDialog dialog = new VfxInstructions.VfxInstructionDialog(activity);
        dialog.setVfxList(kinds);
        dialog.show();
        MultiSampleVideo player = dialog.findViewById(R.id.video_player);
        assertEquals("http://sample.invalid/a.mp4", player.getUrl());

        RecyclerView list = dialog.findViewById(R.id.vfx_select_rv);
        // A fixed 1080 by 200 box gives room for both rows. Without measure and layout no holders
        // exist, and findViewHolderForAdapterPosition below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        // Tapping the second row must swap the player's URL to that entry's sample.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("http://sample.invalid/b.mp4", player.getUrl());

        dialog.findViewById(R.id.iv_close).performClick();
        // Runs anything the close tap queued on the main looper before the showing state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
