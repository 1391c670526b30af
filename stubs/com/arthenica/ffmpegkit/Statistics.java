// Stand-in for FFmpegKit's Statistics (com.arthenica:ffmpeg-kit, not served): the values of one
// progress line of ffmpeg ("frame=.. fps=.. size=.. time=.. bitrate=.. speed=..").
package com.arthenica.ffmpegkit;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Statistics {
    private static final Pattern VALUE = Pattern.compile("(\\w+)=\\s*(\\S+)");

    private final Map<String, String> values = new LinkedHashMap<>();

    Statistics(String line) {
        Matcher matcher = VALUE.matcher(line);
        while (matcher.find()) values.put(matcher.group(1), matcher.group(2));
    }

    static boolean isStatistics(String line) {
        return (line.startsWith("frame=") || line.startsWith("size=")) && line.contains("time=");
    }
}
