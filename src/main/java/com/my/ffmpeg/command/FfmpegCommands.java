/*
 * Static factory methods that build FFmpeg command objects, most of them by handing their
 * arguments to a command class. The two-input newAudioExtract and newAudioConvert format their
 * command here instead and run it through runToPath on a plain BaseFFmpegCommand. runToPath blocks
 * when the callback is null and runs asynchronously otherwise. getDurationSeconds probes a file
 * with an Android MediaPlayer and reports milliseconds, which the trim branch here divides by
 * 1000.
 */
package com.my.ffmpeg.command;

import android.media.MediaPlayer;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.IndexedCallback;

import java.io.IOException;
import java.util.List;

/**
 * FFmpeg命令工厂类
 */
public class FfmpegCommands {

    public static final int MAX_SIZE = 188;
    /**
     * Zero is the result code the command callbacks treat as success, as in the errorCode == 0
     * checks of the trim commands.
     */
    public static final int SUCCESS_CODE = 0;

    /**
     * Cancels any FFmpegKit sessions that are running; nothing else is set up here.
     */
    public static void initLibrary() { com.arthenica.ffmpegkit.FFmpegKit.cancel(); }

    /**
     * 获取媒体时长 (毫秒)
     */
    public static int getDurationSeconds(String path) {
        // Returns milliseconds, not seconds: the value comes straight from
        // MediaPlayer.getDuration, so 90 s of media gives 90000. A null or empty path gives 0.
        if (path == null || path.isEmpty()) return 0;
        return (int)getMediaDuration(path);
    }

    /**
     * Opens the file in a throwaway MediaPlayer and prepares it synchronously to read its length.
     * It then stops, resets and releases the player so the native player is freed. An IOException
     * from setDataSource or prepare leaves the result at 0.
     */
    private static long getMediaDuration(String filePath) {
        if (filePath == null || filePath.isEmpty()) return 0;
        long duration = 0;
        MediaPlayer mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(filePath);
            mPlayer.prepare();
            duration = mPlayer.getDuration();
        } catch (IOException e) {
        }
        mPlayer.stop();
        mPlayer.reset();
        mPlayer.release();
        return duration;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 图片序列生成视频
     */
    public static VideoCommandBuilder newImageSequence(int fps,String imageDir,double duration,String resolution,String outputPath, IndexedCallback callback) {
        // Uses the int-fps VideoCommandBuilder constructor, which reads numbered .jpg frames from
        // imageDir.
        return new VideoCommandBuilder(fps,imageDir,duration,resolution,outputPath, callback);
    }

    /**
     * 合并音画
     */
    public static VideoCommandBuilder newVideoTask(String videoPath, String audioPath, String totalVolume, String outPath, int videoDuration, IndexedCallback callback) {
        // videoDuration picks which length wins: 1 keeps the video length and loops the audio, and
        // 2 keeps the audio length and loops the video. Any other value builds no command.
        return new VideoCommandBuilder(videoPath,audioPath,totalVolume,outPath,videoDuration,callback);
    }

    public static ConcatAudioCommand newConcatAudio(String inputList, String outputPath, IndexedCallback callback) {
        return new ConcatAudioCommand(inputList,outputPath,callback);
    }

    public static ScalePadCommand2 newImageTask(String firstImage, String secondImage, String outputPath, IndexedCallback callback) {
        return new ScalePadCommand2(firstImage,secondImage, outputPath, callback);
    }

    /**
     * GIF 缩放填充后转为视频
     */
    public static ScalePadCommand newScalePad(String path, String outputDir, int videoWidth, int videoHeight, float ratio, IndexedCallback callback) {
        return new ScalePadCommand(path,outputDir,videoWidth,videoHeight, ratio,callback);
    }

    public static FrameExtractCommand newFrameExtract(String path, String outputDir, IndexedCallback callback) {
        return new FrameExtractCommand(path,outputDir,callback);
    }

    public static LoopVideoCommand newConvertTask(String videoPath, String imagePath, float currentTime, boolean b, IndexedCallback callback) {
        return new LoopVideoCommand(videoPath, imagePath,currentTime, b,callback);
    }

    public static VideoCommandBuilder newSpeedTask(String videoPath, String finalVideoPath, String folder, int videoDuration, IndexedCallback callback) {
        // Goes to the same audio and video merge constructor as newVideoTask: finalVideoPath is
        // the sound input, "1.5" is the volume factor, folder is the output path and videoDuration
        // chooses the length mode.
        return new VideoCommandBuilder(videoPath,finalVideoPath,"1.5", folder,videoDuration, callback);
    }

    public static VideoCommandBuilder newSubtitleTask(String videoPath, String subtitlePath, String fontFamily, String textColor, String fontSize, String marginBottom, String outputPath, IndexedCallback callback) {
        // Both the video and the subtitle file must exist; otherwise the callback gets -1001 and
        // nothing runs.
        return new VideoCommandBuilder(videoPath, subtitlePath, fontFamily, textColor ,fontSize,marginBottom, outputPath,callback);
    }

    public static ExportMp3Command newAudioExtract(String path, String outputDir, ApiCallback callback) {
        return new ExportMp3Command(path, outputDir,callback);
    }

    /**
     * Joins two inputs into outputPath. Operation 0 takes the first input's sound, cut to the
     * second input's length; any other operation merges them: the picture of the .mp4 input with
     * the sound of the other, or both sounds mixed when neither is a video.
     */
    public static BaseFFmpegCommand newAudioExtract(String firstPath, String secondPath, String outputPath, int operation, IndexedCallback callback) {
        String command;
        if (operation == 0) {
            int length = getDurationSeconds(secondPath);
            // Example: if secondPath lasts 12500 ms, the command gets "-t 12.5 " and keeps 12.5 s
            // of sound. When the length is 0 the -t part is left out and the whole sound is kept;
            // -vn drops any picture.
            command = String.format("-i \"%s\" %s-vn -y \"%s\"", firstPath, length > 0 ? "-t " + length / 1000f + " " : "", outputPath);
        } else if (secondPath.endsWith(".mp4") || firstPath.endsWith(".mp4")) {
            // This is the index of the video input: if secondPath is the .mp4, picture comes from
            // input 1 and sound from input 0, else the reverse. -shortest ends the output with the
            // shorter stream.
            int video = secondPath.endsWith(".mp4") ? 1 : 0;
            command = String.format("-i \"%s\" -i \"%s\" -map %d:v -map %d:a -c:v copy -c:a aac -shortest -y \"%s\"", firstPath, secondPath, video, 1 - video, outputPath);
        } else {
            // duration=longest keeps mixing until the longer of the two sounds ends.
            command = String.format("-i \"%s\" -i \"%s\" -filter_complex amix=inputs=2:duration=longest -y \"%s\"", firstPath, secondPath, outputPath);
        }
        return runToPath(command, outputPath, callback);
    }

    /** Converts an audio file to the format its output name gives; with no callback it runs at once. */
    public static BaseFFmpegCommand newAudioConvert(String path, String outputPath, IndexedCallback callback) {
        return runToPath(String.format("-i \"%s\" -vn -y \"%s\"", path, outputPath), outputPath, callback);
    }

    private static BaseFFmpegCommand runToPath(String command, String outputPath, IndexedCallback callback) {
        // Runs the command on a fresh BaseFFmpegCommand, blocking when there is no callback.
        // Otherwise it runs asynchronously through a wrapper that reports outputPath on success
        // instead of FFmpeg's message, and passes failures through unchanged.
        BaseFFmpegCommand task = new BaseFFmpegCommand();
        if (callback == null) {
            task.execute(null, command);
        } else {
            task.executeAsync(new IndexedCallback() {
                @Override
                public void onSuccess(int code, String message) {
                    callback.onSuccess(code, outputPath);
                }

                @Override
                public void onFailed(int code, String message) {
                    callback.onFailed(code, message);
                }
            }, command);
        }
        return task;
    }

    /**
     * 音频剪切 ffmpeg -y -i "input.mp3" -ss 00:00:30 -t 00:01:00 output.mp3
     *
     * @param startTimeStr 剪切开始时间
     * @param durationStr  剪切持续时间
     */
    public static TrimAudioCommand newTrimAudioTask(String path, String startTimeStr, String durationStr, ApiCallback callback) {
        return new TrimAudioCommand(path, startTimeStr, durationStr, callback);
    }

    /**
     * 视频剪切 ffmpeg -y -i "input.mp4" -ss 00:00:30 -t 60 -c:v libx264 -c:a aac output.mp4
     *
     * @param startTimeStr  剪切开始时间 00:00:30
     * @param durationSec   剪切持续时间 (秒)
     */
    public static TrimCropCommand newTrimCut(String path, String startTimeStr, float durationSec, String outputDir, IndexedCallback callback) {
        return new TrimCropCommand(path, startTimeStr, durationSec, outputDir,callback);
    }

    public static ImageOverlayCommand newImageOverlay(String videoPath, String firstImagePath, String outputDir, int action, IndexedCallback callback) {
        // The eight numeric arguments in between are all given as -1.
        return new ImageOverlayCommand(videoPath, firstImagePath,outputDir,-1,-1,-1,-1,-1,-1,-1,-1,action,callback);
    }

    /**
     * 拼接视频
     */
    public static ConcatVideosCommand newConcatTask(List<String> list, String fileDir, IndexedCallback callback) {
        return new ConcatVideosCommand(list, fileDir, callback);
    }

    public static ConvertAudioToMp3Command newCommandTask(String folder, String mergedDir,IndexedCallback callback) {
        return new ConvertAudioToMp3Command(folder, mergedDir,callback);
    }

    public static AudioLoopMixCommand newMergeTask(String finalAudioPath,String finalAudioName, String text,String thumbDir,String temp, String mergedDir,boolean isExtractThumbnail,IndexedCallback callback) {
        return new AudioLoopMixCommand(finalAudioPath,finalAudioName,text,thumbDir,temp, mergedDir,isExtractThumbnail,callback);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public enum TaskType {
        CHANGESPEED, JOINTVIDEO
    }

    public interface ResultCallback {
        void onResult(int errorCode, String errorMessage);

        void onProgress(int progress);
    }

    public static void runTask(TaskType type, String[] command, ResultCallback callback) {
    }
}
