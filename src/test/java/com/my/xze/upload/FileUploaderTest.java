/*
 * Runs FileUploader against the backend provided by BackendTest. One test uploads a generated
 * picture and downloads it again with OkHttp from the address handed back. The other passes a path
 * that does not exist and checks that the backend received nothing. Results arrive asynchronously
 * through UploadCallback, so each test stores them in AtomicReference holders and blocks in await
 * until the one it watches is set.
 */
package com.my.xze.upload;

import static com.my.xze.api.request.StandInAccounts.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyranor.camera.utils.APP;

import com.my.xze.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = APP.class)
public class FileUploaderTest extends BackendTest {

    /** A picked picture is uploaded and the address handed back serves that same picture. */
    @Test
    public void uploadedFileIsServedAtTheAddressHandedBack() throws Exception {
        // 200 KiB of a non-constant byte pattern, so a truncated, shortened or reordered copy
        // fails the byte-for-byte comparison below.
        byte[] picture = new byte[200 * 1024];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) (i * 31);
        }
        File file = File.createTempFile("pick", ".png");
        Files.write(file.toPath(), picture);
        AtomicReference<String> url = new AtomicReference<>();
        AtomicReference<String> key = new AtomicReference<>();
        // Starts at 0, so the final assertion of exactly 1 proves that progress was reported and
        // that the last report was complete.
        AtomicReference<Float> progress = new AtomicReference<>(0f);

        FileUploader.getInstance().upload(file.getPath(), FileUploader.TYPE_IMAGE, "face-1", "png", null, new UploadCallback() {
            @Override
            public void onProgress(float fraction) {
                progress.set(fraction);
            }

            @Override
            public void onResult(boolean success, String objectKey, String address) {
                assertTrue(success);
                key.set(objectKey);
                url.set(address);
            }
        });
        // Blocks until onResult stores the address. The key and progress are read only after this,
        // so they must be set no later than the address.
        await(url);

        // The key joins the type folder, the given name and the extension: image, face-1 and png
        // give image/face-1.png.
        assertEquals("image/face-1.png", key.get());
        assertEquals(1f, progress.get(), 0f);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url.get()).build()).execute()) {
            assertArrayEquals(picture, response.body().bytes());
        }
    }

    @Test
    public void missingFileFailsWithoutReachingTheStore() throws Exception {
        // Counts requests the backend has already seen, so the check at the end measures only what
        // this call sent.
        int before = backend.received.size();
        AtomicReference<Boolean> success = new AtomicReference<>();
        // Starts as a non-null value, so the null asserted later proves that the callback
        // explicitly handed back no address.
        AtomicReference<String> url = new AtomicReference<>("none");

        // Callers that override another name of the result method get the result too.
        FileUploader.getInstance().upload("/no/such/file.mp4", FileUploader.UPLOAD_DIR_VIDEO, "v1", "mp4", null, new UploadCallback() {
            @Override
            public void onProgress(float fraction) {
            }

            @Override
            public void onUploaded(boolean ok, String message, String address) {
                url.set(address);
                success.set(ok);
            }
        });
        // Waits on success, which the callback sets to a non-null Boolean, because the address it
        // hands back on this path is null.
        await(success);

        assertFalse(success.get());
        assertNull(url.get());
        assertEquals(before, backend.received.size());
    }
}
