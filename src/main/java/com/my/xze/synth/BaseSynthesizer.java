/*
 * Abstract base for text-to-speech synthesizers. It cleans the input text, splits it at bracketed
 * pause markers such as "[1.5秒]", and keeps per-task counters and temp-file paths for subclasses
 * that call the engine. startSynthesis is the entry point: it fills TTSData, clears the temp
 * directory unless resuming, sets the text, resets every counter, then calls the subclass's onInit
 * and synthesize. Results come back through onSegmentResult, which ends in finishSynthesis reading
 * the final MP3's duration and notifying the listener. Several methods call the listener without a
 * null check, so setListener must come before them.
 */
package com.my.xze.synth;

import android.content.Context;

import com.my.baseutils.common.AppInfo;
import com.my.xze.config.AnchorManager;
import com.my.xze.config.AudioPlayer;
import com.my.xze.config.TaskExecutor;
import com.my.xze.manager.bean.Anchor;
import com.my.xze.manager.bean.TTSData;
import com.my.xze.utils.Base64DES;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.EmojiFilter;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance holds the state of a single task at a time, because startSynthesis resets the
 * counters and flags below before each run.
 */
public abstract class BaseSynthesizer {

    protected Context context;
    public TTSData ttsData;

    public static final int ERROR_CODE = 10001;
    public static final int SUCCESS_CODE = 10000;
    protected SynthesizeListener listener;

    protected AnchorManager ttsManager;
    protected Anchor anchor;
    String voicePersonId;

    /**
     * Normalized text from setText; getProgress uses its length as the character total.
     */
    protected String processedText;
    /**
     * Result of filterText on processedText: punctuation becomes commas, while bracketed pause
     * markers are kept.
     */
    protected String filteredText;
    protected boolean autoRetry = true;
    protected int segmentCount = 0;
    protected int segmentPosition = 0;
    protected int fileIndex = 0;
    protected int totalChars;
    public int resultCount;
    public boolean resumeMode = false;
    public boolean streaming = false;
    public int segmentCursor;
    public boolean running;
    public boolean stopped;
    public boolean enabled = true;
    public boolean completed = false;
    /**
     * Only results carrying this id can finish the task; checkTaskFile ignores results for any
     * other id.
     */
    public String taskId = "";
    /**
     * In resume mode, the number of files already in the temp directory, not counting the final
     * synthesizer MP3; otherwise 0.
     */
    public int resumeFileCount = 0;
    public int currentIndex;
    protected List<TextSegment> textSegments = new ArrayList<>();
    public int bufferOffset;
    public boolean ready = false;
    public int retryAttempt;
    public int maxRetryCount;
    public int progressStart;
    public int progressEnd;

    /**
     * Pause values as strings, in text order. calcSegmentLength fills it only when it is empty and
     * removes the entries whose markers it strips, so startSynthesis replaces it for each task.
     */
    PauseQueue pauseQueue;
    boolean loaded = false;
    int lastSegmentIndex = -1;
    boolean finished = false;
    /**
     * Bytes of delay.mp3, loaded by startSynthesis and written repeatedly by writeDelayAudio.
     */
    byte[] delayAudio;
    public static int maxSegmentLength = 300;
    public static int sentenceCount;

    public BaseSynthesizer(Context context) {
        this.context = context;
        // The voice person id is read twice: once to find the anchor, and once to keep in
        // voicePersonId for getRawAudioPath.
        anchor = (ttsManager = AnchorManager.getInstance()).findAnchorById(CommonSetting.instance().getVoicePersonId());
        voicePersonId = CommonSetting.instance().getVoicePersonId();
    }


    /**
     * "\n" is replaced before "\r\n", so "a\r\nb" first becomes "a\r b"; collapseWhitespace then
     * turns "\r " into one space, giving "a b". If a step throws, the text as it stood at that
     * point still goes through the emoji filter.
     */
    public static String normalizeText(String text) {
        try {
            text = text.replaceAll("\n", " ")
                    .replaceAll("\r\n", " ")
                    .replaceAll("\u00A0", " ")
                    .replaceAll("\u3000", " ")
                    .replaceAll("\\|&\\|", "");

            text = collapseWhitespace(text);
        } catch (Exception ignored) {
        }
        return EmojiFilter.filterEmoji(text);
    }


    public static byte[] readFileBytes(File file) {
        // 将音频转换成byte数组
        int len = (int) file.length();
        byte[] bytes = new byte[len];
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            fis.read(bytes);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * The delay clip sits in the sign directory under the fixed name delay.mp3.
     */
    private void loadDelayAudio() {
        delayAudio = readFileBytes(new File(CommonConfig.getSignPath() + "delay.mp3"));
    }

    //失败重试
    private void retrySynthesis() {
        // In streaming mode a failed request is resent without a callback, and retryAttempt caps
        // this at maxRetryCount (3 per startSynthesis), so at most 3 resends. Outside streaming
        // mode, each call resends until stop sets stopped.
        if (streaming) {
            //调合成失败后不进行回调，直接重试请求
            if (!stopped && retryAttempt < maxRetryCount) {
                retryAttempt++;
                synthesize();
            }
        } else {
            if (!stopped) {
                synthesize();
            }
        }
    }


    private void checkTaskFile(HashMap<String, Object> map, String requestTaskId) {
        String currentTaskId = requestTaskId;
        // A late result from an earlier task returns here; otherwise the task finishes only once
        // the final MP3 exists.
        if (!currentTaskId.equals(this.taskId)) return;
        String finalPath = getSynthesizerMp3Path();
        if (FileUtil.isExist(finalPath)) {
            finishSynthesis();
        }
    }

    /**
     * \s+ also covers tabs and carriage returns, so any run of them becomes one space.
     */
    public static String collapseWhitespace(String text) {
        Pattern pattern = Pattern.compile("\\s+");
        Matcher matcher = pattern.matcher(text);
        return matcher.replaceAll(" ");
    }

    public String getMixPcmPath() {
        return CommonConfig.getVoiceDataPath() + "mix" + ".pcm";
    }

    //分段+停顿
    protected int splitWithPauses(String text, int maxSegmentLength) {
        int totalSegments = 0;
        String originalText = EmojiFilter.filterEmoji(text);
        textSegments.clear();

        String pauseRegex = "(\\[(\\d+(.\\d+)?)秒\\])+";
        Pattern pattern = Pattern.compile(pauseRegex);
        Matcher matcher = pattern.matcher(originalText);

        String[] segments = originalText.split(pauseRegex);
        int index = 0;

        while (matcher.find()) {
            TextSegment segment = new TextSegment();
            segment.setIndex(index);
            float pauseSum = 0;
            String pauseString = matcher.group();
            // Splitting "[0.5秒][2秒]" on 秒 and brackets leaves empty pieces between the numbers;
            // the isEmpty check skips them before parsing.
            String[] numbers = pauseString.split("[秒\\[\\]]");
            for (String num : numbers) {
                if (!StringUtil.isEmpty(num)) {
                    pauseSum = pauseSum + Float.parseFloat(num);
                }
            }
            // The filtered form only decides whether the piece has speakable text: "！。" becomes
            // ",," and then "" after commas are removed. The unfiltered piece is what gets split.
            String filtered = filterText(segments[index], true).replace(",", "").trim();
            if (StringUtil.isEmpty(filtered)) {
                // An empty piece's pause is added to the last kept segment. With no kept segment
                // yet it is dropped.
                if (!textSegments.isEmpty()) {
                    TextSegment previousSegment = textSegments.get(textSegments.size() - 1);
                    float pause = previousSegment.getPause() + pauseSum;
                    previousSegment.setPause(pause);
                }
                index++;
                continue;
            }
            List<String> subSegments = StringUtil.splitLongText2(segments[index], maxSegmentLength);
            if (!subSegments.isEmpty()) {
                segment.setTexts(subSegments);
                segment.setPause(pauseSum);
                textSegments.add(segment);
                totalSegments += segment.getTexts().size();
                // Running total of sub-texts up to and including this segment. For example,
                // segments of 2 and 1 sub-texts store 2 and 3.
                segment.setTotalCount(totalSegments);
            }

            index++;
        }
        // String.split drops trailing empty strings, so text ending in a marker has no trailing
        // piece here. Otherwise the text after the last marker becomes a segment with pause 0,
        // with no emptiness check and no running total set.
        if (index < segments.length) {
            TextSegment segment = new TextSegment();
            segment.setPause(0);
            List<String> subSegments = StringUtil.splitLongText2(segments[index], maxSegmentLength);
            segment.setTexts(subSegments);
            segment.setIndex(index);
            textSegments.add(segment);
            totalSegments += segment.getTexts().size();
        }
        return totalSegments;
    }

    public void refreshFileTime() {
        if(this.ttsData==null) return;
        this.ttsData.filetime = AppInfo.getFileTime();
    }

    /**
     * Segment files are hidden ".N.mp3" files in the temp directory; onSegmentResult and
     * collectSegmentFiles build the same pattern inline.
     */
    protected String getTmpMp3Path(int segmentIndex) {
        return CommonConfig.getTmpPath() + "." + segmentIndex + ".mp3";
    }


    /**
     * The segmentCount parameter shadows the field. With one segment, ".0.mp3" is copied to the
     * final path and the task finishes directly. With more, the "taskId" entry of params decides
     * through checkTaskFile. Resume mode reports finish at once.
     */
    public void onSegmentResult(HashMap<String, Object> params, int segmentCount) {
        if (resumeMode) {
            listener.onFinishWithMessage(0, "");
        } else {
            if (segmentCount > 1) {
                if (!streaming) {
                    listener.onStep(1);
                }
                checkTaskFile(params, (String) params.get("taskId"));
            } else {
                String path = CommonConfig.getTmpPath() + "." + 0 + ".mp3";
                String finalPath = getSynthesizerMp3Path();
                FileUtil.copyFile(path, finalPath);
                if (!streaming) {
                    listener.onStep(1);
                }
                finishSynthesis();
            }
        }
    }

    /**
     * Only the lyrics file is deleted here; segment MP3s already in the temp directory stay.
     */
    public void prepareTmpDir() {
        File dir = new File(CommonConfig.getTmpPath());
        if (!dir.exists())
            dir.mkdirs();
        FileUtil.deleteFileFromPath(getLrcPath());
    }

    public String getSynthesizerMp3Path() {
        return CommonConfig.getTmpPath() + ".synthesizer" + ".mp3";
    }

    public final void setListener(SynthesizeListener listener) {
        this.listener = listener;
    }

    /**
     * Checks every index below segmentCount for a non-empty ".i.mp3" file, then reports step 1 to
     * the listener.
     */
    public void collectSegmentFiles() {
        List<String> compressFiles = new ArrayList<>();
        for (int i = 0; i < segmentCount; i++) {
            if (FileUtil.getFileSize(context, CommonConfig.getTmpPath() + "." + i + ".mp3") > 0) {
                compressFiles.add(CommonConfig.getTmpPath() + "." + i + ".mp3");
            }
        }
        listener.onStep(1);
    }


    /**
     * Returns how many characters from offset the next request should cover. It takes the window
     * up to maxLength, cut at the value from getLastDotLocation when more text remains. A
     * full-length window is trimmed back to its last space. Pause markers then shorten it, so a
     * request never crosses the next marker. pauseQueue must already exist.
     */
    public int calcSegmentLength(String text, int offset, int maxLength) {
        long segmentLength = text.length() - offset > maxLength
            ? StringUtil.getLastDotLocation(text.substring(offset, offset + maxLength)) : text.length() - offset;

        segmentLength = segmentLength > maxLength ? maxLength : segmentLength;
        String segmentText = text.substring(offset, (int) segmentLength + offset);

        if (segmentText.contains(" ") && segmentText.length() == maxLength && segmentText.lastIndexOf(" ") > 0) {
            segmentText = segmentText.substring(0, segmentText.lastIndexOf(" "));
            segmentLength = segmentText.length();
        }

        if (pauseQueue.isEmpty()) {
            Matcher m = Utils.getTimesNumber(text);
            while (m.find()) {
                pauseQueue.add(m.group(1));
            }
        }

        int pauseCut = 0;
        int total = 0;
        while (pauseQueue.size() > 0) {
            if (pauseQueue.isEmpty()) {
                continue;
            }
            String pause = (String) pauseQueue.peek();
            // A marker is stripped only if it starts the piece and matches the queue head; its
            // length is the value plus 3 for "[", "秒" and "]".
            if (!segmentText.startsWith("[" + pause + "秒]")) {
                break;
            }
            segmentText = segmentText.substring(pause.length() + 3);
            pauseCut += pause.length() + 3;
            pauseQueue.poll();
        }
        // Example, if the queue holds "1" then "2": for "[1秒]你好[2秒]世界" at offset 0 the whole 12
        // characters fit. "[1秒]" is stripped (pauseCut 4), "[2秒]" is found at index 2, and the
        // result is 6, covering "[1秒]你好".
        if (!pauseQueue.isEmpty()) {
            String pause = (String) pauseQueue.peek();
            total = (segmentText.contains("[" + pause + "秒]")
                ? segmentText.indexOf("[" + pause + "秒]")
                : segmentText.length()) + pauseCut;
        }

        // With no queued marker left, the plain window length is used.
        if (total == 0) {
            total = (int) segmentLength;
        }
        return total;
    }


    public String getLrcPath() {
        return CommonConfig.getVoiceDataPath() + "lrc" + ".lrc";
    }

    //分段+停顿
    protected int splitText(String text, int maxSegmentLength) {
        int totalSegments = 0;
        String originalText = EmojiFilter.filterEmoji(text);
        textSegments.clear();

        String pauseRegex = "(\\[(\\d+(.\\d+)?)秒\\])+";
        Pattern pattern = Pattern.compile(pauseRegex);
        Matcher matcher = pattern.matcher(originalText);

        String[] segments = originalText.split(pauseRegex);
        int index = 0;

        while (matcher.find()) {
            TextSegment segment = new TextSegment();
            segment.setIndex(index);
            float pauseSum = 0;
            String pauseString = matcher.group();
            String[] numbers = pauseString.split("[秒\\[\\]]");
            for (String num : numbers) {
                if (!StringUtil.isEmpty(num)) {
                    pauseSum = pauseSum + Float.parseFloat(num);
                }
            }
            String filtered = filterText(segments[index], true).replace(",", "").trim();
            if (StringUtil.isEmpty(filtered)) {
                if (!textSegments.isEmpty()) {
                    TextSegment previousSegment = textSegments.get(textSegments.size() - 1);
                    float pause = previousSegment.getPause() + pauseSum;
                    previousSegment.setPause(pause);
                }
                index++;
                continue;
            }
            List<String> subSegments = StringUtil.splitLongText(segments[index], maxSegmentLength);
            if (!subSegments.isEmpty()) {
                segment.setTexts(subSegments);
                segment.setPause(pauseSum);
                textSegments.add(segment);
                totalSegments += segment.getTexts().size();
                segment.setTotalCount(totalSegments);
            }

            index++;
        }
        if (index < segments.length) {
            TextSegment segment = new TextSegment();
            segment.setPause(0);
            List<String> subSegments = StringUtil.splitLongText(segments[index], maxSegmentLength);
            segment.setTexts(subSegments);
            segment.setIndex(index);
            textSegments.add(segment);
            totalSegments += segment.getTexts().size();
        }
        return totalSegments;
    }

    /**
     * Retries run on the TaskExecutor instead of the calling thread.
     */
    public void runInBackground() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                retrySynthesis();
            }
        });
    }

    protected String getPcmPath(int segmentIndex) {
        return CommonConfig.getTmpPath() + "." + segmentIndex + ".pcm";
    }

    public abstract void synthesize();

    public abstract void stopEngine();

    public abstract void reset();

    public abstract void release();

    public abstract void onInit();

    /**
     * stopped is set before stopping the engine, so a retry already queued by runInBackground
     * finds it set and does not resend. Only this callback is guarded against a missing listener.
     */
    public void stop() {
        stopped = true;
        stopEngine();
        running = false;
        if (listener != null) {
            listener.onComplete();
        }
    }
    public abstract void onCancel();

    /**
     * Example: "你好！(世界)" becomes "你好,,世界,". Square brackets and "." are left alone, so pause
     * markers such as "[1.5秒]" survive. "*" becomes "乘", and double quotes and "☺" are removed. An
     * exception keeps the replacements made so far.
     */
    public String filterText(String text, boolean shouldContainBracket) {
        try {
            text = text.replaceAll("\n", ",");
            text = text.replaceAll("＄", "$");
            text = text.replaceAll("｀", ",");
            text = text.replaceAll("～", ",");
            text = text.replaceAll("！", ",");
            text = text.replaceAll("@", ",");
            text = text.replaceAll("＃", ",");
            text = text.replaceAll("……", ",");
            text = text.replaceAll("&", ",");
            text = text.replaceAll("＊", ",");
            text = text.replaceAll("（", ",");
            text = text.replaceAll("）", ",");
            text = text.replaceAll("[：]", ",");
            text = text.replaceAll("？", ",");
            text = text.replaceAll("／", ",");
            text = text.replaceAll("｜", ",");
            text = text.replaceAll("[《]", ",");
            text = text.replaceAll("[》]", ",");
            text = text.replaceAll("[；]", ",");
            text = text.replaceAll("[。]", ",");
            text = text.replaceAll("~", ",");
            text = text.replaceAll("!", ",");
            text = text.replaceAll("@", ",");
            text = text.replaceAll("#", ",");
            text = text.replaceAll("&", ",");
            text = text.replaceAll("/^", ",");
            text = text.replaceAll("[:]", ",");
            text = text.replaceAll("[*]", "乘");
            text = text.replaceAll("[(]", ",");
            text = text.replaceAll("[)]", ",");
            text = text.replaceAll("[|]", ",");
            text = text.replaceAll("[<]", ",");
            text = text.replaceAll("[>]", ",");
            text = text.replaceAll("[;]", ",");
            text = text.replaceAll("：", ",");
            text = text.replaceAll("\\：", ",");
            text = text.replaceAll("\\”", ",");
            text = text.replaceAll("\\“", ",");
            text = text.replaceAll("☺", "");
            text = text.replaceAll("\"", "");
            text = EmojiFilter.filterEmoji(text);
        } catch (Exception ignored) {
        }
        return text;
    }

    /**
     * Example: processedText of 100 characters, progressStart 20, progressEnd 50, subProgress 10.
     * This gives 10 × 30 / 100 + 20 / 100 × 100 = 23. The local totalChars shadows the field.
     */
    public int getProgress(int subProgress) {
        int totalChars = processedText.length();
        int rangeLength = this.progressEnd - this.progressStart;
        double contributionToAll = (subProgress * (rangeLength * 1.0 / totalChars)) + progressStart * 1.0 / processedText.length() * 100;
        return (int) contributionToAll;
    }

    /**
     * Writes an encoded copy of the final MP3 to "<voice data dir><filetime>raw.mykj" and records
     * that path in ttsData. Step 2 is reported even when no final MP3 exists.
     */
    public void saveRawAudio() {
        if (ttsData == null) return;
        String rawOutputPath = String.format("%s%sraw", CommonConfig.getVoiceDataPath(), ttsData.filetime);
        String finalSegmentMp3Path = getSynthesizerMp3Path();

        if (FileUtil.isExist(finalSegmentMp3Path)) {
            String encryptionKey = rawOutputPath + ".mykj";
            Base64DES.encodeToFile(finalSegmentMp3Path, encryptionKey);
            ttsData.rawPcmFileName = encryptionKey;
        }
        listener.onStep(2);
    }

    /**
     * processedText keeps the normalized text for progress maths, and filteredText gets the
     * comma-substituted form.
     */
    public void setText(String text) {
        this.processedText = normalizeText(text);
        String processedText = filterText(this.processedText, true);
        this.filteredText = processedText;
    }

    /**
     * Resume example: if readfile lists ".0.mp3", ".1.mp3" and ".synthesizer.mp3", the count is 3,
     * then 2 after subtracting the final file. It never goes below 0, and a read error leaves the
     * previous value.
     */
    public void initData(TTSData data) {
        this.ttsData = data;
        ttsData.type = 1;
        ttsData.voiceName = CommonSetting.instance().getVoicePersonName();
        this.ttsData.time = AppInfo.getTime();
        this.ttsData.filetime = AppInfo.getFileTime();

        if (resumeMode) {
            try {
                List<File> fileList = FileUtil.readfile(CommonConfig.getTmpPath());
                resumeFileCount = (fileList.size() > 0) ? fileList.size() : 0;
                String finalOutputPath = getSynthesizerMp3Path();
                if (FileUtil.isExist(finalOutputPath)) {
                    resumeFileCount--;
                    if (resumeFileCount < 0) {
                        resumeFileCount = 0;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            resumeFileCount = 0;
        }
    }

    /**
     * A null stream is opened on the final MP3 path in the first pass and reused for the rest; a
     * count of 0 writes nothing.
     */
    protected void writeDelayAudio(FileOutputStream fos, int count) {
        for (int i = 0; i < count; i++) {
            try {
                if (fos == null) {
                    fos = new FileOutputStream(getSynthesizerMp3Path());
                }
                fos.write(delayAudio);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Duration comes from the final MP3 on disk, so it must exist and ttsData must be set before
     * this runs.
     */
    public void finishSynthesis() {
        long duration = AudioPlayer.readDuration(getSynthesizerMp3Path()).longValue();
        this.ttsData.duration = duration;
        listener.onFinishWithMessage(0, "");
    }

    /**
     * initData runs first so that, when resuming, it counts the existing temp files. Outside
     * resume mode, prepareTmpDir then clears the lyrics file. The pause queue, delay audio and
     * counters must all be ready before onInit and synthesize.
     */
    public void startSynthesis(TTSData data) {
        initData(data);
        if (resumeMode)
            ;
        else {
            prepareTmpDir();
        }

        setText(data.text);
        pauseQueue = new PauseQueue();
        loadDelayAudio();
        progressStart = 0;
        progressEnd = 0;
        currentIndex = 0;
        // sentenceCount is static, so this reset affects every instance.
        sentenceCount = 0;
        bufferOffset = 0;
        segmentPosition = 0;
        totalChars = 0;
        resultCount = 0;
        fileIndex = 0;
        segmentCursor = 0;
        running = false;
        retryAttempt = 0;
        maxRetryCount = 3;
        finished = false;
        stopped = false;

        onInit();
        synthesize();
    }

    /**
     * Voice ids containing "bd_" use a .pcm raw path; all others use .mp3.
     */
    public String getRawAudioPath() {
        if (voicePersonId.contains("bd_")) {
            return CommonConfig.getVoiceDataPath() + "raw" + ".pcm";
        } else {
            return CommonConfig.getVoiceDataPath() + "raw" + ".mp3";
        }
    }

    /**
     * Creates the temp directory if needed, then removes only the final synthesizer MP3.
     */
    public void deleteSynthesizerFile() {
        File dir = new File(CommonConfig.getTmpPath());
        if (!dir.exists())
            dir.mkdirs();
        FileUtil.deleteFileFromPath(getSynthesizerMp3Path());
    }

    /**
     * Within this class only onStep (1 after segment results, 2 after saving raw audio),
     * onFinishWithMessage(0, "") and onComplete are called.
     */
    public interface SynthesizeListener {

        void onStart();

        void onProgress(int progress);

        void onError(int code, String error);

        void onComplete();

        void onFinishWithMessage(int code, String message);

        void onSegmentProgress(int progress, int index);

        void onOutputFile(String path);

        void onDataSaved(TTSData data, int progress) throws IOException;

        void onStep(int step);

        void onRetry(int retryCount);
    }

}
