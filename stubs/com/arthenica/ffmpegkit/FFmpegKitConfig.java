// Stand-in for FFmpegKit's FFmpegKitConfig (FFmpegKit is retired and not served): keeps the font
// folders that subtitle burning may use; Debian's ffmpeg finds them through fontconfig by itself.
package com.arthenica.ffmpegkit;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FFmpegKitConfig {
    private static final List<String> fontDirectories = new ArrayList<>();

    /** Registers the folders whose fonts the filters may use; the name mapping is not used here. */
    public static synchronized void setFontDirectoryList(Context context, List<String> directories, Map<String, String> mapping) {
        // Nothing reads the stored list, while the library writes a fontconfig file.
        fontDirectories.clear();
        fontDirectories.addAll(directories);
    }
}
