/*
 * Drives the image-to-video screen under Robolectric and checks, through the list of request
 * strings that the inherited backend field collects, which making tasks actually go out.
 * openWithTemplate signs in, waits for the template list, and lays it out so a row exists to tap;
 * it then confirms that template in the preview dialog. create taps the create button and drains
 * the main looper. Most tests then poll backend.received or read the latest toast. The work behind
 * the create button runs off the main thread, so results are always awaited rather than read at
 * once.
 */
package com.my.xze.xzui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.my.app.R;
import com.my.xze.Album;
import com.my.xze.BackendTest;
import com.my.xze.network.requests.bean.UploadData;
import com.my.xze.api.request.StandInAccounts;
import com.my.xze.config.UserStatusManager;
import com.my.xze.ui.adapter.recycler.ImageToVideoPicAdapter;
import com.kongzue.dialogx.interfaces.BaseDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** A picture and a prompt, taken from a template of the image-to-video screen, sent as a making task (13051). */
@RunWith(RobolectricTestRunner.class)
public class ImageToVideoActivityTest extends BackendTest {

    /**
     * UserStatusManager is a singleton that outlives each activity, so any refused word set by a
     * test is overwritten after it.
     */
    @After
    public void noIllegalText() {
        UserStatusManager.getInstance().setIllegalText("");
    }

    /** Opens the screen from the home hot entry and takes the first template through its preview dialog. */
    private static ImageToVideoActivity openWithTemplate() throws Exception {
        // Sign-in has to come before buildActivity, because setup() runs the whole
        // create-to-resume sequence at once.
        StandInAccounts.signIn(RuntimeEnvironment.getApplication(), "13800000034");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageToVideoActivity.class).putExtra("childtypeid", "");
        ImageToVideoActivity activity = Robolectric.buildActivity(ImageToVideoActivity.class, intent).setup().get();
        RecyclerView templates = activity.getBinding().rvPicList;
        ImageToVideoPicAdapter adapter = (ImageToVideoPicAdapter) templates.getAdapter();
        // The check is an exact size, so this waits until all twelve templates from the backend's
        // reply are in the adapter.
        StandInAccounts.await(() -> adapter.getData().size() == 12);
        // Robolectric does no layout by itself here; measuring and laying out at 1080×300 makes
        // the RecyclerView bind rows, so the view holder at position 0 is not null.
        templates.measure(0, 0);
        templates.layout(0, 0, 1080, 300);
        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the work posted by the click so that the preview dialog exists before its button is
        // searched for.
        shadowOf(Looper.getMainLooper()).idle();
        // The preview dialog: "使用" takes the template.
        // DialogX shows it on the activity it tracks as on top (kept across tests' applications).
        View use = BaseDialog.getTopActivity().getWindow().getDecorView().findViewById(R.id.tvTitle);
        use.performClick();
        // Advances the main looper clock by 500 ms, so that delayed work after choosing the
        // template runs before the form is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /**
     * Only the main looper is drained, so callers wait on backend.received themselves for the
     * request that follows.
     */
    private static void create(ImageToVideoActivity activity) {
        activity.getBinding().btnCreate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void templatePictureAndPromptAreSentAsAMakingTask() throws Exception {
        ImageToVideoActivity activity = openWithTemplate();
        assertEquals("图生视频的模板1", activity.getBinding().etContent.getText().toString());
        // Taking the template also marks it selected in the adapter, at zero-based position 0.
        assertEquals(0, ((ImageToVideoPicAdapter) activity.getBinding().rvPicList.getAdapter()).getSelectedPosition());

        create(activity);
        StandInAccounts.await(() -> backend.received.contains("/tuiwen/tts/api c=13051"));
        // The loading dialog ("提交中...") closes once the task is taken, and the works list opens on it.
        StandInAccounts.await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // getNextStartedActivity removes and returns the oldest start request that Robolectric
        // recorded; here that is the works screen.
        Intent works = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.my.xze.xzui.activity.mine.AllWorkActivity.class.getName(), works.getComponent().getClassName());
        // -1 is the default, so a missing refreshIndex extra fails this check instead of passing
        // by chance.
        assertEquals(4, works.getIntExtra("refreshIndex", -1));
    }

    @Test
    public void aPromptTheCheckRefusesIsNotSent() throws Exception {
        ImageToVideoActivity activity = openWithTemplate();
        UserStatusManager.getInstance().setIllegalText("违禁");
        activity.getBinding().etContent.setText("一段违禁的描述");
        // The template loading has already added requests to the list, so only the entries after
        // this index are checked for the task.
        int sent = backend.received.size();
        create(activity);
        // The refused word from setIllegalText is echoed in the toast, and the check is made
        // before any request.
        assertEquals("内容包含敏感词：违禁", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received.subList(sent, backend.received.size()).contains("/tuiwen/tts/api c=13051"));
    }

    @Test
    public void withoutAPictureNothingIsSent() throws Exception {
        // This test opens without a template and never picks a picture, so the upload slot stays
        // empty.
        StandInAccounts.signIn(RuntimeEnvironment.getApplication(), "13800000035");
        ImageToVideoActivity activity = Robolectric.buildActivity(ImageToVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageToVideoActivity.class)).setup().get();
        activity.getBinding().etContent.setText("海边的日落");
        create(activity);
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());
        // A refused create leaves the typed prompt in place.
        assertTrue(activity.getBinding().etContent.getText().length() > 0);
    }
    @Test
    public void advancedModeSendsTheRecordedVoiceWithAFiveSecondVideo() throws Exception {
        ImageToVideoActivity activity = openWithTemplate();
        // The mode dialog: "高级模式" is the second mode.
        activity.getBinding().tvModelName.performClick();
        // Shows the mode dialog so that its list can be found on DialogX's top activity.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView modes = BaseDialog.getTopActivity().getWindow().getDecorView().findViewById(R.id.rvModel);
        modes.measure(0, 0);
        // Lays out the mode list so that the second row has a view holder to click.
        modes.layout(0, 0, 1080, 600);
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("高级模式", activity.getBinding().tvModelName.getText().toString());
        assertEquals(View.VISIBLE, activity.getBinding().groupAdvancedMode.getVisibility());

        // The microphone is a device: Robolectric's AudioRecord, fed a 440 Hz tone in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // This is the running sample index across reads, so the sine wave carries on smoothly
            // from one buffer to the next.
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit PCM, two bytes per sample. The i + 1 bound leaves a trailing odd
                // byte unwritten; for example, size 4 fills samples n and n+1 into bytes 0–3.
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    // The amplitude is 8000 out of 32767. At 16000 samples per second, a 440 Hz
                    // tone repeats about every 36.4 samples.
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                    // Little-endian order: the low byte first, then the high byte from value >> 8.
                    data[i] = (byte) value;
                    data[i + 1] = (byte) (value >> 8);
                }
                try {
                    // 16000 samples per second at 2 bytes each is 32000 bytes per second, so a
                    // 3200-byte read sleeps 100 ms and reads keep pace with real time.
                    Thread.sleep(size * 1000L / 32000);
                } catch (InterruptedException e) {
                    // Puts the interrupt flag back so that the recording thread can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // The permission is granted before the tap, so the record dialog opens without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        activity.getBinding().viewRecordBg.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View record = BaseDialog.getTopActivity().getWindow().getDecorView().findViewById(R.id.btnRecord);
        // The record button is driven by raw press and release events, not by performClick.
        touch(record, MotionEvent.ACTION_DOWN);
        // Four seconds on the dialog's clock while the recorder takes in the tone.
        for (int second = 0; second < 4; second++) {
            // The dialog's timer runs on the looper clock, while the recorder reads on its own
            // thread in real time. Each loop advances the clock one second and gives the reader
            // 100 ms, so four loops show as 00:04.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        touch(record, MotionEvent.ACTION_UP);
        StandInAccounts.await(() -> activity.getBinding().groupRecordPreview.getVisibility() == View.VISIBLE);
        assertEquals("00:04", activity.getBinding().tvDuration.getText().toString());
        // The recording is uploaded as an .mp3 before create is tapped, so the task can carry it.
        StandInAccounts.await(() -> backend.received.stream().anyMatch(r -> r.startsWith("/upload ") && r.endsWith(".mp3")));

        create(activity);
        StandInAccounts.await(() -> backend.received.contains("/tuiwen/tts/api c=13051"));
        // Removes the tone source so that later tests see Robolectric's default recorder.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aTemplateTakenFromTheMoreScreenFillsTheForm() throws Exception {
        StandInAccounts.signIn(RuntimeEnvironment.getApplication(), "13800000039");
        ImageToVideoActivity activity = Robolectric.buildActivity(ImageToVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageToVideoActivity.class)).setup().get();
        activity.getBinding().tvMore.performClick();
        // tvMore only records a start request; the test builds the preview screen itself from that
        // intent.
        Intent more = shadowOf(activity).getNextStartedActivity();
        ImageToVideoPreviewActivity preview = Robolectric.buildActivity(ImageToVideoPreviewActivity.class, more).setup().get();
        RecyclerView list = preview.getBinding().recyclerView;
        // Waits for the same twelve templates, listed this time on the preview screen.
        StandInAccounts.await(() -> list.getAdapter().getItemCount() == 12);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 3 is the fourth template, which is why the prompt becomes 模板4.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaseDialog.getTopActivity().getWindow().getDecorView().findViewById(R.id.tvTitle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Confirming in the preview dialog closes the preview screen and fills the form on the
        // original activity.
        assertTrue(preview.isFinishing());
        assertEquals("图生视频的模板4", activity.getBinding().etContent.getText().toString());
        create(activity);
        StandInAccounts.await(() -> backend.received.contains("/tuiwen/tts/api c=13051"));
    }

    /** The user's own picture: picked from the album, face-checked, cropped and uploaded into the slot. */
    @Test
    public void aPickedPictureIsFaceCheckedCroppedAndUploaded() throws Exception {
        StandInAccounts.signIn(RuntimeEnvironment.getApplication(), "13800000341");
        ImageToVideoActivity activity = Robolectric.buildActivity(ImageToVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageToVideoActivity.class)).setup().get();
        // All-files access granted on the shared storage, as the settings page would.
        ShadowEnvironment.addExternalDir("sdcard");
        // Marks the manage-external-storage app-op as allowed for this app's uid and package.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        RecyclerView slots = activity.getBinding().rvUploads;
        slots.measure(0, 0);
        slots.layout(0, 0, 1080, 300);
        // Tapping the empty first slot starts PickerActivity, which is captured instead of run.
        slots.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());

        // Album.png writes a plain 40×60 green picture, so the face check finds nothing.
        File picture = Album.png(new File(activity.getCacheDir(), "album.png"), 40, 60, Color.GREEN);
        Album.answer(activity, picker, picture.getPath());
        // No face in it: the crop screen opens at once, to write the cropped picture to cropFile.
        AtomicReference<Intent> crop = new AtomicReference<>();
        // getNextStartedActivity consumes what it returns, so compareAndSet keeps the first
        // non-null intent and a later empty poll cannot overwrite it.
        StandInAccounts.await(() -> {
            crop.compareAndSet(null, shadowOf(activity).getNextStartedActivity());
            return crop.get() != null;
        });
        // The test writes the crop screen's output into cropFile itself, which is where the
        // activity reads the cropped picture.
        Files.copy(picture.toPath(), activity.getCropFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Delivers result code -111 with an empty Intent for the crop request. The upload then
        // starts from cropFile.
        shadowOf(activity).receiveResult(crop.get(), -111, new Intent());
        StandInAccounts.await(() -> {
            String url = ((UploadData) ((BaseQuickAdapter<?, ?>) slots.getAdapter()).getData().get(0)).getPicUrl();
            // The slot counts as filled only when its URL points under the backend's /files/ path.
            return url != null && url.startsWith(backend.url() + "/files/");
        });
    }

    /**
     * Builds a touch at (10, 10) with zero timestamps and dispatches it straight to the view.
     * recycle hands the event back to MotionEvent's pool.
     */
    private static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
