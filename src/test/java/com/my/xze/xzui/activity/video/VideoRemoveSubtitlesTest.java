/*
 * Runs the subtitle-removal flow with real media made by ffmpeg and measured by ffprobe, so both
 * programs must be on the machine's path. A video is picked on the entry screen and checked
 * against resolution limits, compressed if needed, trimmed on the cut screen and submitted from
 * the route screen. Each screen is built from the intent the previous one started. Progress is
 * proved through backend.received, the request lines the backend saw, and through polling with
 * await. The helpers video and allowStorage are package-visible and reused by the other tests
 * here.
 */
package com.my.xze.xzui.activity.video;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.my.app.R;
import com.my.xze.Album;
import com.my.xze.BackendTest;
import com.my.xze.NewProcess;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.VipManager;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.CommonSetting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VideoRemoveSubtitlesTest extends BackendTest {

    /**
     * A picked 8 s video goes through the cut screen to the area screen, is uploaded to VOD with its
     * signature and sent as a subtitle removal (13001); the finished video, blurred by the stand-in, is
     * listed (1066) and downloads for a paid account only.
     */
    @Test
    public void pickedVideoIsUploadedAndItsSubtitlesRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000133");
        // The double-tap window is reset first, or the upload tap could land inside a window left
        // over from an earlier test.
        tapLater();
        allowStorage(app);
        // The device's id, which names the uploaded copy.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // 640x360 for 8 s is below 720P, so no compression prompt appears, and it is well under
        // the 180 s limit.
        File video = video(640, 360, 8);

        VideoRemoveSubtitlesActivity demo = Robolectric.buildActivity(VideoRemoveSubtitlesActivity.class).setup().get();
        demo.getBinding().uploadVideoTextView.performClick();
        Intent picker = shadowOf(demo).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        Album.answer(demo, picker, video.getPath());
        // Idling runs the queued main-thread work, so the cut screen's intent is there to read.
        shadowOf(Looper.getMainLooper()).idle();
        // Within 720P: no compression, the original goes to the cut screen with the 180 s limit.
        Intent cut = shadowOf(demo).getNextStartedActivity();
        assertEquals(VideoRemoveCutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(180, cut.getIntExtra("time", 0));

        VideoRemoveCutActivity cutScreen = Robolectric.buildActivity(VideoRemoveCutActivity.class, cut).setup().get();
        // Being shorter than the limit, the video is passed on by its original path, as the
        // equality below checks.
        cutScreen.findViewById(R.id.next_tv).performClick();
        Intent select = shadowOf(cutScreen).getNextStartedActivity();
        assertEquals(video.getPath(), select.getStringExtra(VideoRemoveSubtitlesSelectActivityV2.EXTRA_PATH));

        VideoRemoveSubtitlesSelectActivityV2 screen = Robolectric.buildActivity(VideoRemoveSubtitlesSelectActivityV2.class, select).setup().get();
        // The submit tap waits until the route list has loaded all five rows.
        await(() -> screen.getBinding().recyclerView.getAdapter().getItemCount() == 5);
        screen.getBinding().videoTv.performClick();
        // Accepted: the tip that the task was submitted.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv) != null);
        assertTrue(backend.received.contains("/tuiwen/tts/api c=13001"));
        assertTrue(backend.received.contains("/tuiwen/tts/api c=13084"));
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("/upload vod/")));

        // The work list: the task runs, then is done with the blurred video.
        JSONObject task = null;
        // Three listings are made, each with a distinct page size, and only the last answer is
        // checked. That answer must show the task finished (status 2) with an .mp4 result.
        for (int i = 0; i < 3; i++) {
            task = listSubtitleTasks(app, 10 + i).getJSONObject(0);
        }
        assertEquals(2, task.getInt("status"));
        String result = task.getString("result");
        assertTrue(result, result.endsWith(".mp4"));

        // The finished video: stopped for a free account, saved for a paid one.
        VideoRemoveSubtitlesSelectActivityV2 finished = Robolectric.buildActivity(VideoRemoveSubtitlesSelectActivityV2.class,
                new Intent(app, VideoRemoveSubtitlesSelectActivityV2.class).putExtra("key", result)).setup().get();
        finished.getBinding().exportTv.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请开通会员", ShadowToast.getTextOfLatestToast());
        // The temp folder is listed before the paid export so a new file can be spotted. listFiles
        // gives null for a missing folder, and the check below counts that as zero.
        File[] before = new File(CommonConfig.getTmpPath2()).listFiles();

        backend.setPaid(UserSession.userId, true);
        // Paying on the backend alone changes nothing locally. checkVipStatus refreshes the state,
        // and the await waits until CommonSetting reads "1" before export is tried again.
        VipManager.getInstance(app).checkVipStatus("", null);
        await(() -> "1".equals(CommonSetting.instance().getVipStatus()));
        finished.getBinding().exportTv.performClick();
        // The download has landed once the folder holds more files than before.
        await(() -> new File(CommonConfig.getTmpPath2()).listFiles().length > (before == null ? 0 : before.length));
    }

    /**
     * The route decides where the video goes: a multi-area route to the file store (no VOD signature). While the
     * last removal still runs, a new one is refused.
     */
    @Test
    public void multiAreaRouteUploadsToTheFileStoreAndARunningTaskBlocksTheNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000135");
        tapLater();
        VideoRemoveSubtitlesSelectActivityV2 screen = Robolectric.buildActivity(VideoRemoveSubtitlesSelectActivityV2.class,
                new Intent(app, VideoRemoveSubtitlesSelectActivityV2.class)
                        .putExtra(VideoRemoveSubtitlesSelectActivityV2.EXTRA_PATH, video(640, 360, 2).getPath())).setup().get();
        // Requests up to this index come from sign-in and screen setup, so only the ones after it
        // are examined.
        int seen = backend.received.size();
        RecyclerView routes = screen.getBinding().recyclerView;
        await(() -> routes.getAdapter().getItemCount() == 5);
        // The route list laid out tall enough to show all five rows.
        routes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        routes.layout(0, 0, 1080, 2000);
        // Row 4, the last route, is the multi-area one.
        routes.findViewHolderForAdapterPosition(4).itemView.performClick();
        screen.getBinding().videoTv.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv) != null);
        // A live view of received from the saved index onward, so it holds only this submission's
        // requests.
        List<String> sent = backend.received.subList(seen, backend.received.size());
        assertTrue(sent.contains("/tuiwen/tts/api c=13001"));
        assertTrue(sent.stream().anyMatch(r -> r.startsWith("/upload video/")));
        // No VOD upload also means no VOD signature was fetched.
        assertFalse(sent.stream().anyMatch(r -> r.startsWith("/upload vod/")));
        // Dismissing it lets the next await see the refusal dialog instead of this one.
        ShadowDialog.getLatestDialog().dismiss();

        // The app refuses the same request within 800 ms; the user taps again later.
        tapLater();
        screen.getBinding().videoTv.performClick();
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请等待上次任务完成",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString());
    }

    /**
     * The size rules before the cut screen: up to 720P goes on as it is with 180 s, up to 1080P with 60 s, above
     * 1080P only after the user agrees to compress it to 720P (ffmpeg), and an unreadable video stops with a toast.
     */
    @Test
    public void pickedVideoIsCompressedOnlyAbove1080P() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000134");
        allowStorage(app);
        VideoRemoveSubtitlesActivity demo = Robolectric.buildActivity(VideoRemoveSubtitlesActivity.class).setup().get();

        // 1920x1080 is within 1080P, so there is no prompt and the limit is 60 s.
        assertEquals(60, pick(demo, video(1920, 1080, 1)).getIntExtra("time", 0));

        File large = video(2560, 1440, 1);
        demo.getBinding().uploadVideoTextView.performClick();
        Album.answer(demo, shadowOf(demo).getNextStartedActivity(), large.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button agrees to compress.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Compression runs in the background. peekNextStartedActivity polls without consuming the
        // intent, which is taken on the next line.
        await(() -> shadowOf(demo).peekNextStartedActivity() != null);
        Intent cut = shadowOf(demo).getNextStartedActivity();
        String compressed = cut.getStringExtra("videoPath");
        assertEquals(60, cut.getIntExtra("time", 0));
        // ffprobe prints "width,height". Replacing the comma makes it comparable with "1280x720".
        assertEquals("1280x720", probe(compressed, "stream=width,height", "v:0").replace(",", "x"));

        // An empty file with no metadata registered gives no resolution, so no cut screen starts
        // and pick returns null.
        File unreadable = File.createTempFile("broken", ".mp4");
        assertEquals(null, pick(demo, unreadable));
        assertEquals("无法获取视频分辨率", ShadowToast.getTextOfLatestToast());
    }

    /** A video longer than the route takes is cut from the chosen second to that length; a shorter one goes on whole. */
    @Test
    public void longVideoIsCutToTheRouteLength() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = video(320, 180, 8);
        // time 3 is the route's length in seconds.
        VideoRemoveCutActivity screen = Robolectric.buildActivity(VideoRemoveCutActivity.class,
                new Intent(app, VideoRemoveCutActivity.class).putExtra("videoPath", video.getPath()).putExtra("time", 3)).setup().get();
        SeekBar start = screen.findViewById(R.id.cut_start_sb);
        // The start bar runs from 0 to 8 - 3 = 5, so the 3 s window always ends inside the video.
        assertEquals(5, start.getMax());
        start.setProgress(2);
        // Progress 2 gives the range 2 to 2 + 3 = 5 seconds.
        assertEquals("00:02 - 00:05（最长3秒）", ((TextView) screen.findViewById(R.id.cut_range_tv)).getText().toString());
        screen.findViewById(R.id.next_tv).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        String part = shadowOf(screen).getNextStartedActivity().getStringExtra(VideoRemoveSubtitlesSelectActivityV2.EXTRA_PATH);
        // The cut file's duration must be 3 s, give or take 0.5 s.
        assertEquals(3.0, Double.parseDouble(probe(part, "format=duration", null)), 0.5);
    }

    /**
     * Taps upload, answers the picker with the file, idles, and returns the next started intent,
     * or null if nothing started.
     */
    private static Intent pick(VideoRemoveSubtitlesActivity demo, File video) {
        demo.getBinding().uploadVideoTextView.performClick();
        Album.answer(demo, shadowOf(demo).getNextStartedActivity(), video.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(demo).getNextStartedActivity();
    }

    /**
     * Runs ffprobe so it prints only the chosen entries, without keys (csv=p=0). When a stream is
     * given, -select_streams goes in right after the program name, ahead of the path. The output
     * is read in full before waitFor, and a non-zero exit fails the test.
     */
    private static String probe(String path, String entries, String stream) throws Exception {
        // List.of is immutable, so it is wrapped in an ArrayList to allow the insertion below.
        List<String> command = new ArrayList<>(List.of("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path));
        if (stream != null) {
            command.addAll(1, List.of("-select_streams", stream));
        }
        Process ffprobe = new ProcessBuilder(command).start();
        String out = new String(ffprobe.getInputStream().readAllBytes()).trim();
        assertEquals(0, ffprobe.waitFor());
        return out;
    }

    /**
     * A tap long after the last one: the app's 800 ms double-tap window keeps the time of the last tap in a
     * static field, which also holds a tap of an earlier test on its own clock.
     */
    private static void tapLater() throws Exception {
        NewProcess.forgetTaps();
    }

    /** Each listing with its own page size: the app refuses the same request twice in a row. */
    private static JSONArray listSubtitleTasks(Application app, int pageSize) throws Exception {
        // The callback fills the reference, and await(answer) waits until it is set. Only
        // onSuccess is overridden, so a failed call never fills it.
        AtomicReference<String> answer = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("pageSize", String.valueOf(pageSize));
        HttpClient.sendBeanRequest(app, "1066", params, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                answer.set(data);
            }
        });
        await(answer);
        // The task rows are under "data". The caller reads row 0 as the account's latest task.
        return new JSONObject(answer.get()).getJSONArray("data");
    }

    /**
     * Adds an external "sdcard" directory and sets all-files storage access to allowed for this
     * app's uid and package, before any screen that picks or saves media is built.
     */
    static void allowStorage(Application app) {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** A real video made by ffmpeg; the device's metadata reader is told its size and length. */
    static File video(int width, int height, int seconds) throws Exception {
        // ffmpeg draws its testsrc pattern at 10 fps for the given seconds in yuv420p. Its output
        // is drained before waitFor, and a non-zero exit fails the test. Robolectric's metadata
        // reader does not parse the file, so width, height, rotation 0 and the duration in ms are
        // registered for the path. For example, 8 s is registered as "8000".
        File file = File.createTempFile("pick", ".mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=10:duration=" + seconds, "-pix_fmt", "yuv420p", file.getPath())
                .redirectErrorStream(true).start();
        ffmpeg.getInputStream().readAllBytes();
        assertEquals(0, ffmpeg.waitFor());
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + seconds * 1000);
        return file;
    }
}
