/*
 * Runs the camera prompter flows under Robolectric: sign in, optionally make the account paid,
 * open the teleprompter home through its launcher, and build CameraPreviewActivity from the intent
 * the home recorded. Recording relies on pass-through encoders registered with ShadowMediaCodec, a
 * preview surface fed by hand, reflected access to the fragment's cameraController, and frame
 * events posted by reflection. Real ffmpeg runs then overwrite the segment files, so an ffmpeg
 * binary must be on the path. The free-limit tests seed MemberFeatureManager's "camera_window"
 * usage before the screen opens, then advance the main looper's clock to cross the daily limit.
 */
package com.my.xze.xzui.activity.teleprompter.ui;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.library.db.DialogDatabaseHelper;
import com.cyranor.camera.fragment.CameraPreviewFragment;
import com.cyranor.camera.utils.MemberFeatureManager;
import com.cyranor.media.recorder.MediaSegment;
import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.Gallery;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.xzui.activity.home.SaveVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.camera.core.presenter.CameraController;
import core.camera.engine.CameraPreviewActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraPrompterTest extends BackendTest {

    /**
     * Shared by every test and helper for permissions, sign-in and VIP refresh.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A member opens the camera prompter from a script row; the script shows over the preview, a
     * segment is recorded (count-down, camera frames drawn by the renderer, microphone) and listed, and "完成" joins the
     * segments with ffmpeg into the video the result screen gets. Robolectric has no media encoders:
     * the test gives pass-through ones, and stands real clips (made by ffmpeg) in for what they wrote.
     */
    @Test
    public void memberRecordsWithTheScriptOverThePreviewAndGetsTheVideo() throws Exception {
        signIn(app, "13900000421");
        backend.setPaid(UserSession.userId, true);
        VipManager.getInstance(app).checkVipStatus("", null);
        await(() -> VipManager2.getInstance().isVip());
        // Stores a script so the home list has a row at position 0 whose text the preview later
        // shows.
        long id = DialogDatabaseHelper.Companion.getInstance().addDialog("各位观众晚上好");
        // Each codec config uses 8192-byte input and output buffers and copies its input to its
        // output unchanged. One is registered for AAC audio and one for AVC video, since the
        // recorder encodes both.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));

        TeleprompterHomeActivity home = openHome();
        RecyclerView list = home.findViewById(R.id.rcyHomeList);
        // An unspecified measure followed by a 1080×1920 layout makes position 0 get a view
        // holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btCamera).performClick();
        CameraPreviewActivity screen = Robolectric.buildActivity(CameraPreviewActivity.class, started(home)).setup().get();
        // The preview fragment is found by its "camera" tag so its private controller can be read
        // later.
        CameraPreviewFragment fragment = (CameraPreviewFragment) screen.getSupportFragmentManager().findFragmentByTag("camera");
        assertTrue(showsText(screen.findViewById(R.id.procedureView), "各位观众晚上好"));
        // The device makes the preview's surface once the view is drawn; Robolectric draws nothing.
        TextureView preview = (TextureView) ((ViewGroup) screen.findViewById(R.id.layout_camera_preview)).getChildAt(0);
        // Gives the listener a 720×1280 texture, as the view would on a device, which lets the
        // camera start its preview.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);

        screen.findViewById(R.id.btn_record).performClick();
        // The first press only starts the count-down, so recording is not active yet.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flCountDownTime).getVisibility());
        // Five seconds of looper time carry the screen past the count-down. After that the
        // controller records and the timer shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        CameraController controller = ReflectionHelpers.getField(fragment, "cameraController");
        assertTrue(controller.isRecordingActive());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvTime).getVisibility());
        // The camera's frames: each arrives in CameraXController's texture as the device would post it.
        SurfaceTexture cameraTexture = ReflectionHelpers.getField(ReflectionHelpers.getField(controller, "camera"), "surfaceTexture");
        // These real sleeps are wall-clock time, which idling the main looper does not advance.
        // They space the frames out for work running off the main thread.
        Thread.sleep(500);
        for (int frame = 0; frame < 3; frame++) {
            // postEventFromNative is SurfaceTexture's hidden static entry for frame-available
            // events. Calling it with a weak reference to the camera's texture acts like one
            // camera frame, and each of the three is followed by idling the main looper.
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(cameraTexture)));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        // The second press on the same button stops the recording.
        screen.findViewById(R.id.btn_record).performClick();
        RecyclerView segments = screen.findViewById(R.id.rvList);
        // The segment is listed asynchronously, so the list is polled until it holds one entry.
        awaitLooper(() -> segments.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.m_complete_cl).getVisibility());

        // The controller's segment holds the paths the encoders wrote to. ffmpeg replaces those
        // files with playable clips before joining.
        MediaSegment segment = controller.getSegments().get(0);
        // Writes a 1-second 320×240, 25 fps test pattern as MPEG-4 video to the segment's video
        // path.
        ffmpeg("-f lavfi -i testsrc=size=320x240:rate=25 -t 1 -pix_fmt yuv420p -c:v mpeg4 -f mp4", segment.getVideoPath());
        // Writes a 1-second 440 Hz sine tone as AAC to the segment's audio path.
        ffmpeg("-f lavfi -i sine=frequency=440:sample_rate=44100 -t 1 -c:a aac -f mp4", segment.getAudioPath());
        screen.findViewById(R.id.btComplete).performClick();
        // A one-element array lets the lambda keep the intent once found. getNextStartedActivity
        // pops its queue, and the short-circuit stops a later null from overwriting a captured
        // intent.
        Intent[] result = new Intent[1];
        // The result screen is started from the home activity, not from the preview screen, so the
        // home's shadow is polled.
        awaitLooper(() -> result[0] != null || (result[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(SaveVideoActivity.class.getName(), result[0].getComponent().getClassName());
        File video = new File(result[0].getStringExtra("path"));
        // A non-empty file shows the join produced a video at the path the intent names.
        assertTrue(video.length() > 0);

        // 保存到相册 puts the video, bytes and all, in the gallery's Movies folder.
        Gallery gallery = Gallery.install();
        SaveVideoActivity save = Robolectric.buildActivity(SaveVideoActivity.class, result[0]).setup().get();
        save.findViewById(R.id.m_album_tv).performClick();
        // Two seconds of looper time let the save finish and its toast post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("MP4文件已添加到相册", ShadowToast.getTextOfLatestToast());
        assertEquals("Movies", gallery.files().get(0).getParentFile().getName());
        // The gallery copy must match the joined video byte for byte.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(gallery.files().get(0).toPath()));
    }

    /** The camera prompter's free limit: a free account that used today's time is sent to the VIP page and nothing records. */
    @Test
    public void freeAccountPastTheDailyLimitCannotRecord() throws Exception {
        signIn(app, "13900000422");
        // isNewDay is called before usage is added, as in every seeding here. Then 119,000 ms of
        // today's use are recorded, which leaves no room to record.
        MemberFeatureManager today = new MemberFeatureManager("camera_window");
        today.isNewDay();
        today.addUsedTime(119_000);
        TeleprompterHomeActivity home = openHome();
        ((ViewGroup) home.findViewById(R.id.llTools)).getChildAt(0).performClick();
        CameraPreviewActivity screen = Robolectric.buildActivity(CameraPreviewActivity.class, started(home)).setup().get();

        screen.findViewById(R.id.btn_record).performClick();
        assertEquals("提词器今日免费时长已用完，开通会员无限制使用", ShadowToast.getTextOfLatestToast());
        // The count-down never appears, so the refusal comes before recording is set up.
        assertEquals(View.GONE, screen.findViewById(R.id.flCountDownTime).getVisibility());
        // Six seconds is longer than the 5-second count-down, so a recording would be active by
        // now had the press been accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        CameraController controller = ReflectionHelpers.getField(
                screen.getSupportFragmentManager().findFragmentByTag("camera"), "cameraController");
        assertFalse(controller.isRecordingActive());
    }

    /** A free account's recording stops when the day's free time runs out while it records. */
    @Test
    public void freeRecordingStopsWhenTheFreeTimeRunsOut() throws Exception {
        signIn(app, "13900000423");
        MemberFeatureManager today = new MemberFeatureManager("camera_window");
        today.isNewDay();
        // 110,000 ms of today's use leaves enough free time for the count-down to end and
        // recording to begin, but not enough for the six further looper seconds below.
        today.addUsedTime(110_000);
        TeleprompterHomeActivity home = openHome();
        ((ViewGroup) home.findViewById(R.id.llTools)).getChildAt(0).performClick();
        CameraPreviewActivity screen = Robolectric.buildActivity(CameraPreviewActivity.class, started(home)).setup().get();
        CameraController controller = ReflectionHelpers.getField(
                screen.getSupportFragmentManager().findFragmentByTag("camera"), "cameraController");

        screen.findViewById(R.id.btn_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(controller.isRecordingActive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(controller.isRecordingActive());
        assertEquals("今日免费时长已用完", ShadowToast.getTextOfLatestToast());
        assertTrue(today.isTimeExceeded());
    }

    /**
     * Grants camera and microphone first, so the camera screen's permission checks pass. It then
     * starts the home through the Kotlin launcher from a blank activity, builds the home from the
     * recorded intent, and idles the main looper so its posted loading runs.
     */
    private TeleprompterHomeActivity openHome() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TeleprompterHomeLauncherKt.startTeleprompterHomeActivity(from);
        TeleprompterHomeActivity home = Robolectric.buildActivity(TeleprompterHomeActivity.class, started(from)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * getNextStartedActivity pops the queue, so each call uses up one intent. It gives null if
     * nothing was started.
     */
    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Searches the view tree depth first for a TextView whose whole text equals the given string.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Runs at most 400 rounds, each with 100 ms of looper time and a 50 ms sleep. That gives up to
     * 40 s of looper time and about 20 s of wall time. The failure message is the latest toast,
     * and String.valueOf gives "null" when no toast was shown.
     */
    private static void awaitLooper(BooleanSupplier done) throws InterruptedException {
        // The clock here is Robolectric's: the wait is counted in real sleeps (ffmpeg runs in real time).
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), done.getAsBoolean());
    }

    /** Writes a real clip where the recorder's pass-through encoders wrote raw samples. */
    private static void ffmpeg(String arguments, String output) throws Exception {
        // -y lets ffmpeg overwrite the file the encoders wrote, and the error log level keeps
        // output short. The arguments are split on single spaces, so no argument may contain a
        // space. The output path goes last, and the exit code must be 0.
        List<String> command = new java.util.ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(List.of(arguments.split(" ")));
        command.add(output);
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }
}
