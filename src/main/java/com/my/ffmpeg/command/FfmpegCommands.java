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
     * This is the errorCode that command callbacks compare against (==0) for success.
     */
    public static final int SUCCESS_CODE = 0;

    public static void initLibrary() { com.arthenica.ffmpegkit.FFmpegKit.cancel(); }

    /**
     * 获取媒体时长 (毫秒)
     */
    public static int getDurationSeconds(String path) {
        // Returns milliseconds, as MediaPlayer reports them, narrowed to int. Callers divide by
        // 1000. A null or empty path gives 0.
        if (path == null || path.isEmpty()) return 0;
        return (int)getMediaDuration(path);
    }

    private static long getMediaDuration(String filePath) {
        if (filePath == null || filePath.isEmpty()) return 0;
        long duration = 0;
        // A new player is created per call. If the file cannot be opened, the IOException is
        // swallowed and duration stays 0.
        MediaPlayer mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(filePath);
            mPlayer.prepare();
            duration = mPlayer.getDuration();
        } catch (IOException e) {
        }
        // Runs after the catch, so the player is released whether or not the file opened.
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
        // Encodes the files named imageDir + %d.jpg and cuts the output at duration seconds.
        return new VideoCommandBuilder(fps,imageDir,duration,resolution,outputPath, callback);
    }

    /**
     * 合并音画
     */
    public static VideoCommandBuilder newVideoTask(String videoPath, String audioPath, String totalVolume, String outPath, int videoDuration, IndexedCallback callback) {
        // videoDuration picks a mode, not a length. 1 follows the video's length and 2 follows the
        // audio's. Any other value runs no command.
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
        // Uses the audio-video merge constructor. finalVideoPath is the audio input, "1.5" is the
        // volume filter value, and folder is the output path.
        return new VideoCommandBuilder(videoPath,finalVideoPath,"1.5", folder,videoDuration, callback);
    }

    public static VideoCommandBuilder newSubtitleTask(String videoPath, String subtitlePath, String fontFamily, String textColor, String fontSize, String marginBottom, String outputPath, IndexedCallback callback) {
        return new VideoCommandBuilder(videoPath, subtitlePath, fontFamily, textColor ,fontSize,marginBottom, outputPath,callback);
    }

    public static ExportMp3Command newAudioExtract(String path, String outputDir, ApiCallback callback) {
        return new ExportMp3Command(path, outputDir,callback);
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
        // durationSec is written with three decimals into -t.
        return new TrimCropCommand(path, startTimeStr, durationSec, outputDir,callback);
    }

    public static ImageOverlayCommand newImageOverlay(String videoPath, String firstImagePath, String outputDir, int action, IndexedCallback callback) {
        // All eight numeric position and size arguments are passed as -1. Only action comes from
        // the caller.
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
