package com.my.xze.xzui.activity.draw;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.manager.DataCacheManager;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.PortraitAndIDCardsItem;
import com.my.xze.utils.GsonUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendStandIn;

/** The picked face is uploaded and read back by the stand-in, so these screens run on Robolectric's native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiPortraitCreateActivityTest {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** J26: a portrait template's styles, a picked face, and the portraits (17110) shown one per style. */
    @Test
    public void portraitTemplateGivesOnePictureEachStyle() throws Exception {
        signInWithRights("13900000126", true);
        DataCacheManager.setPortraitAndIDCardsItem(template(
                "{\"name\":\"古风写真\",\"cove_url\":\"c0\",\"template_id\":\"t0\",\"list\":[{\"cove_url\":\"c1\",\"template_id\":\"t1\"},{\"cove_url\":\"c2\",\"template_id\":\"t2\"}]}"));
        AiPortraitCreateActivity create = Robolectric.buildActivity(AiPortraitCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AiPortraitCreateActivity.class)
                        .putExtra("key2", AppConfig2.TYPE_PORTRAIT)).setup().get();
        assertEquals("古风写真", ((TextView) create.findViewById(R.id.m_title_tv)).getText().toString());

        Intent result = pickFace(create);
        assertEquals(AppConfig2.TYPE_AI_PORTRAIT, result.getIntExtra("type", 0));
        AIPortraitDrawResultActivity screen = Robolectric.buildActivity(AIPortraitDrawResultActivity.class, result).setup().get();
        TextView count = screen.findViewById(R.id.show_picture_num);
        await(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1/2", count.getText().toString());
        assertTrue(backend.received.contains("/tools/photo/api c=17110"));
        assertEquals("AI生成", ((TextView) screen.findViewById(R.id.m_mark_tv)).getText().toString());
    }

    /** J27: an ID photo template and a picked face give the photo (17110); a free account is stopped first. */
    @Test
    public void idPhotoTemplateGivesThePhotoAndStopsAFreeAccount() throws Exception {
        signInWithRights("13900000127", false);
        DataCacheManager.setPortraitAndIDCardsItem(template("{\"name\":\"蓝底一寸\",\"cove_url\":\"c9\",\"template_id\":\"t9\"}"));
        AiIdCardCreateActivity create = Robolectric.buildActivity(AiIdCardCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AiIdCardCreateActivity.class)
                        .putExtra("key2", AppConfig2.TYPE_ID_CARD)).setup().get();
        create.findViewById(R.id.m_create_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "该功能需先购买会员".equals(ShadowToast.getTextOfLatestToast()));

        signInWithRights("13900000127", true);
        Intent result = pickFace(create);
        assertEquals("t9", result.getStringArrayListExtra("templateIds").get(0));
        AIPortraitDrawResultActivity screen = Robolectric.buildActivity(AIPortraitDrawResultActivity.class, result).setup().get();
        TextView count = screen.findViewById(R.id.show_picture_num);
        await(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1/1", count.getText().toString());
    }

    private static PortraitAndIDCardsItem template(String json) {
        return GsonUtils.jsonToBean(json, PortraitAndIDCardsItem.class);
    }

    /** Agrees to the tip, picks a face in the picker, and returns the result screen the create screen opens. */
    private static Intent pickFace(Activity create) throws Exception {
        create.findViewById(R.id.m_create_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(create).getNextStartedActivity();
        while (picker != null && !PickerActivity.class.getName().equals(picker.getComponent().getClassName())) {
            picker = shadowOf(create).getNextStartedActivity();
        }
        File face = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.YELLOW);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media(face.getPath()));
        shadowOf(create).receiveResult(picker, 19901026, new Intent().putParcelableArrayListExtra("select_result", picked));
        Intent result = shadowOf(create).getNextStartedActivity();
        assertEquals(AIPortraitDrawResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(face.getPath(), result.getStringExtra("path"));
        return result;
    }

    /** Signs in and has the rights check store the account paid (the test's own call) or free. */
    private static void signInWithRights(String phone, boolean paid) throws Exception {
        signIn(RuntimeEnvironment.getApplication(), phone);
        backend.setPaid(UserSession.userId, paid);
        VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        await(() -> VipManager2.getInstance().isVip() == paid);
    }
}
