/*
 * Builds and runs FFmpeg jobs: merging a video with a soundtrack, turning numbered images into a
 * video with or without sound, and burning subtitles into a video. Each constructor formats the
 * inherited command string and starts it at once, blocking when the callback is null and
 * asynchronous otherwise. The merge and the deprecated slideshow constructor run two steps,
 * starting the second only from the first step's onSuccess and storing it in command, so command
 * holds the step last started. Missing inputs go to onError; in the merge and subtitle paths they
 * also go to the callback with -1001.
 */
package com.my.ffmpeg.command;

import debug.log.util.DebugLog;

import android.annotation.SuppressLint;

import com.my.xze.api.callback.IndexedCallback;
import com.my.xze.config.AudioPlayer;
import com.my.xze.config.RemoteConfig;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.StringUtil;

import java.util.List;

public class VideoCommandBuilder extends BaseFFmpegCommand {

    // 合并音画
    @SuppressLint("DefaultLocale")
    public VideoCommandBuilder(String videoPath, String audioPath, String totalVolume, String outPath, int videoDuration, IndexedCallback callback) {
        // Both inputs must be present before any work starts. A missing one is passed to onError,
        // reported to the callback with -1001 when there is one, and the constructor returns
        // without running anything.
        if (StringUtil.isEmpty(videoPath) || !FileUtil.isExist(videoPath)) {
            String str="视频丢失";
            onError(str);

            if (callback != null) callback.onFailed(-1001,str);
            return;
        }

        if (StringUtil.isEmpty(audioPath) || !FileUtil.isExist(audioPath)) {
            String str="音频丢失";
            onError(str);

            if (callback != null) callback.onFailed(-1001,str);
            return;
        }

        // These are lengths in whole seconds plus one: integer division by 1000, then 1.5 is added
        // and the cast drops the fraction. For example, 12800 ms gives 12 + 1.5 = 13.5, stored as
        // 13; an unreadable file gives 0 and so 1.
        long mp4Duration = (long) (FfmpegCommands.getDurationSeconds(videoPath)/1000+1.5);
        long mp3Duration = (long) (FfmpegCommands.getDurationSeconds(audioPath)/1000+1.5);
        DebugLog.debug("mp4Duration::"+mp4Duration+"; mp3Duration::"+mp3Duration);
        // 1: 以视频时长为准循环配音；2: 以配音时长为准循环视频
        if(videoDuration==1){
            // Mode 1 with a longer video first loops the audio to the video length into a temp
            // file, then merges with -shortest. When the audio is as long or longer, the else
            // branch merges directly and cuts with -t at the video length.
            if(mp4Duration>mp3Duration){
                // _2 goes before the file extension, so the temp file name differs from the
                // source path.
                String tempPath=tempPathOf(audioPath, ".mp3");
                // 循环配音音乐
                command = String.format("-stream_loop -1 -i \"%s\" -t %d -c:v libx264 -threads 10 -y \"%s\"" ,audioPath,(long)mp4Duration,tempPath);
                // The merge starts only from this step's onSuccess, because it reads the looped
                // temp file. A failed loop step goes to the callback and the merge never runs.
                executeAsync(new IndexedCallback() {
                    @Override
                    public void onSuccess(int errorCode, String errorMessage) {
                        // 合并音画
                        command = String.format("-i \"%s\" -i \"%s\" -af \"volume=%s\" -c:v copy -c:a aac -map 0:v:0 -map 1:a:0 -shortest -threads 8 -y \"%s\""
                                ,videoPath,tempPath,totalVolume,outPath);
                        // 匹配最短音画
                        if (callback == null) {
                            execute(null, command);
                        } else {
                            executeAsync(callback, command);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        if (callback != null) callback.onFailed(errorCode, errorMessage);
                    }
                }, command);
            }else{
                // 合并音画
                command = String.format("-i \"%s\" -i \"%s\" -af \"volume=%s\" -c:v copy -c:a aac -map 0:v:0 -map 1:a:0 -t %d -threads 8 -y \"%s\""
                        ,videoPath,audioPath,totalVolume,(long)mp4Duration,outPath);
                if (callback == null) {
                    execute(null, command);
                } else {
                    executeAsync(callback, command);
                }
            }
        } else if(videoDuration==2){
            // Mode 2 mirrors mode 1: a video shorter than the audio is looped to the audio length
            // into a temp .mp4 and then merged; otherwise the merge is cut at the audio length. A
            // videoDuration other than 1 or 2 matches neither branch, so no command is built or
            // run.
            if(mp4Duration<mp3Duration){
                // _2 goes before the file extension to name the looped copy.
                String tempPath=tempPathOf(videoPath, ".mp4");
                // 循环视频
                command = String.format("-stream_loop -1 -i \"%s\" -t %d -c:v libx264 -threads 10 -y \"%s\"" ,videoPath,(long)mp3Duration,tempPath);
                // As in mode 1, the merge waits for the loop step to succeed and uses the looped
                // temp video as input 0.
                executeAsync(new IndexedCallback() {
                    @Override
                    public void onSuccess(int errorCode, String errorMessage) {
                        // 合并音画
                        command = String.format("-i \"%s\" -i \"%s\" -af \"volume=%s\" -c:v copy -c:a aac -map 0:v:0 -map 1:a:0 -shortest -threads 8 -y \"%s\""
                                ,tempPath,audioPath,totalVolume,outPath);
                        // 匹配最短音画
                        if (callback == null) {
                            execute(null, command);
                        } else {
                            executeAsync(callback, command);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        if (callback != null) callback.onFailed(errorCode, errorMessage);
                    }
                }, command);
            }else{
                // 合并音画
                command = String.format("-i \"%s\" -i \"%s\" -af \"volume=%s\" -c:v copy -c:a aac -map 0:v:0 -map 1:a:0 -t %d -threads 8 -y \"%s\""
                        ,videoPath,audioPath,totalVolume,(long)mp3Duration,outPath);
                if (callback == null) {
                    execute(null, command);
                } else {
                    executeAsync(callback, command);
                }
            }
        }
    }

    /**
     * Builds one zoompan and fade chain per image, joined by concat in list order. Image paths are
     * quoted, so a path with spaces stays one argument.
     */
    public String buildConcatCommand(List<String> imageList, Double MusicDuration, String resolution, String outputPath) {
        StringBuilder command = new StringBuilder(" -y -threads 8 ");
        for (String image : imageList) {
            command.append("-i \"").append(image).append("\" ");
        }
        command.append("-filter_complex \"");

        // This is how many frames each picture is shown: the seconds per picture from RemoteConfig
        // times 25 fps. 4 s gives 100 frames, which becomes zoompan's d.
        Double duration = 25 * Double.valueOf(RemoteConfig.getInstance().getSinglePictureDuration());  // 每张图片的展示帧数（每秒25帧）

        Double transitionDuration;
        // The fade-out starts 50 frames (2 s) before the end when a picture lasts longer than
        // that, and halfway otherwise. For example, 100 frames starts at 50, giving st=2 after the
        // division below; 40 frames starts at 20, giving st=0.8.
        if (duration>50) {  // 淡出开始时间
            transitionDuration = duration-50;
        } else {
            transitionDuration =duration/2;
        }
        // fade takes its start in seconds, so the frame count is turned into seconds at 25 fps.
        transitionDuration = transitionDuration / 25;

        for (int i = 0; i < imageList.size(); i++) {
            // The camera motion cycles through four pans by image position, so images 0, 4 and 8
            // share the first pan.
            int motionIndex = i % 4;
            if (motionIndex == 0) {
                command.append(String.format("[%s:v]zoompan='1.5':x='if(lte(on,-1),(iw-iw/zoom)/2,x+1)':y='if(lte(on,1),(ih-ih/zoom)/2,y)':d=%s,fade=in:st=0:d=1,fade=out:st=%s:d=1,unsharp[v%s];", i,duration,transitionDuration,i));  // 向右偏移

            } else if (motionIndex == 1) {
                command.append(String.format("[%s:v]zoompan='1.5':x='if(lte(on,1),(iw-iw/zoom)/2,x)':y='if(lte(on,-1),(ih-ih/zoom)/2,y+1)':d=%s,fade=in:st=0:d=1,fade=out:st=%s:d=1,unsharp[v%s];", i,duration,transitionDuration,i));  // 向下偏移
            } else if (motionIndex == 2) {
                command.append(String.format("[%s:v]zoompan='1.5':x='if(lte(on,1),(iw/zoom)/2,x-1)':y='if(lte(on,1),(ih-ih/zoom)/2,y)':d=%s,fade=in:st=0:d=1,fade=out:st=%s:d=1,unsharp[v%s];", i,duration,transitionDuration,i));  // 向左偏移

            } else {
                command.append(String.format("[%s:v]zoompan='1.5':x='if(lte(on,1),(iw-iw/zoom)/2,x)':y='if(lte(on,1),(ih/zoom)/2,y-1)':d=%s,fade=in:st=0:d=1,fade=out:st=%s:d=1,unsharp[v%s];", i,duration,transitionDuration,i));  // 向上偏移
            }
        }

        for (int i = 0; i < imageList.size(); i++) {
            command.append("[v").append(i).append("]");
        }

        // concat takes n equal to the image count and yields one video stream with no audio. That
        // stream is converted to yuv420p and mapped as the only output stream.
        command.append("concat=n=").append(imageList.size()).append(":v=1:a=0,format=yuv420p[v]\" -map \"[v]\" -y \"").append(outputPath).append("\"");
        return command.toString();
    }

    // 图片序列配音生成视频
    @SuppressLint("DefaultLocale")
    public VideoCommandBuilder(double fps, List<String> paths, String mp3Path, float scale, String size, String outPath, IndexedCallback callback) {
        // Any old output file is removed first.
        FileUtil.delFile(outPath);

        // An fps of 0 means one frame per configured picture duration, so 4 s per picture gives
        // 0.25 fps.
        if (fps == 0) {
            fps = 1.0 / RemoteConfig.getInstance().getSinglePictureDuration();
        }

        StringBuilder sb = new StringBuilder();
        if (paths != null && !paths.isEmpty()) {
            // Only the directory of the first path is used. Frames are read from it as 1.png,
            // 2.png and so on through the image2 %d pattern.
            sb.append(FileUtil.getPath(paths.get(0)));

            // The defaults are a size of 1280*720 and a scale factor of 1.7777778 when scale is
            // zero or less.
            String videoSize = StringUtil.isEmpty(size) ? "1280*720" : size;
            float scaleRatio = scale <= 0 ? 1.7777778f : scale;
            // -loop 1 repeats the image sequence, and -shortest ends the video when the audio
            // input ends.
            command = "-framerate " + fps + " -f image2 -loop 1 -i \"" + sb.toString() + "/%d.png\" -i \"" + mp3Path
                    + "\" -vf \"scale=iw*" + scaleRatio + ":-1\" -s " + videoSize
                    + " -pix_fmt yuvj420p -shortest -y \"" + outPath + "\"";
            DebugLog.debug("cmd::" +command);
            if (callback == null) {
                execute(null, command);
            } else {
                executeAsync(callback, command);
            }
        } else {
            // With a null or empty list only onError is called; the callback is not told.
            String str="图片丢失";
            onError(str);
        }
    }

    public VideoCommandBuilder(int fps, String imageDir, double duration, String resolution, String outPath, IndexedCallback callback) {
        FileUtil.delFile(outPath);

        // res1 is the box the frames are scaled down into. It is 720:720 unless resolution is
        // exactly 720x1280 or 1280x720.
        String res1="720:720";
        if("720x1280".equals(resolution)) res1="720:1280";
        if("1280x720".equals(resolution)) res1="1280:720";
        // res2 is the padded canvas: the resolution with x turned into a colon, or 720:1280 when
        // empty. For example, "1080x1920" scales frames to fit 720:720 and centres them on a black
        // 1080:1920 canvas.
        String res2="720:1280";
        if(!StringUtil.isEmpty(resolution)) res2 = resolution.replace("x", ":");
        // imageDir is joined to %d.jpg with no separator, so "/x/frames/" reads /x/frames/1.jpg,
        // 2.jpg and so on. -t caps the video at duration seconds.
        command = "-framerate " + fps + " -i \"" + imageDir + "%d.jpg\" -vf " +
                "\"scale="+res1+":force_original_aspect_ratio=decrease,pad="+res2+":(ow-iw)/2:(oh-ih)/2:black\"" +
                " -c:v libx264 -pix_fmt yuv420p -threads 16 -preset ultrafast " +
                " -t " + duration + " -y \"" + outPath + "\"";

        DebugLog.debug("cmd::" +command);
        if (callback == null) {
            execute(null, command);
        } else {
            executeAsync( callback,command);
        }
    }

    // 图片生成视频并配音
    @SuppressLint("DefaultLocale")
    @Deprecated
    public VideoCommandBuilder(double fps, List<String> paths, String mp3Path, float movePercent, String movePosition, String saveMp4Path, String outPath,IndexedCallback callback) {
        FileUtil.delFile(outPath);

        if (fps == 0) {
            fps = 1.0 / RemoteConfig.getInstance().getSinglePictureDuration();
        }

        StringBuilder sb = new StringBuilder();
        if (paths != null && !paths.isEmpty()) {
            sb.append(FileUtil.getPath(paths.get(0)));

            String position = StringUtil.isEmpty(movePosition) ? "1280*720" : movePosition;
            int flag = movePercent < 0 ? -1 : movePercent == 0 ? 0 : 1;

            /**生成视频*/
            command = buildConcatCommand(paths, (double)(AudioPlayer.readDuration(mp3Path)/1000), position, saveMp4Path);


               DebugLog.debug("cmd::" +command);
            // The second step loops the slideshow file and stops at the end of the mp3 through
            // -shortest, taking picture from input 0 and sound from input 1.
            final String concat = String.format("-stream_loop -1 -i \"%s\" -i \"%s\" -shortest -map 0:v:0 -map 1:a:0 -y \"%s\"" , saveMp4Path,mp3Path,outPath);
            if (callback == null) {
                // Without a callback both steps run in turn: the slideshow, then the same audio
                // mux as the async branch.
                execute(new IndexedCallback() {
                    @Override
                    public void onSuccess(int errorCode, String errorMessage) {
                        // command is switched to the second step so it holds the job now running.
                        VideoCommandBuilder.this.command = concat;
                        execute(null, concat);
                    }
                }, command);
            } else {
                executeAsync( new IndexedCallback() {
                    @Override
                    public void onSuccess(int errorCode, String errorMessage) {
                        VideoCommandBuilder.this.command = concat;
                        executeAsync(callback, concat);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        // A failed slideshow step is forwarded here, and the audio step never
                        // starts.
                        callback.onFailed(errorCode, errorMessage);
                    }
                }, command);
            }
        } else {
            String str="图片丢失";
            onError(str);
        }
    }
    // 添加字幕显示
    @SuppressLint("DefaultLocale")
    public VideoCommandBuilder(String videoPath, String subtitlePath, String fontFamily, String textColor, String fontSize, String marginBottom, String outputPath, IndexedCallback callback) {
        // A missing video or subtitle file is reported to onError and logged with its path. With a
        // callback it is also failed with -1001 before anything runs.
        if (StringUtil.isEmpty(videoPath) || !FileUtil.isExist(videoPath)) {
            String str="视频丢失";
            onError(str);
            DebugLog.error(str+":"+videoPath);
            if (callback != null) callback.onFailed(-1001,str);
            return;
        }

        if (StringUtil.isEmpty(subtitlePath) || !FileUtil.isExist(subtitlePath)) {
            String str="字幕丢失";
            onError(str);
            DebugLog.error(str+":"+subtitlePath);
            if (callback != null) callback.onFailed(-1001,str);
            return;
        }

        // The defaults are font sans-serif, colour FFFFFE, font size 10 and bottom margin 70.
        String fontName = StringUtil.isEmpty(fontFamily) ? "sans-serif" : fontFamily;
        // The colour goes after &H in force_style, where ASS reads hex colours in blue, green, red
        // order.
        String subtitleTextColor = StringUtil.isEmpty(textColor) ? "FFFFFE" : textColor;

        // The given font size is halved with integer division, so "25" becomes "12". A value that
        // is not an integer makes parseInt throw NumberFormatException.
        String size = !StringUtil.isEmpty(fontSize) ? String.valueOf(Integer.parseInt(fontSize)/2) : "10";
        String margin = !StringUtil.isEmpty(marginBottom)
                ? marginBottom
                : "70";

        // -y before the input lets the output file be overwritten. libx264 re-encodes the video so
        // the subtitles are drawn into the picture.
        command = String.format("-hide_banner -y -i \"%s\" -vf \"subtitles=%s:force_style='PrimaryColour=&H%s,FontName=%s,FontSize=%s,MarginV=%s'\" -c:v libx264 -threads 8 \"%s\""
                ,videoPath,subtitlePath,subtitleTextColor,fontName,size,margin,outputPath);
        DebugLog.debug("cmd::" +command);
        if (callback == null) {
            execute(null, command);
        } else {
            executeAsync(callback, command);
        }
    }

    /**
     * Inserts _2 before the extension when the last dot comes after the last slash, so /a/song.mp3
     * gives /a/song_2.mp3. With no such dot, _2 and ext are appended, so /a.b/song gives
     * /a.b/song_2.mp3.
     */
    private static String tempPathOf(String path, String ext) {
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/')) return path.substring(0, dot) + "_2" + path.substring(dot);
        return path + "_2" + ext;
    }
}
