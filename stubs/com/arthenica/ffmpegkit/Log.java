// Stand-in for FFmpegKit's Log (com.arthenica:ffmpeg-kit, not served): one line ffmpeg printed.
package com.arthenica.ffmpegkit;

public class Log {
    private final String message;

    Log(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
