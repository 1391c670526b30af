/*
 * Checks FileUtil's name and extension helpers and its folder creation and deletion, using a JUnit
 * TemporaryFolder.
 */
package com.my.xze.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namesAndExtensionsIgnoreFoldersAndQueries() {
        // Only the last path segment before any query counts: the dot in the folder name and the
        // jpg inside the query are ignored, giving png.
        assertEquals("png", FileUtil.getExtensionNameFromUrl("http://h/a.b/pic.png?x=1.jpg"));
        assertEquals("", FileUtil.getExtensionNameFromUrl("/works/README"));
        assertEquals("my.song", FileUtil.getFileNameNoEx("/music/my.song.mp3"));
        // Upper-case suffixes still map, so a.PNG yields image/png.
        assertEquals("image/png", FileUtil.getReturnsTheTypeBasedOnTheSuffixName("a.PNG"));
    }

    /** Video making clears and remakes its img/ folder; -1 tells that it could not be made. */
    @Test
    public void imgFolderIsClearedAndRemade() throws Exception {
        String imgDir = tmp.getRoot() + "/work/img/";
        // createDir answers 1 when it made the folder and 0 when the folder already existed.
        assertEquals(1, FileUtil.createDir(imgDir));
        assertEquals(0, FileUtil.createDir(imgDir));
        // saveFile creates the missing sub folder, so deleteDir below has to remove a non-empty
        // tree.
        assertTrue(FileUtil.saveFile(imgDir + "sub/1.jpg", "x", false));

        assertTrue(FileUtil.deleteDir(imgDir));
        assertFalse(new File(imgDir).exists());

        // A plain file where a parent folder should be makes creation impossible. That must give
        // -1 rather than an exception.
        File blocker = tmp.newFile("blocker");
        assertEquals(-1, FileUtil.createDir(blocker.getPath() + "/img/"));
    }
}
