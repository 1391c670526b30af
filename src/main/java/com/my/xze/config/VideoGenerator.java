/*
 * Drives a single current work item from a remote generation task to a finished video file,
 * keeping that item in workInfo and sharing the static generating, progress and progressText
 * values with a one-minute timer thread and a bound foreground service. resumeWork dispatches on
 * the item's status string: it polls the remote task, downloads images, downloads audio and
 * subtitles, or starts composition, and each stage hands off to the next from its callback.
 * Composition can build a background-music mix first. It then turns images into numbered frame
 * files on executor threads joined by a CountDownLatch, combines video with audio, burns in
 * subtitles and overlays a backdrop template, each step being an FfmpegCommands call chained
 * through the inner step classes. Most paths end in onWorkSuccess or onWorkFailed, which save the
 * item with status "9" or "8", clear workInfo and reset generating.
 */
package com.my.xze.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.common.base.Stopwatch;
import com.google.gson.reflect.TypeToken;
import com.my.app.R;
import com.my.app.XzeApplication;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.IndexedCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.interfaces.ChatClient;
import com.my.ffmpeg.command.FfmpegCommands;
import com.my.xze.network.db.DBManager;
import com.my.xze.network.requests.bean.BaseNetBean;
import com.my.xze.network.requests.bean.DBWorkInfo;
import com.my.xze.network.requests.bean.VideoBackdropBean;
import com.my.xze.network.requests.bean.WorkTaskBean;
import com.my.xze.network.requests.bean.WorkTaskBean2;
import com.my.xze.service.Callback;
import com.my.xze.service.MyForegroundService;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import debug.log.util.DebugLog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/**
 * Obtained as a lazily created singleton through getInstance. The constructor starts the progress
 * timer, so every instance created adds its own repeating timer.
 */
public class VideoGenerator implements ChatClient {

    /**
     * The pending poll posted to mainHandler. It is kept so that a new poll can remove the
     * previous one before scheduling itself.
     */
    private Runnable pollRunnable;
    /**
     * Bound to the main looper, so each poll request is started from the UI thread no matter which
     * thread called pollTaskStatus.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the initial poll delay plus every later poll interval. Each in-progress reply compares
     * it against timeoutMs.
     */
    private long totalDuration = 0L;      // 已经轮询的总时间
    /**
     * 600,000 ms is ten minutes. Once totalDuration passes it, the next in-progress reply marks
     * the work as failed with a timeout message.
     */
    private long timeoutMs = 600_000L;         // 超时上限（毫秒）
    /**
     * Delay in milliseconds between repeated status requests while the remote task still reports
     * that it is in progress.
     */
    private int pollIntervalMs = 3000;
    /**
     * Counts attempts to re-download images when the first image file is missing, capped at three.
     * A new poll that replaces an earlier one resets it to zero.
     */
    private int retryCount = 0;
    /**
     * Percentage pushed to the service. The timer raises it by 5 each minute, and onWorkSuccess
     * and the final-status branches of resumeWork set it to 100.
     */
    public static int progress = 0;
    /**
     * The last text given to notifyProgress. The timer resends it with each new percentage.
     */
    public static  String progressText = "生成中";
    private static volatile VideoGenerator instance;
    /**
     * Current work item; null means idle. It is volatile because the timer thread reads it while
     * executor and main threads replace it.
     */
    volatile DBWorkInfo workInfo;

    /**
     * Set when a stage starts and cleared by onWorkSuccess, onWorkFailed and the null or final
     * branches of resumeWork. resumeWork reads it to decide whether to ignore a new item.
     */
    public static boolean generating = false;
    /**
     * The foreground service's binder, set in onServiceConnected and cleared on disconnect. Until
     * it is set, notifyProgress only records the text.
     */
    private Callback serviceBinder;
    /**
     * addBgm recomputes this value, bgmDelayTotal and tailDelay from the lead, tail and fade
     * fields below by plain addition before it uses them.
     */
    private int bgmDelayMs = 0;
    private float bgmDelayTotal = 0;
    float bgmLeadSec = 0;
    float tailLeadSec = 0;
    float bgmFadeSec = 0;
    int bgmLeadMs = 0;
    int tailLeadMs = 0;
    int bgmFadeMs = 0;
    /**
     * Its default of 2 is overwritten in addBgm before the first read, so the value addBgm uses
     * comes from bgmFadeSec and tailLeadMs.
     */
    private float tailDelay = 2f;
    /**
     * When true, addBgm asks Utils.getLoopTimes how many times to repeat the speech track and
     * sizes the mix to the music length.
     */
    private boolean loopEnabled = false;
    /**
     * Persists between addBgm calls. If getLoopTimes throws, the previous count is reused, and
     * values below 1 are raised to 1.
     */
    private int loopTimes = 1;
    /**
     * Chooses whether music outside the highlighted time windows plays at 0.28 of its level (true)
     * or at full level everywhere (false).
     */
    private boolean useVolumeFade = true;
    Stopwatch stopwatch = Stopwatch.createStarted();

    public VideoGenerator() {
        startProgressTimer();
    }

    /**
     * Continuation for the image-sequence render in composeVideo. On success it runs a
     * newAudioExtract step with operation 0 into the work's TTS cache path and hands a MuxStep to
     * that call, which then targets the MP4 cache path.
     */
    private class ComposeStep implements IndexedCallback {
        private final String audioOut;
        private final String videoOut;
        private final DBWorkInfo work;
        private final IndexedCallback callback;

        ComposeStep(String audioOut, String videoOut, DBWorkInfo work, IndexedCallback callback) {
            this.audioOut = audioOut;
            this.videoOut = videoOut;
            this.work = work;
            this.callback = callback;
        }

        @Override
        public void onFailed(int index, String path) {
            // Any failure in the render is reported under the audio-fetch stage text and ends the
            // whole work as failed, with the index and path forwarded as code and error text.
            StatsReporter.getInstance().finish("视频合成", "获取音频失败", workInfo);
            onWorkFailed(this.work, this.callback, index, path);
        }

        @Override
        public void onSuccess(int index, String path) {
            DebugLog.info("compositeVideoAddMP3");
            FfmpegCommands.newAudioExtract(
                    audioOut,
                    this.videoOut,
                    this.work.getWorksCacheTTS(),
                    0,
                    new MuxStep(this.work, this.videoOut, this.work.getWorksCacheMp4Path(), this.callback)
            );
        }
    }

    /**
     * Combines the file produced by the previous step with audioPath into outputPath using
     * operation 2. On success it moves on to subtitles and the backdrop through addSubtitleAndBgm.
     */
    private class MuxStep implements IndexedCallback {
        private final DBWorkInfo work;
        private final String audioPath;
        private final String outputPath;
        private final IndexedCallback callback;

        MuxStep(DBWorkInfo work, String audioPath, String outputPath, IndexedCallback callback) {
            this.work = work;
            this.audioPath = audioPath;
            this.outputPath = outputPath;
            this.callback = callback;
        }

        @Override
        public void onFailed(int code, String message) {
            StatsReporter.getInstance().finish("视频合成", "视频合成失败", workInfo);
            onWorkFailed(this.work, this.callback, code, message);
        }

        @Override
        public void onSuccess(int code, String path) {
            // 把上一步生成的视频与音频合并
            FfmpegCommands.newAudioExtract(path, this.audioPath, this.outputPath, 2, new IndexedCallback() {
                @Override
                public void onFailed(int index, String message) {
                    StatsReporter.getInstance().finish("视频合成", "视频合成失败", workInfo);
                    onWorkFailed(work, callback, index, message);
                }

                @Override
                public void onSuccess(int index, String message) {
                    addSubtitleAndBgm(work, callback, index);
                }
            });
        }
    }

    /**
     * Continuation after the subtitle burn in addSubtitleAndBgm. Its success logic matches the
     * no-subtitle branch there: finish directly, or overlay the backdrop template first.
     */
    private class TemplateStep implements IndexedCallback {
        private final DBWorkInfo work;
        private final IndexedCallback callback;

        TemplateStep(DBWorkInfo work, IndexedCallback callback) {
            this.work = work;
            this.callback = callback;
        }

        @Override
        public void onFailed(int code, String path) {
            StatsReporter.getInstance().finish("视频合成", "添加字幕失败", workInfo);
            onWorkFailed(this.work, this.callback, code, path);
        }

        @Override
        public void onSuccess(int code, String path) {
            // A blank bgmTemplate means no backdrop, so the work succeeds with the video as it
            // stands.
            if (!StringUtil.isNotBlank(this.work.bgmTemplate)) {
                StatsReporter.getInstance().finish("视频合成", "", workInfo);
                onWorkSuccess(this.work, this.callback, code);
                return;
            }
            VideoBackdropBean template = GsonUtils.jsonToBean(this.work.bgmTemplate, VideoBackdropBean.class);
            // A template whose local file is blank or gone is not a failure. The user is told the
            // backdrop is lost and the work still succeeds, without an overlay.
            if (!StringUtil.isNotBlank(template.getLocalPath()) || !FileUtil.isExist(template.getLocalPath())) {
                showMessage("视频背景丢失");
                StatsReporter.getInstance().finish("视频合成", "", workInfo);
                onWorkSuccess(this.work, this.callback, code);
                return;
            }
            // Overlays the template image on the MP4 cache file and writes the result to the
            // backdrop path. The work succeeds or fails according to this single command.
            FfmpegCommands.newImageOverlay(
                    this.work.getWorksCacheMp4Path(),
                    template.getLocalPath(),
                    this.work.getWorksCacheVideoBackdropMp4Path(),
                    0,
                    new IndexedCallback() {
                        @Override
                        public void onFailed(int retryIndex, String message) {
                            StatsReporter.getInstance().finish("视频合成", "视频合成失败", workInfo);
                            onWorkFailed(work, callback, retryIndex, message);
                        }

                        @Override
                        public void onSuccess(int retryIndex, String message) {
                            StatsReporter.getInstance().finish("视频合成", "", workInfo);
                            onWorkSuccess(work, callback, retryIndex);
                        }
                    }
            );
        }
    }

    /**
     * Continuation for the chat and scrolling tweet flow after the frame sequence has been
     * rendered to the transfer path. It mixes in the speech audio and subtitles, then reports to
     * the optional ApiCallback.
     */
    private class AudioMixStep implements IndexedCallback {
        private final DBWorkInfo work;
        private final ApiCallback callback;

        AudioMixStep(DBWorkInfo work, ApiCallback callback) {
            this.work = work;
            this.callback = callback;
        }

        @Override
        public void onSuccess(int ratio, String path) {
            // Mixes the rendered transfer video with the saved TTS mp3 into the TTS cache path.
            // mixSubtitleAudio then handles the subtitle step.
            mixSubtitleAudio(
                    this.work,
                    this.work.getWorksCacheTransferPath(),
                    this.work.getSaveTtsMp3Path(),
                    this.work.getWorksCacheTTS(),
                    new IndexedCallback() {
                        @Override
                        public void onFailed(int code, String message) {
                            StatsReporter.getInstance().finish("视频合成", "聊天/滚动推文失败", workInfo);
                            // A null IndexedCallback is passed so onWorkFailed only records the
                            // failure, and the outcome reaches the caller solely through the
                            // ApiCallback, as a message string.
                            onWorkFailed(work, null, code, message);
                            if (callback != null) {
                                callback.onFailed(message);
                            }
                        }

                        @Override
                        public void onSuccess(int code, String message) {
                            StatsReporter.getInstance().finish("视频合成", "", workInfo);
                            onWorkSuccess(work, null, code);
                            if (callback != null) {
                                callback.onSuccess(message);
                            }
                        }
                    }
            );
        }

        @Override
        public void onFailed(int code, String message) {
            StatsReporter.getInstance().finish("视频合成", "聊天/滚动推文失败", workInfo);
            onWorkFailed(this.work, null, code, message);
            if (this.callback != null) {
                this.callback.onFailed(message);
            }
        }
    }

    /**
     * Runnable that slices one image into frames on the TaskExecutor for
     * composeImageSequenceWithFrames. The latch is counted down inside sliceImageFrames, not here.
     */
    private class CropFrameTask implements Runnable {
        private final VideoGenerator host;
        private final String imagePath;
        private final int frameCount;
        private final int offset;
        private final String savePrefix;
        private final Integer resolutionId;
        private final CountDownLatch latch;

        CropFrameTask(VideoGenerator host, String imagePath, int frameCount, int offset, String savePrefix, Integer resolutionId, CountDownLatch latch) {
            this.host = host;
            this.imagePath = imagePath;
            this.frameCount = frameCount;
            this.offset = offset;
            this.savePrefix = savePrefix;
            this.resolutionId = resolutionId;
            this.latch = latch;
        }

        @Override
        public void run() {
            host.cropFramesWithLatch(this.imagePath, this.frameCount, this.offset, this.savePrefix, this.resolutionId, this.latch);
        }
    }

    /**
     * Same role as CropFrameTask, but used by cropAndRenderFrames. Both runnables end in
     * sliceImageFrames through a pair of delegate methods.
     */
    private class CropFrameWorker implements Runnable {
        private final VideoGenerator host;
        private final String imagePath;
        private final int frameCount;
        private final int offset;
        private final String savePrefix;
        private final Integer resolutionId;
        private final CountDownLatch latch;

        CropFrameWorker(VideoGenerator host, String imagePath, int frameCount, int offset, String savePrefix, Integer resolutionId, CountDownLatch latch) {
            this.host = host;
            this.imagePath = imagePath;
            this.frameCount = frameCount;
            this.offset = offset;
            this.savePrefix = savePrefix;
            this.resolutionId = resolutionId;
            this.latch = latch;
        }

        @Override
        public void run() {
            host.cropFramesDelegate(this.imagePath, this.frameCount, this.offset, this.savePrefix, this.resolutionId, this.latch);
        }
    }

    private void composeVideo(
            final DBWorkInfo work,
            final List<String> sourceImages,
            final String audioPath,
            final float streamRatio,
            final String resolution,
            final String outputPath,
            final IndexedCallback callback
    ) {
        // With no images, the work's videoLocal clip is processed by newImageTask into the zoom
        // and black-box path, and MuxStep then combines it with the audio.
        if (sourceImages == null || sourceImages.isEmpty()) {
            DebugLog.info("compositeVideoAddMP3");
            StatsReporter.getInstance().start("视频合成", "");
            FfmpegCommands.newImageTask(
                    work.videoLocal,
                    resolution,
                    work.getZoomAndBlackBoxVideoMp4Path(),
                    new MuxStep(work, audioPath, outputPath, callback)
            );
            return;
        }
        StatsReporter.getInstance().start("视频合成", "");
        // With images, the clip length is the audio's duration value divided by 1000 plus 1.5,
        // truncated to a whole number. For example, a returned 12300 gives 13, so the images cover
        // a little more than the audio.
        generateFromImageListAsync(
                sourceImages,
                Long.valueOf((long) (FfmpegCommands.getDurationSeconds(audioPath) / 1000 + 1.5)).doubleValue(),
                work.getSaveImageTempPath(),
                StyleRepository.getInstance().findVideoRatio(resolution).id,
                new ComposeStep(audioPath, outputPath, work, callback)
        );
    }

    /**
     * Burns subtitles only when the work has an srt URL and the subtitle setting is on. Otherwise
     * it reports success at once with the current mp4CachePath. A null callback makes that
     * fallback do nothing.
     */
    private void composeSubtitle(final DBWorkInfo work, final String trimmedAudioPath, final String finalVideoPath, final IndexedCallback callback, final int index) {
        if (StringUtil.isNotBlank(work.srtUrl) && CommonSetting.instance().getIsSrt()) {
            // The target is deleted first so that a stale file from an earlier run cannot be
            // mistaken for this run's output.
            FileUtil.delFile(finalVideoPath);
            int styleId = StyleRepository.getInstance().findVideoRatio(work.resolution).id;
            // Unlike addSubtitleAndBgm there is no fallback here, so a non-numeric
            // videoSubtitleSize throws NumberFormatException out of this method.
            int fontSize = Integer.parseInt(work.videoSubtitleSize);
            int marginVertical = 70;
            // Integer scaling by style id: style 1 shrinks the size by 9/16 (32 becomes 18), style
            // 3 by 3/4 (32 becomes 24) with a margin of 50, style 2 only changes the margin to 45,
            // and any other id keeps the size with a margin of 70.
            if (styleId == 1) {
                fontSize = fontSize * 9 / 16;
            } else if (styleId == 2) {
                marginVertical = 45;
            } else if (styleId == 3) {
                marginVertical = 50;
                fontSize = fontSize * 3 / 4;
            }
            DebugLog.info("compositeVideoAddSrt");
            FfmpegCommands.newSubtitleTask(
                    trimmedAudioPath,
                    work.getSaveTtsSrtPath(),
                    work.videoSubtitle,
                    work.videoSubtitleColor,
                    fontSize + "",
                    marginVertical + "",
                    finalVideoPath,
                    callback
            );
        } else if (callback != null) {
            callback.onSuccess(index, work.mp4CachePath);
        }
    }

    /**
     * Runs entirely on the TaskExecutor. It turns every file in the image directory into an MP4
     * clip in the video directory, each as long as one equal share of the speech, and then
     * concatenates the clips.
     */
    private void processImageDir(final DBWorkInfo work, final IndexedCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File imageDir = new File(work.imageSavePath);
                String[] list = imageDir.list();
                // An empty or unreadable directory counts as one entry so the division below never
                // divides by zero.
                int listLength = list != null && list.length > 0 ? list.length : 1;
                // Per-image seconds are the TTS duration truncated to whole seconds, divided by
                // the entry count and rounded. For example, 61,500 ms over 4 images gives 61 / 4 =
                // 15.25, so 15.
                long imageDuration = Math.round(AudioPlayer.readDuration(work.getSaveTtsMp3Path()) / 1000L / (listLength * 1.0f));
                File[] gifFiles = imageDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String ext = FileUtil.getExtensionNameFromUrl(pathname.getAbsolutePath());
                        return "gif".equals(ext);
                    }
                });
                // GIFs are first scaled and padded to the work's video ratio as an MP4 named after
                // the GIF. Their length is then fitted to the per-image duration.
                if (gifFiles != null && gifFiles.length > 0) {
                    for (File gifFile : gifFiles) {
                        String gifPath = gifFile.getAbsolutePath();
                        String gifMp4 = FileUtil.getFileNameNoEx(gifFile.getName()) + ".mp4";
                        String videoDirPath = work.getSaveVideoPath();
                        final File targetFile = new File(videoDirPath, gifMp4);
                        int[] imageSize = getImageSize(gifPath);
                        FfmpegCommands.newScalePad(gifPath, targetFile.getAbsolutePath(), imageSize[0], imageSize[1], work.videoRatio, null);
                        long videoDuration = AudioPlayer.readDuration(targetFile.getAbsolutePath()) / 1000L;
                        // A clip whose duration reads as zero or less is treated as one second, so
                        // it is lengthened rather than skipped.
                        if (videoDuration <= 0L) {
                            videoDuration = 1L;
                        }
                        // Too short: the clip is renamed to an old_ copy and converted back to the
                        // target name at imageDuration length. Too long: it is trimmed from 0. In
                        // both cases the old_ file is deleted on success, and a failed rename
                        // leaves the clip as it was.
                        if (videoDuration < imageDuration) {
                            final File oldFile = new File(videoDirPath, "old_" + gifMp4);
                            if (targetFile.renameTo(oldFile)) {
                                FfmpegCommands.newConvertTask(
                                        oldFile.getAbsolutePath(),
                                        targetFile.getAbsolutePath(),
                                        imageDuration * 1.0f,
                                        false,
                                        new IndexedCallback() {
                                            @Override
                                            public void onSuccess(int code, String message) {
                                                oldFile.delete();
                                            }
                                        }
                                );
                            }
                        } else if (videoDuration > imageDuration) {
                            final File oldFile = new File(videoDirPath, "old_" + gifMp4);
                            if (targetFile.renameTo(oldFile)) {
                                FfmpegCommands.newTrimCut(
                                        oldFile.getAbsolutePath(),
                                        "0",
                                        imageDuration * 1.0f,
                                        targetFile.getAbsolutePath(),
                                        new IndexedCallback() {
                                            @Override
                                            public void onFailed(int code, String message) {
                                                VideoGenerator.this.showMessage("裁剪失败");
                                            }

                                            @Override
                                            public void onSuccess(int code, String message) {
                                                oldFile.delete();
                                            }
                                        }
                                );
                            }
                        }
                    }
                }
                // Every file that is not a GIF becomes a clip at 25 fps through cropGifFrames. The
                // call shares one temp frame folder, so the images are handled one after another.
                File[] imageFiles = imageDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String ext = FileUtil.getExtensionNameFromUrl(pathname.getAbsolutePath());
                        return !"gif".equals(ext);
                    }
                });
                if (imageFiles != null && imageFiles.length > 0) {
                    for (File imageFile : imageFiles) {
                        String imagePath = imageFile.getAbsolutePath();
                        String imageMp4 = FileUtil.getFileNameNoEx(imageFile.getName()) + ".mp4";
                        File videoFile = new File(work.getSaveVideoPath(), imageMp4);
                        cropGifFrames(
                                imagePath,
                                work.getSaveImageTempPath(),
                                videoFile.getAbsolutePath(),
                                imageDuration,
                                StyleRepository.getInstance().findVideoRatio(work.resolution).id
                        );
                    }
                }
                // Concatenation starts only after the loops above have issued every conversion.
                concatVideos(work, callback);
            }
        });
    }

    /**
     * Double-checked locking on the class, with instance declared volatile so a thread cannot see
     * a partly built object.
     */
    public static VideoGenerator getInstance() {
        if (instance == null) {
            synchronized (VideoGenerator.class) {
                if (instance == null) {
                    instance = new VideoGenerator();
                }
            }
        }
        return instance;
    }

    // image -> image
    private void composeImageSequenceWithFrames(
            List images,
            String saveDir,
            Double duration,
            Integer resolutionId,
            IndexedCallback callback
    ) {
        // Splits the duration evenly over the images at the current work's frame rate. For
        // example, 13 s, 3 images and 25 fps give round(4.333 * 25) = 108 frames each, at offsets
        // 0, 108 and 216, so the file names form one unbroken sequence. Frame rate and resolution
        // come from the workInfo field, which must be set.
        try {
            int fps = workInfo.frameRate;
            int imageCount = images.size();
            CountDownLatch latch = new CountDownLatch(imageCount);
            String imgDir = saveDir + "img/";
            // The frame folder is emptied first so that frames left from a longer earlier run do
            // not extend the sequence.
            FileUtil.deleteDir(imgDir);
            FileUtil.createDir(imgDir);

            StatsReporter.getInstance().start("图片裁剪", "");
            int start = 0;
            for (int i = 0; i < imageCount; i++) {
                String imagePath = (String) images.get(i);
                Double perDuration = duration / imageCount;
                int frameCount = (int) Math.round(perDuration * fps);
                TaskExecutor.getInstance().execute(
                        new CropFrameTask(this, imagePath, frameCount, start, imgDir, resolutionId, latch)
                );
                start += frameCount;
            }

            // Blocks this executor thread until every slicing task has counted down.
            // sliceImageFrames counts down in its finally block, so a failing image cannot stall
            // the wait.
            latch.await();
            StatsReporter.getInstance().finish("图片裁剪", "", workInfo);
            StatsReporter.getInstance().start("视频合成", "");
            FfmpegCommands.newImageSequence(
                    fps,
                    saveDir + "img/",
                    duration,
                    workInfo.resolution,
                    workInfo.getWorksCacheTransferPath(),
                    callback
            );
        } catch (InterruptedException e) {
            // An interrupt while waiting is rethrown unchecked, and the callback is not invoked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Unboxes resolutionId on the way to sliceImageFrames, so a null id would throw a
     * NullPointerException before any slicing.
     */
    private void cropFramesLatch(String imagePath, int frameCount, int offset, String savePrefix, Integer resolutionId, CountDownLatch latch) {
        sliceImageFrames(imagePath, frameCount, offset, savePrefix, resolutionId, latch);
    }

    /**
     * Runs the tweet flow without an ApiCallback, so its outcome is only recorded through
     * onWorkSuccess or onWorkFailed.
     */
    private void generateTweetVideo(DBWorkInfo work, float ratio) {
        generateChatTweet(work, ratio, null);
    }

    private void cropFramesTask(String imagePath, int frameCount, int offset, String savePrefix, Integer resolutionId, CountDownLatch latch) {
        sliceImageFrames(imagePath, frameCount, offset, savePrefix, resolutionId, latch);
    }

    /**
     * Writes frameCount identical frames named offset through offset + frameCount - 1. The source
     * is decoded again for each frame, and an existing file of the same name is removed first. The
     * first exception stops the loop, leaving the remaining frames of this range unwritten.
     */
    private void saveImageCopies(String imagePath, int frameCount, int offset, String savePrefix) {
        int index = 0;
        while (index < frameCount) {
            try {
                String outPath = savePrefix + (offset + index) + ".jpg";
                Bitmap original = BitmapFactory.decodeFile(imagePath);
                File outputFile = new File(outPath);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                FileUtil.saveBitmapToFile(original, outPath);
                index++;
            } catch (Exception e) {
                DebugLog.error(String.format("复制图片失败，图片地址：%s，错误信息：%s", imagePath, e.getMessage()));
                return;
            }
        }
    }

    private void concatVideos(final DBWorkInfo work, final IndexedCallback callback) {
        // Sorts the clips by the numeric value of their base names, concatenates them into the
        // concat cache, then mixes in speech (and music when set) before the subtitle step.
        File videoDir = new File(work.getSaveVideoPath());
        File outFile = new File(work.getWorksCacheConcat());
        File[] videoFiles = videoDir.listFiles();
        // A missing or empty video directory fails at once with code -1, without attempting a
        // concat.
        if (videoFiles == null || videoFiles.length <= 0) {
            callback.onFailed(-1, "拼接需要的资源不存在, 或者被损坏!");
            return;

        }
        List<String> inputs = new ArrayList<>();
        // Numeric order puts 2.mp4 before 10.mp4, which a plain string sort would not. A name that
        // is not a number counts as 0 and sorts first.
        Arrays.sort(videoFiles, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                String firstName = FileUtil.getFileNameNoEx(first.getName());
                String secondName = FileUtil.getFileNameNoEx(second.getName());
                int firstIndex = 0;
                int secondIndex = 0;
                try {
                    firstIndex = Integer.parseInt(firstName);
                } catch (NumberFormatException ignored) {
                }
                try {
                    secondIndex = Integer.parseInt(secondName);
                } catch (NumberFormatException ignored) {
                }
                return firstIndex - secondIndex;
            }
        });
        // Zero-length clips are left out so that a failed conversion does not break the concat.
        for (File videoFile : videoFiles) {
            if (videoFile.exists() && videoFile.length() > 0L) {
                inputs.add(videoFile.getAbsolutePath());
            }
        }
        // No callback is passed, so success is judged afterwards by the concat file existing and
        // being non-empty.
        FfmpegCommands.newConcatTask(inputs, work.getWorksCacheConcat(), null);
        if (outFile.exists() && outFile.length() > 0L) {
            // With background music, the mix file from addBgm becomes the voice input to
            // mixSubtitleAudio. Without it, the plain TTS mp3 is used.
            if (StringUtil.isNotBlank(work.bgmPath)) {
                addBgm(work, new IndexedCallback() {
                    @Override
                    public void onFailed(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    public void onSuccess(int code, String message) {
                        mixSubtitleAudio(
                                work,
                                work.getWorksCacheConcat(),
                                work.getMixPath(),
                                work.getWorksCacheTTS(),
                                callback
                        );
                    }
                });
            } else {
                mixSubtitleAudio(
                        work,
                        work.getWorksCacheConcat(),
                        work.getSaveTtsMp3Path(),
                        work.getWorksCacheTTS(),
                        callback
                );
            }
        } else {
            callback.onFailed(-1, "拼接视频不存在, 或者被损坏!");
        }
    }

    private void generateTweetWork(final DBWorkInfo work, String imagePath, ApiCallback localCallback, String imagePath2, float ratio) {
        // Renders the chat or scrolling tweet: it slices the chat image over the background into
        // numbered frames, encodes them at the work's frame rate, and hands the result to
        // AudioMixStep. Each early failure reports through onWorkFailed and the optional
        // ApiCallback.
        try {
            StatsReporter.getInstance().start("视频合成", "聊天/滚动推文");
            int framesPerSec = work.frameRate;

            String imgDir = imagePath + "img/";
            File dirFile = new File(imgDir);
            // The img path may exist as a plain file or as a folder. Either way it is removed so
            // createDir starts clean.
            if (dirFile.exists()) {
                if (dirFile.isFile()) {
                    DebugLog.warn("路径是文件，删除: " + imgDir);
                    dirFile.delete();
                } else {
                    FileUtil.deleteDir(imgDir);
                }
            }

            // createDir signals failure with -1, which ends the work before any frames are
            // written.
            int created = FileUtil.createDir(imgDir);
            if (created == -1) {
                DebugLog.error("创建目录失败: " + imgDir);
                StatsReporter.getInstance().finish("视频合成", "聊天/滚动推文失败", workInfo);
                onWorkFailed(work, null, -1, "创建目录失败");
                if (localCallback != null) {
                    localCallback.onFailed("创建目录失败");
                }
                return;
            }
            DebugLog.info("目录创建成功: " + imgDir);

            final String capturedImgDir = imgDir;
            int generated;
            try {
                // Scrolls the overlay 2 pixels per frame. The returned count is the number of
                // frames written, or 0 when a bitmap fails to decode.
                generated = sliceChatBackground(imagePath2, 0, imgDir, 2, ratio, null);
            } catch (Exception imgError) {
                DebugLog.error("生成图片序列失败: " + imgError.getMessage());
                StatsReporter.getInstance().finish("视频合成", "聊天/滚动推文失败", workInfo);
                onWorkFailed(work, null, -1, "生成图片序列失败: " + imgError.getMessage());
                if (localCallback != null) {
                    localCallback.onFailed("生成图片序列失败");
                }
                return;
            }

            // Zero frames means nothing could be encoded, so the work fails with a message instead
            // of running an empty sequence.
            if (generated <= 0) {
                DebugLog.error("生成的图片数量为0，无法进行视频合成");
                StatsReporter.getInstance().finish("视频合成", "聊天/滚动推文失败", workInfo);
                onWorkFailed(work, null, -1, "生成的图片数量为0");
                if (localCallback != null) {
                    localCallback.onFailed("生成的图片数量为0");
                }
                return;
            }

            DebugLog.info("图片生成成功，数量: " + generated + ", 路径: " + capturedImgDir);

            // Duration is frames divided by frame rate in floating point, for example 250 frames
            // at 25 fps give 10.0 s. The resolution comes from the workInfo field rather than the
            // work parameter.
            FfmpegCommands.newImageSequence(
                    framesPerSec,
                    imagePath + "img/",
                    (double) generated / framesPerSec,
                    workInfo.resolution,
                    workInfo.getWorksCacheTransferPath(),
                    new AudioMixStep(work, localCallback)
            );

        } catch (Exception e) {
            // Any other exception escapes as an unchecked exception on the executor thread, and
            // neither callback is called.
            throw new RuntimeException(e);
        }
    }

    /**
     * Records the total-time stat, marks the work "9", points mp4CachePath at the cache path,
     * saves cover and record, and only then clears workInfo and generating. The callback therefore
     * runs while workInfo still refers to this work.
     */
    final void onWorkSuccess(DBWorkInfo work, IndexedCallback callback, int code) {
        StatsReporter.getInstance().finish("任务总耗时", "成功", workInfo);
        work.status = "9";
        work.mp4CachePath = work.getWorksCachePath();
        work.getCoverUrlAndSave();
        DBManager.getInstance().save(work);
        if (callback != null) {
            callback.onSuccess(code, work.mp4CachePath);
        }
        VideoGenerator.progress = 100;
        notifyProgress("生成成功", 100);
        workInfo = null;
        generating = false;
    }

    private void startWork(DBWorkInfo work) {
        // Status "5" is set in memory only. Later stages save the record when they finish.
        work.status = "5";//开始生成
        generating = true;
        workInfo = work;
        notifyProgress("生成视频", progress);
        // Type 3 builds a clip from emoji images, while types 4 and 5 build tweet videos whose
        // ratio sets the frame height as width / ratio: for a 1080-wide background, 16/9 gives 607
        // and 9/16 gives 1920. Every other type, listed or not, goes to composeWork.
        switch (workInfo.type) {
            case 3:
                DebugLog.info("Emoji图片资源转成视频");
                generateEmojiPack(work);
                break;
            case 4:
                DebugLog.info("聊天推文");
                generateTweetVideo(workInfo, 16f / 9f);
                break;
            case 5:
                DebugLog.info("滚动推文");
                generateTweetVideo(workInfo, 9f / 16f);
                break;
            case 1:
            case 2:
            case 6:
            case 7:
            default:
                DebugLog.info("合并语音和字幕");
                composeWork(workInfo);
                break;
        }
    }

    /**
     * Stores the failure text in error, saves the record with status "8", forwards the code and
     * text to the optional callback, and writes the message and the work as JSON to the log file
     * before clearing the shared state.
     */
    final void onWorkFailed(DBWorkInfo work, IndexedCallback callback, int index, String path) {
        work.status = "8";
        work.mp4CachePath = work.getWorksCachePath();
        work.error = path;
        StatsReporter.getInstance().finish("任务总耗时", "失败", work);
        DBManager.getInstance().save(work);
        if (callback != null) {
            callback.onFailed(index, path);
        }
        notifyProgress("生成失败", 100);
        LogUtils.saveLogFile2("生成失败 errorMessage::" + path);
        LogUtils.saveLogFile2("生成失败 workTaskBean::" + GsonUtils.beanToJson(work));
        workInfo = null;
        generating = false;
    }

    private void generateEmojiPack(final DBWorkInfo work) {
        // Converts the downloaded images and GIFs into clips and concatenates them. Both outcomes
        // end the work with a null callback.
        generating = true;
        StatsReporter.getInstance().start("视频合成", "");
        processImageDir(work, new IndexedCallback() {
            @Override
            public void onFailed(int index, String path) {
                StatsReporter.getInstance().finish("视频合成", "表情包推文失败", workInfo);
                onWorkFailed(work, null, index, path);
            }

            @Override
            public void onSuccess(int index, String path) {
                StatsReporter.getInstance().finish("视频合成", "表情包推文成功", workInfo);
                onWorkSuccess(work, null, index);
            }
        });
    }

    /**
     * Combines inputAudioPath and inputVoicePath with operation 2 into outputAudioPath, then burns
     * subtitles into the srt MP4 path. callback is dereferenced on every path, so it must not be
     * null.
     */
    private void mixSubtitleAudio(final DBWorkInfo work, String inputAudioPath, String inputVoicePath, final String outputAudioPath, final IndexedCallback callback) {
        final File trimmedFile = new File(outputAudioPath);
        DebugLog.info("compositeVideoAddMP3");
        int operation = 2;
        FfmpegCommands.newAudioExtract(inputAudioPath, inputVoicePath, outputAudioPath, operation, new IndexedCallback() {
            @Override
            public void onFailed(int index, String path) {
                callback.onFailed(index, path);
            }
            @Override
            public void onSuccess(int index, String path) {
                // A successful command still counts as failure unless the output file exists and
                // has content. Every call in this class passes the TTS cache path as
                // outputAudioPath, so the file checked is the one composeSubtitle reads.
                if (trimmedFile.exists() && trimmedFile.length() > 0L) {
                    composeSubtitle(work, work.getWorksCacheTTS(), work.getWorksCacheSrtMp4Path(), callback, index);
                } else {
                    callback.onFailed(-1, "srt文件不存在或者损坏!");
                }
            }
        });
    }

    private void downloadImages(final DBWorkInfo work) {
        // Moves the work to status "3" once its images are local, saving it and continuing to the
        // TTS download. A work without images skips the download but takes the same path.
        DebugLog.info("开始下载image");
        generating = true;
        DebugLog.info(GsonUtils.beanToJson(work.getImages()));
        if (work.getImages() != null && !work.getImages().isEmpty()) {
            StatsReporter.getInstance().start("下载资源", "");
            FontFileStore.getInstance().downloadImages(work, new CountdownTimerUtil.FontDownloadCallback() {
                @Override
                public void onFailed(String message) {
                    StatsReporter.getInstance().finish("下载资源", "图片下载失败", workInfo);
                    onWorkFailed(work, null, 400, "图片下载失败");
                }

                @Override
                public void onSuccess(String picPath) {
                    work.status = "3";
                    // The download result is the folder holding the pictures. processImageDir and
                    // downloadTts later list this folder.
                    work.imageSavePath = picPath;
                    DBManager.getInstance().save(work);
                    workInfo = work;
                    downloadTts(work);
                }
            });
            return;
        }
        work.status = "3";
        DBManager.getInstance().save(work);
        workInfo = work;
        downloadTts(work);
    }

    /**
     * The text is kept even when no service is bound, so the timer and a later connection can
     * reuse it. The value is passed on but not stored in progress.
     */
    private void notifyProgress(String text, int value) {
        progressText = text;
        if (serviceBinder != null) {
            serviceBinder.onProgress(text, value);
        }
    }

    /**
     * After speech and subtitles arrive, the image folder decides the route. Without GIFs the work
     * is composed normally with the downloaded audio path; with any GIF the whole folder goes
     * through the emoji-pack flow. Status "5" is saved after that route has been started.
     */
    private void downloadTts(final DBWorkInfo work) {
        DebugLog.info("开始下载TTS");
        generating = true;
        FontFileStore.getInstance().downloadTts(work, new CountdownTimerUtil.FontDownloadCallback() {
            @Override
            public void onFailed(String message) {
                StatsReporter.getInstance().finish("下载资源", "音频和字幕下载失败", workInfo);
                onWorkFailed(work, null, 400, "音频和字幕下载失败" + message);
            }

            @Override
            public void onSuccess(String audioPath) {
                StatsReporter.getInstance().finish("下载资源", "", workInfo);
                File imageDir = new File(work.imageSavePath);
                String[] gifFiles = imageDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return "gif".equals(FileUtil.getExtensionNameFromUrl(name));
                    }
                });
                work.status = "5";
                if (gifFiles == null || gifFiles.length <= 0) {
                    work.ttsSavePath = audioPath;
                    composeWork(work);
                } else {
                    generateEmojiPack(work);
                }
                DBManager.getInstance().save(work);
            }
        });
    }

    /**
     * Renders one still image as a 25 fps clip of durationSec seconds, for example 15 s gives 375
     * frames. The shared img folder is wiped on each call, so calls must not overlap.
     */
    private void cropGifFrames(String gifPath, String imagePath, String outVideoPath, long durationSec, int resolutionId) {
        String imgDir = imagePath + "img/";
        FileUtil.deleteDir(imgDir);
        FileUtil.createDir(imgDir);
        int frameCount = Math.round(25 * durationSec);
        // A null latch is allowed here because the frames are written on this thread before the
        // sequence is encoded.
        sliceImageFrames(gifPath, frameCount, 0, imgDir, resolutionId, null);
        FfmpegCommands.newImageSequence(25, imgDir, durationSec, workInfo.resolution, outVideoPath, null);
    }

    /**
     * With inJustDecodeBounds only the header is read and no pixels are allocated. A file that
     * cannot be decoded yields -1 for both sizes.
     */
    private int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    private void cropAndRenderFrames(final DBWorkInfo work, List images, String saveDir, Double duration, Integer resolutionId, final IndexedCallback callback) {
        // Same frame layout as composeImageSequenceWithFrames, but frame rate and resolution come
        // from the work parameter, and the sequence is written straight to the works cache path.
        // Success moves on to subtitles and the backdrop through addSubtitleAndBgm.
        try {
            int fps = work.frameRate;
            int imageCount = images.size();
            CountDownLatch latch = new CountDownLatch(imageCount);
            String imgDir = saveDir + "img/";
            FileUtil.deleteDir(imgDir);
            FileUtil.createDir(imgDir);

            int start = 0;
            for (int i = 0; i < imageCount; i++) {
                String imagePath = (String) images.get(i);
                Double perDuration = duration / imageCount;
                int frameCount = (int) Math.round(perDuration * fps);
                TaskExecutor.getInstance().execute(
                        new CropFrameWorker(this, imagePath, frameCount, start, imgDir, resolutionId, latch)
                );
                start += frameCount;
            }

            // Waits for every CropFrameWorker before encoding, so no frame file is missing when
            // the sequence is read.
            latch.await();
            FfmpegCommands.newImageSequence(
                    fps,
                    saveDir + "img/",
                    duration,
                    work.resolution,
                    work.getWorksCachePath(),
                    new IndexedCallback() {
                        @Override
                        public void onFailed(int retryIndex, String message) {
                            onWorkFailed(work, callback, retryIndex, message);
                        }

                        @Override
                        public void onSuccess(int retryIndex, String message) {
                            addSubtitleAndBgm(work, callback, retryIndex);
                        }
                    }
            );
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Burns subtitles into the works cache video when the work has an srt URL and the setting is
     * on, with TemplateStep as the continuation. Otherwise it applies the backdrop template
     * directly.
     */
    final void addSubtitleAndBgm(final DBWorkInfo work, final IndexedCallback callback, final int index) {
        if (StringUtil.isNotBlank(work.srtUrl) && CommonSetting.instance().getIsSrt()) {
            FileUtil.delFile(work.getWorksCacheSrtMp4Path());
            int styleId = StyleRepository.getInstance().findVideoRatio(work.resolution).id;
            int marginVertical = 80;
            int fontSize;
            // A size that does not parse falls back to 30 instead of aborting the work.
            try {
                fontSize = Integer.parseInt(work.videoSubtitleSize);
            } catch (Exception e) {
                fontSize = 30;
                DebugLog.info("font size is err");
            }
            // Bottom margin by style id: 1 gives 70, 2 gives 45, 3 gives 50, 4 gives 40, and any
            // other id keeps 80.
            if (styleId == 1) {
                marginVertical = 70;
            } else if (styleId == 2) {
                marginVertical = 45;
            } else if (styleId == 3) {
                marginVertical = 50;
            } else if (styleId == 4) {
                marginVertical = 40;
            }
            String videoPath = work.getWorksCachePath();
            int[] size = Utils.getVideoWidthHeight(videoPath);
            int width = size[0];
            int height = size[1];
            // The font scales by the real video's width over height, multiplied first in integer
            // math: 30 on a 1080x1920 video gives 32400 / 1920 = 16. Style 4 videos that are
            // square or landscape keep the parsed size.
            if (styleId != 4 || width < height) {
                fontSize = fontSize * width / height;
            }
            DebugLog.info("compositeVideoAddSrt fontSize = " + fontSize);
            FfmpegCommands.newSubtitleTask(
                    videoPath,
                    work.getSaveTtsSrtPath(),
                    work.videoSubtitle,
                    work.videoSubtitleColor,
                    fontSize + "",
                    marginVertical + "",
                    work.getWorksCacheSrtMp4Path(),
                    new TemplateStep(work, callback)
            );
        } else {
            // Same backdrop decision as TemplateStep.onSuccess: no template finishes at once, a
            // missing template file shows a message and still succeeds, otherwise the overlay
            // decides the outcome.
            if (!StringUtil.isNotBlank(work.bgmTemplate)) {
                StatsReporter.getInstance().finish("视频合成", "", workInfo);
                onWorkSuccess(work, callback, index);
                return;
            }
            VideoBackdropBean template = GsonUtils.jsonToBean(work.bgmTemplate, VideoBackdropBean.class);
            if (!StringUtil.isNotBlank(template.getLocalPath()) || !FileUtil.isExist(template.getLocalPath())) {
                showMessage("视频背景丢失");
                StatsReporter.getInstance().finish("视频合成", "", workInfo);
                onWorkSuccess(work, callback, index);
                return;
            }
            FfmpegCommands.newImageOverlay(
                    work.getWorksCacheMp4Path(),
                    template.getLocalPath(),
                    work.getWorksCacheVideoBackdropMp4Path(),
                    0,
                    new IndexedCallback() {
                        @Override
                        public void onFailed(int retryIndex, String message) {
                            StatsReporter.getInstance().finish("视频合成", "视频合成失败", workInfo);
                            onWorkFailed(work, callback, retryIndex, message);
                        }

                        @Override
                        public void onSuccess(int retryIndex, String message) {
                            StatsReporter.getInstance().finish("视频合成", "", workInfo);
                            onWorkSuccess(work, callback, retryIndex);
                        }
                    }
            );
        }
    }

    /**
     * Builds the music mix: it lays the speech track, optionally repeated with silent gaps, into
     * one combined file, builds a time-based volume expression for the music, and merges both into
     * the mix path. The callback gets the merge result or a failure for unusable music.
     */
    private void addBgm(DBWorkInfo work, IndexedCallback callback) {
        String bgmVolume = work.bgmVolume;
        String moduleVolume = work.anchorVolume;
        if (StringUtil.isEmpty(moduleVolume)) {
            moduleVolume = "50";
        }
        // bgmVolume must be a numeric string, since parseFloat throws on null or text. A value of
        // "50" gives 50 * 0.63 / 10 = 3.15.
        float bgmVolumeFloat = Float.parseFloat(bgmVolume);
        float bgmLevel = (float) (bgmVolumeFloat * 0.63d) / 10.0f;
        // Speech level from anchorVolume, default "50". 50 gives 5.0, which is above 1 and becomes
        // 5 * 1.3 + 9 = 15.5 dB. A value of 5 gives 0.5, which becomes 1 + 0.5 * 9 = 5.5. Zero
        // stays 0 and is passed as "0" instead of a dB string.
        float voiceLevel = Float.parseFloat(moduleVolume) / 10.0f;
        if (voiceLevel > 1.0f) {
            voiceLevel = (voiceLevel * 1.3f) + 9.0f;
        } else if (voiceLevel > 0.0f) {
            voiceLevel = 1.0f + (voiceLevel * 9.0f);
        }
        this.bgmDelayTotal = this.bgmLeadSec + this.bgmLeadMs;
        this.bgmDelayMs = ((int) this.tailLeadSec) + this.bgmFadeMs;
        this.tailDelay = this.bgmFadeSec + this.tailLeadMs;
        String bgmPath = work.bgmPath;
        // No music, or the bundled track, resolves to a copy in the music folder, which is
        // extracted from the raw resources only when absent.
        if (StringUtil.isEmpty(bgmPath) || bgmPath.contains("diamond.mp3") || bgmPath.contains("diamond.wav")) {
            bgmPath = CommonConfig.getMusicPath() + "diamond.mp3";
            if (!new File(bgmPath).exists()) {
                FileUtil.copyFilesFromRaw(
                        XzeApplication.getInstance2(),
                        R.raw.diamond,
                        "diamond.mp3",
                        CommonConfig.getMusicPath()
                );
            }
        }
        // Non-mp3 music is converted once to the same path plus .mp3, and later runs reuse that
        // file.
        if (!bgmPath.endsWith("mp3")) {
            File convertedBgm = new File(bgmPath + ".mp3");
            if (convertedBgm.exists()) {
                bgmPath = bgmPath + ".mp3";
            } else {
                FfmpegCommands.newAudioConvert(bgmPath, bgmPath + ".mp3", null);
                bgmPath = bgmPath + ".mp3";
            }
        }
        // Music length is truncated to whole seconds, so anything under one second counts as 0 and
        // is rejected as damaged or unsupported.
        long bgmDurationSec = AudioPlayer.readDuration(bgmPath) / 1000L;
        Long ttsDurationMs = AudioPlayer.readDuration(work.getSaveTtsMp3Path());
        if (bgmDurationSec == 0L) {
            showMessage("音乐损坏或该格式不支持，请重新导入或换首歌");
            callback.onFailed(-1, "音乐损坏或该格式不支持，请重新导入或换首歌");
            return;
        }
        if (this.loopEnabled) {
            try {
                this.loopTimes = Utils.getLoopTimes(
                        ttsDurationMs,
                        AudioPlayer.readDuration(bgmPath),
                        this.bgmDelayTotal,
                        this.bgmDelayMs,
                        this.tailDelay
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.loopTimes < 1) {
            this.loopTimes = 1;
        }

        // concatInputs collects "|"-separated audio files. scaleFilters starts as "'if(", which is
        // exactly 4 characters, so a length above 4 shows that a between(t,a,b) window has been
        // added; windows are joined with "+". Cursor and window values are whole seconds.
        long ttsDurationSec = ttsDurationMs / 1000;
        long cursorSec = 0;

        long insertSec = 0L;
        String concatInputs = "";
        String scaleFilters = "'if(";

        // A lead delay puts a silence clip first and opens a window from 0 to the delay. With a
        // delay of 3 the clip is .delay/30.mp3, the window is between(t,0,3), and the cursor moves
        // to 3.
        if (this.bgmDelayTotal > 0.0f) {
            insertSec = (long) this.bgmDelayTotal;
            concatInputs = CommonConfig.getSignPath() + ".delay/" + ((int) (this.bgmDelayTotal * 10.0f)) + ".mp3";
            scaleFilters = "'if(between(t\\," + "0\\," + insertSec + "\\)";
            cursorSec = insertSec;
        }
        for (int i = 0; i < (this.loopTimes) ; i++) {
            // The last pass appends the speech and sets the cursor to the insert point plus one
            // speech length. Earlier passes with a gap append speech plus a gap clip and add a
            // window covering that gap, which starts one second later on even passes.
            if (i == this.loopTimes-1 ) {
                if (StringUtil.isEmpty(concatInputs)) {
                    concatInputs = work.getSaveTtsMp3Path();
                    cursorSec = insertSec + ttsDurationSec;
                } else {
                    cursorSec = insertSec + ttsDurationSec;
                    concatInputs = concatInputs + "|" + work.getSaveTtsMp3Path();
                }
            } else if (this.bgmDelayMs > 0) {
                concatInputs = (StringUtil.isEmpty(concatInputs) ? "" : concatInputs + "|") + work.getSaveTtsMp3Path() + "|" + CommonConfig.getSignPath() + ".delay/" + (this.bgmDelayMs*10) + ".mp3";
                long startSec = i % 2 == 0 ? cursorSec + ttsDurationSec + 1 : cursorSec + ttsDurationSec;
                insertSec = startSec + this.bgmDelayMs;
                if (scaleFilters.length() > 4) {
                    scaleFilters = scaleFilters + "+";
                }
                scaleFilters = ((scaleFilters + "between(t\\,") + startSec + "\\,") + insertSec + "\\)";
                cursorSec = insertSec;
            } else {
                cursorSec += ttsDurationSec;
                if (StringUtil.isEmpty(concatInputs)) {
                    concatInputs = CommonConfig.getSignPath() + ".delay/1.mp3|" + work.getSaveTtsMp3Path();
                } else {
                    concatInputs = concatInputs + "|" + work.getSaveTtsMp3Path();
                }
            }
        }

        // A tail delay appends a silence clip named from tailDelay * 10 and a window from the
        // cursor onward. Tail 2 at cursor 33 adds between(t,33,35).
        if (this.tailDelay > 0.0f) {
            concatInputs = concatInputs + "|" + CommonConfig.getSignPath() + ".delay/" + ((int) (this.tailDelay * 10.0f)) + ".mp3";
            long endSec = (long) (cursorSec + this.tailDelay);
            if (scaleFilters.length() > 4) {
                scaleFilters = scaleFilters + "+";
            }
            scaleFilters = ((scaleFilters + "between(t\\,") + cursorSec + "\\,") + endSec + "\\)";
        }

        FfmpegCommands.newConcatAudio(concatInputs, work.getSaveTtsMp3CombineStrPath(), null);
        // The combined length is rounded to the nearest second by adding 500 ms, so 33,600 ms
        // gives 34.
        long tailSec = (AudioPlayer.readDuration(work.getSaveTtsMp3CombineStrPath()) + 500) / 1000;
        String volumeFilter;
        double fadeLevel;
        // The expression resolves to if(windows, bgmLevel, quiet level). With fading, the quiet
        // level is bgmLevel * 0.28 formatted to two decimals, so 3.15 becomes 0.88. Without fading
        // both values are equal, and the windows have no effect.
        if (this.useVolumeFade) {
            fadeLevel = bgmLevel * 0.28;
            volumeFilter = "\\," + bgmLevel + "\\," + Utils.setFormat("#.##", fadeLevel + "") + ")'";
        } else {
            volumeFilter = "\\," + bgmLevel + "\\," + bgmLevel + ")'";
        }
        // With no window, one window spans the whole combined track, for example
        // 'if(between(t\,0\,34\)\,3.15\,0.88)', so the music plays at full level throughout.
        if (scaleFilters.length() > 4) {
            volumeFilter = scaleFilters + volumeFilter;
        } else {
            volumeFilter = "'if(between(t\\," + "0\\," + tailSec + "\\)" + volumeFilter;
        }
        String outputPath;
        // When the speech outlasts the music, the output length is the combined length and the
        // last merge flag is false. Otherwise the length is the music's when looping is on, or the
        // combined length when it is off, and the flag is true.
        if (tailSec > bgmDurationSec) {
            outputPath = "" + tailSec;
            FfmpegCommands.newMergeTask(
                    bgmPath,
                    work.getSaveTtsMp3CombineStrPath(),
                    outputPath,
                    volumeFilter,
                    voiceLevel == 0.0f ? "0" : voiceLevel + "dB",
                    work.getMixPath(),
                    false,
                    callback
            );
        } else {
            if (this.loopEnabled) {
                outputPath = bgmDurationSec + "";
            } else {
                outputPath = tailSec + "";
            }
            FfmpegCommands.newMergeTask(
                    bgmPath,
                    work.getSaveTtsMp3CombineStrPath(),
                    outputPath,
                    volumeFilter,
                    voiceLevel == 0.0f ? "0" : voiceLevel + "dB",
                    work.getMixPath(),
                    true,
                    callback
            );
        }
    }

    public void readFileContent(String path) {
        // Reads the whole file in 1024-byte chunks into a string using the platform default
        // charset. Any exception, such as a missing file, is only printed.
        try {
            File file = new File(path);
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int bytesRead;
            StringBuilder content = new StringBuilder();
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                content.append(new String(buffer, 0, bytesRead));
            }
            fileInputStream.close();
            String text = content.toString();
            String regex = "\\d+";
            text.replaceAll(regex, "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void generateFromImageList(DBWorkInfo work, List<String> list, Double duration, String saveDir, Integer resolutionId, IndexedCallback callback) {
        // Only the first image is checked. While fewer than three retries have been made and it is
        // missing, the images are downloaded again and this call returns without invoking the
        // callback; the download chain later composes the work again.
        if (list != null && !list.isEmpty()) {
            if (this.retryCount < 3 && !FileUtil.isExist(list.get(0))) {
                downloadImages(work);
                this.retryCount++;
                return;
            }
            DebugLog.info("图片列表：" + GsonUtils.beanToJson(list));
            // Cropping and encoding run on the executor because cropAndRenderFrames blocks on a
            // latch.
            TaskExecutor.getInstance().execute(() -> cropAndRenderFrames(work, list, saveDir, duration, resolutionId, callback));
            return;
        }
        // An empty or null list is only logged, and the callback is never called.
        DebugLog.info("图片不可为空");
    }

    public int sliceBackgroundImages(String topImagePath, int startIndex, String savePrefix, int step, float ratio, CountDownLatch latch) {
        // Scrolls the overlay image over the chat background one step per frame. The background is
        // decoded before the try block and is not checked for null.
        Bitmap original = BitmapFactory.decodeFile(CommonConfig.getChatTweetImageBgPath());
        int width = original.getWidth();
        int height = original.getHeight();
        int targetHeight = (int) (width / ratio);
        int count = 0;
        try {
            DebugLog.info("开始裁剪图片：" + topImagePath);
            DebugLog.info("开始裁剪图片：isExist = " + FileUtil.isExist(topImagePath));
            Bitmap overlay = BitmapFactory.decodeFile(topImagePath);
            int overlayWidth = overlay.getWidth();
            int overlayHeight = overlay.getHeight();
            // Equal inset on each side and at the top: a 1080-wide background and a 1000-wide
            // overlay give a difference of 80 and a margin of 40. The visible crop then loses
            // those 80 pixels from the target height.
            int diff = width - overlayWidth;
            int margin = diff / 2;
            int cropHeight = targetHeight;
            if (overlayWidth != width) {
                cropHeight -= diff;
            }
            DebugLog.info("图片裁剪宽高：width = " + overlayWidth + ":height = " + overlayHeight + ":height2 = " + cropHeight);
            DebugLog.info("背景图片裁剪宽高：" + width + ":" + height + ":heightBg2 = " + targetHeight);
            DebugLog.info("背景图与字图宽度差 widthDiff：" + diff);
            DebugLog.info("背景图与字图宽度差 interval ：" + margin);

            if (targetHeight >= overlayHeight && startIndex == 0) {
                // 字图放得下时不滚动，固定画面持续若干秒
                int frames = TweetSettings.getInstance().getNonRollingDurationTime() * workInfo.frameRate;
                for (int i = 0; i < frames; i++) {
                    Bitmap canvasBitmap = Bitmap.createBitmap(width, targetHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(canvasBitmap);
                    canvas.drawBitmap(original, 0f, 0f, null);
                    canvas.drawBitmap(overlay, margin, margin, null);
                    FileUtil.saveBitmapToFile(canvasBitmap, savePrefix + (startIndex + count++) + ".jpg");
                }
                overlay.recycle();
            } else {
                int offset = 0;
                // The step is added before cropping, so the first frame starts at the step rather
                // than at 0. With an overlay 3000 high, a crop of 1800 and a step of 2, crops run
                // from 2 to 1200, for 600 frames, and the last one reaches the bottom.
                while (offset + cropHeight < overlayHeight) {
                    offset += step;
                    Bitmap cropped = Bitmap.createBitmap(overlay, 0, offset, overlayWidth, cropHeight);
                    Bitmap canvasBitmap = Bitmap.createBitmap(width, targetHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(canvasBitmap);
                    canvas.drawBitmap(original, 0f, 0f, null);
                    canvas.drawBitmap(cropped, margin, margin, null);
                    FileUtil.saveBitmapToFile(canvasBitmap, savePrefix + (startIndex + count++) + ".jpg");
                    cropped.recycle();
                }
                overlay.recycle();
            }
            // A failure part-way through returns the frames written so far. finally still counts
            // down the latch and recycles the background.
            return count;
        } catch (Exception e) {
            DebugLog.info("图片切割失败，不平移图片，错误信息为:" + e);
            return count;
        } finally {
            if (latch != null) {
                latch.countDown();
            }
            original.recycle();
        }
    }

    public void setWorkInfo(DBWorkInfo work) {
        // Replaces the current work without touching generating or status.
        this.workInfo = work;
    }

    public void startProgressTimer() {
        // A new Timer thread fires at once and then every 60 s. Each call to this method adds
        // another timer.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //定时服务
                if (workInfo == null || "8".equals(workInfo.status) || "9".equals(workInfo.status)) {
                    // Nothing advances while idle or after a final status of "8" or "9".
                    return;
                }
                // Progress wraps to 0 once it reaches 100 and then gains 5, so a value of 100
                // becomes 5.
                if (progress >= 100) {
                    progress = 0;
                }
                progress += 5;
                // 还没生成，防止进度≥100
                if (!workInfo.isNotGenerating()){
                    if (progress >= 100) {
                        // While the work is in the state this check covers, the bar is held at 95
                        // instead of wrapping, so 95 plus 5 shows 95 again.
                        progress = 95;
                    }
                }
                notifyProgress(progressText, progress);
            }
        }, 0, 60_000);
    }

    public void composeWork(DBWorkInfo work) {
        // Runs composition with no per-call callback, so only onWorkSuccess and onWorkFailed
        // record the result.
        processAudioAndCompose(work, null);
    }

    public void generateChatTweet(final DBWorkInfo work, float ratio, ApiCallback callback) {
        // A missing chat image is only logged. The work stays current, and no callback is called.
        String srcPath = CommonConfig.getChatTweetImagePath();
        if (!FileUtil.isExist(srcPath)) {
            DebugLog.info("图片不可为空");
            return;
        }
        DebugLog.info("聊天推文图片：" + srcPath);
        final String imagePath = work.getScrollingTweetsSaveImageTempPath();
        // Slicing and encoding run off the calling thread on the TaskExecutor.
        TaskExecutor.getInstance().execute(() -> generateTweetWork(work, imagePath, callback, srcPath, ratio));
    }

    public void sliceImageFrames(String imagePath, int frameCount, int offset, String savePrefix, int resolutionId, CountDownLatch latch) {
        // Fills frames offset through offset + frameCount - 1 for one image, panning one pixel per
        // frame. Portrait images, and any crop or decode failure, fall back to identical copies.
        // The latch is always counted down in finally.
        try {
            DebugLog.info("开始裁剪图片：" + imagePath);
            DebugLog.info("开始裁剪图片：isExist = " + FileUtil.isExist(imagePath));
            Bitmap source = BitmapFactory.decodeFile(imagePath);
            int width = source.getWidth();
            int height = source.getHeight();
            if (width < height) {
                DebugLog.info("图片宽度小于高度，无法移动");
                saveImageCopies(imagePath, frameCount, offset, savePrefix);
                return;
            }

            // 当 resolutionId == 4时，按更小的区域处理
            if (resolutionId == 4) {
                int yOffset = 0;
                boolean moveDown = true;
                for (int i = 0; i < frameCount; i++) {
                    // The offset bounces between its bounds: it climbs while there is room below,
                    // turns at the bottom edge, and climbs again after returning to 0.
                    if (yOffset == 0) {
                        moveDown = true;
                    } else if (yOffset + 720 >= height) {
                        moveDown = false;
                    }

                    if (moveDown) {
                        Bitmap cropped = Bitmap.createBitmap(source, 0, ++yOffset, width, 720);
                        FileUtil.saveBitmapToFile(cropped, savePrefix + (offset + i) + ".jpg");
                    } else if (--yOffset >= 0) {
                        Bitmap cropped = Bitmap.createBitmap(source, 0, yOffset, width, 720);
                        FileUtil.saveBitmapToFile(cropped, savePrefix + (offset + i) + ".jpg");
                    }
                }
            } else { // 横向移动
                // Other styles pan horizontally with a square window whose side is the image
                // height. A 1280x720 image moves from 1 to 560, back to 0 and up again.
                int xOffset = 0;
                boolean moveRight = true;
                for (int i = 0; i < frameCount; i++) {
                    if (xOffset == 0) {
                        moveRight = true;
                    } else if (xOffset + height >= width) {
                        moveRight = false;
                    }

                    if (moveRight) {
                        Bitmap cropped = Bitmap.createBitmap(source, ++xOffset, 0, height, height);
                        FileUtil.saveBitmapToFile(cropped, savePrefix + (offset + i) + ".jpg");
                    } else if (--xOffset >= 0) {
                        Bitmap cropped = Bitmap.createBitmap(source, xOffset, 0, height, height);
                        FileUtil.saveBitmapToFile(cropped, savePrefix + (offset + i) + ".jpg");
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.info("图片切割失败，不平移图片，错误信息为:" + e);
            // The copies rewrite every frame of this image's range, so frames written before the
            // failure are replaced.
            saveImageCopies(imagePath, frameCount, offset, savePrefix);
        } finally {
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public void generateFromImageListAsync(List<String> list, Double duration, String saveDir, Integer resolutionId, IndexedCallback callback) {
        // Same retry-then-render rule as generateFromImageList, but the re-download uses the
        // workInfo field and the rendering goes through composeImageSequenceWithFrames.
        if (list != null && !list.isEmpty()) {
            if (this.retryCount < 3 && !FileUtil.isExist(list.get(0))) {
                downloadImages(workInfo);
                this.retryCount++;
                return;
            }
            DebugLog.info("图片列表：" + GsonUtils.beanToJson(list));
            TaskExecutor.getInstance().execute(() -> composeImageSequenceWithFrames(list, saveDir, duration, resolutionId, callback));
            return;
        }
        DebugLog.info("图片不可为空");
    }

    public void processAudioAndCompose(final DBWorkInfo work, final IndexedCallback callback) {
        // With background music, the mix is built first and the work's timestamp saved, and the
        // video then uses the mix path as its audio. Without music, the plain TTS mp3 is used
        // directly.
        generating = true;
        if (StringUtil.isNotBlank(work.bgmPath)) {
            StatsReporter.getInstance().start("音频处理", "");
            addBgm(work, new IndexedCallback() {
                 @Override
                 public void onFailed(int index, String path) {
                     StatsReporter.getInstance().finish("音频处理", "添加背景音乐失败", workInfo);
                     onWorkFailed(work, callback, index, path);
                 }

                 @Override
                 public void onSuccess(int index, String path) {
                     StatsReporter.getInstance().finish("音频处理", "", workInfo);
                     work.timeStamp = System.currentTimeMillis();
                     DBManager.getInstance().save(work);
                     DebugLog.info("compositeVideo");
                     composeVideo(
                            work,
                            work.getSaveImagePathAsList(),
                            work.getMixPath(),
                            work.videoRatio,
                            work.resolution,
                            work.getWorksCachePath(),
                            callback
                    );
                }
            });
        } else {
            DebugLog.info("compositeVideo");
            composeVideo(
                    work,
                    work.getSaveImagePathAsList(),
                    work.getSaveTtsMp3Path(),
                    work.videoRatio,
                    work.resolution,
                    work.getWorksCachePath(),
                    callback
            );
        }
    }

    /**
     * Returns the number of frames written: 0 when either bitmap fails to decode, or the partial
     * count after an exception. Both bitmaps are recycled in finally.
     */
    public int sliceChatBackground(String topImagePath, int startIndex, String savePrefix, int step, float ratio, CountDownLatch latch) {
        int imageCount = 0;
        Bitmap original = null;
        Bitmap overlayBitmap = null;
        try {
            // 1. 加载背景图
            original = BitmapFactory.decodeFile(CommonConfig.getChatTweetImageBgPath());
            if (original == null) {
                DebugLog.error("背景图加载失败: " + CommonConfig.getChatTweetImageBgPath());
                return 0;
            }
            int originalWidth = original.getWidth();
            int originalHeight = original.getHeight();
            int targetHeight = (int) (originalWidth / ratio);
            // 2. 加载叠加图
            DebugLog.info("开始裁剪图片：" + topImagePath);
            DebugLog.info("文件是否存在 = " + FileUtil.isExist(topImagePath));
            overlayBitmap = BitmapFactory.decodeFile(topImagePath);
            if (overlayBitmap == null) {
                DebugLog.error("原图加载失败: " + topImagePath);
                return 0;
            }
            int overlayWidth = overlayBitmap.getWidth();
            int overlayHeight = overlayBitmap.getHeight();

            int widthDiff = originalWidth - overlayWidth;
            int interval = widthDiff / 2;
            int finalHeight = overlayWidth == originalWidth ? targetHeight : targetHeight - widthDiff;

            DebugLog.info("图片裁剪宽高：width=" + overlayWidth + " height=" + overlayHeight + " height2=" + finalHeight);
            DebugLog.info("背景图片裁剪宽高：widthBg=" + originalWidth + " heightBg=" + originalHeight + " heightBg2=" + targetHeight);
            DebugLog.info("背景图与子图宽度差 widthDiff=" + widthDiff + " interval=" + interval);


            // 3. 分支处理
            if (targetHeight + 0 >= overlayHeight && startIndex == 0) {
                int frames = TweetSettings.getInstance().getNonRollingDurationTime() * workInfo.frameRate;
                for (int i = 0; i < frames; i++) {
                    Bitmap output = Bitmap.createBitmap(originalWidth, targetHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    canvas.drawBitmap(original, 0f, 0f, null);
                    canvas.drawBitmap(overlayBitmap, interval, interval, null);
                    FileUtil.saveBitmapToFile(output, savePrefix + (startIndex + imageCount++) + ".jpg");
                }
            } else {
                // Offsets start at 0 and grow by the step after each frame. The last crops shrink
                // to the remaining rows, so an overlay 3000 high with a crop of 1800 and a step of
                // 2 yields 1500 frames, the last one 2 rows tall.
                for (int offset = 0; offset < overlayHeight; ) {
                    int cropHeight = Math.min(finalHeight, overlayHeight - offset);
                    if (cropHeight <= 0) break;
                    Bitmap cropped = Bitmap.createBitmap(overlayBitmap, 0, offset, overlayWidth, cropHeight);
                    Bitmap output = Bitmap.createBitmap(originalWidth, targetHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    canvas.drawBitmap(original, 0f, 0f, null);
                    canvas.drawBitmap(cropped, interval, interval, null);
                    FileUtil.saveBitmapToFile(output, savePrefix + (startIndex + imageCount++) + ".jpg");
                    cropped.recycle();
                    offset += step;
                }
            }

        } catch (Exception e) {
            DebugLog.error("图片切割失败，错误信息: " + e);
        } finally {
            if (latch != null) {
                latch.countDown();
            }
            if (original != null && !original.isRecycled()) {
                original.recycle();
            }
            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                overlayBitmap.recycle();
            }
        }
        DebugLog.error("图片数量: " + imageCount);
        return imageCount;
    }

    public void pollTaskStatus() {
        // Starts polling only for a current work with status "1".
        DebugLog.info("requestTask");
        onPollTask();
    }
    private void onPollTask() {
        if (workInfo == null) {
            DebugLog.info("暂无任务");
            return;
        }

        if (!"1".equals(workInfo.status)) {
            DebugLog.info("任务不在生产中：：" + workInfo.status);
            return;
        }
        // A poll already scheduled is cancelled, and the elapsed time and retry count start over,
        // so only one poll chain runs.
        if (pollRunnable != null) {
            totalDuration = 0L;
            retryCount = 0;
            mainHandler.removeCallbacks(pollRunnable);
        }
        StatsReporter.getInstance().start("任务总耗时", "");
        StatsReporter.getInstance().start("图片生成中", "");
        // Initial wait is 3 s per full 100 characters of text, at least 10 s. For example, 2,500
        // characters give 75,000 ms, while 250 give 6,000 ms, which is raised to 10,000.
        int wordCount = workInfo.txt.length();
        int delayMs = wordCount / 100 * 3 * 1000;
        if (delayMs < 10_000) {
            delayMs = 10_000;
        }
        DebugLog.info("开始请求：：" + delayMs);
        totalDuration += delayMs;
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                Map params = new HashMap();
                params.put("filed", workInfo.field);
                params.put("key", workInfo.key);
                params.put("type", "2");
                // Asks the remote service for the task's status with the work's field and key and
                // type "2".
                HttpClient.sendBeanRequest(XzeApplication.getInstance2(), "1028", params, new ApiCallback() {
                    @Override
                    public void onFailed(String error) {
                        onWorkFailed(workInfo, null, 200, "生成失败");
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.saveLogFile2("1028::" + result);
                        try {
                            WorkTaskBean bean;
                            // Parses the reply as WorkTaskBean, and if that throws, as
                            // WorkTaskBean2 converted to the same type. A second failure falls
                            // through to the outer catch.
                            try {
                                BaseNetBean<WorkTaskBean> baseBean = GsonUtils.buildGson().fromJson(result,
                                        new TypeToken<BaseNetBean<WorkTaskBean>>() {
                                        }.getType());
                                bean = baseBean.getData();
                            } catch (Exception ignored) {
                                BaseNetBean<WorkTaskBean2> baseBean2 = GsonUtils.buildGson().fromJson(result,
                                        new TypeToken<BaseNetBean<WorkTaskBean2>>() {
                                        }.getType());
                                bean = baseBean2.getData().toWorkTaskBean();
                            }
                            // A finished task stores the returned URLs with status "4" and moves
                            // on to downloading images. A picture URL only replaces the stored one
                            // when it is not empty.
                            if (bean.getCode() == 200) {
                                if ("已完成".equals(bean.getMessage()) || "生成成功".equals(bean.getMessage())) {
                                    workInfo.status = "4";
                                    if (StringUtil.isNotEmpty(bean.getData().getPicUrl())) {
                                        workInfo.imagesUrl = bean.getData().getPicUrl();
                                    }
                                    workInfo.mp3Url = bean.getData().getMp3Url();
                                    workInfo.srtUrl = bean.getData().getSrtUrl();
                                    DBManager.getInstance().save(workInfo);
                                    DebugLog.info("任务完成");
                                    StatsReporter.getInstance().finish("图片生成中", "图片生成完成", workInfo);
                                    downloadImages(workInfo);
                                } else if ("生成失败".equals(bean.getMessage())) {
                                    DebugLog.info("任务失败：：" + bean.getMessage());
                                    StatsReporter.getInstance().finish("图片生成中", "图片生成失败", workInfo);
                                    workInfo.status = "8";
                                    DBManager.getInstance().save(workInfo);
                                    workInfo = null;
                                    notifyProgress("生成失败",100);
                                } else {
                                    DebugLog.info("任务进行中 mTotalDuration = " + totalDuration);
                                    // The limit is checked before the interval is added. From the
                                    // 10 s minimum, 197 repeats push the total to 601,000 ms, and
                                    // the next in-progress reply fails the work.
                                    if (timeoutMs < totalDuration) {
                                        DebugLog.info("任务失败：：" + bean.getMessage());
                                        workInfo.status = "8";
                                        DBManager.getInstance().save(workInfo);
                                        workInfo = null;
                                        notifyProgress("生成失败:超时",100);
                                        return;
                                    }
                                    totalDuration += pollIntervalMs;
                                    mainHandler.postDelayed(pollRunnable, pollIntervalMs);
                                }
                            } else if (bean.getCode() == 400) {
                                DebugLog.info("任务不在生产中：：" + bean.getCode());
                                StatsReporter.getInstance().finish("图片生成中", "图片生成失败", workInfo);
                                workInfo.status = "8";
                                DBManager.getInstance().save(workInfo);
                                workInfo = null;
                                notifyProgress("生成失败",100);
                            } else {
                                DebugLog.info("任务失败：：" + bean.getMessage());
                                StatsReporter.getInstance().finish("图片生成中", "图片生成失败", workInfo);
                                workInfo.status = "8";
                                DBManager.getInstance().save(workInfo);
                                workInfo = null;
                                notifyProgress("生成失败",100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parsing or handling errors end the work through onWorkFailed and log
                            // both the exception message and the raw reply.
                            onWorkFailed(workInfo, null, 200, "生成失败");
                            LogUtils.saveLogFile2("1028异常e::" + e.getMessage());
                            LogUtils.saveLogFile2("1028异常result::" + result);
                        }
                    }
                });
            }
        };
        mainHandler.postDelayed(pollRunnable, delayMs);
    }

    public void resumeWork(final DBWorkInfo work) {
        // Entry point for resuming a stored work: it binds the progress service if needed and
        // continues from the stage named by the work's status string.
        DebugLog.info("setLoopWorkInfo");
        // A null work resets the shared state and does nothing else.
        if (work == null) {
            workInfo = null;
            generating = false;
            DebugLog.info("暂无任务");
            return;
        }
        // While another work is in the state this check covers, a new work is ignored unless it
        // has status "1".
        if (generating && workInfo != null && workInfo.isNotGenerating() && !"1".equals(work.status)) {
            DebugLog.info("有正在执行的任务 ::" + GsonUtils.beanToJson(workInfo));
            return;
        }
        if (serviceBinder == null) {
            // Binding completes asynchronously, so progress sent before onServiceConnected only
            // updates progressText. On connection the service is told the current percentage at
            // once.
            Intent intent = new Intent(XzeApplication.getInstance2(), MyForegroundService.class);
            XzeApplication.getInstance2().bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    serviceBinder = (Callback) service;
                    serviceBinder.onProgress("作品正在生成中，当前进度 ", progress);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    DebugLog.info("mBinder = null");
                    serviceBinder = null;
                }
            }, Context.BIND_AUTO_CREATE);
        }

        // Having a current work is only logged here and does not stop the dispatch below.
        if (hasWork()) {
            DebugLog.info("已有任务：：" + work.status);
        }
        if ("1".equals(work.status)) {
            workInfo = work;
            if (!"1".equals(workInfo.status)) {
                DebugLog.info("任务不在生产中：：" + workInfo.status);
                return;
            }
            // A work with a field is generated remotely and polled; one without a field goes
            // straight to local composition.
            if (StringUtil.isNotEmpty(work.field)) {
                pollTaskStatus();
            } else {
                startWork(work);
            }
            notifyProgress("生成中", progress);
        } else if ("2".equals(work.status)) {//下载图片
            workInfo = work;
            DebugLog.info("下载图片");
            downloadImages(work);
            notifyProgress("下载图片", progress);
        } else if ("3".equals(work.status) || "4".equals(work.status)) {//下载语音和字幕
            workInfo = work;
            DebugLog.info("下载语音和字幕");
            downloadTts(work);
            notifyProgress("配音", progress);
        } else if ("5".equals(work.status)) {//开始生成
            startWork(work);
        } else if ("8".equals(work.status)) {//生成失败
            DebugLog.info("生成失败");
            workInfo = null;
            generating = false;
            progress = 100;
            notifyProgress("生成失败", 100);
        } else if ("9".equals(work.status)) {//生成成功
            DebugLog.info("生成成功");
            workInfo = null;
            progress = 100;
            notifyProgress("生成成功", 100);
            generating = false;
        }
    }

    public boolean hasWork() {
        // True whenever a current work is set, whatever its status.
        return workInfo != null;
    }

    public void cropFramesWithLatch(String imagePath, int frameCount, int offset, String savePrefix, Integer resolutionId, CountDownLatch latch) {
        // Called from CropFrameTask; goes through cropFramesTask to sliceImageFrames.
        cropFramesTask(imagePath, frameCount, offset, savePrefix, resolutionId, latch);
    }

    public void cropFramesDelegate(String imagePath, int frameCount, int offset, String savePrefix, Integer resolutionId, CountDownLatch latch) {
        // Called from CropFrameWorker; goes through cropFramesLatch to sliceImageFrames.
        cropFramesLatch(imagePath, frameCount, offset, savePrefix, resolutionId, latch);
    }
}
