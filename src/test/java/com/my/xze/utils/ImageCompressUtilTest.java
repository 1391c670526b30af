/*
 * Calls ImageCompressUtil.compressAsync and turns its callback into a return value. compress polls
 * every 10 ms, up to 200 times, while idling the Robolectric main looper so that results posted
 * there are delivered. Each result pairs the callback's argument with the thread it ran on, so the
 * test can check that success and failure both arrive on the main thread.
 */
package com.my.xze.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCompressUtilTest {

    /**
     * Index 0 holds the file or the exception, and index 1 holds the thread the callback ran on.
     * Index 0 stays null if nothing arrived within about two seconds.
     */
    private static Object[] compress(Context context, String path) throws InterruptedException {
        Object[] result = new Object[2];
        ImageCompressUtil.compressAsync(context, path, 1, false, new ImageCompressUtil.Callback() {
            @Override public void onSuccess(File file) { result[0] = file; result[1] = Thread.currentThread(); }
            @Override public void onFail(Exception e) { result[0] = e; result[1] = Thread.currentThread(); }
        });
        // Without idling the main looper, a callback posted to it would never run here and the
        // loop would just run out.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    /** A picture already under the limit is uploaded as it is; the result and a failure come on the main thread. */
    @Test
    public void smallPictureIsCopiedAsItIsAndAMissingOneFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File src = new File(context.getFilesDir(), "small.jpg");
        byte[] bytes = new byte[2048];
        bytes[0] = (byte) 0xFF;
        // The output must equal these bytes exactly and sit in the cache directory, which shows
        // the picture was copied unchanged.
        Files.write(src.toPath(), bytes);

        Object[] done = compress(context, src.getPath());
        File out = (File) done[0];
        assertEquals(context.getCacheDir(), out.getParentFile());
        assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
        assertEquals(Looper.getMainLooper().getThread(), done[1]);

        Object[] failed = compress(context, new File(context.getFilesDir(), "gone.jpg").getPath());
        // A missing source is reported through onFail as an IllegalArgumentException, again on the
        // main thread.
        assertTrue(failed[0] instanceof IllegalArgumentException);
        assertEquals(Looper.getMainLooper().getThread(), failed[1]);
    }
}
