/*
 * Checks AudioClipUtils.cropFile on a plain byte file and on a missing source.
 */
package com.normebex.audioclip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioClipUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cropFileWritesThePartBetweenStartAndEnd() throws Exception {
        byte[] audio = new byte[10500];
        // Each byte is i*31 cast to byte, so a clip taken from a shifted range would fail the
        // equality.
        for (int i = 0; i < audio.length; i++) audio[i] = (byte) (i * 31);
        File source = tmp.newFile("song.mp3");
        try (FileOutputStream out = new FileOutputStream(source)) { out.write(audio); }
        File clip = new File(tmp.getRoot(), "clip.mp3");

        // Start 50 and end 150 out of a total of 200 must yield bytes 2500 up to 7500 of the
        // 10500.
        AudioClipUtils.cropFile(source, clip, 50, 150, 200);

        assertArrayEquals(Arrays.copyOfRange(audio, 2500, 7500), Files.readAllBytes(clip.toPath()));
    }

    @Test
    public void missingSourceWritesNoClip() throws Exception {
        File clip = new File(tmp.getRoot(), "clip.mp3");
        // A missing source must leave no output file at all, not an empty one.
        AudioClipUtils.cropFile(new File(tmp.getRoot(), "absent.mp3"), clip, 0, 10, 10);
        assertFalse(clip.exists());
    }
}
