/*
 * Opens HomeActivity at each tab through the "index" extra, lets the backend answer what the tabs
 * fetch, and checks what each tab lists and which screen each tap starts. The tests share static
 * state: UserSession is cleared before each test and filled by signIn, remote settings go through
 * backend.setSetting and RemoteConfig, and RxBus events feed the write tab's history row. Because
 * answers arrive from other threads, settle and waitFor pump the main looper with sleeps before
 * any view is read. layOut gives a view a fixed 1080×1920 size so its list children exist, and
 * texts and tap walk view trees by shown text, so the tests depend on labels rather than view ids.
 */
package com.my.xze.xzui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.BanManager;
import com.my.xze.config.RemoteConfig;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.CommonSetting;
import com.my.xze.xzui.activity.AggregateSearchActivity;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.activity.SplashActivity;
import com.my.xze.xzui.activity.SplashActivityTest;
import com.my.xze.xzui.activity.StatementActivity;
import com.my.xze.xzui.activity.creater.CreaterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The home screen's tabs as a user opens them, with what they fetch answered by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends BackendTest {

    /**
     * The session fields are static, so without this a previous test's sign-in would carry over
     * and change what the tabs show.
     */
    @Before
    public void signedOut() {
        UserSession.userId = null;
        UserSession.getInstance().token = null;
    }

    @Test
    public void homeGridListsItsToolsAndACategoryPageOpensATool() throws Exception {
        HomeActivity home = openTab(0);
        GridView grid = home.findViewById(R.id.home_function_gv);
        // texts returns a cell's strings in view order, so cell 1 yields its title and then its
        // subtitle.
        assertEquals(6, grid.getAdapter().getCount());
        List<String> cell = texts(grid.getAdapter().getView(1, null, grid));
        assertEquals(List.of("智能重写", "上传图片一键改写"), cell);

        // The 文本功能 tab (index 2) lists the prompt table's tools of that category.
        ViewGroup tabs = home.findViewById(R.id.m_slide_tab);
        // The tab strip's children are the tabs, and settle gives the newly shown page time to
        // receive its list.
        tabs.getChildAt(2).performClick();
        settle();
        // The tab keeps pages for several types, so the test picks the resumed one whose "type"
        // argument is 2; get() fails the test if there is none.
        SortFragment page = (SortFragment) shownTab(home).getChildFragmentManager().getFragments().stream()
                .filter(f -> f.isResumed() && f.getArguments().getInt("type") == 2).findFirst().get();
        RecyclerView list = page.requireView().findViewById(R.id.m_sort_rv);
        // An unmeasured RecyclerView has no child views, and texts would return an empty list.
        layOut(list);
        assertEquals(List.of("公文助手", "日程计划", "日报", "内容总结", "文本校对"), texts(list));

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The started class is compared with the name SortFragment itself keeps in
        // CREATER_ACTIVITY.
        assertEquals(SortFragment.CREATER_ACTIVITY, opened.getComponent().getClassName());
        assertEquals("268", opened.getStringExtra("promptId"));
        assertEquals("公文助手", opened.getStringExtra("title"));
    }

    @Test
    public void homeButtonsAndGridOpenTheirScreens() throws Exception {
        HomeActivity home = openTab(0);
        // Each row pairs a view id name with the activity it must start; the names are resolved
        // with getIdentifier in the com.my.app package.
        String[][] buttons = {
                {"ivHot2", "com.my.xze.xzui.activity.home.AICreateActivity"},
                {"ivHot3", "com.my.xze.xzui.activity.video.ImageToVideoActivity"},
                {"tvMenu1", "com.my.xze.xzui.activity.video.GalleryFilmActivity2"},
                {"tvMenu2", "com.my.xze.xzui.activity.home.ExtractCopyActivity"},
                {"tvMenu3", "com.my.xze.xzui.activity.video.VideoRemoveSubtitlesActivity"},
                {"tvMenu4", "com.my.xze.xzui.activity.video.DancingPhotosActivity"}};
        for (String[] button : buttons) {
            home.findViewById(home.getResources().getIdentifier(button[0], "id", "com.my.app")).performClick();
            // button[0] is used as the failure message, so a failing row names its view id.
            assertEquals(button[0], button[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The names are relative to com.my.xze.xzui.activity and are listed in grid-position
        // order.
        String[] grid = {"home.RemoveWatermarkActivity", "home.OriginalActivity", "home.AIContinueActivity",
                "teleprompter.ui.TeleprompterHomeActivity", "draw.PortraitAndIDCardsActivity", "creater.CreaterActivity"};
        GridView tools = home.findViewById(R.id.home_function_gv);
        for (int i = 0; i < grid.length; i++) {
            // Each start is taken from the queue before the next tap, so position i is matched
            // with its own intent.
            tools.performItemClick(tools.getChildAt(i), i, i);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals("com.my.xze.xzui.activity." + grid[i], next.getComponent().getClassName());
        }
    }

    @Test
    public void drawTabShowsTheTemplatesTheStandInAnswered() throws Exception {
        HomeActivity home = openTab(1);
        RecyclerView features = home.findViewById(R.id.feature_rv);
        assertEquals(6, features.getAdapter().getItemCount());
        // Each section shows the first page (3) of the templates of its kind.
        for (int id : new int[]{R.id.hot_rv, R.id.poster_inspiration_rv, R.id.magic_rv, R.id.logo_rv,
                R.id.spring_rv, R.id.avatar_rv}) {
            RecyclerView section = home.findViewById(id);
            // Every template section holds three items after loading.
            assertEquals(3, section.getAdapter().getItemCount());
        }
        // Confirms that the tab really asked the backend, with command 1259, and did not fill its
        // sections some other way.
        assertTrue(backend.received.contains("/chat/api.php c=1259"));
    }

    @Test
    public void videoTabShowsTheCategoriesTheStandInAnswered() throws Exception {
        HomeActivity home = openTab(2);
        // loading_tv is hidden once the category answer has been shown.
        assertEquals(View.GONE, home.findViewById(R.id.loading_tv).getVisibility());
        // 热门 is titled 热门精选 and the digital-human category is left out.
        assertEquals(List.of("热门精选", "图生视频", "照片跳舞", "照片唱歌", "图文成片"),
                texts(home.findViewById(R.id.magic_indicator)));
    }

    @Test
    public void writeTabShowsItsTwoPagesAndTheirTools() throws Exception {
        HomeActivity home = openTab(3);
        assertEquals(List.of("AI对话", "办公", "创作"), texts(home.findViewById(R.id.m_magic_indicator)));
        List<Fragment> pages = shownTab(home).getChildFragmentManager().getFragments();
        // get() fails the test if either page fragment is missing from the tab's child fragments.
        View assistant = pages.stream().filter(f -> f instanceof PrivateAssistantFragment).findFirst().get().requireView();
        View work = pages.stream().filter(f -> f instanceof WorkFragment).findFirst().get().requireView();

        // The 生活 tab (type 1) lists the prompt table's tools of that category and shows search.
        assertEquals(View.GONE, assistant.findViewById(R.id.search_iv).getVisibility());
        ((ViewGroup) ((ViewGroup) assistant.findViewById(R.id.m_slide_tab)).getChildAt(0)).getChildAt(2).performClick();
        settle();
        assertEquals(View.VISIBLE, assistant.findViewById(R.id.search_iv).getVisibility());
        assertEquals(List.of("自媒体写作"), shownTools(assistant));

        RecyclerView hot = work.findViewById(R.id.hot_rv);
        layOut(hot);
        assertEquals(List.of("公文助手", "日程计划", "日报", "内容总结"), texts(hot));
        // Only the count is checked for the work page's shown category, which has eleven tools.
        assertEquals(11, shownTools(work).size());
    }

    /** Leaving the app from the AI写作 tab closes the home screen and its pages. */
    @Test
    public void homeClosesFromTheWriteTab() throws Exception {
        Intent intent = new Intent().setClassName("com.my.app", HomeActivity.class.getName()).putExtra("index", 3);
        // setup() runs create through resume, and the explicit pause, stop and destroy then follow
        // the normal order; any step that throws fails the test.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        settle();
        home.pause().stop().destroy();
        assertTrue(home.get().isDestroyed());
    }

    /** The AI写作 tab's 创作 page is the older home page: its AI绘画 button and grid open the screens only it has. */
    @Test
    public void creationPageOpensTheOlderHomePagesScreens() throws Exception {
        HomeActivity home = openTab(3);
        // creationPage switches to the 创作 page by its title before the page is searched.
        View page = creationPage(home);
        page.findViewById(R.id.m_writing_ll).performClick();
        assertEquals("com.my.xze.xzui.activity.AIDrawEntranceActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        String[][] grid = {{"图文创作", "home.ImageTextActivity"}, {"影视剧情", "movie.MoviePlotActivity"},
                {"PPT模板", "home.MaterialTemplateActivity"}};
        for (String[] cell : grid) {
            // tap returns false when no cell shows the label, and cell[0] as the message names the
            // missing one.
            assertTrue(cell[0], tap(page.findViewById(R.id.home_function_gv), cell[0]));
            assertEquals("com.my.xze.xzui.activity." + cell[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The start fetches the service's settings: the 创作 page's banner is the ordinary one until the service
     * turns showYearEnd on; from the next launch it is the year-end banner, which opens the year-end page.
     */
    @Test
    public void yearEndBannerOpensTheYearEndPage() throws Exception {
        // The first launch runs the splash flow with showYearEnd unset; getCreatedFromResId tells
        // which mipmap the banner was given.
        ImageView banner = creationPage(launch()).findViewById(R.id.banner);
        assertEquals(R.mipmap.icon_home_bg_2, shadowOf(banner.getDrawable()).getCreatedFromResId());

        // The setting only counts from the next launch, so a second launch is needed for it to
        // show.
        backend.setSetting("showYearEnd", true);
        HomeActivity home = launch();
        banner = creationPage(home).findViewById(R.id.banner);
        assertEquals(R.mipmap.icon_home_bg_year_end, shadowOf(banner.getDrawable()).getCreatedFromResId());
        banner.performClick();
        assertEquals("com.my.xze.xzui.activity.YearEndTopicActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Launches the app as a user does (同意 on the first run) and opens the AI写作 tab of the home screen it goes to. */
    private static HomeActivity launch() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        // SplashActivityTest.launch returns the intent the splash started, which is the
        // StatementActivity consent screen on a first run.
        Intent next = SplashActivityTest.launch(splash);
        if (next.getComponent().getClassName().equals(StatementActivity.class.getName())) {
            // answerConsent presses m_sure_tv on that screen and returns the next intent, which
            // leads to HomeActivity.
            next = SplashActivityTest.answerConsent(splash, next, R.id.m_sure_tv);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // launch always ends on the write tab, because both banner checks read its 创作 page.
        home.findViewById(R.id.tab_write_tv).performClick();
        settle();
        return home;
    }

    /** The tool search from the 办公 page: each "-n" screen of the table is found by its word and opens. */
    @Test
    public void toolSearchFindsAndOpensTheNegativeIdScreens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        HomeActivity home = openTab(3);
        workPage(home).findViewById(R.id.search_et).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Starts are only recorded by Robolectric, so the search screen is built from the recorded
        // intent.
        AggregateSearchActivity search = Robolectric.buildActivity(AggregateSearchActivity.class, opened).setup().get();
        // Each row holds the query, the result list's id name, the label to tap and the expected
        // class; both 作文 rows search the same word but tap different results.
        String[][] found = {{"影视", "rv_ai_creation", "影视创作", "movie.MovieActivity"},
                {"对比", "rv_ai_creation", "改写对比", "home.CompareActivity"},
                {"作文", "rv_ai_creation", "拍照作文", "home.PhotoWriteActivity"},
                {"作文", "rv_ai_creation", "作文批改", "tools.CameraActivity3"},
                {"校对", "work_rv", "文本校对", "home.TextProofreadActivity"}};
        for (String[] tool : found) {
            ((EditText) search.findViewById(R.id.search_et)).setText(tool[0]);
            View list = search.findViewById(search.getResources().getIdentifier(tool[1], "id", "com.my.app"));
            // The list is laid out again after every query, so its children reflect the new
            // results.
            layOut(list);
            assertTrue(tool[2], tap(list, tool[2]));
            assertEquals("com.my.xze.xzui.activity." + tool[3], shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A tool opened from the 办公 page's list shows in its recent row, and the row opens it again. */
    @Test
    public void openedToolShowsInTheRecentRowWhichOpensIt() throws Exception {
        HomeActivity home = openTab(3);
        View work = workPage(home);
        // The recent row starts hidden because no tool has been opened yet in this state.
        assertEquals(View.GONE, work.findViewById(R.id.m_history_ll).getVisibility());
        androidx.viewpager.widget.ViewPager pager = work.findViewById(R.id.viewpager);
        // Page 0 of the work pager is a SortFragment, and its whole view is searched for the tool
        // label.
        View tools = ((SortFragment) ((com.my.xze.ui.adapter.PagerAdapter) pager.getAdapter()).getItem(0)).requireView();
        layOut(tools);
        assertTrue(tap(tools, "文本校对"));
        assertEquals("com.my.xze.xzui.activity.home.TextProofreadActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // settle gives the history entry time to reach the recent row before its visibility is
        // checked.
        settle();
        assertEquals(View.VISIBLE, work.findViewById(R.id.m_history_ll).getVisibility());
        RecyclerView history = work.findViewById(R.id.history_rv);
        layOut(history);
        assertEquals(List.of("文本校对"), texts(history));
        assertTrue(tap(history, "文本校对"));
        assertEquals("com.my.xze.xzui.activity.home.TextProofreadActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The AI写作 tab's 创作 page, after a tap on its title. */
    private static View creationPage(HomeActivity home) throws InterruptedException {
        // The 创作 title is tapped by its text through tap, rather than by a view id.
        assertTrue(tap(home.findViewById(R.id.m_magic_indicator), "创作"));
        settle();
        // The 创作 page is a HomeFragment nested in the write tab's child fragments.
        return shownTab(home).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().requireView();
    }

    private static View workPage(HomeActivity home) {
        return shownTab(home).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WorkFragment).findFirst().get().requireView();
    }

    /** Taps the first view under root that answers taps and shows text; false when there is none. */
    private static boolean tap(View root, String text) {
        // Adapter views may not have built their children, so each cell is built with getView and
        // clicked by position through the adapter view's listener.
        if (root instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> cells = (android.widget.AdapterView<?>) root;
            for (int i = 0; i < cells.getAdapter().getCount(); i++) {
                if (texts(cells.getAdapter().getView(i, null, cells)).contains(text)) {
                    return cells.performItemClick(null, i, i);
                }
            }
        }
        // Matching is exact on one TextView's text under root, and only views with a click
        // listener are tapped.
        if (root.hasOnClickListeners() && texts(root).contains(text)) {
            return root.performClick();
        }
        // The search is depth-first through the children, and the first view that matches is the
        // only one tapped.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Each hot tool of the 办公 page opens its form; 日报's work items go into the 14038 prompt. */
    @Test
    public void workHotToolsOpenTheirForms() throws Exception {
        // The account is made paid on the backend, and VipManager then checks the status before
        // the tab opens.
        backend.setPaid(signIn("13900000104"), true);
        com.my.xze.config.VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        HomeActivity home = openTab(3);
        View work = shownTab(home).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WorkFragment).findFirst().get().requireView();
        RecyclerView hot = work.findViewById(R.id.hot_rv);
        layOut(hot);
        String[][] forms = {{"公文助手", "公文类型", "主要内容"}, {"日程计划", "计划事项", "计划周期"},
                {"内容总结", "原文内容", "总结字数"}, {"日报", "今日工作", "明日计划"}};
        // form is kept outside the loop, so after the loop it holds the last form in the table,
        // 日报.
        CreaterActivity form = null;
        for (String[] tool : forms) {
            // indexOf in texts(hot) gives the child index only if each child shows exactly one
            // text; a missing label gives -1 and getChildAt returns null.
            hot.getChildAt(texts(hot).indexOf(tool[0])).performClick();
            // Each form is built from the intent the hot row recorded.
            form = Robolectric.buildActivity(CreaterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            assertEquals(tool[0], ((TextView) form.findViewById(R.id.m_title_tv)).getText().toString());
            assertTrue(texts(form.findViewById(R.id.layout)).containsAll(List.of(tool[1], tool[2])));
        }
        ViewGroup fields = form.findViewById(R.id.layout);
        ((EditText) fields.findViewWithTag("0").findViewById(R.id.m_input_et)).setText("整理周报、回访两位客户");
        ((EditText) fields.findViewWithTag("1").findViewById(R.id.m_input_et)).setText("准备周五的评审");
        settle();
        form.findViewById(R.id.m_create_tv).performClick();
        Intent result = shadowOf(form).getNextStartedActivity();
        assertEquals("264", ((java.util.Map<?, ?>) result.getSerializableExtra("key_index")).get("promptId"));
        // The expected value has the bracketed, comma-separated form of a List's toString, holding
        // the two inputs in tag order.
        assertEquals("[整理周报、回访两位客户, 准备周五的评审]", result.getStringExtra("oldText"));
    }

    @Test
    public void workHistoryKeepsFourEntriesWithoutRepeats() throws Exception {
        HomeActivity home = openTab(3);
        View work = workPage(home);
        // Six posts with B repeated: the expected B, C, D, E means the fifth title pushed out A
        // and the second B added no new row.
        for (String title : new String[]{"A", "B", "C", "D", "E", "B"}) {
            RefreshEvent event = new RefreshEvent("save_history");
            // The TextBean id is the title's first char, so each of the five titles has its own
            // id.
            event.setTextBean(new TextBean(title.charAt(0), title, R.mipmap.ic_work_gwzs));
            // Each post is the "save_history" event on the "refresh" tag, so it reaches the
            // history row without a tool being opened.
            RxBus.get().post("refresh", event);
        }
        settle();
        assertEquals(View.VISIBLE, work.findViewById(R.id.m_history_ll).getVisibility());
        RecyclerView history = work.findViewById(R.id.history_rv);
        layOut(history);
        assertEquals(List.of("B", "C", "D", "E"), texts(history));
    }

    /** The titles of the category page the pager in page shows. */
    private static List<String> shownTools(View page) {
        androidx.viewpager.widget.ViewPager pager = page.findViewById(R.id.viewpager);
        // Only the page at the pager's current item is read.
        SortFragment shown = (SortFragment) ((com.my.xze.ui.adapter.PagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView list = shown.requireView().findViewById(R.id.m_sort_rv);
        layOut(list);
        return texts(list);
    }

    @Test
    public void blacklistedAccountLosesTheVideoEarningEntry() throws Exception {
        // showTxy must be "1" and fetched before the tab opens, or the first menu entry checked
        // below is not there.
        setting("showTxy", "1");
        String userId = signIn("13900000101");
        HomeActivity home = openTab(4);
        assertEquals("短视频赚钱特训营", menu(home).get(0).title);

        backend.setBlacklisted(userId, true);
        // Reopening the tab reloads the menu for the now-blacklisted account, and the item with id
        // 10 must be gone.
        home = openTab(4);
        assertFalse(menu(home).stream().anyMatch(item -> item.id == 10));
    }

    @Test
    public void redeemCodeMakesTheAccountPaidAndAWrongCodeIsRefused() throws Exception {
        signIn("13900000102");
        HomeActivity home = openTab(4);

        Dialog dialog = openRedeemDialog(home);
        ((EditText) dialog.findViewById(R.id.m_code_et)).setText("NOSUCHCODE");
        dialog.findViewById(R.id.m_sure_tv).performClick();
        settle();
        // A refused code shows a toast and leaves the dialog open, so the same dialog is reused
        // for the valid code.
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.m_code_et)).setText(backend.issueGiftCard());
        dialog.findViewById(R.id.m_sure_tv).performClick();
        settle();
        assertFalse(dialog.isShowing());
        // After a valid code, the locally stored VIP status reads "1".
        assertEquals("1", CommonSetting.instance().getVipStatus());
    }

    @Test
    public void refreshLiftsABanTheServiceNoLongerHolds() throws Exception {
        signIn("13900000103");
        // The ban is seeded only in the local userInfo; the backend holds no ban for this account,
        // so a refresh lifts it.
        UserSession.getInstance().userInfo = "{\"banInfo\":{\"state\":\"1\",\"reason\":\"违规\"}}";
        HomeActivity home = openTab(4);
        assertEquals(View.VISIBLE, home.findViewById(R.id.m_ban_iv).getVisibility());

        home.findViewById(R.id.m_details_tv).performClick();
        settle();
        assertNull(BanManager.getInstance().getBanInfo(UserSession.userId));
        assertTrue(((TextView) home.findViewById(R.id.m_details_tv)).getText().toString().startsWith("已刷新("));
        // After refreshing, the details label shows 已刷新( and stops answering taps.
        assertFalse(home.findViewById(R.id.m_details_tv).isClickable());
    }

    private static Dialog openRedeemDialog(HomeActivity home) {
        ListView menu = home.findViewById(R.id.m_type_lv);
        List<TextBean> items = menu(home);
        for (int i = 0; i < items.size(); i++) {
            // There is no break, so every item with id 8 is clicked, and the dialog shown last is
            // the one returned.
            if (items.get(i).id == 8) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static List<TextBean> menu(HomeActivity home) {
        ListView menu = home.findViewById(R.id.m_type_lv);
        List<TextBean> items = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Menu items are read from the adapter, not from views, so no layout is needed.
            items.add((TextBean) menu.getAdapter().getItem(i));
        }
        return items;
    }

    /** The service sets a remote setting (who sees what); the app fetches its settings. */
    private static void setting(String name, Object value) throws InterruptedException {
        backend.setSetting(name, value);
        AtomicReference<String> fetched = new AtomicReference<>();
        // Only onSuccess is handled, so a failed fetch leaves the reference null and waitFor fails
        // the test.
        RemoteConfig.getInstance().fetchRemoteConfig(new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                fetched.set(data);
            }
        });
        waitFor(fetched);
    }

    private static HomeActivity openTab(int index) throws InterruptedException {
        Intent intent = new Intent().setClassName("com.my.app", HomeActivity.class.getName()).putExtra("index", index);
        // Every call builds a new HomeActivity, so opening a tab again shows freshly fetched
        // content.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle();
        return home;
    }

    private static Fragment shownTab(HomeActivity home) {
        // The shown tab is whatever fragment sits in home_container_fl.
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container_fl);
    }

    /** Signs in with the code the stand-in sends to the phone, and returns the account's id. */
    private static String signIn(String phone) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Command 1057 sends a code to the phone, and the backend returns it as "authcode" in the
        // answer body.
        String sent = await(context, "1057", "{\"telephone\":\"" + phone + "\",\"signname\":\"ExampleTech\"}");
        String code = new JSONObject(sent).getString("authcode");
        // Command 1004 logs in with that code, and the answer's data holds the userid, sid and
        // token.
        String login = await(context, "1004", "{\"telephone\":\"" + phone + "\",\"authcode\":\"" + code + "\"}");
        JSONObject user = new JSONObject(login).getJSONObject("data");
        UserSession session = UserSession.getInstance();
        // userId and sessionId are static fields while token and phone belong to the instance;
        // save() stores them all.
        UserSession.userId = user.getString("userid");
        UserSession.sessionId = user.getString("sid");
        session.token = user.getString("token");
        session.phone = phone;
        session.save();
        return UserSession.userId;
    }

    /**
     * Sends one command and blocks until its raw answer string arrives.
     */
    private static String await(Context context, String cmd, String params) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        HttpClient.sendRequest(context, cmd, params, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                answer.set(data);
            }
        });
        return waitFor(answer);
    }

    private static String waitFor(AtomicReference<String> answer) throws InterruptedException {
        // Up to 200 rounds of idling plus 20 ms gives about 4 s, and the loop stops as soon as an
        // answer is set.
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // On timeout the reference is still null, and the assertion fails the test.
        assertNotNull(answer.get());
        return answer.get();
    }

    /** Runs the main thread's queue for a while, so answers from the backend arrive. */
    private static void settle() throws InterruptedException {
        // Always runs 25 rounds of 40 ms, about 1 s, whether or not anything is still pending.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    private static void layOut(View view) {
        // Exact measure specs force the full 1080×1920 size, so a list binds as many rows as fit
        // in it.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            // Empty texts are skipped, and children are walked depth-first, so the order follows
            // the view tree.
            if (((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
