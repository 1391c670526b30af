/*
 * Exercises FontManager against the backend. loadFonts fetches the font list, whose first entry is
 * expected to be 宋体, and downloadFont saves that entry's file under its name with a .ttf suffix.
 * Each step reports through a callback into an AtomicReference, and await pumps the main looper
 * until that reference is filled.
 */
package com.my.xze.config;

import static com.my.xze.api.request.StandInAccounts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.my.xze.BackendTest;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.network.requests.bean.BaseNetListBean;
import com.my.xze.network.requests.bean.FontBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest extends BackendTest {

    /** Fonts: the font list (1077) loads, and a chosen font is downloaded into the font folder that FFmpeg is given. */
    @Test
    public void fontListLoadsAndTheChosenFontDownloads() throws Exception {
        AtomicReference<BaseNetListBean<FontBean>> fonts = new AtomicReference<>();
        FontManager.getInstance().loadFonts(RuntimeEnvironment.getApplication(), new TypedCallback<BaseNetListBean<FontBean>>() {
            @Override
            public void onSuccess(BaseNetListBean<FontBean> data) {
                fonts.set(data);
            }
        });
        await(fonts);
        FontBean first = fonts.get().getData().getRecord().get(0);
        assertEquals("宋体", first.getName());

        AtomicReference<String> saved = new AtomicReference<>();
        // onFailed also fills saved, using a failed: prefix. A failure therefore ends the wait at
        // once and then makes the file read below throw.
        FontManager.getInstance().downloadFont(first.getFontUrl(), first.getName() + ".ttf", new CountdownTimerUtil.FontDownloadCallback() {
            @Override
            public void onSuccess(String path) {
                saved.set(path);
            }

            @Override
            public void onFailed(String error) {
                saved.set("failed: " + error);
            }
        });
        await(saved);

        byte[] font = Files.readAllBytes(new File(saved.get()).toPath());
        assertTrue(saved.get().endsWith("宋体.ttf"));
        // Packs the first four bytes in big-endian order. For example, bytes 00 01 00 00 give 0x01
        // << 16 = 0x00010000, which is the required value.
        assertEquals(0x00010000, ((font[0] & 0xFF) << 24) | ((font[1] & 0xFF) << 16) | ((font[2] & 0xFF) << 8) | (font[3] & 0xFF));
    }
}
