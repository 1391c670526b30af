package com.my.xze.xzui.activity.teleprompter.ui;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.library.db.Dialog2;
import com.camera.library.db.DialogDatabaseHelper;
import com.cyranor.camera.activity.ScriptEditActivity;
import com.my.app.R;
import com.my.xze.xzui.activity.teleprompter.adapter.HomeAdapter;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class TeleprompterTest {

    private static BackendStandIn backend;
    private Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** J40: a script is written (an empty one refused), listed, edited and deleted from the teleprompter home. */
    @Test
    public void scriptsAreWrittenListedEditedAndDeleted() throws Exception {
        signIn(app, "13900000401");
        TeleprompterHomeActivity home = openHome();

        tool(home, 1).performClick();
        ScriptEditActivity editor = Robolectric.buildActivity(ScriptEditActivity.class, started(home)).setup().get();
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("请输入台词", ShadowToast.getTextOfLatestToast());
        assertTrue(scripts().isEmpty());
        ((EditText) editor.findViewById(R.id.etContent)).setText("大家好，欢迎来到直播间");
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(editor.isFinishing());

        home = openHome();
        assertEquals("大家好，欢迎来到直播间", rowText(home, R.id.tvContent));
        assertEquals("11字", rowText(home, R.id.tvCount));

        row(home).findViewById(R.id.clContent).performClick();
        editor = Robolectric.buildActivity(ScriptEditActivity.class, started(home)).setup().get();
        assertEquals("大家好，欢迎来到直播间", ((EditText) editor.findViewById(R.id.etContent)).getText().toString());
        ((EditText) editor.findViewById(R.id.etContent)).setText("今天只讲一件事");
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("今天只讲一件事", scripts().get(0).getContent());

        home = openHome();
        row(home).findViewById(R.id.btDelete).performClick();
        idle();
        home.getWindow().getDecorView().findViewById(R.id.btn_selectPositive).performClick();
        await(() -> scripts().isEmpty());
        assertTrue(((HomeAdapter) list(home).getAdapter()).getData().isEmpty());
    }

    private static List<Dialog2> scripts() {
        return DialogDatabaseHelper.Companion.getInstance().getAllDialogs();
    }

    private TeleprompterHomeActivity openHome() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TeleprompterHomeLauncherKt.startTeleprompterHomeActivity(from);
        TeleprompterHomeActivity home = Robolectric.buildActivity(TeleprompterHomeActivity.class, started(from)).setup().get();
        idle();
        return home;
    }

    private static View tool(TeleprompterHomeActivity home, int index) {
        return ((android.view.ViewGroup) home.findViewById(R.id.llTools)).getChildAt(index);
    }

    private static RecyclerView list(Activity home) {
        return home.findViewById(R.id.rcyHomeList);
    }

    private static View row(Activity home) {
        RecyclerView list = list(home);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String rowText(Activity home, int id) {
        return ((TextView) row(home).findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
