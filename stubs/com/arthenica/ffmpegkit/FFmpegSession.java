// Stand-in for FFmpegKit's FFmpegSession (com.arthenica:ffmpeg-kit, not served): one run of the
// machine's ffmpeg program, its state, return code and output.
package com.arthenica.ffmpegkit;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FFmpegSession {

    private static final Set<FFmpegSession> UNFINISHED = ConcurrentHashMap.newKeySet();

    private final String[] arguments;
    private final FFmpegSessionCompleteCallback completeCallback;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    private final StringBuffer output = new StringBuffer();
    private volatile SessionState state = SessionState.CREATED;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;
    private Process process;
    private boolean cancelled;

    FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                  LogCallback logCallback, StatisticsCallback statisticsCallback) {
        this.arguments = arguments;
        this.completeCallback = completeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
        UNFINISHED.add(this);
    }

    static void cancelAll() {
        for (FFmpegSession session : UNFINISHED) {
            synchronized (session) {
                session.cancelled = true;
                // A signal only: Process.destroy() would also close the output ffmpeg is still writing.
                if (session.process != null) session.process.toHandle().destroy();
            }
        }
    }

    void run() {
        state = SessionState.RUNNING;
        try {
            Process started;
            synchronized (this) {
                if (!cancelled) {
                    List<String> command = new ArrayList<>();
                    command.add("ffmpeg");
                    command.addAll(Arrays.asList(arguments));
                    process = new ProcessBuilder(command).redirectErrorStream(true).start();
                }
                started = process;
            }
            int value = ReturnCode.CANCEL;
            if (started != null) {
                started.getOutputStream().close();
                readLines(new InputStreamReader(started.getInputStream(), StandardCharsets.UTF_8));
                value = started.waitFor();
            }
            synchronized (this) {
                returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : value);
            }
            state = SessionState.COMPLETED;
        } catch (IOException | InterruptedException e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            failStackTrace = trace.toString();
            // The callers read the return code of a failed session too: ffmpeg's general error code.
            returnCode = new ReturnCode(1);
            state = SessionState.FAILED;
        } finally {
            UNFINISHED.remove(this);
        }
        if (completeCallback != null) completeCallback.apply(this);
    }

    /** ffmpeg ends progress lines with \r and other lines with \n; each one is a log line. */
    private void readLines(Reader reader) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c != '\n' && c != '\r') {
                line.append((char) c);
            } else if (line.length() > 0) {
                onLine(line.toString());
                line.setLength(0);
            }
        }
        if (line.length() > 0) onLine(line.toString());
    }

    private void onLine(String line) {
        output.append(line).append('\n');
        if (logCallback != null) logCallback.apply(new Log(line));
        if (statisticsCallback != null && Statistics.isStatistics(line)) {
            statisticsCallback.apply(new Statistics(line));
        }
    }

    public SessionState getState() {
        return state;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** All that ffmpeg printed, one line each. */
    public String getOutput() {
        return output.toString();
    }

    /** The same as getOutput: all the log lines of the session. */
    public String getAllLogsAsString() {
        // Returns at once with the lines read so far, while the library first waits a short while
        // for log messages still on their way.
        return getOutput();
    }

    /** The stack trace of the error that kept ffmpeg from running, or null. */
    public String getFailStackTrace() {
        return failStackTrace;
    }
}
