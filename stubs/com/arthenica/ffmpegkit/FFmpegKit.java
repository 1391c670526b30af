// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit, retired and not served): runs the machine's
// ffmpeg program with the same arguments. Only the members the app calls.
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegKit {

    /**
     * This pool has no limit here, while the library runs at most ten async sessions at once by
     * default.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ffmpeg-session");
        thread.setDaemon(true);
        return thread;
    });

    /** Runs the command on the calling thread and returns the finished session. */
    public static FFmpegSession execute(String command) {
        FFmpegSession session = new FFmpegSession(parseArguments(command), null, null, null);
        session.run();
        return session;
    }

    /** Runs the command on a background thread; the callbacks are called on that thread. */
    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(parseArguments(command), completeCallback, logCallback, statisticsCallback);
        EXECUTOR.execute(session::run);
        return session;
    }

    /** Cancels every session that has not finished; they end with ReturnCode.CANCEL. */
    public static void cancel() {
        FFmpegSession.cancelAll();
    }

    /**
     * Splits a command line at spaces. Text inside "..." or '...' is one argument and loses its
     * quotes; a quote of the other kind inside it is kept, as in -vf "subtitles=a.srt:force_style='...'".
     */
    static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean started = false;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0; else current.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                started = true;
            } else if (c == ' ') {
                if (started) arguments.add(current.toString());
                current.setLength(0);
                started = false;
            } else {
                current.append(c);
                started = true;
            }
        }
        if (started) arguments.add(current.toString());
        return arguments.toArray(new String[0]);
    }
}
