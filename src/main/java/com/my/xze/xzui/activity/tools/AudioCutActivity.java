/*
 * Lets the user pick a 2 to 60 second segment of an audio file, preview it and save it as a new
 * file. initViews reads the path from the intent and creates an AudioClipPlayer bound to the
 * play-time label. It then starts prepareClips on a single-thread executor, which posts setupClips
 * to the clip layout 200 ms later. setupClips sets the range from the player's length in seconds
 * and installs handle listeners that keep the player's clip and the labels in step. Saving crops
 * the chosen range into the app's private twd_audioclips folder, posts a RefreshEvent on the RxBus
 * "refresh" tag and closes the screen.
 */
package com.my.xze.xzui.activity.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.normebex.audioclip.ClipsFrameLayout;
import com.normebex.audioclip.AudioClipUtils;
import com.normebex.audioclip.DurationPicker;
import com.my.xze.binding.AudioCutBinding;
import com.my.xze.network.requests.bean.Mp3Info;
import com.my.xze.utils.AudioClipPlayer;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseVBActivity;
import debug.log.util.DebugLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * 音频片段选择
 */
public class AudioCutActivity extends BaseVBActivity<AudioCutBinding> {

    ClipsFrameLayout clipsLayout;
    TextView durationView;
    private TextView playTimeView;
    /**
     * Intent extra key written by start and read in initViews.
     */
    public static final String EXTRA_AUDIO_PATH = "AUDIO_PATH";
    private String audioPath;
    AudioClipPlayer player;
    DurationPicker selectedDurationView;
    /**
     * Bound to the main looper; its pending callbacks are removed in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int clipProgress = 0;
    private Runnable progressRunnable;
    private boolean released = false;

    /**
     * 启动裁剪器
     */
    public static void start(Context context, String audioPath) {
        Intent intent = new Intent(context, AudioCutActivity.class);
        intent.putExtra(EXTRA_AUDIO_PATH, audioPath);
        context.startActivity(intent);
    }

    private void bindListeners() {
        getBinding().saveBtn.setOnClickListener( view -> handleSaveClick(view));
        // The player was built with this label, so one tap starts or pauses the preview of the
        // current clip range.
        playTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player.togglePlay();
                GravityEngineAutoTrackHelper.trackViewOnClick(view,"");
            }
        });
    }

    /**
     * Needs the player already initialised with audioPath. getDuration is in milliseconds and the
     * integer division drops the remainder, so 95500 ms gives a 95 second range. Any exception is
     * only printed, leaving the labels unset.
     */
    private void setupClips() {
        try {
            int duration = player.getDuration() / 1000; //原音频时长
            clipsLayout.setMaxProgress(duration);
            clipsLayout.setProgress(clipsLayout.getStartClips());
            durationView.setText("总时长：" + formatDuration(duration));

            // Starts preview with the layout's default handle positions before the user drags
            // anything.
            player.setClips(clipsLayout.getStartClips(), clipsLayout.getEndClips());
            int clipDuration = clipsLayout.getEndClips() - clipsLayout.getStartClips();
            LogUtils.d("TAG", "onTouch: " + clipDuration);
            getBinding().selectedDurationTv.setText("选中时长：" + formatDuration(clipDuration));
            playTimeView.setText("00:00/" + formatDuration(clipDuration));


            // On release the playhead jumps back to the start handle and the player's clip is
            // reset. A range outside 2 to 60 seconds only shows a toast and is not undone. While
            // dragging, the player clip and the selected-length label follow the handle. Returning
            // false in every case lets the layout go on handling the event.
            clipsLayout.setStartClipsTouchListener(new View.OnTouchListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        clipsLayout.setProgress(clipsLayout.getStartClips());
                        player.resetClips(clipsLayout.getStartClips(), clipsLayout.getEndClips());

                        int clipDuration = clipsLayout.getEndClips() - clipsLayout.getStartClips();
                        // Example: start 10 and end 75 give 65, over 60, so the toast appears;
                        // start 10 and end 11 give 1, under 2.
                        if (clipDuration > 60 || clipDuration < 2) {
                            showToast("音频时长限制为2~60秒，请重新选择");
                            return false;
                        }
                    }

                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        player.setClips(clipsLayout.getStartClips(), clipsLayout.getEndClips());
                        int duration1 = clipsLayout.getEndClips() - clipsLayout.getStartClips();
                        LogUtils.d("TAG", "onTouch: " + duration1);
                        getBinding().selectedDurationTv.setText("选中时长：" + formatDuration(duration1));
                        player.setClips(clipsLayout.getStartClips(), clipsLayout.getEndClips());
                    }

                    return false;

                }
            });


            // Same as the start-handle listener; here the player clip is set once per move event.
            clipsLayout.setEndClipsTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        clipsLayout.setProgress(clipsLayout.getStartClips());
                        player.resetClips(clipsLayout.getStartClips(), clipsLayout.getEndClips());

                        int clipDuration = clipsLayout.getEndClips() - clipsLayout.getStartClips();
                        if (clipDuration > 60 || clipDuration < 2) {
                            showToast("音频时长限制为2~60秒，请重新选择");
                            return false;
                        }
                    }

                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        player.setClips(clipsLayout.getStartClips(), clipsLayout.getEndClips());
                        int duration1 = clipsLayout.getEndClips() - clipsLayout.getStartClips();
                        LogUtils.d("TAG", "onTouch: " + duration1);
                        getBinding().selectedDurationTv.setText("选中时长：" + formatDuration(duration1));
                    }
                    return false;

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the length again on save, because the handle listeners only warn and never block an
     * out-of-range selection.
     */
    private void handleSaveClick(View view){
        int duration = clipsLayout.getEndClips() - clipsLayout.getStartClips();
        DebugLog.log("剪辑时长:"+duration);

        if (duration > 60 || duration < 2) {
            showToast("音频时长限制为2~60秒。");
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        try {
            File srcAudio = new File(audioPath);
            String name = srcAudio.getName();
            // New name is base name, current millis, then extension, so song.mp3 becomes
            // song<millis>.mp3. A name without a dot makes substring throw, and the catch shows
            // the failure toast.
            File audioSaved = new File(getFilesDir()+"/twd_audioclips", name.substring(0, name.lastIndexOf("."))+System.currentTimeMillis() + name.substring(name.lastIndexOf(".")));
            // Folder creation runs only when the parent is missing; its result is only logged.
            if (audioSaved.getParentFile() != null && !audioSaved.getParentFile().exists()) {
                DebugLog.logWithTag("TAG", "initListener: " + audioSaved.getParentFile().mkdirs()+"----"+audioSaved.getAbsolutePath());
            }

            // Start, end and total are all in seconds, the units that setupClips gave the layout.
            AudioClipUtils.cropFile(srcAudio, audioSaved, clipsLayout.getStartClips(), clipsLayout.getEndClips(), clipsLayout.getMaxProgress());

            Mp3Info mp3Info = new Mp3Info();
            mp3Info.setFileName(audioSaved.getName());
            mp3Info.setUrl(audioSaved.getAbsolutePath());

            // Carries the new file's name and absolute path to "refresh" subscribers, marked with
            // "update_audio" and the "audio_cut" trade number.
            RefreshEvent msgEvent = new RefreshEvent("update_audio");
            msgEvent.setMp3Info(mp3Info);
            msgEvent.setTradeno("audio_cut");
            RxBus.get().post("refresh",msgEvent);
            showToast("片段剪辑完成");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("剪辑失败");
        }
        // Runs after both success and failure, but not after the early length return, which
        // records its own click.
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }


    private void prepareClips() {
        try {
            DurationPicker.ValueFilter filter = value -> true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // postDelayed puts setupClips on the UI thread 200 ms later, although prepareClips itself
        // runs on the executor thread.
        clipsLayout.postDelayed(() -> setupClips(),200);
    }

    private void setPageTitle(String text) {
        getBinding().titleBar.titleTv.setText(text);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {

        setPageTitle("选择音频片段");
        applyImmersionBarWithFit(getBinding().titleBar.getRoot());

        clipsLayout = getBinding().clipsFrame;
        durationView = getBinding().durationTv;
        playTimeView = getBinding().playTimeTv;
        player = new AudioClipPlayer(playTimeView);

        bindListeners();

        // With no intent or no path extra, audioPath stays empty, the toast below is shown and
        // clip setup is skipped.
        if (getIntent() != null) {
            audioPath = getIntent().getStringExtra(EXTRA_AUDIO_PATH);
            player.init(audioPath);
        }

        if(TextUtils.isEmpty(audioPath)) {
            showToast("音乐异常，请退出重试!");
        }else{
            Executors.newSingleThreadExecutor().execute(() -> prepareClips());
        }
    }


    /**
     * Treats seconds as a time since the epoch and prints its minute and second fields; 75 gives
     * "1:15".
     */
    public String formatDuration(int duration) {
        SimpleDateFormat format = new SimpleDateFormat("m:ss");
        // a duration, not a wall-clock time: keep the local offset out of the minutes
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(duration * 1000));
    }

    /**
     * The player is nulled after release so later code sees it as gone; pending progress callbacks
     * are removed before the handler is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
        if (handler != null) {
            released = false;
            clipProgress = 0;
            handler.removeCallbacks(progressRunnable);
            handler = null;
        }
    }
}
