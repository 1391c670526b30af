/*
 * Checks the export paths of AudioExporter and ExportManager under Robolectric. A VIP audio work
 * must be handed to the share target as a FileProvider content URI whose bytes match the written
 * file. A free work must halt at the VIP dialog and report false. A text record must become a
 * .docx that is shared the same way. The work helper writes the audio bytes to both paths a
 * TTSData reports, and callback captures the boolean result, which the tests read without pumping
 * the looper except after the dialog click.
 */
package com.my.xze.config;

import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.my.xze.BackendTest;
import com.my.xze.NewProcess;
import com.my.xze.manager.bean.TTSData;
import com.my.xze.network.requests.bean.RecordData;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.WordUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AudioExporterTest extends BackendTest {

    /** FileProvider keeps each authority's roots statically; each test has its own storage folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // This runs before every test so that a root cached for an earlier test's folder cannot be
        // used to resolve this test's file.
        NewProcess.forgetFileProviderRoots();
    }

    /** Audio export: a VIP work's MP3 goes to WeChat as a content URI of the app's FileProvider. */
    @Test
    public void vipWorkIsSharedToWeChatThroughTheFileProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        signIn(activity, "13900000060");
        // These bytes are arbitrary; only their exact round trip through the content URI is
        // checked.
        byte[] mp3 = {(byte) 0xFF, (byte) 0xFB, 1, 2, 3};
        TTSData work = work("story.mp3", mp3);
        // Setting isVip on the work itself takes this export past the VIP tip that the next test
        // runs into.
        work.isVip = true;
        AtomicReference<Boolean> result = new AtomicReference<>();

        // The work is bound with withTtsData before export. result is read immediately afterwards,
        // so the export is expected to report synchronously.
        AudioExporter.getInstance(activity).withTtsData(work).export("tts", ExportType.ExportToWX, callback(result));

        assertTrue(result.get());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading the URI through the ContentResolver proves the provider maps it back to the same
        // file the helper wrote.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(mp3, in.readAllBytes());
        }
    }

    /** A free account's work is stopped at the VIP tip; cancelling it reports no export. */
    @Test
    public void freeWorkIsStoppedAtTheVipTip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        signIn(activity, "13900000061");
        AtomicReference<Boolean> result = new AtomicReference<>();

        AudioExporter.getInstance(activity).withTtsData(work("free.mp3", new byte[]{1})).export("tts", ExportType.ExportToWX, callback(result));

        // The dialog shown by export is fetched as the most recent AlertDialog. Pressing its
        // negative button and then idling the main looper lets the cancel path deliver false.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("开通VIP,即可使用此功能!", shadowOf(tip).getMessage().toString());
        tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, result.get());
        // No started activity means nothing was shared.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A text record is written as a Word document and shared to WeChat the same way. */
    @Test
    public void textRecordIsSharedAsWordDocument() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson builds the record from JSON, and the escaped \n becomes a real line break between
        // the two paragraphs.
        RecordData record = GsonUtils.jsonToBean("{\"text\":\"第一段\\n第二段\",\"txtFileName\":\"notes.txt\"}", RecordData.class);

        ExportManager.getInstance(activity).export(ExportManager.ExportTarget.ExportToWX, record);

        // Exporting renames the record's file name to the .docx it wrote into the works folder.
        // Reading that document back gives the original text, which is trimmed before the
        // comparison.
        assertEquals("notes.docx", record.getTxtFileName());
        assertEquals("第一段\n第二段", WordUtil.readWordDocx(CommonConfig.getWorksPath() + "notes.docx").trim());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    /**
     * Builds a TTSData whose rawPcmFileName points into the works folder. It writes the same bytes
     * to both getMp3worksPath and getExportWorksPath, so whichever path the exporter reads holds
     * the expected content.
     */
    private static TTSData work(String name, byte[] mp3) throws Exception {
        TTSData work = new TTSData();
        work.mp3worksName = name;
        work.rawPcmFileName = CommonConfig.getWorksPath() + name;
        work.lrcFileName = "mp3";
        Files.write(Paths.get(work.getMp3worksPath()), mp3);
        Files.write(Paths.get(work.getExportWorksPath()), mp3);
        return work;
    }

    /**
     * Only onResult is captured; onDataReady is ignored.
     */
    private static AudioExporter.ExportCallback callback(AtomicReference<Boolean> result) {
        return new AudioExporter.ExportCallback() {
            @Override
            public void onResult(boolean b) {
                result.set(b);
            }

            @Override
            public void onDataReady(TTSData ttsData) {
            }
        };
    }
}
