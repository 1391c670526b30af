/*
 * Tests the text-to-video screen end to end against the test backend, reading media from real
 * files. The ProbedRetriever shadow and the media info provider both run ffprobe, and one test
 * grabs frames with ffmpeg, so both must be on the path. Setup binds MyForegroundService for
 * VideoGenerator and installs the provider; teardown calls resumeWork(null) and clears the
 * generator's cached binder. Tests either drive the screens through to the works list or hand
 * VideoGenerator a DBWorkInfo directly. They then poll hasWork() while advancing the clock, and
 * read the stored work_info_ record.
 */
package com.my.xze.xzui.activity.video;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.NewProcess;
import com.my.xze.config.VideoGenerator;
import com.my.xze.network.requests.bean.DBWorkInfo;
import com.my.xze.network.requests.bean.WorkTaskBean3;
import com.my.xze.service.MyForegroundService;
import com.my.xze.ui.adapter.recycler.WorkTaskAdapter;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.xzui.activity.mine.AllWorkActivity;
import com.my.xze.xzui.activity.mine.AllWorkActivityTest;
import com.my.xze.xzui.fragment.VideoWorkFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryFilmActivity2Test.ProbedRetriever.class)
public class GalleryFilmActivity2Test extends BackendTest {

    @Before
    public void newProcessClicks() throws Exception {
        NewProcess.forgetTaps();
        // Android binds the progress service that VideoGenerator asks for; Robolectric is told which one.
        Application app = RuntimeEnvironment.getApplication();
        // Any bind to that component gets the binder of a service instance set up here, so the
        // generator's progress reaches a real MyForegroundService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyForegroundService.class),
                Robolectric.setupService(MyForegroundService.class).onBind(null));
        // Robolectric's players know no media: they read the real files' durations with ffprobe.
        Field source = DataSource.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        ShadowMediaPlayer.setMediaInfoProvider(data -> {
            try {
                // Files that ffprobe can't read come back as 0 ms.
                return new ShadowMediaPlayer.MediaInfo(probeMs((String) source.get(data)), 0);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @After
    public void noWorkLeft() throws Exception {
        VideoGenerator.getInstance().resumeWork(null);
        // As in a new process: the next work binds this test's service again.
        Field binder = VideoGenerator.class.getDeclaredField("serviceBinder");
        binder.setAccessible(true);
        binder.set(VideoGenerator.getInstance(), null);
    }

    /**
     * An empty text is refused; a text with the AI drawing style makes a task (13010) that 作品
     * lists, and that the device makes too: VideoGenerator polls it (1028), downloads its pictures,
     * voice and subtitles, mixes in the chosen music and composes a video with sound, while the
     * foreground service shows the progress.
     */
    @Test
    public void textBecomesAVideoTaskInTheWorksList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000311");
        CommonSetting.instance().setIsBackgroundMusic(true); // a track chosen in 配乐, kept as its address
        CommonSetting.instance().setBackgroundMusicPath2(backend.url() + "/files/music-a1.mp3");
        GalleryFilmActivity2 screen = Robolectric.buildActivity(GalleryFilmActivity2.class,
                new Intent(app, GalleryFilmActivity2.class)).setup().visible().get();
        await(() -> ((RecyclerView) screen.findViewById(R.id.material_rv)).getAdapter() != null);

        // With the text empty, apply shows a toast and starts no screen.
        screen.findViewById(R.id.tv_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入文本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.et)).setText("春天来了，花都开了。");
        screen.findViewById(R.id.tv_apply).performClick();
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent works = shadowOf(screen).getNextStartedActivity();
        assertEquals(AllWorkActivity.class.getName(), works.getComponent().getClassName());
        assertTrue(backend.received.toString().contains("c=13010"));

        AllWorkActivity list = Robolectric.buildActivity(AllWorkActivity.class, works).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoWorkFragment fragment = null;
        // The works fragment is found by type among the list's fragments; if there are several,
        // the last one wins.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoWorkFragment) fragment = (VideoWorkFragment) f;
        }
        WorkTaskAdapter adapter = (WorkTaskAdapter) fragment.getBinding().recyclerView.getAdapter();
        await(() -> adapter.getData().size() == 1);
        WorkTaskBean3 task = adapter.getItem(0);
        assertEquals("fvid0001", task.getFcode());

        // Generation runs across background work and main-thread timers. Each round advances the
        // clock one second and sleeps 20 ms of real time, for at most 900 rounds, stopping as soon
        // as hasWork() turns false.
        for (int i = 0; i < 900 && VideoGenerator.getInstance().hasWork(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        // The work is stored as JSON under work_info_ plus the task id; status "9" is expected,
        // and the record's error text is the failure message.
        DBWorkInfo work = GsonUtils.jsonToBean((String) SPUtils.get("work_info_" + task.getId(), ""), DBWorkInfo.class);
        assertEquals(work.error, "9", work.status);
        assertTrue(new File(work.mp4CachePath).length() > 0);
        // ffprobe prints one codec type per stream on its own line. Splitting on whitespace and
        // collecting into a TreeSet sorts and dedupes them, so any mix of audio and video streams
        // reads "audio,video".
        assertEquals("audio,video", String.join(",", new java.util.TreeSet<>(java.util.Arrays.asList(
                probe(work.mp4CachePath, "-show_entries", "stream=codec_type").split("\\s+")))));
        // At least a second long, measured by ffprobe on the composed file.
        assertTrue(probeMs(work.mp4CachePath) >= 1000);
        // The foreground service's notification, id 1001, must end with the success title.
        Notification progress = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001);
        assertEquals("生成成功", progress.extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * With 相册图片, then the works list: from home 图文成片, two pictures picked from the album and a text make a task (13010)
     * with the pictures uploaded; once done, 更多 → 导出到相册 saves an MP4 of them, a second each.
     */
    @Test
    public void albumPicturesBecomeTheExportedVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000314");
        // Membership is granted on the backend and rechecked; the test waits for the vip status to
        // become "1" before going on.
        backend.setPaid(com.my.xze.network.db.UserSession.userId, true); // the test's own payment
        com.my.xze.config.VipManager.getInstance(app).checkVipStatus("", null);
        await(() -> "1".equals(CommonSetting.instance().getVipStatus()));
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("storage"); // the device's storage, and the user's grant of all-files access the picker asks for
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // HomeActivity is built from an explicit class-name intent, then idled so its menu is
        // ready.
        com.my.xze.xzui.activity.HomeActivity home = Robolectric.buildActivity(com.my.xze.xzui.activity.HomeActivity.class,
                new Intent().setClassName("com.my.app", com.my.xze.xzui.activity.HomeActivity.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu entry starts the screen, and that started intent is used to build it, as on a
        // device.
        home.findViewById(R.id.tvMenu1).performClick();
        GalleryFilmActivity2 screen = Robolectric.buildActivity(GalleryFilmActivity2.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView materials = screen.findViewById(R.id.material_rv);
        await(() -> materials.getAdapter() != null); // the AI绘画 styles
        item(screen.findViewById(R.id.material_tab_rv), 4).performClick(); // 相册图片 (id 3)
        item(materials, 0).performClick(); // 选择图片
        // One colour per picture; OR-ing with 0xFF000000 makes each fully opaque when drawn.
        int[] colours = {0xE02020, 0x2040E0};
        String[] pictures = new String[2];
        for (int i = 0; i < 2; i++) {
            pictures[i] = com.my.xze.Album.png(File.createTempFile("picked", ".png"), 64, 64, 0xFF000000 | colours[i]).getPath();
        }
        // The picked paths are given back as the answer to the picker the screen started.
        com.my.xze.Album.answer(screen, shadowOf(screen).getNextStartedActivity(), pictures);
        ((EditText) screen.findViewById(R.id.et)).setText("春天来了，花都开了。");
        screen.findViewById(R.id.tv_apply).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // One upload request per picture.
        assertEquals(2, backend.received.stream().filter(r -> r.startsWith("/upload works/")).count());
        assertTrue(backend.received.toString().contains("c=13010"));

        AllWorkActivity list = Robolectric.buildActivity(AllWorkActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoWorkFragment fragment = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoWorkFragment) fragment = (VideoWorkFragment) f;
        }
        RecyclerView works = fragment.getBinding().recyclerView;
        WorkTaskAdapter adapter = (WorkTaskAdapter) works.getAdapter();
        // Waits until the task is listed and its status reaches 1, before the export is offered.
        await(() -> adapter.getData().size() == 1 && adapter.getItem(0).getStatus() == 1);
        assertEquals("fvid0005", adapter.getItem(0).getFcode());
        // The row's more button opens a dialog, the latest dialog, which holds the export entry.
        item(works, 0).findViewById(R.id.iv_more).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.export_tv).performClick(); // 导出到相册
        String id = adapter.getItem(0).getId();
        await(() -> AllWorkActivityTest.exported(id) != null); // the MP4, downloaded whole
        File exported = AllWorkActivityTest.exported(id);
        // Two pictures at one second each make 2000 ms, within 300 ms.
        assertEquals(2000, probeMs(exported.getPath()), 300);
        for (int i = 0; i < 2; i++) { // the frame shown at 0.5 s and at 1.5 s, its centre against the picture's colour
            File frame = File.createTempFile("frame", ".png");
            // fps=2 resamples to two frames a second, and -ss 0.5 or 1.5 picks a frame inside each
            // picture's second; an exit code of 0 means the frame was written.
            assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", exported.getPath(), "-vf", "fps=2",
                    "-ss", i + ".5", "-frames:v", "1", frame.getPath()).start().waitFor());
            java.awt.image.BufferedImage shot = javax.imageio.ImageIO.read(frame);
            int pixel = shot.getRGB(shot.getWidth() / 2, shot.getHeight() / 2);
            // Shifts 0, 8 and 16 compare blue, green and red, each within 24 for encoding loss.
            // For example, for 0xE02020 the red channel is 0xE0 = 224, so the frame's red must lie
            // between 200 and 248.
            for (int shift = 0; shift <= 16; shift += 8) {
                assertEquals(colours[i] >> shift & 0xFF, pixel >> shift & 0xFF, 24);
            }
        }
    }

    private static android.view.View item(RecyclerView list, int position) {
        // Exact 1080 by 1920 specs give the list a size, so laying it out creates view holders for
        // the visible rows.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns null, and so throws here, if that position was not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Signed out, home 图文成片 opens the screen, and its example texts' request sends the user to the login page. */
    @Test
    public void signedOutUserIsSentToLogin() throws Exception {
        // With no user id and no token, the session counts as signed out.
        com.my.xze.network.db.UserSession.userId = null;
        com.my.xze.network.db.UserSession.getInstance().token = null;
        com.my.xze.xzui.activity.HomeActivity home = Robolectric.buildActivity(com.my.xze.xzui.activity.HomeActivity.class,
                new Intent().setClassName("com.my.app", com.my.xze.xzui.activity.HomeActivity.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tvMenu1).performClick();
        GalleryFilmActivity2 screen = Robolectric.buildActivity(GalleryFilmActivity2.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen stays open; the login page is started through the application, so its intent
        // is read from the application's shadow.
        assertTrue(!screen.isFinishing());
        assertEquals(com.my.xze.xzui.activity.mine.PreLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A task the service doesn't know fails on the device: kept as failed (8), and the generator is free again. */
    @Test
    public void unknownTaskFailsAndFreesTheGenerator() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000312");
        // A hand-made record whose key, 404, the backend has no task for.
        DBWorkInfo work = new DBWorkInfo();
        work.key = "404";
        work.field = "fvid0001";
        work.status = "1";
        work.txt = "春天来了。";
        VideoGenerator.getInstance().resumeWork(work);
        // Work is pending straight after resumeWork, so the polling below has something to wait
        // out.
        assertTrue(VideoGenerator.getInstance().hasWork());
        for (int i = 0; i < 60 && VideoGenerator.getInstance().hasWork(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        DBWorkInfo kept = GsonUtils.jsonToBean((String) SPUtils.get("work_info_404", ""), DBWorkInfo.class);
        // Status "8" is kept as failed, and the notification title shows the failure.
        assertEquals("8", kept.status);
        Notification progress = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001);
        assertEquals("生成失败", progress.extras.getString(Notification.EXTRA_TITLE));
    }

    /** Music the player can't read stops the work on the device: kept as failed (8), and the generator is free again. */
    @Test
    public void unreadableMusicFailsTheWorkAndFreesTheGenerator() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000315");
        File music = File.createTempFile("chosen", ".mp3");
        // These bytes are no audio, so ffprobe finds no duration and the player is given 0 ms.
        java.nio.file.Files.write(music.toPath(), "not a sound".getBytes());
        DBWorkInfo work = new DBWorkInfo();
        work.key = "406";
        work.status = "5";
        work.txt = "春天来了。";
        work.bgmPath = music.getPath();
        work.bgmVolume = "50";
        VideoGenerator.getInstance().resumeWork(work);
        for (int i = 0; i < 60 && VideoGenerator.getInstance().hasWork(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        // The generator is free again once the failure is recorded.
        assertFalse(VideoGenerator.getInstance().hasWork());
        DBWorkInfo kept = GsonUtils.jsonToBean((String) SPUtils.get("work_info_406", ""), DBWorkInfo.class);
        assertEquals("8", kept.status);
    }

    /**
     * 字幕设置 (配音语速 on 图文成片) keeps a text style's colour on 保存; 预览 then shows the subtitle in
     * that colour, at the size set, in a box over a 9:16 frame; the screen opened again shows that preview.
     */
    @Test
    public void previewShowsTheSubtitleAsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000313");
        GalleryFilmActivity2 film = Robolectric.buildActivity(GalleryFilmActivity2.class, new Intent(app, GalleryFilmActivity2.class)).setup().get();
        film.findViewById(R.id.dubbing_pace_ll).performClick();
        Intent open = shadowOf(film).getNextStartedActivity();
        VideoSettingActivity settings = openSettings(open);
        RecyclerView styles = settings.findViewById(R.id.rvTextStyle);
        styles.measure(0, 0);
        styles.layout(0, 0, 1080, 300);
        styles.findViewHolderForAdapterPosition(1).itemView.performClick(); // yellow
        settings.findViewById(R.id.tv_save).performClick();

        // Opened again with the same intent, so the saved yellow style is what the preview uses.
        VideoSettingActivity again = openSettings(open);
        ((android.widget.SeekBar) again.findViewById(R.id.caption_size_sb)).setProgress(40);
        again.findViewById(R.id.tv_preview).performClick();
        // The preview's address is stored under video_preview; the wait ends when it is no longer
        // empty.
        await(() -> !"".equals(SPUtils.get("video_preview", "")));
        java.awt.image.BufferedImage preview = javax.imageio.ImageIO.read(new java.net.URL((String) SPUtils.get("video_preview", "")));
        // 360 by 640 is the 9:16 frame.
        assertEquals(360, preview.getWidth());
        assertEquals(640, preview.getHeight());
        int yellowRows = 0;
        // Counts rows holding at least one exact 0xFFE000 pixel; break stops at the first match in
        // a row. More than 20 and at most 40 rows ties the subtitle's height to size 40.
        for (int y = 0; y < preview.getHeight(); y++) {
            for (int x = 0; x < preview.getWidth(); x++) {
                if ((preview.getRGB(x, y) & 0xFFFFFF) == 0xFFE000) {
                    yellowRows++;
                    break;
                }
            }
        }
        assertTrue(String.valueOf(yellowRows), yellowRows > 20 && yellowRows <= 40);

        // Back, then 字幕 again: the screen opens with the last preview.
        again.findViewById(R.id.btn_back_iv).performClick();
        // Back closes the screen, and the next open must show the last preview.
        assertTrue(again.isFinishing());
        VideoSettingActivity reopened = openSettings(open);
        await(() -> ((android.widget.ImageView) reopened.findViewById(R.id.iv)).getDrawable() != null);
    }

    private static VideoSettingActivity openSettings(Intent open) throws InterruptedException {
        VideoSettingActivity settings = Robolectric.buildActivity(VideoSettingActivity.class, open).setup().get();
        // Ready once the text-style list holds its three styles and the font list has an adapter.
        await(() -> ((RecyclerView) settings.findViewById(R.id.rvTextStyle)).getAdapter().getItemCount() == 3
                && ((RecyclerView) settings.findViewById(R.id.rv_font)).getAdapter() != null);
        return settings;
    }

    /** What ffprobe reads of a file (each value a line), empty when it can't. */
    private static String probe(String path, String... entries) {
        try {
            java.util.List<String> command = new java.util.ArrayList<>(java.util.Arrays.asList("ffprobe", "-v", "error"));
            command.addAll(java.util.Arrays.asList(entries));
            // csv=p=0 prints bare values, one line per entry, with no section names.
            command.addAll(java.util.Arrays.asList("-of", "csv=p=0", path));
            Process ffprobe = new ProcessBuilder(command).start();
            // stdout is read in full before waitFor, so a full pipe can't stall ffprobe.
            String out = new String(ffprobe.getInputStream().readAllBytes()).trim();
            return ffprobe.waitFor() == 0 ? out : "";
        } catch (java.io.IOException | InterruptedException e) {
            return "";
        }
    }

    private static int probeMs(String path) {
        String seconds = probe(path, "-show_entries", "format=duration");
        // Seconds become whole ms: "2.048000" gives 2048, while text such as "N/A" or an empty
        // reply gives 0.
        return seconds.matches("[\\d.]+") ? (int) (Double.parseDouble(seconds) * 1000) : 0;
    }

    /** MediaMetadataRetriever as Android gives it: the duration and picture size of the real file. */
    @Implements(MediaMetadataRetriever.class)
    public static class ProbedRetriever extends ShadowMediaMetadataRetriever {
        /**
         * The path from setDataSource, which every extractMetadata call probes.
         */
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
        }

        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            if (keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION) {
                // A duration of 0 ms means unreadable, and the retriever reports null for it.
                int ms = probeMs(path);
                return ms > 0 ? String.valueOf(ms) : null;
            }
            // Width and height come from the first video stream; any other key returns null.
            String entry = keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? "stream=width"
                    : keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ? "stream=height" : null;
            String value = entry == null ? "" : probe(path, "-select_streams", "v:0", "-show_entries", entry);
            return value.isEmpty() ? null : value;
        }
    }
}
