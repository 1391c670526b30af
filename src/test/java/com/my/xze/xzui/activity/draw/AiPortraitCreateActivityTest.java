/*
 * Runs the portrait and ID-photo flows end to end under Robolectric, starting from the screen the
 * app itself opens. Each test signs an account in, waits on the main looper until the template
 * list answered by the backend shows two rows, taps the first row, and builds the create screen
 * from the intent the list page recorded. The paid path goes through pickFace, which answers the
 * media picker with a generated PNG and returns the intent for the result screen. signInWithRights
 * sets the account's paid flag on the backend and blocks until VipManager2 agrees, so the next tap
 * sees the intended rights. Two tests rebuild the create screen with recreate() to check that its
 * template title survives.
 */
package com.my.xze.xzui.activity.draw;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dmcbig.mediapicker.PickerActivity;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.Album;
import com.my.xze.BackendTest;
import com.my.xze.NewProcess;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.xzui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** The picked face is uploaded and read back by the stand-in, so these screens run on Robolectric's native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiPortraitCreateActivityTest extends BackendTest {

    @Before
    public void newProcessClicks() throws Exception {
        // Runs before every test, so taps NewProcess remembered from an earlier test in the same
        // run are dropped before any screen is built.
        NewProcess.forgetTaps();
    }

    /** The home grid's 写真馆 lists the portrait templates (1201); a picked face gives one portrait per style (17110), saved for a paid account. */
    @Test
    public void portraitStudioFromTheHomeGridGivesOnePictureEachStyle() throws Exception {
        // The account starts free, so the first tap on create below must hit the membership gate;
        // it is made paid only later in the test.
        signInWithRights("13900000126", false);
        // Index 0 opens the home screen on its first tab, where the tool grid is; setClassName
        // names the package directly, so no Context is needed to build the intent.
        Intent intent = new Intent().setClassName("com.my.app", HomeActivity.class.getName()).putExtra("index", 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        GridView tools = home.findViewById(R.id.home_function_gv);
        // Clicks the fifth cell, passing 4 as both position and id, and HomeActivity records the
        // screen this starts instead of opening it.
        tools.performItemClick(tools.getChildAt(4), 4, 4);
        // The list page is built from the intent HomeActivity recorded; visible() attaches its
        // window so the RecyclerView lays out rows and getChildCount can reach 2.
        PortraitAndIDCardsActivity studio = Robolectric.buildActivity(PortraitAndIDCardsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        AtomicReference<RecyclerView> list = new AtomicReference<>();
        // Templates arrive asynchronously, so each poll idles the main looper to run posted
        // callbacks and then checks whether both rows are bound yet.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            list.set(studio.findViewById(R.id.recycler_view));
            return list.get() != null && list.get().getChildCount() == 2;
        });
        assertTrue(backend.received.contains("/chat/api3 c=1201"));
        assertEquals("汉服", ((TextView) list.get().getChildAt(0).findViewById(R.id.m_name_tv)).getText().toString());
        // The tapped row records the create screen's intent on the list page, and the next line
        // builds the screen from it.
        list.get().getChildAt(0).performClick();
        AiPortraitCreateActivity create = Robolectric.buildActivity(AiPortraitCreateActivity.class,
                shadowOf(studio).getNextStartedActivity()).setup().get();
        assertEquals("汉服", ((TextView) create.findViewById(R.id.m_title_tv)).getText().toString());

        // A free account is stopped before the picker opens.
        shadowOf(Looper.getMainLooper()).idle();
        // The looper was idled first so the create screen's startup work has run; the click shows
        // a tip dialog, and agreeing to it leads to the refusal toast for a free account.
        create.findViewById(R.id.m_create_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "该功能需先购买会员".equals(ShadowToast.getTextOfLatestToast()));

        // Same phone as before, now paid; the call returns only once the rights check reports
        // paid, so the next tap passes the gate.
        signInWithRights("13900000126", true);
        Intent result = pickFace(create);
        assertEquals(AppConfig2.TYPE_AI_PORTRAIT, result.getIntExtra("type", 0));
        AIPortraitDrawResultActivity screen = Robolectric.buildActivity(AIPortraitDrawResultActivity.class, result).setup().get();
        TextView count = screen.findViewById(R.id.show_picture_num);
        await(() -> count.getVisibility() == View.VISIBLE);
        // The counter reads position over total: the first of two pictures, one for each of the
        // two templates listed.
        assertEquals("1/2", count.getText().toString());
        assertTrue(backend.received.contains("/tools/photo/api c=17110"));
        // The download button is pressed only now that the account is paid, and the wait polls
        // until the completion toast appears.
        screen.findViewById(R.id.download_gv).performClick();
        await(() -> "全部下载完成，已保存到相册！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** AI绘画's AI证件照 lists the ID photo templates (1200) beside the size tools; a picked face gives the photo (17110), a free account is stopped first. */
    @Test
    public void idPhotoFromTheDrawTabGivesThePhotoAndStopsAFreeAccount() throws Exception {
        signInWithRights("13900000127", false);
        // Index 1 opens the home screen on its AI绘画 tab, which holds the feature list.
        Intent intent = new Intent().setClassName("com.my.app", HomeActivity.class.getName()).putExtra("index", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        RecyclerView features = home.findViewById(R.id.feature_rv);
        // Nothing lays views out under Robolectric by itself, so the list is measured and laid out
        // at 1080 by 400 to create the children at positions 2 and 3.
        features.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        features.layout(0, 0, 1080, 400);
        features.getChildAt(2).performClick(); // AI写真
        // Only the AI写真 card's intent is checked, for TYPE_PORTRAIT under
        // PortraitAndIDCardsActivity.TYPE; reading it also takes it off the queue, so the next
        // read returns the ID photo card's intent.
        assertEquals(AppConfig2.TYPE_PORTRAIT, shadowOf(home).getNextStartedActivity().getIntExtra(PortraitAndIDCardsActivity.TYPE, 0));
        features.getChildAt(3).performClick(); // AI证件照
        PortraitAndIDCardsActivity idPhotos = Robolectric.buildActivity(PortraitAndIDCardsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ((ViewPager) idPhotos.findViewById(R.id.idCardVp)).setCurrentItem(1);
        AtomicReference<RecyclerView> list = new AtomicReference<>();
        // Unlike the portrait test, this wait does not idle the looper on each poll.
        await(() -> {
            list.set(idPhotos.findViewById(R.id.recycler_view));
            return list.get() != null && list.get().getChildCount() == 2;
        });
        assertTrue(backend.received.contains("/chat/api3 c=1200"));
        assertEquals("蓝底一寸", ((TextView) list.get().getChildAt(0).findViewById(R.id.m_name_tv)).getText().toString());
        list.get().getChildAt(0).performClick();
        AiIdCardCreateActivity create = Robolectric.buildActivity(AiIdCardCreateActivity.class,
                shadowOf(idPhotos).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        create.findViewById(R.id.m_create_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "该功能需先购买会员".equals(ShadowToast.getTextOfLatestToast()));

        signInWithRights("13900000127", true);
        Intent result = pickFace(create);
        // The result intent carries the ids of the chosen templates; i01 is the id of the first
        // row tapped above.
        assertEquals("i01", result.getStringArrayListExtra("templateIds").get(0));
        AIPortraitDrawResultActivity screen = Robolectric.buildActivity(AIPortraitDrawResultActivity.class, result).setup().get();
        TextView count = screen.findViewById(R.id.show_picture_num);
        await(() -> count.getVisibility() == View.VISIBLE);
        // An ID photo gives a single picture, so the counter reads 1/1 rather than 1/2.
        assertEquals("1/1", count.getText().toString());
        assertEquals("AI证件照", ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString());
    }

    /** A 写真 create screen built again (a rotation) still shows its template. */
    @Test
    public void portraitCreateScreenBuiltAgainStillShowsItsTemplate() throws Exception {
        // No rights are set here: these tests only rebuild the create screen and never press
        // create.
        signIn(RuntimeEnvironment.getApplication(), "13900000901");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitAndIDCardsActivity.class)
                .putExtra(PortraitAndIDCardsActivity.TYPE, AppConfig2.TYPE_PORTRAIT);
        // Both rebuild tests share firstTemplateBuiltAgain and differ only in the list page and
        // the create screen class.
        Activity create = firstTemplateBuiltAgain(Robolectric.buildActivity(PortraitAndIDCardsActivity.class, intent).setup().visible().get(),
                AiPortraitCreateActivity.class);
        assertEquals("汉服", ((TextView) create.findViewById(R.id.m_title_tv)).getText().toString());
    }

    /** An ID photo create screen built again (a rotation) still shows its template. */
    @Test
    public void idPhotoCreateScreenBuiltAgainStillShowsItsTemplate() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000902");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitAndIDCardsActivity.class)
                .putExtra(PortraitAndIDCardsActivity.TYPE, AppConfig2.TYPE_ID_CARD);
        PortraitAndIDCardsActivity idPhotos = Robolectric.buildActivity(PortraitAndIDCardsActivity.class, intent).setup().visible().get();
        ((ViewPager) idPhotos.findViewById(R.id.idCardVp)).setCurrentItem(1);
        // The pager was moved to its second page first, so the recycler_view the helper finds is
        // the one holding the ID photo templates.
        Activity create = firstTemplateBuiltAgain(idPhotos, AiIdCardCreateActivity.class);
        assertEquals("AI证件照", ((TextView) create.findViewById(R.id.m_title_tv)).getText().toString());
    }

    /** Taps the first template of the list page, opens its create screen and builds that again as a rotation does. */
    private static Activity firstTemplateBuiltAgain(Activity page, Class<? extends Activity> create) throws Exception {
        // The shared config that the app's start registers, which a rebuilt screen checks for.
        com.my.app.XzeApplication.getInstance2().initConfig();
        // Same wait as in the flow tests: idle the looper, then look for two bound rows before
        // tapping the first.
        AtomicReference<RecyclerView> list = new AtomicReference<>();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            list.set(page.findViewById(R.id.recycler_view));
            return list.get() != null && list.get().getChildCount() == 2;
        });
        list.get().getChildAt(0).performClick();
        // recreate() destroys the screen and builds it again with its saved state, as a rotation
        // does, and the caller checks the title afterwards.
        return Robolectric.buildActivity(create, shadowOf(page).getNextStartedActivity()).setup().recreate().get();
    }

    /** Agrees to the tip, picks a face in the picker, and returns the result screen the create screen opens. */
    private static Intent pickFace(Activity create) throws Exception {
        // The create button shows a tip dialog first; agreeing to it is what opens the picker.
        create.findViewById(R.id.m_create_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(create).getNextStartedActivity();
        // Started intents are dropped until one targets PickerActivity; if the queue runs out
        // first, picker is null and goes on into Album.answer as null.
        while (picker != null && !PickerActivity.class.getName().equals(picker.getComponent().getClassName())) {
            picker = shadowOf(create).getNextStartedActivity();
        }
        // A 40 by 40 yellow PNG in a temp file stands in for the face; it is a real file because
        // the result intent must carry its path.
        File face = Album.png(File.createTempFile("face", ".png"), 40, 40, Color.YELLOW);
        Album.answer(create, picker, face.getPath());
        // The picker's answer makes the create screen start the result screen; its intent is read
        // here, checked, and returned to the caller.
        Intent result = shadowOf(create).getNextStartedActivity();
        assertEquals(AIPortraitDrawResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(face.getPath(), result.getStringExtra("path"));
        return result;
    }

    /** Signs in and has the rights check store the account paid (the test's own call) or free. */
    private static void signInWithRights(String phone, boolean paid) throws Exception {
        signIn(RuntimeEnvironment.getApplication(), phone);
        // The paid flag is changed on the backend for the signed-in user id, and the app learns of
        // it only when checkVipStatus asks again.
        backend.setPaid(UserSession.userId, paid);
        VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        // Blocks until the app's view of the rights matches, so a switch from free to paid, or
        // back, is seen before the next tap.
        await(() -> VipManager2.getInstance().isVip() == paid);
    }
}
