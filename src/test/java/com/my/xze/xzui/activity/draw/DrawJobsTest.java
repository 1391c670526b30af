/*
 * Runs each drawing tool reached from the AI绘画 tab by building its real screens under Robolectric
 * against the test backend, then asserts on the intents started, the toasts shown, the request
 * lines the backend received and the sizes of the PNGs it serves. Every test starts with a new
 * phone number, a free VIP flag and all-files access granted; pay() later marks the account paid
 * on the backend and waits until the app sees it. Asynchronous work is driven by settle(), which
 * idles the main looper between short real sleeps, and by StandInAccounts.await polling.
 * awaitStarted reads started intents from the application shadow, because screens started from
 * fragments land there. Views get a fixed size through layOut before their children are clicked,
 * since nothing else lays them out.
 */
package com.my.xze.xzui.activity.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.Album;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.request.StandInAccounts;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiDrawInfo2;
import com.my.xze.network.requests.bean.AiDrawInfo3;
import com.my.xze.network.requests.bean.ImageUploadWanBean;
import com.my.xze.network.requests.bean.WanCyBean;
import com.my.xze.ui.adapter.ChuangyiListAdapter;
import com.my.xze.ui.adapter.ImageUploadAdapter;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.CommonSetting;
import com.my.xze.net.http.api.ApiConfig;
import com.my.xze.xzui.activity.AIDrawActivity;
import com.my.xze.xzui.activity.AIDrawCursesActivity;
import com.my.xze.xzui.activity.AIDrawEntranceActivity;
import com.my.xze.xzui.activity.AIDrawResultActivity;
import com.my.xze.xzui.activity.HistoryRecordsAIDrawActivity;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.fragment.AiDrawImageToImageFragment;
import com.my.xze.xzui.fragment.AiDrawTextToImageFragment;
import com.dmcbig.mediapicker.PickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;


/** The drawing jobs of the AI绘画 tab, each from the screen the app opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DrawJobsTest extends BackendTest {

    /**
     * Counts sign-ins across tests so each test has its own account; it is static because JUnit
     * builds a new instance of the class for every test.
     */
    private static int phones;
    /**
     * Bumped on every tasks() call, and used to change the page size of the listing request each
     * time.
     */
    private static int listings;

    @Before
    public void signIn() throws Exception {
        // Resets the locally stored VIP flag, so each test starts free whatever an earlier test
        // paid for.
        CommonSetting.instance().setVipStatus("0");
        // The user's grant of all-files access, which saving to the album needs.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("storage");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // %04d pads the counter to four digits, so the twelfth test signs in with the suffix 0012
        // after the fixed 1390000 prefix.
        StandInAccounts.signIn(RuntimeEnvironment.getApplication(), "1390000" + String.format("%04d", ++phones));
    }

    @Test
    public void textToImageFromTheDrawTabShowsThePictureDrawnForThePrompt() throws Exception {
        // drawTab has already settled, so the feature cards are bound before the list is laid out.
        HomeActivity home = drawTab();
        RecyclerView features = home.findViewById(R.id.feature_rv);
        // Laid out at a fixed size so the feature cards exist as children before one is clicked.
        layOut(features);
        features.getChildAt(0).performClick(); // AI绘图
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AIDrawActivity.class.getName(), opened.getComponent().getClassName());

        AIDrawActivity draw = Robolectric.buildActivity(AIDrawActivity.class, opened).setup().get();
        // textPage settles first, so the text-to-image fragment has been added and its view
        // exists.
        View page = textPage(draw);
        // The styles of txImgStyle came back: eight columns of two.
        StandInAccounts.await(() -> ((RecyclerView) page.findViewById(R.id.style_rv)).getAdapter().getItemCount() == 8);
        ((EditText) page.findViewById(R.id.input_et)).setText("一只橘猫在看雨");
        page.findViewById(R.id.submit_gv).performClick();
        // The submit goes out to the backend and the result screen starts only when the answer
        // comes back, so this waits for the started intent rather than reading it at once.
        Intent result = awaitStarted(draw);
        assertEquals(AIDrawResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("一只橘猫在看雨", result.getStringExtra("TEXT"));
        assertEquals("AI生成", result.getStringExtra("C_TAG"));
        // A picture of the size sent (1024:1024, at a sixteenth).
        assertEquals(List.of(64, 64), pngSize(result.getStringExtra("TITLE")));

        // Saving is for members only: a free account is stopped.
        AIDrawResultActivity shown = Robolectric.buildActivity(AIDrawResultActivity.class, result).setup().get();
        // A free account is refused, and settle lets the refusal toast be posted before it is
        // read.
        shown.findViewById(R.id.submit_gv).performClick();
        settle();
        assertEquals("仅限会员用户保存", ShadowToast.getTextOfLatestToast());

        // Once the account is paid (the test's own payment), the save goes through to the album.
        pay();
        // Same button after pay(); the wait polls because saving to the album completes
        // asynchronously.
        shown.findViewById(R.id.submit_gv).performClick();
        StandInAccounts.await(() -> "文件已添加到相册！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyPromptIsRefusedBeforeAnythingIsSent() throws Exception {
        AIDrawActivity draw = Robolectric.buildActivity(AIDrawActivity.class).setup().get();
        View page = textPage(draw);
        StandInAccounts.await(() -> ((RecyclerView) page.findViewById(R.id.style_rv)).getAdapter().getItemCount() == 8);
        // Request count before the tap; the last assertion shows the blank prompt added no
        // request.
        int sent = backend.received.size();
        ((EditText) page.findViewById(R.id.input_et)).setText("   ");
        page.findViewById(R.id.submit_gv).performClick();
        settle();
        assertEquals("请输入具体描述", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, backend.received.size());
    }

    @Test
    public void drawingHistoryListsTheAccountsDrawingsAndOneCanBeDeleted() throws Exception {
        AIDrawActivity draw = Robolectric.buildActivity(AIDrawActivity.class).setup().get();
        View page = textPage(draw);
        StandInAccounts.await(() -> ((RecyclerView) page.findViewById(R.id.style_rv)).getAdapter().getItemCount() == 8);
        // Two drawings are made; awaitStarted after each takes the result screen's intent off the
        // queue, so the history button's start is the next one read.
        for (String prompt : new String[]{"山间小屋", "海边灯塔"}) {
            ((EditText) page.findViewById(R.id.input_et)).setText(prompt);
            page.findViewById(R.id.submit_gv).performClick();
            awaitStarted(draw);
        }
        draw.findViewById(R.id.tv_history).performClick();
        Intent opened = shadowOf(draw).getNextStartedActivity();
        HistoryRecordsAIDrawActivity history = Robolectric.buildActivity(HistoryRecordsAIDrawActivity.class, opened).setup().get();
        RecyclerView list = history.findViewById(R.id.ai_draw_rv);
        // The history list loads asynchronously, so this waits for its adapter and both rows
        // before laying it out.
        StandInAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layOut(list);
        // Newest first: the second prompt made is listed above the first.
        assertEquals(List.of("海边灯塔", "山间小屋"), texts(list));

        // Opening the newest and deleting it (1133) leaves the other one.
        list.getChildAt(0).performClick();
        Intent record = shadowOf(history).getNextStartedActivity();
        // The history row starts a screen with an int under key; the V2 result screen is built
        // from a copy retargeted to AIDrawResultActivityV2 with that key as a string, so 7 becomes
        // "7".
        Intent toV2 = new Intent(record).setClass(history, AIDrawResultActivityV2.class)
                .putExtra("key", String.valueOf(record.getIntExtra("key", 0)));
        AIDrawResultActivityV2 shown = Robolectric.buildActivity(AIDrawResultActivityV2.class, toV2).setup().get();
        // m_right_tv deletes the drawing, and the wait treats the screen finishing as the sign
        // that the delete was answered.
        shown.findViewById(R.id.m_right_tv).performClick();
        StandInAccounts.await(shown::isFinishing);
        // A new history screen from the same intent loads the list again, so the count of one left
        // reflects the backend after the delete.
        HistoryRecordsAIDrawActivity again = Robolectric.buildActivity(HistoryRecordsAIDrawActivity.class, opened).setup().get();
        RecyclerView left = again.findViewById(R.id.ai_draw_rv);
        StandInAccounts.await(() -> left.getAdapter() != null && left.getAdapter().getItemCount() == 1);
        layOut(left);
        assertEquals(List.of("山间小屋"), texts(left));
    }

    @Test
    public void inspirationGalleryDrawsTheSameWithTheSamplesPrompt() throws Exception {
        AIDrawEntranceActivity entrance = Robolectric.buildActivity(AIDrawEntranceActivity.class).setup().get();
        settle();
        // The category tabs are read from the indicator's text views in order.
        assertEquals(List.of("动漫", "风景", "插画", "中国风"), texts(entrance.findViewById(R.id.magic_indicator)));
        // shownList takes the list from the resumed fragment, which is the category on screen, 动漫.
        RecyclerView samples = shownList(entrance);
        StandInAccounts.await(() -> samples.getAdapter() != null && samples.getAdapter().getItemCount() == 10);
        layOut(samples);
        // The third sample, index 2, whose prompt ends in 3 because sample names count from 1.
        samples.getChildAt(2).performClick();
        Intent info = shadowOf(entrance).getNextStartedActivity();
        com.my.xze.xzui.activity.AIDrawInfoActivity sample = Robolectric.buildActivity(
                com.my.xze.xzui.activity.AIDrawInfoActivity.class, info).setup().get();
        assertEquals("动漫风格的画面3", ((TextView) sample.findViewById(R.id.call_word_tv)).getText().toString());

        // The intent 画同款 starts is built into a new draw screen, so the prompt asserted below came
        // in through that intent.
        sample.findViewById(R.id.submit_gv).performClick(); // 画同款
        Intent same = shadowOf(sample).getNextStartedActivity();
        AIDrawActivity draw = Robolectric.buildActivity(AIDrawActivity.class, same).setup().get();
        View page = textPage(draw);
        assertEquals("动漫风格的画面3", ((EditText) page.findViewById(R.id.input_et)).getText().toString());
        // The category's style (动漫) is the one selected once the styles are in.
        StandInAccounts.await(() -> ((RecyclerView) page.findViewById(R.id.style_rv)).getAdapter().getItemCount() == 8);
        // Fetched only to prove the text page is present; the selected style is read from the
        // page's adapter.
        AiDrawTextToImageFragment fragment = fragment(draw, AiDrawTextToImageFragment.class);
        RecyclerView styles = page.findViewById(R.id.style_rv);
        assertEquals("动漫", ((com.my.xze.ui.adapter.recycler.StyleAdapter) styles.getAdapter()).getSelectedStyle().title);
        assertNotNull(fragment);
    }


    /** A turn of the phone builds the gallery screen again around the fragment it kept. */
    @Test
    public void inspirationGalleryComesBackAfterTheScreenIsBuiltAgain() throws Exception {
        // The shared config that the app's start registers, which a rebuilt screen checks for.
        com.my.app.XzeApplication.getInstance2().initConfig();
        // Built and at once rebuilt with recreate(), and settle lets the kept fragment load its
        // tabs again before they are read.
        AIDrawEntranceActivity entrance = Robolectric.buildActivity(AIDrawEntranceActivity.class).setup().recreate().get();
        settle();
        assertEquals(List.of("动漫", "风景", "插画", "中国风"), texts(entrance.findViewById(R.id.magic_indicator)));
    }

    @Test
    public void templateLibraryAndSearchOpenTheTemplatesTool() throws Exception {
        // Each pass below opens the library from a different 更多 link on the same home screen.
        HomeActivity home = drawTab();
        // Each section's 更多 opens the library at that section's kind.
        int[] mores = {R.id.hot_more_tv, R.id.poster_inspiration_more_tv, R.id.magic_more_tv, R.id.logo_more_tv,
                R.id.spring_more_tv, R.id.avatar_more_tv};
        String[] kinds = {"热门", "海报", "写实", "logo", "壁纸", "头像"};
        // mores and kinds are paired by index: each click opens the library, whose first
        // template's name is the section's kind followed by 1, so 海报1 for the poster link.
        for (int i = 0; i < mores.length; i++) {
            home.findViewById(mores[i]).performClick();
            // awaitStarted takes the library's intent off the queue, so the next pass reads the
            // next click's intent.
            AIDrawTemplateActivity library = Robolectric.buildActivity(AIDrawTemplateActivity.class, awaitStarted(home)).setup().get();
            settle();
            // The library shows all twelve kinds as tabs whichever section's link opened it.
            assertEquals(12, texts(library.findViewById(R.id.indicator)).size());
            RecyclerView shown = shownList(library, R.id.template_rv);
            // Only a non-empty list is waited for; the name of its first row is what ties it to
            // the section.
            StandInAccounts.await(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() > 0);
            layOut(shown);
            assertEquals(kinds[i] + "1", texts(shown.getChildAt(0)).get(0));
        }

        // A search for "logo" lists the logo templates; one opens the logo tool with its prompt.
        home.findViewById(R.id.search_ll).performClick();
        SearchDrawTemplateActivity search = Robolectric.buildActivity(SearchDrawTemplateActivity.class, awaitStarted(home)).setup().get();
        EditText keyword = search.findViewById(R.id.search_et);
        keyword.setText("logo1");
        // Sending IME_ACTION_SEARCH to the field acts as pressing search on the keyboard, which
        // runs the query.
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.result_rv);
        StandInAccounts.await(() -> results.getAdapter().getItemCount() == 4); // logo1, logo10, logo11, logo12
        layOut(results);
        results.getChildAt(0).performClick();
        Intent tool = awaitStarted(search);
        assertEquals(AILogoDesignActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals("logo风格的画面1", tool.getStringExtra("prompt"));
    }

    @Test
    public void wallpaperIsDrawnAndSavedOnlyForMembers() throws Exception {
        AIWallpaperActivity wallpaper = Robolectric.buildActivity(AIWallpaperActivity.class,
                new Intent().putExtra("type", 1).putExtra("prompt", "星空下的鲸鱼")).setup().get();
        RecyclerView ratios = wallpaper.findViewById(R.id.ratio_recycler);
        layOut(ratios);
        // The first ratio is clicked so a size is chosen before 生成 is pressed.
        ratios.getChildAt(0).performClick();
        wallpaper.findViewById(R.id.m_submit_tv).performClick();
        Intent opened = awaitStarted(wallpaper);
        AIDrawInfoActivity info = Robolectric.buildActivity(AIDrawInfoActivity.class, opened).setup().get();
        assertEquals("星空下的鲸鱼", ((TextView) info.findViewById(R.id.call_word_tv)).getText().toString());
        // Request 13023 reached the backend, as the info screen opened from its answer.
        assertTrue(backend.received.contains("/tuiwen/tts/api c=13023"));

        // Download is refused for a free account; settle lets the toast be posted before it is
        // read.
        info.findViewById(R.id.download_gv).performClick();
        settle();
        assertEquals("请开通会员", ShadowToast.getTextOfLatestToast());
        pay();
        // After pay() the same button exports, and the wait polls for the success toast.
        info.findViewById(R.id.download_gv).performClick();
        StandInAccounts.await(() -> "成功导出到相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A sample tapped on the AI壁纸 screen brings its size, and 生成 draws at that size. */
    @Test
    public void wallpaperSampleBringsItsSize() throws Exception {
        HomeActivity home = drawTab();
        RecyclerView features = home.findViewById(R.id.feature_rv);
        layOut(features);
        features.getChildAt(1).performClick(); // AI壁纸
        // AIWallpaperActivity is built from the intent the AI壁纸 card recorded, so it gets the
        // extras the home screen gives it.
        AIWallpaperActivity wallpaper = Robolectric.buildActivity(AIWallpaperActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView samples = wallpaper.findViewById(R.id.text_sample_recycler);
        // Laid out so that the third sample exists as a child to click.
        layOut(samples);
        samples.getChildAt(2).performClick(); // 皮影戏, 16:9
        wallpaper.findViewById(R.id.m_submit_tv).performClick();
        // The drawing comes back as a parcelled AiDrawInfo3 under key, carrying both the prompt
        // the sample set and the URL of the picture drawn.
        AiDrawInfo3 drawn = awaitStarted(wallpaper).getParcelableExtra("key");
        assertTrue(drawn.getPrompt().startsWith("超美丽梦幻"));
        // 1024:576, at a sixteenth.
        assertEquals(List.of(64, 36), pngSize(drawn.getPic_url()));
    }

    @Test
    public void logoDesignShowsTheLogoDrawnInTheChosenStyle() throws Exception {
        AILogoDesignActivity logo = Robolectric.buildActivity(AILogoDesignActivity.class).setup().get();
        RecyclerView styles = logo.findViewById(R.id.rv_style);
        // Sixteen logo styles must be listed before a prompt is sent.
        StandInAccounts.await(() -> styles.getAdapter() != null && styles.getAdapter().getItemCount() == 16);
        ((EditText) logo.findViewById(R.id.m_input_et)).setText("咖啡店的标志");
        logo.findViewById(R.id.m_submit_tv).performClick();
        Intent result = awaitStarted(logo);
        // The logo tool opens the V2 result screen with the prompt under TEXT and the picture URL
        // under TITLE.
        assertEquals(AIDrawResultActivityV2.class.getName(), result.getComponent().getClassName());
        assertEquals("咖啡店的标志", result.getStringExtra("TEXT"));
        // The first resolution of logoDesigned (1024:1024).
        assertEquals(List.of(64, 64), pngSize(result.getStringExtra("TITLE")));
        // The screen's last answers are handled here, not in the next test's setup.
        settle();
    }


    @Test
    public void posterDesignPolishesThePromptThenMakesATaskForMembersOnly() throws Exception {
        HomeActivity home = drawTab();
        home.findViewById(R.id.poster_card_cl).performClick();
        Intent opened = awaitStarted(home);
        // The poster screen is built from the intent the poster card recorded, and settle lets its
        // first answers arrive.
        AIDrawHbActivity poster = Robolectric.buildActivity(AIDrawHbActivity.class, opened).setup().get();
        settle();
        RecyclerView styles = poster.findViewById(R.id.rv_style);
        // Sixteen styles must be bound before the template names are read.
        StandInAccounts.await(() -> styles.getAdapter() != null && styles.getAdapter().getItemCount() == 16);
        // The poster templates (belong type 2) are offered, not another tool's.
        assertEquals(List.of("节日模板1", "节日模板2"), templateNames(poster.findViewById(R.id.rv_chuangyi)));
        EditText input = poster.findViewById(R.id.input_et);
        input.setText("春节促销海报");
        // ai_tv asks for the polished prompt, which then replaces the typed text.
        poster.findViewById(R.id.ai_tv).performClick();
        // The whole stream, its end included, comes in before the main thread handles its first chunk.
        Thread.sleep(1000);
        // The polished prompt streams in (magicChat with prompt 11203) in place of the typed one.
        // The text is typed in a character at a time, on the main looper's clock.
        // It is written from the typed prompt (conditionsMap's content).
        for (int i = 0; i < 100 && !(input.getText().toString().contains("promptId为11203")
                && input.getText().toString().contains("content为春节促销海报；")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue(input.getText().toString().contains("promptId为11203"));
        assertTrue(input.getText().toString().contains("content为春节促销海报；"));

        // The poster is made from the polished prompt, on the same screen once the text is done.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        poster.findViewById(R.id.m_export_tv).performClick();
        settle();
        assertEquals("请开通会员", ShadowToast.getTextOfLatestToast());
        // Refused before any task was made: the works listing has no fimg0004 entry.
        assertFalse(tasks().contains("fimg0004"));
        pay();
        poster.findViewById(R.id.m_export_tv).performClick();
        // The task is looked for in the works listing, not on screen.
        awaitTask("fimg0004");
        // The works list must open on its second tab; -1 as default makes a missing extra fail the
        // assertion.
        assertEquals(1, awaitWorks().getIntExtra("tabIndex", -1));
    }

    @Test
    public void photoPlayTemplatePicturesAndPromptMakeATaskForMembersOnly() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // Fetches one template with request 1257 straight through HttpClient, so the test holds a
        // template object to open the screen with.
        HttpClient.sendRequest(RuntimeEnvironment.getApplication(), "1257", "{\"typeid\":\"61\",\"page\":1,\"pagesize\":1}",
                new ApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        answer.set(data);
                    }
                });
        StandInAccounts.await(answer);
        // The answer's JSON is parsed with the app's own bean, and the first listed template is
        // used.
        WanCyBean.ItemChuangyiList template = GsonUtils.jsonToBean(answer.get(), WanCyBean.class).getData().getList().get(0);
        // startWithTemplate is handed a bare Activity; the intent it starts is read from the
        // application shadow on the next line.
        AIDrawWanActivity.startWithTemplate(Robolectric.buildActivity(Activity.class).setup().get(), template);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AIDrawWanActivity play = Robolectric.buildActivity(AIDrawWanActivity.class, opened).setup().get();
        settle();
        // The template's two pictures, then the add button.
        assertEquals(3, ((RecyclerView) play.findViewById(R.id.image_grid)).getAdapter().getItemCount());
        assertEquals("合影主题的画面1", ((EditText) play.findViewById(R.id.prompt_input)).getText().toString());

        // A free account is refused before a task is made; pay() then lets the same button
        // through.
        play.findViewById(R.id.submit_button).performClick();
        settle();
        assertEquals("请开通会员", ShadowToast.getTextOfLatestToast());
        pay();
        play.findViewById(R.id.submit_button).performClick();
        // fimg0005 is the tool code this screen's task is expected to carry in the works listing.
        awaitTask("fimg0005");
        assertEquals(1, awaitWorks().getIntExtra("tabIndex", -1));
    }


    @Test
    public void imageToImageUploadsThePickedPictureAndShowsTheRepaintedOne() throws Exception {
        // key_index 1 opens the draw screen on its image-to-image page instead of the text page.
        AIDrawActivity draw = Robolectric.buildActivity(AIDrawActivity.class, new Intent().putExtra("key_index", 1)).setup().get();
        settle();
        View page = fragment(draw, AiDrawImageToImageFragment.class).requireView();
        StandInAccounts.await(() -> ((RecyclerView) page.findViewById(R.id.style_rv)).getAdapter().getItemCount() == 8);
        ((EditText) page.findViewById(R.id.input_et)).setText("换成油画风格");
        // Submitting with a prompt but no picture is refused with the toast below.
        page.findViewById(R.id.submit_gv).performClick();
        settle();
        assertEquals("请上传参考图！", ShadowToast.getTextOfLatestToast());

        // The picker returns a picture of the device.
        page.findViewById(R.id.up_image_iv).performClick();
        Intent picker = awaitStarted(draw);
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        // A 32 by 32 PNG in the app's cache dir is the picture the picker hands back.
        java.io.File photo = Album.png(new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 32, 32, 0xFF3366CC);
        Album.answer(draw, picker, photo.getPath());
        settle();
        // The add hint is hidden once a picture is in place.
        assertEquals(View.GONE, page.findViewById(R.id.add_image_tv).getVisibility());
        // The 16:9 ratio (1024:576) is picked.
        RecyclerView ratios = page.findViewById(R.id.picture_scale_rv);
        layOut(ratios);
        // Ratio child 1 is the 16:9 one; ratios must be laid out first so that child exists.
        ratios.getChildAt(1).performClick();

        page.findViewById(R.id.submit_gv).performClick();
        Intent result = awaitStarted(draw);
        assertEquals(AIDrawResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("换成油画风格", result.getStringExtra("TEXT"));
        // The stand-in draws at a sixteenth of the size asked for.
        java.awt.image.BufferedImage painted = javax.imageio.ImageIO.read(new java.net.URL(result.getStringExtra("TITLE")));
        assertEquals(64, painted.getWidth());
        assertEquals(36, painted.getHeight());
        // The picked picture was uploaded before the repaint was asked for.
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("/upload ")));
    }


    @Test
    public void finishedDrawingIsSavedForMembersAndEditedIntoANewOne() throws Exception {
        // A bare Activity only serves to start the result screen from.
        Activity works = Robolectric.buildActivity(Activity.class).setup().get();
        // A picture URL under the backend's /files/ path, which the screen shows and later saves.
        String picture = backend.url() + "/files/work-1.png";
        DrawWorksResultActivity.startFull(works, picture, "图片详情", true, "1", "fimg0005", "合影", "AI生成");
        DrawWorksResultActivity shown = Robolectric.buildActivity(DrawWorksResultActivity.class, awaitStarted(works)).setup().get();
        settle();
        // One picture was passed, so the page indicator reads 1/1.
        assertEquals("1/1", ((TextView) shown.findViewById(R.id.page_indicator)).getText().toString());

        // A free account is refused; settle lets the toast be posted before it is read.
        shown.findViewById(R.id.save_button).performClick();
        settle();
        assertEquals("当前功能需要开通会员使用", ShadowToast.getTextOfLatestToast());
        pay();
        shown.findViewById(R.id.save_button).performClick();
        StandInAccounts.await(() -> "成功导出到相册".equals(ShadowToast.getTextOfLatestToast()));

        // An edit (13068) replaces the picture with the one drawn from the description.
        shown.findViewById(R.id.edit_button).performClick();
        // The edit button opens a dialog, taken as the latest dialog shown.
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.rename_et)).setText("加一顶红帽子");
        edit.findViewById(R.id.submit_tv).performClick();
        // The wait is on the request reaching the backend; settle then lets the answer replace the
        // picture.
        StandInAccounts.await(() -> backend.received.contains("/tuiwen/tts/api c=13068"));
        settle();
        // The pager's first child is its inner RecyclerView, whose adapter holds the picture URLs
        // shown.
        RecyclerView pages = (RecyclerView) ((ViewGroup) shown.findViewById(R.id.view_pager)).getChildAt(0);
        String edited = ((com.my.xze.ui.adapter.recycler.ResultImageAdapter) pages.getAdapter()).getItem(0);
        assertFalse(picture.equals(edited));
        // The new URL names a task-13068 file, so the picture shown came from the edit request.
        assertTrue(edited.contains("/files/task-13068-"));
    }


    @Test
    public void photoPlayChecksThePickedPictureThenUploadsIt() throws Exception {
        // Uploads counted before the test, so the check at the end sees exactly the one this pick
        // causes.
        long uploadsBefore = backend.received.stream().filter(r -> r.startsWith("/upload ")).count();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AIDrawWanActivity.launch(home);
        AIDrawWanActivity play = Robolectric.buildActivity(AIDrawWanActivity.class, awaitStarted(home)).setup().get();
        settle();
        // The photo-play templates (belong type 1) are offered, not the posters.
        assertEquals(List.of("合影模板1", "合影模板2"), templateNames(play.findViewById(R.id.template_recycler)));
        RecyclerView grid = play.findViewById(R.id.image_grid);
        java.io.File photo = Album.png(new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "friend.png"), 40, 40, 0xFF3366CC);
        {
            java.io.File picked = photo;
            layOut(grid);
            // The grid's last cell is the add button, so the index is item count minus one.
            grid.getChildAt(grid.getAdapter().getItemCount() - 1).performClick(); // the add button
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); // 同意
            settle();
            Intent picker = awaitStarted(play);
            // The picker's answer hands the picture to the screen, which checks it with the
            // moderation service before uploading it.
            Album.answer(play, picker, picked.getPath());
            // Ten settles, each twenty idles with 30 ms sleeps, give the check and the upload at
            // least 6 s of real time to finish.
            for (int i = 0; i < 10; i++) {
                settle();
            }
        }
        // The moderation service passed it; it was uploaded and stands before the add button.
        assertTrue(backend.received.contains("/rest/2.0/solution/v1/img_censor/v2/user_defined"));
        List<ImageUploadWanBean> images = ((ImageUploadAdapter) grid.getAdapter()).getData();
        // Two entries: the uploaded picture, then the add button at the end.
        assertEquals(2, images.size());
        assertTrue(images.get(0).getImgUrl().startsWith(backend.url() + "/files/"));
        assertTrue(images.get(1).isAdd());
        // Exactly one upload was added by this pick.
        assertEquals(1, backend.received.stream().filter(r -> r.startsWith("/upload ")).count() - uploadsBefore);
    }

    @Test
    public void photoPlayCheckThatCannotReachTheServiceClosesItsDialogAndUploadsNothing() throws Exception {
        long uploadsBefore = backend.received.stream().filter(r -> r.startsWith("/upload ")).count();
        // The static host is saved so finally can put it back; left at port 1, it would break the
        // moderation check for later tests in the same run.
        String host = com.my.xze.api.request.ImageCensor.host;
        com.my.xze.api.request.ImageCensor.host = "http://127.0.0.1:1"; // nothing listens there
        try {
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            AIDrawWanActivity.launch(home);
            AIDrawWanActivity play = Robolectric.buildActivity(AIDrawWanActivity.class, awaitStarted(home)).setup().get();
            settle();
            RecyclerView grid = play.findViewById(R.id.image_grid);
            layOut(grid);
            grid.getChildAt(grid.getAdapter().getItemCount() - 1).performClick(); // the add button
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); // 同意
            settle();
            // The add button and the 同意 dialog are the same steps as in the passing case; only the
            // check's host differs.
            Album.answer(play, awaitStarted(play), Album.png(new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "friend.png"), 40, 40, 0xFF3366CC).getPath());
            // The check dialog closes once the check fails; the picture is not taken.
            StandInAccounts.await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            // Only the add button is left in the grid.
            assertEquals(1, ((ImageUploadAdapter) grid.getAdapter()).getData().size());
            // A failed check leads to no upload.
            assertEquals(0, backend.received.stream().filter(r -> r.startsWith("/upload ")).count() - uploadsBefore);
        } finally {
            com.my.xze.api.request.ImageCensor.host = host;
        }
    }


    @Test
    public void picksFromTheDescriptionWordsAreJoinedIntoThePrompt() throws Exception {
        AIDrawCursesActivity words = Robolectric.buildActivity(AIDrawCursesActivity.class).setup().get();
        RecyclerView groups = words.findViewById(R.id.right_rv);
        // Six word groups must be bound before the first group's inner list is laid out.
        StandInAccounts.await(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 6);
        layOut(groups);
        // Each group row holds its own RecyclerView of words, which needs its own layout before
        // its children exist.
        RecyclerView firstGroup = groups.getChildAt(0).findViewById(R.id.child_rv);
        layOut(firstGroup);
        // The second and fourth words of the first group are picked, in that order.
        firstGroup.getChildAt(1).performClick();
        firstGroup.getChildAt(3).performClick();
        TextView save = words.findViewById(R.id.save_tv);
        assertEquals("确定", save.getText().toString());
        save.performClick();
        assertEquals(AIDrawCursesActivity.RESULT_SAVE, shadowOf(words).getResultCode());
        // The picks come back under TEXT joined with a comma in click order: the words at 1 and 3
        // carry the texts 3D渲染2 and 风景4.
        assertEquals("3D渲染2,风景4", shadowOf(words).getResultIntent().getStringExtra("TEXT"));
    }

    @Test
    public void aPaintThatCannotReachTheServiceEndsWithATryAgain() throws Exception {
        AIDrawActivity draw = Robolectric.buildActivity(AIDrawActivity.class).setup().get();
        View page = textPage(draw);
        StandInAccounts.await(() -> ((RecyclerView) page.findViewById(R.id.style_rv)).getAdapter().getItemCount() == 8);
        // The static base URL is saved and pointed at port 1 for this test only, and finally
        // restores it for later tests.
        String host = ApiConfig.tweetUrl;
        ApiConfig.tweetUrl = "http://127.0.0.1:1";
        try {
            ((EditText) page.findViewById(R.id.input_et)).setText("一艘纸船");
            page.findViewById(R.id.submit_gv).performClick();
            StandInAccounts.await(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            // The failed paint started no screen: the application shadow's queue of started
            // intents is empty.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            ApiConfig.tweetUrl = host;
        }
    }


    @Test
    public void aTemplateFromThePhotoPlayListIsTakenIntoTheOpenPhotoPlay() throws Exception {
        HomeActivity home = drawTab();
        // The play card's intent starts the photo-play screen, which is kept so the template can
        // be sent back to it.
        home.findViewById(R.id.play_card_cl).performClick();
        AIDrawWanActivity play = Robolectric.buildActivity(AIDrawWanActivity.class, awaitStarted(home)).setup().get();
        play.findViewById(R.id.tv_more_chuangyi).performClick(); // 更多
        AIDrawHbListActivity list = Robolectric.buildActivity(AIDrawHbListActivity.class, awaitStarted(play)).setup().get();
        settle();
        assertEquals(List.of("合影", "换装"), texts(list.findViewById(R.id.magic_indicator)));
        RecyclerView templates = shownList(list, R.id.recycler_view);
        // Six templates in the shown category must be bound before the second one is tapped.
        StandInAccounts.await(() -> templates.getAdapter() != null && templates.getAdapter().getItemCount() == 6);
        layOut(templates);
        templates.getChildAt(1).performClick();
        AIDrawWanDetailActivity detail = Robolectric.buildActivity(AIDrawWanDetailActivity.class, awaitStarted(list)).setup().get();
        assertEquals("合影主题的画面2", ((TextView) detail.findViewById(R.id.prompt_tv)).getText().toString());

        detail.findViewById(R.id.action_tv).performClick(); // use this template
        settle();
        // The detail's action put the template's prompt and its two pictures into the play screen
        // that was already open, giving three grid items with the add button.
        assertEquals("合影主题的画面2", ((EditText) play.findViewById(R.id.prompt_input)).getText().toString());
        assertEquals(3, ((RecyclerView) play.findViewById(R.id.image_grid)).getAdapter().getItemCount());
        // The template list closed itself after handing the template over.
        assertTrue(list.isFinishing());
    }

    /** The poster screen's 更多 opens the poster kinds, whose search box opens the kinds' search. */
    @Test
    public void posterMoreOpensTheKindsAndTheirSearch() throws Exception {
        HomeActivity home = drawTab();
        home.findViewById(R.id.poster_card_cl).performClick();
        AIDrawHbActivity poster = Robolectric.buildActivity(AIDrawHbActivity.class, awaitStarted(home)).setup().get();
        poster.findViewById(R.id.tv_more_chuangyi).performClick(); // 更多
        Intent kinds = awaitStarted(poster);
        // Poster kinds are opened with belongType "2", and the search screen is started with the
        // same value.
        assertEquals("2", kinds.getStringExtra("belongType"));
        AIDrawHbListActivity list = Robolectric.buildActivity(AIDrawHbListActivity.class, kinds).setup().get();
        settle();
        RecyclerView templates = shownList(list, R.id.recycler_view);
        // Only a non-empty list is awaited before the search box is tapped.
        StandInAccounts.await(() -> templates.getAdapter() != null && templates.getAdapter().getItemCount() > 0);
        list.findViewById(R.id.search_edit).performClick();
        Intent search = awaitStarted(list);
        assertEquals(AIDrawHbSearchListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("2", search.getStringExtra("belongType"));
    }

    // ---- helpers

    /** The names of the creative templates a screen's list shows, once they came. */
    private static List<String> templateNames(RecyclerView list) throws InterruptedException {
        // The cast holds only for screens whose list uses ChuangyiListAdapter.
        ChuangyiListAdapter adapter = (ChuangyiListAdapter) list.getAdapter();
        // The wait is for a non-empty list, so templates that arrive in two answers may be read
        // after the first.
        StandInAccounts.await(() -> !adapter.getData().isEmpty());
        List<String> names = new ArrayList<>();
        adapter.getData().forEach(t -> names.add(t.getName()));
        return names;
    }

    private static void pay() throws InterruptedException {
        // Marks the signed-in user paid on the backend, asks the app to check again, and blocks
        // until VipManager2 reports paid.
        backend.setPaid(UserSession.userId, true);
        VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        StandInAccounts.await(() -> VipManager2.getInstance().isVip());
    }

    /** The account's tasks as the works list asks for them (getTaskPage). */
    private static String tasks() throws InterruptedException {
        // Returns the raw JSON of request 1031's first page; onSuccess fills the reference, and
        // await(page) waits until it holds the answer.
        AtomicReference<String> page = new AtomicReference<>();
        // A new page size each time: the client refuses the same request sent again at once.
        HttpClient.postTtsRequest(RuntimeEnvironment.getApplication(), "1031", "{\"currentPage\":1,\"pageSize\":" + (20 + ++listings) + "}", 0,
                new ApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        page.set(data);
                    }
                });
        StandInAccounts.await(page);
        return page.get();
    }

    /** Waits until the account's tasks hold one of the tool (fcode). */
    private static void awaitTask(String fcode) throws InterruptedException {
        // Up to 20 rounds, each a fresh listing and a settle of about 600 ms; the final assertion
        // fails the test if the task never shows.
        for (int i = 0; i < 20 && !tasks().contains(fcode); i++) {
            settle();
        }
        assertTrue(tasks().contains(fcode));
    }

    private static View textPage(AIDrawActivity draw) throws InterruptedException {
        // The settle gives the fragment time to be added; requireView below then throws if its
        // view is still missing.
        settle();
        return fragment(draw, AiDrawTextToImageFragment.class).requireView();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type among the activity's top-level fragments, or null
        // if there is none; child fragments are not searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static RecyclerView shownList(FragmentActivity activity) {
        // Most gallery screens show their samples in ai_draw_rv.
        return shownList(activity, R.id.ai_draw_rv);
    }

    private static RecyclerView shownList(FragmentActivity activity, int listId) {
        // Top-level fragments and then their child fragments, so a list inside a page fragment
        // held by a host fragment is found too.
        List<Fragment> shown = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            shown.addAll(host.getChildFragmentManager().getFragments());
        }
        {
            for (Fragment f : shown) {
                // Only a resumed fragment with a view counts, so a page that is kept but not
                // resumed is passed over in favour of the one on screen.
                if (f.isResumed() && f.getView() != null) {
                    return f.requireView().findViewById(listId);
                }
            }
        }
        throw new AssertionError("no list shown");
    }

    /** Waits for the works list (AllWorkActivity), which a made picture opens, and gives its intent. */
    private static Intent awaitWorks() throws InterruptedException {
        AtomicReference<Intent> works = new AtomicReference<>();
        // Started intents are drained one per poll until one targets AllWorkActivity; intents for
        // any other screen are dropped.
        StandInAccounts.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && com.my.xze.xzui.activity.mine.AllWorkActivity.class.getName().equals(next.getComponent().getClassName())) {
                works.set(next);
            }
            return works.get() != null;
        });
        return works.get();
    }

    /**
     * Polls until the application shadow has a started intent and returns it; each call takes one
     * intent off the queue, so two starts need two calls.
     */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        StandInAccounts.await(() -> {
            // Screens started from a fragment are recorded by the application, not the activity.
            if (started.get() == null) {
                started.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
            return started.get() != null;
        });
        return started.get();
    }

    /** The width and height a PNG at url declares. */
    static List<Integer> pngSize(String url) throws Exception {
        // A PNG's first byte is followed by the letters PNG, and its header chunk holds the width
        // at offset 16 and the height at 20, four bytes each, so 24 bytes are enough.
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = in.readNBytes(24);
            // Checks byte 1 is 'P', so that a non-PNG answer fails here rather than yielding a
            // wrong size.
            assertEquals('P', head[1]);
            return List.of(readInt(head, 16), readInt(head, 20));
        }
    }

    private static int readInt(byte[] b, int at) {
        // Big-endian: bytes 00 00 04 00 give 1024; the & 0xff keeps a byte such as 0x80 at 128
        // instead of sign-extending it to -128.
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    /** The app's home screen opened on its AI绘画 tab, its first answers handled. */
    private static HomeActivity drawTab() throws InterruptedException {
        // Index 1 opens the home screen on its AI绘画 tab, and settle lets the tab's first answers
        // arrive before the caller reads it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().setClassName("com.my.app", HomeActivity.class.getName()).putExtra("index", 1)).setup().get();
        settle();
        return home;
    }

    static void settle() throws InterruptedException {
        // Twenty rounds of idling the main looper with a 30 ms real sleep, about 600 ms, so
        // answers that arrive on other threads get posted and then run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    static void layOut(View view) {
        // The height of 4000 lets a list bind enough rows that the child indices the tests click
        // exist.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Depth-first, in child order, collecting only non-empty text; an EditText is a TextView, so
     * typed text counts, and views of other kinds add nothing.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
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
