/*
 * Deletes by path and ignores File.delete's result, so a failed delete passes silently.
 */
package com.my.xze.download;

import java.io.File;

/** File helpers of the download package. */
public class FileUtils {

    /** Deletes the file at path; a missing file or a null path is left as it is. */
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
