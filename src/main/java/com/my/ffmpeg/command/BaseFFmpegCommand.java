/*
 * Runs ffmpeg command strings through FFmpegKit and turns each session's outcome into an
 * IndexedCallback success or failure. Subclasses build a command in their constructor and call
 * execute, which blocks until ffmpeg finishes, or executeAsync, which returns at once and reports
 * later; both leave the latest session in the session field.
 */
package com.my.ffmpeg.command;

import debug.log.util.DebugLog;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.SessionState;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.my.xze.api.callback.IndexedCallback;
import com.my.xze.interfaces.ChatClient;
import com.my.xze.interfaces.ConfigProvider;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;

public class BaseFFmpegCommand implements ConfigProvider, ChatClient {

    /**
     * Reported by subclasses that reject missing inputs before any command is built.
     */
    public static final int ERROR_CODE_INVALID_INPUT = -1001;
    public static final boolean DEBUG_ENABLED = false;
    /**
     * Starts empty so subclasses can append to it piece by piece.
     */
    protected String command = "";

    protected FFmpegSession session;
    protected String[] args;

    /**
     * FFmpegKit.cancel with no session argument cancels every running FFmpegKit session, not only
     * the one started by this instance.
     */
    public void cancel() {
        FFmpegKit.cancel();
    }

    /**
     * The session is stored and returned before ffmpeg finishes, so its state and return code are
     * not final yet; the outcome arrives only through the completion callback.
     */
    public FFmpegSession executeAsync(IndexedCallback callback, String cmd) {
        LogUtils.saveLogFile2("executeAsync : "+cmd);
        session =  FFmpegKit.executeAsync(cmd, new FFmpegSessionCompleteCallback() {
                    @Override
                    public void apply(FFmpegSession session) {
                        // Checks run in order: a cancel return code fails with -1011; a completed
                        // session with a success code calls onSuccess with the code and the full
                        // output; a FAILED session fails with its code, or -1012 when no return
                        // code was set, plus the stack trace; anything else, such as a completed
                        // run with a non-zero code, fails with -1012 and the output.
                        post(() -> {
                            SessionState state = session.getState();
                            ReturnCode returnCode = session.getReturnCode();
                            DebugLog.log(String.format("FFmpeg process exited with state %s and rc %s %s cmd::%s", state, returnCode, session.getFailStackTrace(), cmd));
                            boolean isSuc = ReturnCode.isSuccess(returnCode);
                            boolean isCancel = ReturnCode.isCancel(returnCode);
                            if (callback != null) {
                                if (isCancel) {
                                    callback.onFailed(-1011, "\u53d6\u6d88\u7f16\u8f91");
                                } else if (state == SessionState.COMPLETED && isSuc) {
                                    callback.onSuccess(returnCode.getValue(), session.getOutput());
                                } else if (state == SessionState.FAILED) {
                                    callback.onFailed(returnCode != null ? returnCode.getValue() : -1012, session.getFailStackTrace());
                                } else {
                                    callback.onFailed(-1012, session.getOutput());
                                }
                            }
                        });
                    }
                }, new LogCallback() {
                    @Override
                    public void apply(Log log) {
                        // Each ffmpeg log line goes to the saved log file as well as the debug
                        // log.
                        LogUtils.saveLogFile2("executeAsync : "+log.getMessage());
                        DebugLog.log(log.getMessage());
                    }
                },
                new StatisticsCallback() {
                    @Override
                    public void apply(Statistics statistics) {
                        DebugLog.log(GsonUtils.beanToJson(statistics));
                    }
                });
        return session;
    }

    /**
     * Blocks the calling thread until ffmpeg exits and applies the same outcome checks as
     * executeAsync, except that a cancel is reported with 22222; the callback runs on the calling
     * thread before the session is stored.
     */
    public FFmpegSession execute(IndexedCallback callback, String cmd) {
        FFmpegSession session = FFmpegKit.execute(cmd);
        if (callback != null) {
            SessionState state = session.getState();
            ReturnCode returnCode = session.getReturnCode();

            boolean isSuc = ReturnCode.isSuccess(returnCode);
            boolean isCancel = ReturnCode.isCancel(returnCode);
            if (isCancel) {
                callback.onFailed(22222, "\u53d6\u6d88\u7f16\u8f91");
            } else if (isSuc && state == SessionState.COMPLETED) {
                callback.onSuccess(returnCode.getValue(), session.getOutput());
            } else if (state == SessionState.FAILED) {
                callback.onFailed(returnCode != null ? returnCode.getValue() : -1012, session.getFailStackTrace());
            } else {
                callback.onFailed(-1012, session.getOutput());
            }
        }
        this.session = session;
        return session;
    }
}
