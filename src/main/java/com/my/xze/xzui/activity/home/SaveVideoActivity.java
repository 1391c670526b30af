/*
 * Plays the video whose path arrives in the "path" intent extra, drives a once-a-second progress
 * display and seek bar, and can copy the file into the device's video collection. A single Handler
 * runs two runnables: progressTicker advances the shown position while playing, and savedNotifier
 * reports a finished save. Play/pause toggling and seek-bar drags both write playedSeconds, which
 * the ticker then counts on from. Both runnables are removed in onDestroy.
 */
package com.my.xze.xzui.activity.home;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;
import com.my.baseutils.toast.ToastUtils;
import com.my.baseutils.widget.GradientView;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;

import java.io.File;

public class SaveVideoActivity extends BaseActivity {
    /**
     * Built from the "path" extra in initView and used as the source bytes when saving to the
     * album.
     */
    File videoFile;
    String videoPath;
    private GradientView albumButton;
    private ImageView playIcon;
    private LinearLayout rootLayout;
    private VideoView videoView;
    private View videoIcon, albumView, backView, completeView;
    private TextView playPosText, totalDurText, completeText;
    private AppCompatSeekBar progressBar;
    /**
     * Both values are whole seconds. totalSeconds is set once playback is prepared, and
     * playedSeconds is the position shown on screen.
     */
    int totalSeconds, playedSeconds = 0;
    /**
     * seeking is true only while the user drags the seek bar. saved becomes true once
     * savedNotifier has run.
     */
    boolean seeking = false, paused = false, saved = false;
    Handler handler = new Handler();
    // 每秒推进一次播放进度，暂停或播放结束时停止
    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Stops once the count passes the total, or whenever paused is set. For example, with
            // totalSeconds 65, the tick that reaches 66 ends the loop. removeCallbacks also clears
            // any tick still queued.
            if (++playedSeconds > totalSeconds || paused) {
                handler.removeCallbacks(progressTicker);
            } else {
                progressBar.setProgress(playedSeconds);
                playPosText.setText(Utils.formatDur2String(playedSeconds));
                handler.postDelayed(progressTicker, 1000);
            }
        }
    };

    /**
     * Posted 1.5 s after the album write succeeds. It shows the completion text, closes the saving
     * dialog and shows a confirmation toast.
     */
    Runnable savedNotifier = new Runnable() {
        @Override
        public void run() {
            saved = true;
            completeText.setVisibility(View.VISIBLE);
            dismissCommonDialog();
            ToastUtils.show(SaveVideoActivity.this, "MP4文件已添加到相册");
        }
    };

    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.m_root_ll);
        completeText = (TextView) view.findViewById(R.id.m_complete_tv);
        videoView = (VideoView) view.findViewById(R.id.video);
        albumButton = (GradientView) view.findViewById(R.id.m_album_tv);
        playPosText = (TextView) view.findViewById(R.id.m_playdur_tv);
        totalDurText = (TextView) view.findViewById(R.id.m_totaldur_tv);
        progressBar = (AppCompatSeekBar) view.findViewById(R.id.m_play_bar);
        playIcon = (ImageView) view.findViewById(R.id.m_play_iv);
        backView = (View) view.findViewById(R.id.back);
        // completeText and completeView are the same view, so the completion text revealed after
        // saving also closes the screen, as the back view does.
        completeView = (View) view.findViewById(R.id.m_complete_tv);
        videoIcon = (View) view.findViewById(R.id.m_video_iv);
        albumView = (View) view.findViewById(R.id.m_album_tv);

        backView.setOnClickListener(v -> onBackClick(v));
        completeView.setOnClickListener(v -> onCompleteClick(v));
        videoIcon.setOnClickListener(v -> onVideoClick(v));
        albumView.setOnClickListener(v -> onAlbumClick(v));
    }

    private void onBackClick(View v) {
    onViewClicked(v);
    GravityEngineAutoTrackHelper.trackViewOnClick(v);
}


private void onVideoClick(View v) {
    onViewClicked(v);
    GravityEngineAutoTrackHelper.trackViewOnClick(v);
}


private void onCompleteClick(View v) {
    onViewClicked(v);
    GravityEngineAutoTrackHelper.trackViewOnClick(v);
}


private void onAlbumClick(View v) {
    onViewClicked(v);
    GravityEngineAutoTrackHelper.trackViewOnClick(v);
}


    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_video_iv:
                // Pausing posts the ticker at once, so it sees paused and clears the pending
                // delayed tick. Resuming waits a full second before the next tick, which keeps the
                // count in step with playback.
                if (!paused) {
                    paused = true;
                    videoView.pause();
                    playIcon.setVisibility(View.VISIBLE);
                    handler.post(progressTicker);
                } else {
                    paused = false;
                    videoView.start();
                    playIcon.setVisibility(View.GONE);
                    handler.postDelayed(progressTicker, 1000);
                }
                break;
            case R.id.m_album_tv:
                showCommonDialog("保存中...");
                final ContentResolver resolver =getContentResolver() ;
                // The media title is the path with its last four characters, the extension,
                // removed: "/x/mark_1.mp4" gives "/x/mark_1". The path must therefore be at least
                // four characters long.
                final ContentValues cv = Utils.getVideoContentValues(videoFile, System.currentTimeMillis(), videoView.getDuration(), videoPath.substring(0, videoPath.length() - 4).trim());
                final Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
                // On a failed write the dialog is closed and savedNotifier is not posted, so saved
                // stays false.
                if (!Utils.writeVideoBytes(resolver, uri, videoFile)) {
                    dismissCommonDialog();
                    ToastUtils.show(this, "保存失败");
                    break;
                }
                // Asks the media scanner to index the new entry before the delayed success notice
                // appears.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                handler.postDelayed(savedNotifier, 1500);
                break;
            case R.id.back:
            case R.id.m_complete_tv:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_save_video;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        videoPath = getIntent().getStringExtra("path");
        videoFile = new File(videoPath);
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Duration arrives in milliseconds and is truncated to seconds, so 65400 ms gives
                // 65, which becomes the seek bar's maximum. The ticker starts only after this,
                // because it needs the total.
                totalSeconds = videoView.getDuration() / 1000;
                progressBar.setMax(totalSeconds);
                totalDurText.setText(Utils.formatDur2String(totalSeconds));
                handler.postDelayed(progressTicker, 1000);
            }
        });
        videoView.start();
        videoView.requestFocus();
        progressBar.setProgress(0);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The ticker's own setProgress calls happen while seeking is
                // false, so they never move playback. A progress of 12 seeks to 12000 ms and sets
                // the count to 12.
                if (seeking) {
                    playedSeconds = progress;
                    videoView.seekTo(progress * 1000);
                    playPosText.setText(Utils.formatDur2String(playedSeconds));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both runnables keeps queued ticks or a pending save notice from touching views
        // after the screen closes.
        handler.removeCallbacks(progressTicker);
        handler.removeCallbacks(savedNotifier);
        if (!saved)
            FileUtil.isExist(videoPath);
    }

}
