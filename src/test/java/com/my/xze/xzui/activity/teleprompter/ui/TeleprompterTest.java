/*
 * Exercises the teleprompter home and the screens it opens under Robolectric: the script editor,
 * the floating prompter with its overlay service, the black-screen board and the AI script writer.
 * Scripts live in DialogDatabaseHelper's store and are read back through scripts(). Screens are
 * chained by building each activity from the intent the previous one recorded, and openHome is
 * called again whenever the list must show new data. Paid tests flip the account on the backend
 * and wait for VipManager2 before opening screens, while free-limit tests seed
 * MemberFeatureManager's "camera_window" usage.
 */
package com.my.xze.xzui.activity.teleprompter.ui;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.library.db.Dialog2;
import com.camera.library.db.DialogDatabaseHelper;
import com.cyranor.camera.activity.FloatWindowLauncher;
import com.cyranor.camera.activity.FloatingWindowActivity;
import com.cyranor.camera.activity.ScriptEditActivity;
import com.cyranor.camera.activity.TelePlantActivity;
import com.cyranor.camera.utils.FloatingWindowService;
import com.cyranor.camera.utils.MemberFeatureManager;
import com.cyranor.camera.widget.AutoScrollView;
import com.cyranor.camera.widget.AutoTypingTextView;
import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.xzui.activity.teleprompter.adapter.HomeAdapter;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;


@RunWith(RobolectricTestRunner.class)
public class TeleprompterTest extends BackendTest {

    private Application app;

    @Before
    public void setUp() {
        // Fetched before each test, since Robolectric gives every test its own application
        // instance.
        app = RuntimeEnvironment.getApplication();
    }

    /** A script is written (an empty one refused), listed, edited and deleted from the teleprompter home. */
    @Test
    public void scriptsAreWrittenListedEditedAndDeleted() throws Exception {
        signIn(app, "13900000401");
        TeleprompterHomeActivity home = openHome();
        // Counting existing scripts first makes the later counts relative, so they don't rely on
        // an empty store.
        int before = scripts().size();

        tool(home, 1).performClick();
        ScriptEditActivity editor = Robolectric.buildActivity(ScriptEditActivity.class, started(home)).setup().get();
        // Saving with no text is refused with a toast, and the stored count stays unchanged.
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("请输入台词", ShadowToast.getTextOfLatestToast());
        assertEquals(before, scripts().size());
        ((EditText) editor.findViewById(R.id.etContent)).setText("大家好，欢迎来到直播间");
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(editor.isFinishing());

        // The home is rebuilt so its list is read again after the save. The new script is then at
        // row 0.
        home = openHome();
        assertEquals("大家好，欢迎来到直播间", rowText(home, R.id.tvContent));
        // The count includes punctuation: 大家好 (3) + ， (1) + 欢迎来到直播间 (7) = 11.
        assertEquals("11字", rowText(home, R.id.tvCount));

        // Tapping the row opens the editor on the existing script. Saving replaces that record's
        // content instead of adding a new one.
        row(home).findViewById(R.id.clContent).performClick();
        editor = Robolectric.buildActivity(ScriptEditActivity.class, started(home)).setup().get();
        assertEquals("大家好，欢迎来到直播间", ((EditText) editor.findViewById(R.id.etContent)).getText().toString());
        ((EditText) editor.findViewById(R.id.etContent)).setText("今天只讲一件事");
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("今天只讲一件事", scripts().get(0).getContent());

        home = openHome();
        row(home).findViewById(R.id.btDelete).performClick();
        // Idling lets the confirm dialog attach to the home's window, where its positive button is
        // found through the decor view.
        idle();
        home.getWindow().getDecorView().findViewById(R.id.btn_selectPositive).performClick();
        // Deletion completes asynchronously, so the store is awaited before the adapter's data is
        // compared with the original count.
        await(() -> scripts().size() == before);
        assertEquals(before, ((HomeAdapter) list(home).getAdapter()).getData().size());
    }

    /** The chosen script goes to the floating prompter, whose service shows it over other apps. */
    @Test
    public void floatingPrompterShowsTheScriptOverOtherApps() throws Exception {
        signIn(app, "13900000411");
        makePaid();
        // The id is kept to match the "id" extra of the service intent the toggle sends.
        long id = save("第一句台词。第二句台词。");
        TeleprompterHomeActivity home = openHome();

        row(home).findViewById(R.id.btFloat).performClick();
        FloatingWindowActivity screen = Robolectric.buildActivity(FloatingWindowActivity.class, started(home)).setup().get();
        assertEquals("第一句台词。第二句台词。", text(screen, R.id.tvWord));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Microphone and overlay permission are granted before the toggle, so it starts the
        // service instead of asking for them.
        ShadowSettings.setCanDrawOverlays(true);
        screen.findViewById(R.id.btnToggle).performClick();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(id, service.getLongExtra("id", -1));
        // The service is created and sent one start command with flags 0 and start id 1.
        FloatingWindowService overlay = Robolectric.buildService(FloatingWindowService.class, service).create()
                .startCommand(0, 1).get();
        idle();
        // Takes the views the service added through its WindowManager. The last one added is the
        // prompter overlay.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(overlay.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View shown = windows.get(windows.size() - 1);
        assertEquals("第一句台词。第二句台词。", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        // While the overlay runs, the toggle shows its stop label.
        assertEquals("停止悬浮窗", text(screen, R.id.btnToggle));

        // A text setting reaches both the screen and the overlay: the colour row's yellow.
        ViewGroup colours = (ViewGroup) rowAt(screen.findViewById(R.id.recyclerView), 1).findViewById(R.id.llOptions);
        // Settings row 1 holds the colour options, and its third option is yellow.
        colours.getChildAt(2).performClick();
        assertEquals(Color.YELLOW, ((TextView) screen.findViewById(R.id.tvWord)).getCurrentTextColor());
        assertEquals(Color.YELLOW, ((TextView) shown.findViewById(R.id.tv_content)).getCurrentTextColor());
    }

    /** The free floating time of a day: a free account that used it up is stopped before the overlay starts. */
    @Test
    public void freeTimeUsedUpStopsTheFloatingPrompter() throws Exception {
        signIn(app, "13900000412");
        MemberFeatureManager today = new MemberFeatureManager("camera_window");
        today.isNewDay();
        // With 119,000 ms used, the screen shows 00:01 of free time left.
        today.addUsedTime(119_000);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the floating screen through FloatWindowLauncher with the new script's id, from a
        // blank activity instead of the home.
        FloatWindowLauncher.INSTANCE.start(from, save("台词"));
        FloatingWindowActivity screen = Robolectric.buildActivity(FloatingWindowActivity.class, started(from)).setup().get();
        assertEquals("今日免费时长00:01", text(screen, R.id.tvTime));

        screen.findViewById(R.id.btnToggle).performClick();

        assertEquals("提词器今日免费时长已用完，开通会员无限制使用", ShadowToast.getTextOfLatestToast());
        // The VIP route belongs to a screen not registered here: ARouter starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Neither a screen nor the overlay service was started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The black-screen board shows the chosen script, starts, mirrors, turns and switches to auto scroll. */
    @Test
    public void blackScreenBoardShowsMirrorsAndScrollsTheScript() throws Exception {
        signIn(app, "13900000431");
        makePaid();
        TeleprompterHomeActivity home = openHome();
        // Tool 2 opens the board with no script chosen, so starting is refused.
        tool(home, 2).performClick();
        TelePlantActivity empty = Robolectric.buildActivity(TelePlantActivity.class, started(home)).setup().get();
        empty.findViewById(R.id.llStart).performClick();
        assertEquals("请先选择台词!", ShadowToast.getTextOfLatestToast());

        save("镜子里的字要反着看");
        home = openHome();
        // Row 0's board button opens the board with that script loaded.
        row(home).findViewById(R.id.btBlack).performClick();
        TelePlantActivity board = Robolectric.buildActivity(TelePlantActivity.class, started(home)).setup().get();
        assertEquals("镜子里的字要反着看", text(board, R.id.tvContent));
        board.findViewById(R.id.llStart).performClick();
        assertEquals("结束提词", text(board, R.id.btnStart));
        // Paused, stopped and started again: the next pause press pauses.
        board.findViewById(R.id.btPause).performClick();
        board.findViewById(R.id.llStart).performClick();
        board.findViewById(R.id.llStart).performClick();
        board.findViewById(R.id.btPause).performClick();
        // The pause icon is checked through the resource id its drawable was created from.
        assertEquals(R.drawable.icon_play_blue, shadowOf(((ImageView) board.findViewById(R.id.btPause)).getDrawable()).getCreatedFromResId());
        board.findViewById(R.id.btnMirror).performClick();
        // The mirror is animated, so 300 ms of looper time let it finish at a horizontal scale of
        // -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(-1f, board.findViewById(R.id.tvContent).getScaleX(), 0f);
        board.findViewById(R.id.btnOrientation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, board.getRequestedOrientation());

        board.findViewById(R.id.btnSetting).performClick();
        idle();
        // The settings dialog lives in the board's window. Its row 0 holds the scroll modes, and
        // option 1 switches to auto scroll.
        RecyclerView settings = board.getWindow().getDecorView().findViewById(R.id.rvList);
        ViewGroup options = (ViewGroup) rowAt(settings, 0).findViewById(R.id.llOptions);
        options.getChildAt(1).performClick();
        idle();
        assertTrue(((AutoScrollView) board.findViewById(R.id.autoScrollView)).isScrolled());
    }

    /** A topic is written into a script by the stand-in's stream, typed out, and saved to the script list. */
    @Test
    public void aiScriptIsStreamedTypedAndSavedAsAScript() throws Exception {
        signIn(app, "13900000441");
        makePaid();
        TeleprompterHomeActivity home = openHome();
        int before = scripts().size();
        tool(home, 3).performClick();
        // The AI writer is started through the application context, so its intent is read from the
        // application's shadow, not the home's.
        Intent route = shadowOf(app).getNextStartedActivity();
        AITextActivity form = Robolectric.buildActivity(AITextActivity.class, route).setup().get();
        form.findViewById(R.id.btnSubmit).performClick();
        // Submitting without a topic is refused with a toast.
        assertEquals("请输入创作主题", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etTitle)).setText("早起的好处");
        ((EditText) form.findViewById(R.id.etContent)).setText("讲给上班族");
        form.findViewById(R.id.btnSubmit).performClick();
        idle();

        AITextResultActivity result = Robolectric.buildActivity(AITextResultActivity.class, started(form)).setup().get();
        AutoTypingTextView typed = result.findViewById(R.id.autoTypingTextView);
        // Polls until the streamed text echoes the request's content and the typing has finished,
        // so the saved script is the full text.
        awaitLooper(() -> typed.getTextView().getText().toString().contains("讲给上班族") && !typed.isTyping());
        assertTrue(typed.getTextView().getText().toString().contains("早起的好处"));
        result.findViewById(R.id.generateButton).performClick();
        // The generate button saves the typed text as a new script, which is added asynchronously.
        awaitLooper(() -> scripts().size() == before + 1);

        home = openHome();
        // Row 0 of a rebuilt home shows exactly the text that was typed out.
        assertEquals(typed.getTextView().getText().toString(), rowText(home, R.id.tvContent));
    }

    /** A free account is sent to the VIP center from the paid prompter actions and from AI script writing. */
    @Test
    public void freeAccountIsSentToTheVipCenter() throws Exception {
        signIn(app, "13900000442");
        save("台词");
        TeleprompterHomeActivity home = openHome();
        // For a free account, the float button starts the VIP center instead of the floating
        // screen. Tool 2, the board, does the same.
        row(home).findViewById(R.id.btFloat).performClick();
        assertEquals("com.my.xze.xzui.activity.mine.VipCenterActivity", started(home).getComponent().getClassName());
        tool(home, 2).performClick();
        assertEquals("com.my.xze.xzui.activity.mine.VipCenterActivity", started(home).getComponent().getClassName());

        // The AI form is built directly. With a topic entered, submitting reaches the membership
        // check and goes to the VIP center with a toast.
        AITextActivity form = Robolectric.buildActivity(AITextActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.etTitle)).setText("早起的好处");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("com.my.xze.xzui.activity.mine.VipCenterActivity", started(form).getComponent().getClassName());
        assertEquals("请开通会员", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Flips the signed-in user to paid on the backend and refreshes VipManager. It then waits
     * until VipManager2 reports VIP, so screens opened afterwards see a member.
     */
    private void makePaid() throws Exception {
        backend.setPaid(UserSession.userId, true);
        VipManager.getInstance(app).checkVipStatus("", null);
        await(() -> VipManager2.getInstance().isVip());
    }

    /**
     * Returns the new script's id, which the floating tests pass on and compare.
     */
    private static long save(String script) {
        return DialogDatabaseHelper.Companion.getInstance().addDialog(script);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * An unspecified measure and a 1080×1920 layout give the position a view holder. It throws if
     * the list has no row there.
     */
    private static View rowAt(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper on with its clock until done (the typing and saving are timed). */
    private static void awaitLooper(BooleanSupplier done) throws InterruptedException {
        // Each round runs 100 ms of looper time and sleeps 5 ms, ending on success or after 20 s
        // of wall time. The final assert checks the condition once more.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<Dialog2> scripts() {
        return DialogDatabaseHelper.Companion.getInstance().getAllDialogs();
    }

    /**
     * Unlike the camera test's version, this grants no permissions. It starts the home from a
     * blank activity through its launcher and idles so the list loads.
     */
    private TeleprompterHomeActivity openHome() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TeleprompterHomeLauncherKt.startTeleprompterHomeActivity(from);
        TeleprompterHomeActivity home = Robolectric.buildActivity(TeleprompterHomeActivity.class, started(from)).setup().get();
        idle();
        return home;
    }

    /**
     * Returns the home's tool buttons by position: 1 opens the editor, 2 the board and 3 the AI
     * writer.
     */
    private static View tool(TeleprompterHomeActivity home, int index) {
        return ((ViewGroup) home.findViewById(R.id.llTools)).getChildAt(index);
    }

    private static RecyclerView list(Activity home) {
        return home.findViewById(R.id.rcyHomeList);
    }

    private static View row(Activity home) {
        return rowAt(list(home), 0);
    }

    private static String rowText(Activity home, int id) {
        return ((TextView) row(home).findViewById(id)).getText().toString();
    }

    /**
     * Pops the next intent the activity started, so each call uses up one intent and gives null if
     * none remains.
     */
    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
