/*
 * Runs the extraction and watermark screens against the backend inherited from BackendTest. Each
 * test signs in an account, sets its paid flag through checkRights, builds ExtractCopyActivity or
 * a related activity, and takes one tab's view with page. It then clicks and waits with await for
 * the text, toast or dialog that the background work produces. backend.received records every
 * request, so linkRequests counts the 13014 calls and shows when the app answered without the
 * network. allowStorage has to run before anything writes or lists external files. The picking
 * tests build each activity from the intent the previous one started.
 */
package com.my.xze.xzui.activity.home;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.app.R;
import com.my.xze.Album;
import com.my.xze.BackendTest;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.fragment.ExtractCopyLinkFragment;
import com.my.xze.xzui.fragment.ExtractCopyTxtFragment;
import com.my.xze.xzui.fragment.ExtractCopyVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ExtractCopyActivityTest extends BackendTest {

    /** A shared video link comes back as the speech of its video, kept per link. */
    @Test
    public void videoLinkGivesItsSpeechAsText() throws Exception {
        signInPaid("13900000131");
        ExtractCopyActivity screen = Robolectric.buildActivity(ExtractCopyActivity.class).setup().get();
        View page = page(screen, ExtractCopyLinkFragment.class);
        ((EditText) page.findViewById(R.id.m_link_et)).setText("快来看 https://v.example.com/s/abc 复制打开");

        page.findViewById(R.id.m_extract_tv).performClick();
        EditText result = page.findViewById(R.id.m_result_et);
        // Extraction finishes off the click's call stack, so the result is polled with await
        // instead of being read right after the click.
        await(() -> result.getText().toString().contains("这条短视频来自https://v.example.com/s/abc"));

        // The same link again is answered from the kept history, without a request.
        long sent = linkRequests();
        result.setText("");
        ((EditText) page.findViewById(R.id.m_link_et)).setText(" 快来看 https://v.example.com/s/abc 复制打开 ");
        page.findViewById(R.id.m_extract_tv).performClick();
        // Read without await: an answer from the kept history is already in place when the click
        // returns.
        assertTrue(result.getText().toString().contains("https://v.example.com/s/abc"));
        assertEquals(sent, linkRequests());
    }

    /** A picture post lists its pictures; the chosen ones are saved to the gallery. */
    @Test
    public void picturePostIsListedAndSaved() throws Exception {
        signInPaid("13900000132");
        // Saving to the gallery needs an external directory and all-files access, both granted
        // before the activity starts.
        allowStorage();
        ExtractCopyActivity screen = Robolectric.buildActivity(ExtractCopyActivity.class).setup().get();
        View page = page(screen, ExtractCopyLinkFragment.class);
        ((EditText) page.findViewById(R.id.m_link_et)).setText("https://www.example.com/note/42");

        page.findViewById(R.id.m_extract_tv).performClick();
        RecyclerView pictures = page.findViewById(R.id.m_recycler_view);
        // The picture post at this link yields three pictures in the adapter.
        await(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 3);
        page.findViewById(R.id.m_save_img_tv).performClick();
        // With nothing chosen yet, saving only prompts and writes nothing.
        await(() -> "请选择要保存的图片".equals(ShadowToast.getTextOfLatestToast()));

        // The select row marks pictures as chosen, so the next save has files to add to the
        // gallery.
        page.findViewById(R.id.m_select_ll).performClick();
        page.findViewById(R.id.m_save_img_tv).performClick();
        await(() -> "文件已添加到相册！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A text without a link is refused as the service refuses it, and a free account is stopped first. */
    @Test
    public void linklessTextIsRefusedAndFreeAccountIsStopped() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000133");
        // An unpaid account: the first extraction must stop at the VIP dialog.
        checkRights(false);
        ExtractCopyActivity screen = Robolectric.buildActivity(ExtractCopyActivity.class).setup().get();
        View page = page(screen, ExtractCopyLinkFragment.class);
        ((EditText) page.findViewById(R.id.m_link_et)).setText("没有链接的一段话");
        // The prompt is debounced (500 ms) by a static clock; this app run has had no tap yet.
        com.my.xze.NewProcess.forgetTaps();
        long sent = linkRequests();

        page.findViewById(R.id.m_extract_tv).performClick();
        assertEquals("使用此功能需要开通VIP会员!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The VIP dialog appears before anything is sent, so the 13014 count is unchanged.
        assertEquals(sent, linkRequests());

        // Once paid, the same text goes through, the refusal shows as a toast and the result stays
        // empty.
        checkRights(true);
        page.findViewById(R.id.m_extract_tv).performClick();
        await(() -> "未识别到内容，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) page.findViewById(R.id.m_result_et)).getText().toString());
    }

    /** A local video picked through AddMediaActivity comes back as its speech. */
    @Test
    public void pickedLocalVideoGivesItsSpeech() throws Exception {
        signInPaid("13900000134");
        allowStorage();
        ExtractCopyActivity screen = Robolectric.buildActivity(ExtractCopyActivity.class).setup().get();
        View page = page(screen, ExtractCopyVideoFragment.class);
        page.findViewById(R.id.m_add_ll).performClick();
        Intent addMedia = shadowOf(screen).getNextStartedActivity();
        // The video tab asks AddMediaActivity for any media type.
        assertEquals("all", addMedia.getStringExtra("type"));

        AddMediaActivity picking = Robolectric.buildActivity(AddMediaActivity.class, addMedia).setup().get();
        // The right-hand title view opens the media picker.
        picking.findViewById(R.id.m_right_tv).performClick();
        Intent picker = shadowOf(picking).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        File video = speakingVideo("本地视频里说的话");
        // Album.answer returns the video's path to AddMediaActivity as the picker's result; the
        // activity then finishes and hands the path on to the video tab.
        Album.answer(picking, picker, video.getPath());
        assertTrue(picking.isFinishing());

        EditText result = page.findViewById(R.id.m_result_et);
        // Exact equality: the result holds only the recognised speech, with nothing added around
        // it.
        await(() -> "本地视频里说的话".equals(result.getText().toString()));
    }

    /** A video-only pick hands the chosen file to whoever listens for update_audio. */
    @Test
    public void videoPickReachesItsCaller() throws Exception {
        // AtomicReference carries the event from whatever thread RxBus delivers on to the test
        // thread that awaits it.
        AtomicReference<RefreshEvent> heard = new AtomicReference<>();
        Object caller = new Object() {
            // Only events posted under the refresh tag reach this method.
            @Subscribe(tags = {@Tag("refresh")})
            public void onRefresh(RefreshEvent event) {
                heard.set(event);
            }
        };
        RxBus.get().register(caller);
        try {
            AddMediaActivity picking = Robolectric.buildActivity(AddMediaActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AddMediaActivity.class).putExtra("type", "video")).setup().get();
            Intent picker = shadowOf(picking).getNextStartedActivity();
            // A video-only pick limits the picker to a single selection.
            assertEquals(1, picker.getIntExtra("max_select_count", 0));
            Album.answer(picking, picker, "/sdcard/DCIM/clip.mp4");
            // Blocks until the subscriber has stored an event.
            await(heard);
            assertEquals("update_audio", heard.get().type);
            assertEquals("video", heard.get().getTradeno());
            assertEquals("/sdcard/DCIM/clip.mp4", heard.get().getMp3Info().getUrl());
        } finally {
            // Unregistering in finally keeps this subscriber from hearing events in later tests,
            // even when an assertion fails.
            RxBus.get().unregister(caller);
        }
    }

    /** A text file chosen in TextWordActivity fills the text tab, capped at 100 000 characters. */
    @Test
    public void chosenTextFileFillsTheTextTabCapped() throws Exception {
        signInPaid("13900000135");
        allowStorage();
        File file = new File(Environment.getExternalStorageDirectory(), "notes/long.txt");
        file.getParentFile().mkdirs();
        // The first line plus 120 000 characters is well over the 100 000 cap.
        Files.write(file.toPath(), ("第一行\n" + "字".repeat(120000)).getBytes(StandardCharsets.UTF_8));
        ExtractCopyActivity screen = Robolectric.buildActivity(ExtractCopyActivity.class).setup().get();
        View page = page(screen, ExtractCopyTxtFragment.class);
        page.findViewById(R.id.m_add_ll).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();

        TextWordActivity choosing = Robolectric.buildActivity(TextWordActivity.class, open).setup().get();
        ListView list = choosing.findViewById(R.id.m_txt_lv);
        // The listing is filled asynchronously and must find exactly this one text file.
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list, 0, 0);
        choosing.findViewById(R.id.m_next_tv).performClick();

        EditText result = page.findViewById(R.id.m_result_et);
        await(() -> result.getText().length() > 0);
        assertTrue(result.getText().toString().startsWith("第一行\n字字"));
        assertTrue(result.getText().toString().endsWith("内容过长，仅展示前 10 万字符"));
        // 第一行\n is 4 characters, so 99 996 of the 字 fill the 100 000 kept; the notice with its two
        // leading newlines is then appended, and the total is 100 000 plus the notice's length.
        assertEquals(100000 + "\n\n内容过长，仅展示前 10 万字符".length(), result.getText().length());
    }

    /** The video behind a pasted link is fetched clean and exported to the tools folder. */
    @Test
    public void watermarkRemovalDownloadsTheCleanVideo() throws Exception {
        signInPaid("13900000136");
        allowStorage();
        Application app = RuntimeEnvironment.getApplication();
        // The link is placed on the clipboard, where the tv_copy_url click picks it up.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", "https://v.example.com/s/wm1"));
        RemoveWatermarkActivity screen = Robolectric.buildActivity(RemoveWatermarkActivity.class).setup().get();
        screen.findViewById(R.id.tv_copy_url).performClick();

        screen.findViewById(R.id.play_layout).performClick();
        // outputName is set when the download is named; waiting for a non-empty temp file makes
        // sure the download has actually written data.
        await(() -> screen.outputName != null && !screen.outputName.isEmpty()
                && new File(CommonConfig.getTmpPath() + screen.outputName + ".mp4").length() > 0);
        // The dialog's message ends with the exported file's path.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("/" + screen.outputName + ".mp4"));
        // The export leaves a non-empty copy in the tools folder.
        assertTrue(new File(CommonConfig.getExportToolsPath() + screen.outputName + ".mp4").length() > 0);
    }

    /** A picture post can't be cleaned of its watermark; a free account is sent to pay instead. */
    @Test
    public void watermarkRemovalRefusesPicturePostsAndFreeAccounts() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000137");
        checkRights(false);
        allowStorage();
        RemoveWatermarkActivity screen = Robolectric.buildActivity(RemoveWatermarkActivity.class).setup().get();
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText("link", "https://www.example.com/note/7"));
        screen.findViewById(R.id.tv_copy_url).performClick();
        // Counted after the paste, so only the play click's requests are measured.
        long sent = linkRequests();

        screen.findViewById(R.id.play_layout).performClick();
        // A free account is stopped before any request and sent to the VIP centre.
        await(() -> "请开通会员后再使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, linkRequests());
        assertEquals(com.my.xze.xzui.activity.mine.VipCenterActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        checkRights(true);
        screen.findViewById(R.id.play_layout).performClick();
        // Once paid, the picture post is refused at this point, because only videos can be
        // cleaned.
        await(() -> "图文作品无法去水印".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** How many links were sent to be resolved (13014) so far. */
    private static long linkRequests() {
        // Each entry in backend.received ends with " c=" and the request's code.
        return backend.received.stream().filter(r -> r.endsWith(" c=13014")).count();
    }

    /**
     * Finds the tab by fragment class; the returned view is null if the fragment has not created
     * its view yet.
     */
    private static View page(ExtractCopyActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Fails the test outright when the tab's fragment is not attached.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void signInPaid(String phone) throws Exception {
        signIn(RuntimeEnvironment.getApplication(), phone);
        checkRights(true);
    }

    /** Paid through the test's own call (or left unpaid), then the rights check the app runs. */
    private static void checkRights(boolean paid) throws Exception {
        // Needs a prior signIn, since the paid flag is set for UserSession.userId.
        backend.setPaid(UserSession.userId, paid);
        // Runs the app's own rights check; its answer arrives asynchronously, so the result is
        // awaited through VipManager2.
        VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        await(() -> VipManager2.getInstance().isVip() == paid);
    }

    /** All-files access granted, as the settings page would. */
    private static void allowStorage() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the shadow environment an external storage directory to write into.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** A short video whose speech (as the recognizer reads it) is the given text. */
    private static File speakingVideo(String speech) throws Exception {
        File file = File.createTempFile("speaking", ".mp4");
        // One second of 16 kHz mono silence encoded as AAC, with the given text only in the
        // comment metadata tag.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "anullsrc=r=16000:cl=mono",
                "-t", "1", "-c:a", "aac", "-metadata", "comment=" + speech, file.getPath()).redirectErrorStream(true).start();
        // Draining the merged output before waitFor keeps ffmpeg from blocking on a full pipe.
        ffmpeg.getInputStream().readAllBytes();
        assertEquals(0, ffmpeg.waitFor());
        assertNotNull(file);
        assertFalse(file.length() == 0);
        return file;
    }
}
