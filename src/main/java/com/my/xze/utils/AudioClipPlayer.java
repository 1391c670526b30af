/*
 * Plays a sub-range of one local audio file, bounded in whole seconds, and shows elapsed time over
 * clip length in a TextView with a play or stop icon drawn beneath it. init() prepares the
 * MediaPlayer synchronously and setClips() fixes the bounds. togglePlay() starts playback and a
 * task on the Handler that refreshes the text every 500 ms and rewinds through stop() once the
 * position reaches endSec. isPlaying is the shared flag that the task, pause(), stop() and
 * release() check and clear. The object must be built on a thread with a Looper, because new
 * Handler() binds to the constructing thread.
 */
package com.my.xze.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.app.R;

import java.io.IOException;

/**
 * AudioClipPlayer 是一个音频剪辑播放器，支持设置剪辑的开始时间和结束时间，并提供播放、暂停、停止、重置剪辑等功能。
 * 它还提供了获取音频持续时间的功能 (getDuration()) 以及设置播放状态的 UI 图标更新功能。
 * <p>
 * AudioClipPlayer 的主要功能：
 * 播放控制：开始播放、暂停播放、停止播放。
 * 获取音频持续时间 (getDuration())：返回音频文件的长度。
 * 进度更新：实时更新剪辑的播放进度，并显示在界面上。
 * 释放资源：释放 MediaPlayer 和清除进度更新消息。
 * <p>
 * 使用说明:
 * 初始化播放器：
 * 在使用播放器之前，首先调用 init() 方法传入音频文件路径，准备播放器。
 * <p>
 * 设置剪辑：
 * 通过 setClips() 设置剪辑的开始时间和结束时间，即剪辑的秒数范围。
 * <p>
 * 播放和暂停：
 * 使用 togglePlay() 方法切换播放和暂停。切换时会更新 UI 上的播放/暂停按钮图标。
 * <p>
 * 获取音频时长：
 * 调用 getDuration() 可以获取音频文件的总时长，时间长度以毫秒为单位。
 * <p>
 * 停止和释放资源：
 * 使用 stop() 来停止播放并重置到剪辑的开始位置。
 * 使用 release() 来释放 MediaPlayer 并清除所有回调和消息。
 * <p>
 * 播放进度显示：
 * tvProgress 是一个用于显示播放进度的文本视图。
 */

public class AudioClipPlayer {

    private MediaPlayer mediaPlayer;
    private TextView tvProgress;
    private Handler handler = new Handler();
    private Runnable updateRunnable;
    private boolean isPlaying = false;
    /**
     * Clip bounds are in seconds while MediaPlayer positions are in milliseconds, hence the
     * conversions by 1000 in stop(), togglePlay() and the progress task.
     */
    private int startSec = 0;
    private int endSec = 0;
    private int duration = 0;
    private String audioPath;

    public AudioClipPlayer(TextView tvProgress) {
        this.tvProgress = tvProgress;
    }

    // 格式化设置时间/总时间
    private String getFormatTime(int sec){
        // For example, 125 s gives m 2 and s 5, which is "02:05"; minutes are not folded into
        // hours, so 3725 s gives "62:05".
        int m = sec / 60;
        int s = sec % 60;
        return String.format("%02d:%02d", m, s);
    }

    // 定时刷新播放进度，到达结束时间时停止
    private void startUpdateProgress(){
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (isPlaying && mediaPlayer != null) {
                    int current = mediaPlayer.getCurrentPosition() / 1000; //转换为秒
                    // The isPlaying() check also ends the loop when the file runs out before
                    // endSec.
                    if (current >= endSec || !mediaPlayer.isPlaying()) {
                        stop();
                        return;
                    }
                    // Seconds elapsed since clip start. For a clip of 10–40 at position 25 s, this
                    // shows "00:15/00:30"; max keeps it at 0 if the position is before the start.
                    int countdown = Math.max(0, current - startSec);
                    updateText(countdown, duration);
                    // The task reschedules itself only while isPlaying is true, so pause() ends
                    // the loop at the next tick.
                    handler.postDelayed(this, 500);
                }
            }
        };
        handler.post(updateRunnable);
    }

    // 更新进度条时间
    private void updateText(int current, int total){
        if (tvProgress != null){
            tvProgress.setText(getFormatTime(current) + "/" + getFormatTime(total));
        }
    }

    // 获取音频文件总播放时间
     public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        // In milliseconds, unlike the clip bounds; 0 when init() failed or release() ran.
        return mediaPlayer.getDuration(); // 单位毫秒
    }

    // 初始化音频片段播放器
    public void init(String audioPath){
        // Releasing first drops any previous player and the pending progress task.
        release();
        this.audioPath = audioPath;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioPath);
            // prepare() is synchronous, so the player is ready and getDuration() is valid on
            // return. On IOException the field stays null, and the other methods then return
            // without effect.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //暂停音频剪辑播放
    public void pause(){
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.pause();
            isPlaying = false;
            setPlayStatus(false);
        }
    }

    // 释放播放器
    public void release(){
        if (mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A null token removes every pending runnable, including the progress task, so nothing
        // polls the released player.
        handler.removeCallbacksAndMessages(null);
        isPlaying = false;
        setPlayStatus(false);
    }

    // 重新设置剪辑片段并停止播放
    public void resetClips(int startSec, int endSec){
        // The text is reset to the new clip length first; stop() then rewinds to the new start
        // only if the player is playing.
        setClips(startSec, endSec);
        stop();
    }

    // 设置播放片段start和end时间戳（秒）
    public void setClips(int startSec, int endSec){
        this.startSec = startSec;
        this.endSec = endSec;
        // For example, setClips(10, 40) gives 30 and shows "00:00/00:30".
        duration = endSec - startSec;
        updateText(0, duration);
    }

    // 设置播放状态并更新播放/暂停图标
    @SuppressLint("ResourceType")
    public void setPlayStatus(boolean playing) {
        // Callers set isPlaying themselves before calling, so returning early without a view still
        // leaves the flag correct.
        if (tvProgress == null) {
            return;
        }
        // 设置播放状态
        isPlaying = playing;
        int drawableRes = isPlaying
                ? R.mipmap.icon_cut_stop
                : R.mipmap.icon_cut_play;
        // 获取图标
        Drawable drawable = ContextCompat.getDrawable(tvProgress.getContext(), drawableRes);
        if (drawable != null) {
            //设置大小
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // 设置到下方
        tvProgress.setCompoundDrawables(null, null, null, drawable);
    }

    // 停止播放并回到片段起点
    public void stop() {
        // Acts only while playing, so a paused player keeps its position.
        if (mediaPlayer != null && (isPlaying || mediaPlayer.isPlaying())) {
            // 暂停播放
            mediaPlayer.pause();
            // 重置播放位置
            mediaPlayer.seekTo(startSec * 1000);
            isPlaying = false;
            setPlayStatus(false);
            updateText(0, duration);
        }
    }

    // 播放/暂停切换
    public void togglePlay(){
        if (mediaPlayer == null) return;
        if (isPlaying){
            pause();
        } else{
            int current = mediaPlayer.getCurrentPosition() / 1000;
            // Resumes from a paused position inside the clip and rewinds otherwise. For a clip of
            // 10–40, a position of 25 s resumes there, while 5 s or 40 s seeks to 10 s.
            if (current < startSec || current >= endSec){
                mediaPlayer.seekTo(startSec * 1000);
            }
            mediaPlayer.start();
            isPlaying = true;
            setPlayStatus(true);
            startUpdateProgress();
        }
    }

}
