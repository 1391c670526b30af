/*
 * Hosts VideoTemplateListFragment for one category id in a bare FragmentActivity and checks what
 * the test backend's template list gives it. The checks cover a first page of 12, the row views, a
 * tap through VideoDetailsActivity to the making screen, an empty second page, an unknown category
 * and the cap on video players. open signs in and commits the fragment. settle pumps the main
 * looper for half a second, for cases where the expected outcome is that nothing changes. make
 * presses the details screen's 立即制作 button and confirms its dialog, then returns the intent that
 * was started. List requests end in "c=1255", and that suffix is how the tests find them in
 * backend.received.
 */
package com.my.xze.xzui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.api.request.StandInAccounts;
import com.my.xze.network.requests.bean.CreatveVideoItem;
import com.my.xze.xzui.adapter.CreativeVideoMainAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The template gallery of the AI video tab, one category per VideoTemplateListFragment. */
@RunWith(RobolectricTestRunner.class)
public class VideoTemplateListFragmentTest extends BackendTest {

    /**
     * commitNow makes the binding available at once, so the list is returned before any data
     * arrives; callers wait for the items themselves.
     */
    private static RecyclerView open(String typeId) throws Exception {
        StandInAccounts.signIn(RuntimeEnvironment.getApplication(), "13800000037");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoTemplateListFragment fragment = VideoTemplateListFragment.Companion.newInstance(typeId);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getBinding().mainListRecyclerView;
    }

    /** Runs the main looper a while, so that an answer on its way is handled. */
    private static void settle() throws InterruptedException {
        // The loop idles the main looper every 10 ms for 500 ms of wall-clock time. A wait on a
        // condition cannot prove that nothing changes, so this gives a late answer time to land
        // before the size is checked.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void categoryListsItsTemplatesAndLoadsNoMoreAfterTheLastPage() throws Exception {
        RecyclerView list = open("3");
        CreativeVideoMainAdapter adapter = (CreativeVideoMainAdapter) list.getAdapter();
        StandInAccounts.await(() -> adapter.getData().size() == 12);
        CreatveVideoItem first = adapter.getItem(0);
        assertEquals("照片跳舞1", first.getName());
        assertEquals("2", first.getBelongtype());
        // measure(0, 0) is UNSPECIFIED both ways; the layout then gives the list a 1080x1920
        // frame, so child 0 exists to be read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.tvTitle);
        assertEquals("照片跳舞1", title.getText().toString());
        // gvView shows the template's kind as text, not the belongtype number.
        TextView kind = list.getChildAt(0).findViewById(R.id.gvView);
        assertEquals("照片跳舞", kind.getText().toString());
        // A tap opens the template's details.
        list.getChildAt(0).performClick();
        // The fragment's context is the host activity, so the started intent is read from that
        // activity.
        android.content.Intent details = org.robolectric.Shadows.shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(com.my.xze.xzui.activity.video.VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the whole item under "item".
        assertEquals("照片跳舞1", ((CreatveVideoItem) details.getSerializableExtra("item")).getName());
        // 立即制作 with the template's picture hands it to photo dance at its category and sample.
        android.content.Intent dance = make(details);
        assertEquals(com.my.xze.xzui.activity.video.DancingPhotosActivity.class.getName(), dance.getComponent().getClassName());
        // childtypeid and LIST_ID carry the category and the sample that photo dance should
        // select.
        assertEquals("21", dance.getStringExtra("childtypeid"));
        assertEquals("21-1", dance.getStringExtra("LIST_ID"));

        // Pulling up asks for page 2, which is empty: the list stays as it is.
        int asked = backend.received.size();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) list.getParent()).autoLoadMore();
        // Only requests after asked count, because the first page's own request also ends in
        // c=1255 and would otherwise end the wait at once.
        StandInAccounts.await(() -> backend.received.subList(asked, backend.received.size()).stream()
                .anyMatch(r -> r.endsWith("c=1255")));
        // An empty page changes nothing that could be waited on, so settle gives it time before
        // the size is checked to still be 12.
        settle();
        assertEquals(12, adapter.getData().size());
    }

    /** A 照片唱歌 template made opens photo singing with that template's song picked. */
    @Test
    public void singingTemplateIsPickedInPhotoSinging() throws Exception {
        RecyclerView list = open("4");
        StandInAccounts.await(() -> list.getAdapter().getItemCount() == 12);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performClick(); // 照片唱歌2
        // The tapped row opens the details screen, and make turns that intent into the
        // PhotoSingingActivity intent.
        android.content.Intent sing = make(org.robolectric.Shadows.shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity());
        com.my.xze.xzui.activity.video.PhotoSingingActivity singing = Robolectric.buildActivity(
                com.my.xze.xzui.activity.video.PhotoSingingActivity.class, sing).setup().get();
        // PageRefresher is a shared singleton; the test waits until both its tab and item index
        // read 1 before reading the selection.
        StandInAccounts.await(() -> com.my.xze.config.PageRefresher.INSTANCE.getTabIndex() == 1
                && com.my.xze.config.PageRefresher.INSTANCE.getItemIndex() == 1);
        // The item at tab 1, position 1 must be the made template's song.
        assertEquals("模板32-2", singing.getSelectedItem(1, 1).getName());
    }

    /** Opens a template's details and makes it with its own picture: the screen it hands on to. */
    private static android.content.Intent make(android.content.Intent details) {
        com.my.xze.xzui.activity.video.VideoDetailsActivity screen = Robolectric.buildActivity(
                com.my.xze.xzui.activity.video.VideoDetailsActivity.class, details).setup().get();
        // useTv opens a confirm dialog, and tv_confirm in the latest dialog confirms making with
        // the template's own picture.
        screen.getBinding().useTv.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Gives null if nothing was started, and callers then fail when they read the component.
        return org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void unknownCategoryLeavesTheListEmpty() throws Exception {
        // Category 99 yields no templates. The test waits for the request and then settles, since
        // an empty result leaves nothing to wait on.
        RecyclerView list = open("99");
        StandInAccounts.await(() -> backend.received.stream().anyMatch(r -> r.endsWith("c=1255")));
        settle();
        assertTrue(((CreativeVideoMainAdapter) list.getAdapter()).getData().isEmpty());
    }
    @Test
    public void atMostThreeVisibleTemplatesGetAPlayer() throws Exception {
        RecyclerView list = open("2");
        CreativeVideoMainAdapter adapter = (CreativeVideoMainAdapter) list.getAdapter();
        StandInAccounts.await(() -> adapter.getData().size() == 12);
        // Exact 1080x4000 specs make room for more than three cards, so the player cap can show.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Idling runs what the layout queued on the main looper before the cards are counted.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        int visible = 0;
        int players = 0;
        // Every laid-out child counts as a visible card, and players counts the StyledPlayerView
        // instances among each card's direct children.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.ViewGroup card = list.getChildAt(i).findViewById(R.id.cardView);
            visible++;
            for (int j = 0; j < card.getChildCount(); j++) {
                if (card.getChildAt(j) instanceof com.google.android.exoplayer2.ui.StyledPlayerView) players++;
            }
        }
        assertTrue(visible > 3);
        // More than three cards are shown, but only three of them hold a player.
        assertEquals(3, players);
    }
}
