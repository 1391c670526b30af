/*
 * Robolectric tests for the office-template screens and the material library, run against the test
 * backend from BackendTest. The tests open a screen and poll with await until the server's answers
 * fill its pager, grid or list. They then check titles, counts, visibility and the requests logged
 * in `backend.received`. The helper `use` follows a template from its detail page to the
 * ACTION_VIEW intent that shows the downloaded file, and reads one entry from that file as a zip
 * archive. The helper `page` finds a pager page by its TITLE argument. Some tests reset shared
 * state first through NewProcess, and one briefly points ApiConfig.defaultUrl elsewhere and
 * restores it in a finally block.
 */
package com.my.xze.xzui.activity.home;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.NewProcess;
import com.my.xze.config.OfficeManager;
import com.my.xze.net.http.api.ApiConfig;
import com.my.xze.network.requests.bean.MaterialBean;
import com.my.xze.network.requests.bean.OfficeDTO;
import com.my.xze.utils.CommonConfig;
import com.my.xze.xzui.activity.video.LocalMaterialActivity;
import com.my.xze.xzui.fragment.HomeFragment;
import com.my.xze.xzui.fragment.MaterialListFragment;
import com.my.xze.xzui.fragment.MaterialTemplateFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class MaterialTemplateActivityTest extends BackendTest {

    /**
     * Runs ahead of every test in this class, so each one starts after the NewProcess
     * file-provider reset.
     */
    @Before
    public void newProcessFileProvider() throws Exception {
        NewProcess.forgetFileProviderRoots();
    }

    /** Home "PPT模板" → the kinds as tabs (1118) → a kind's templates (1119) → one opened: its file downloaded and viewed. */
    @Test
    public void homeButtonOpensTemplatePagesAndATemplateDownloads() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000571");
        // A bare FragmentActivity hosts HomeFragment on its own. commitNow attaches it at once, so
        // requireView works right after.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ((GridView) home.requireView().findViewById(R.id.home_function_gv)).performItemClick(null, 7, 7);
        // Clicking the grid item at position 7 must start the template screen.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MaterialTemplateActivity.class.getName(), opened.getComponent().getClassName());

        // The screen is built from the intent the home grid started, so it gets the same extras.
        MaterialTemplateActivity screen = Robolectric.buildActivity(MaterialTemplateActivity.class, opened).setup().get();
        ViewPager pages = screen.findViewById(R.id.viewpager);
        // The pager gets its adapter only when the kinds (1118) arrive, hence the polling.
        await(() -> pages.getAdapter() != null);
        SlidingTabLayout tabs = screen.findViewById(R.id.m_slide_tab);
        // One page per kind, so the backend returned eight kinds.
        assertEquals(8, pages.getAdapter().getCount());
        // The code moves the second Word kind to the second tab, the last Word kind to the fourth.
        assertEquals("合同", tabs.getTitleView(1).getText().toString());
        assertEquals("通知", tabs.getTitleView(3).getText().toString());

        MaterialTemplateFragment first = page(screen, "p1");
        GridView grid = first.requireView().findViewById(R.id.m_tools_gv);
        await(() -> grid.getAdapter() != null);
        // Kind p1 holds three templates; position 1 is the second, whose name is checked below.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent info = shadowOf(screen).getNextStartedActivity();
        // The detail page receives the template as a serializable OfficeDTO under the TITLE extra.
        OfficeDTO template = (OfficeDTO) info.getSerializableExtra("TITLE");
        assertEquals("工作汇报模板2", template.getName());

        // A PPTX file is a zip archive, and its first slide holds the template name.
        String slide = use(info, "ppt/slides/slide1.xml");
        assertTrue(slide.contains("工作汇报模板2"));
    }

    /** Leaving the templates before their list (1119) comes back: each page asked once, the late answer let go. */
    @Test
    public void leavingBeforeTheTemplatesComeBackAsksNoMore() throws Exception {
        NewProcess.forgetOffices();
        signIn(RuntimeEnvironment.getApplication(), "13900000574");
        // Counts only log entries that exactly equal the 1119 request. The count taken just below
        // excludes requests sent before this test.
        java.util.function.LongSupplier asked = () -> backend.received.stream().filter("/chat/api.php c=1119"::equals).count();
        long before = asked.getAsLong();
        ActivityController<MaterialTemplateActivity> screen;
        // Kept so the finally block can restore the real address even if setup throws, because
        // later requests and tests use it.
        String host = ApiConfig.defaultUrl;
        // The kinds (1118) wait at a server that takes them and never answers; once it is closed they are sent again.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            ApiConfig.defaultUrl = "http://127.0.0.1:" + silent.getLocalPort();
            screen = Robolectric.buildActivity(MaterialTemplateActivity.class).setup();
        } finally {
            ApiConfig.defaultUrl = host;
        }
        // The pager's pages live in the child manager of the screen's first fragment.
        FragmentManager pager = screen.get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        // A task at a time: the screen is left once its pages have asked, before an answer is handled.
        for (int i = 0; i < 3000 && pager.getFragments().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
        // Each page created is expected to send exactly one 1119 request.
        int pages = pager.getFragments().size();
        screen.pause().stop().destroy();
        // OfficeManager holding the three p1 templates shows that the late answer arrived after
        // the screen was destroyed.
        await(() -> OfficeManager.getInstance().getOfficeList("p1").size() == 3);
        // About a second of looper turns lets that answer's handler run, and any resend would be
        // sent and logged.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A throw in the answer's handler would count as a failed request and send it again.
        assertEquals(before + pages, asked.getAsLong());
    }

    /** A search (every template, 1119) lists the matching ones; the one tapped opens and downloads. */
    @Test
    public void searchFindsATemplateByName() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000572");
        MaterialTemplateActivity screen = Robolectric.buildActivity(MaterialTemplateActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_et)).setText("简历");
        GridView results = screen.findViewById(R.id.search_sort_gv);
        await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, results.getVisibility());
        // While results show, the normal tabbed content is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.content_ll).getVisibility());
        // Filtering after the first answer stays local; characters other than letters, digits, _ and - are dropped.
        ((EditText) screen.findViewById(R.id.search_et)).append("3 ");
        // The first append has to leave the three results in place.
        assertEquals(3, results.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.search_et)).append("模板3");
        assertEquals("简历模板3", ((EditText) screen.findViewById(R.id.search_et)).getText().toString());
        // The full name narrows the results to a single template.
        assertEquals(1, results.getAdapter().getCount());

        results.performItemClick(null, 0, 0);
        // A DOCX file is a zip archive whose main text is word/document.xml.
        String document = use(shadowOf(screen).getNextStartedActivity(), "word/document.xml");
        assertTrue(document.contains("简历模板3"));

        ((EditText) screen.findViewById(R.id.search_et)).setText("");
        // Clearing the search brings the tabbed content back.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content_ll).getVisibility());
    }

    /** The material library lists a kind's materials (1206, 1207) page by page, a pull down from page 1; the one picked goes back. */
    @Test
    public void materialLibraryPagesAndAppliesThePickedMaterial() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000573");
        LocalMaterialActivity screen = Robolectric.buildActivity(LocalMaterialActivity.class).setup().get();
        Fragment library = screen.getSupportFragmentManager().getFragments().get(0);
        ViewPager kinds = library.requireView().findViewById(R.id.viewpager);
        await(() -> kinds.getAdapter() != null);
        // The library offers three kinds, one pager page each.
        assertEquals(3, kinds.getAdapter().getCount());

        MaterialListFragment list = (MaterialListFragment) library.getChildFragmentManager().getFragments().get(0);
        RecyclerView rows = list.requireView().findViewById(R.id.recycler_view);
        // The first page has ten materials; loading more brings the total to 12, so the second
        // page adds two.
        await(() -> rows.getAdapter().getItemCount() == 10);
        SmartRefreshLayout refresh = list.requireView().findViewById(R.id.m_refresh_ll);
        refresh.autoLoadMore();
        await(() -> rows.getAdapter().getItemCount() == 12);
        // Pulling down (once the load-more animation is over) starts again from the first page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back to ten shows the refresh replaced the list with page 1 rather than appending to it.
        await(() -> rows.getAdapter().getItemCount() == 10);

        // The list is measured and laid out 1080 by 8000 so all ten rows get view holders;
        // position 9 is the tenth row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        rows.findViewHolderForAdapterPosition(9).itemView.performClick();
        // The row click selects a material, and apply returns it.
        list.requireView().findViewById(R.id.tv_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // butterknife's debounce lets clicks through again
        // Applying finishes the screen with RESULT_OK and the picked MaterialBean under "key".
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        MaterialBean picked = (MaterialBean) shadowOf(screen).getResultIntent().getSerializableExtra("key");
        assertEquals("风景10", picked.name);
    }

    /** Opens the template page the intent names, taps "使用模板" and reads the part of the downloaded file it names. */
    private static String use(Intent info, String part) throws Exception {
        assertEquals(MaterialTemplateInfoActivity.class.getName(), info.getComponent().getClassName());
        MaterialTemplateInfoActivity page = Robolectric.buildActivity(MaterialTemplateInfoActivity.class, info).setup().get();
        OfficeDTO template = (OfficeDTO) info.getSerializableExtra("TITLE");
        // Tapping the button starts the download; the file is opened only after it is saved.
        page.findViewById(R.id.use_tv).performClick();
        File[] file = new File[1];
        // Polls until the view intent appears, then takes the file name from the last segment of
        // its data URI and resolves it in the works folder.
        await(() -> {
            Intent view = shadowOf(page).getNextStartedActivity();
            if (view != null) {
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                file[0] = new File(CommonConfig.getWorksPath(), view.getData().getLastPathSegment());
            }
            return file[0] != null;
        });
        // The saved file is named after the template, and the toast names the file.
        assertTrue(file[0].getName().startsWith(template.getName()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(file[0].getName()));
        // Office files are zip archives; the named entry is read whole and decoded as UTF-8.
        try (ZipFile zip = new ZipFile(file[0])) {
            return new String(zip.getInputStream(zip.getEntry(part)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page of the kind cateid, once the pager made it. */
    private static MaterialTemplateFragment page(FragmentActivity screen, String cateid) throws Exception {
        FragmentManager pages = screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        // Pages are created by the pager over time, so this polls until one carries cateid as its
        // TITLE argument, then returns the first match.
        await(() -> pages.getFragments().stream().anyMatch(f -> cateid.equals(f.getArguments().getString("TITLE"))));
        return (MaterialTemplateFragment) pages.getFragments().stream()
                .filter(f -> cateid.equals(f.getArguments().getString("TITLE"))).findFirst().get();
    }
}
