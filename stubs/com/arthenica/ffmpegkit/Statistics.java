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

    /** The time processed so far, in milliseconds (ffmpeg's "time=hh:mm:ss.xx"); 0 when the line has none. */
    public double getTime() {
        // Of the parsed values only time is read here, while the library also has getters for
        // frame, size, bitrate and speed.
        String time = values.get("time");
        if (time == null || !time.matches("\\d+:\\d+:[\\d.]+")) {
            return 0;
        }
        String[] parts = time.split(":");
        return ((Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60 + Double.parseDouble(parts[2])) * 1000;
    }

    static boolean isStatistics(String line) {
        return (line.startsWith("frame=") || line.startsWith("size=")) && line.contains("time=");
    }
}
