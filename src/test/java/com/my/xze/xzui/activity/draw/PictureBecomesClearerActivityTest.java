package com.my.xze.xzui.activity.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.network.db.UserSession;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PictureBecomesClearerActivityTest {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** J30: the picked picture is uploaded, sent to scaleImage, and the sharper one saved to the gallery. */
    @Test
    public void pickedPictureIsUploadedMadeClearerAndSaved() throws Exception {
        signIn("13900000031");
        Application app = RuntimeEnvironment.getApplication();
        // All-files access granted on the shared storage, as the settings page would.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        PictureBecomesClearerActivity screen = Robolectric.buildActivity(PictureBecomesClearerActivity.class).setup().get();

        screen.getBinding().btnPickPic.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media(picture().getPath()));
        shadowOf(screen).receiveResult(picker, 19901026, new Intent().putParcelableArrayListExtra("select_result", picked));

        screen.getBinding().btnSubmit.performClick();
        await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(backend.received.contains("/tools/photo/api c=17107"));
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("/upload image/")));
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("pick", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Signs in as the login page does: SendAuthCode for the phone, then UserLogin with that code. */
    private static void signIn(String phone) throws Exception {
        AtomicReference<String> code = new AtomicReference<>();
        HttpClient.sendRequest(RuntimeEnvironment.getApplication(), "1057", "{\"telephone\":\"" + phone + "\"}", answer(code));
        await(() -> code.get() != null);
        String authcode = new JSONObject(code.get()).getString("authcode");
        AtomicReference<String> login = new AtomicReference<>();
        HttpClient.sendRequest(RuntimeEnvironment.getApplication(), "1004",
                "{\"telephone\":\"" + phone + "\",\"authcode\":\"" + authcode + "\"}", answer(login));
        await(() -> login.get() != null);
        JSONObject user = new JSONObject(login.get()).getJSONObject("data");
        UserSession session = UserSession.getInstance();
        UserSession.userId = user.getString("userid");
        UserSession.sessionId = user.getString("sid");
        session.token = user.getString("token");
        session.phone = phone;
        session.save();
    }

    private static ApiCallback answer(AtomicReference<String> into) {
        return new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                into.set(data);
            }
        };
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
