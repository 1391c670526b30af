/*
 * Lets the user choose a start point on a seek bar, cuts a clip of at most limitSeconds from
 * videoPath with FFmpegKit, and opens the subtitle selection screen with the result. initView
 * reads the duration with MediaMetadataRetriever and finishes the screen when that fails. The
 * bar's range is the extra length in whole seconds, and each move updates startSeconds and the
 * shown range. onNextClick either passes the original path on or runs an asynchronous stream-copy
 * cut into app storage, then forwards the output file when ffmpeg reports success.
 */
package com.my.xze.xzui.activity.video;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.my.app.R;
import com.my.xze.ui.dialog.LoadingDialog;
import com.my.xze.utils.Utils;
import com.my.xze.widget.SampleCoverVideo;
import com.my.xze.xzui.BaseActivity;

import java.io.File;
import java.util.Locale;

/**
 * Cuts the picked video to the length subtitle removal takes ("time" seconds, from the "videoPath"
 * extra): the start is chosen on the bar, the part is cut with ffmpeg and handed to
 * VideoRemoveSubtitlesSelectActivityV2. A video within the length goes on whole.
 */
public class VideoRemoveCutActivity extends BaseActivity {
    private String videoPath;
    /**
     * Maximum clip length in seconds; 60 when the intent has no "time" extra.
     */
    private int limitSeconds;
    /**
     * Video length in milliseconds from the metadata; 0 marks a failed read.
     */
    private long durationMs;
    /**
     * Cut start in seconds, always equal to the seek bar's progress.
     */
    private int startSeconds;
    private TextView rangeTv;
    private SampleCoverVideo videoPlayer;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_remove_cut;
    }

    @Override
    protected void initView() {
        setTitleBarText("视频裁剪");
        videoPath = getIntent().getStringExtra("videoPath");
        limitSeconds = getIntent().getIntExtra("time", 60);
        durationMs = readDuration(videoPath);
        // Covers both a failed read and a zero length, so nothing below runs with an unknown
        // duration.
        if (durationMs <= 0) {
            showToast("视频读取失败");
            finish();
            return;
        }
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.loadCoverImage(videoPath, R.drawable.default_image);
        videoPlayer.setUp(videoPath, false, "");
        rangeTv = findViewById(R.id.cut_range_tv);
        SeekBar startSb = findViewById(R.id.cut_start_sb);
        // The bar spans the seconds the start can move. A 95 s video with a 60 s limit gives a max
        // of 35, so a start of 35 still leaves a full 60 s clip. Integer division drops the
        // partial second, and Math.max keeps the max at 0 for short videos.
        startSb.setMax((int) Math.max(0, durationMs / 1000 - limitSeconds));
        // A video within the limit has no start to move, so the bar is disabled.
        startSb.setEnabled(needsCut());
        startSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so programmatic changes update the start too.
                startSeconds = progress;
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.next_tv).setOnClickListener(v -> onNextClick());
        // Draws the first range, before the bar has moved.
        showRange();
    }

    private boolean needsCut() {
        // The limit is widened to long before multiplying, so the product cannot overflow int.
        // Equal length counts as no cut: a 60 000 ms video with a 60 s limit goes on whole.
        return durationMs > limitSeconds * 1000L;
    }

    private void showRange() {
        // With a cut, the end is start plus limit (start 10 and limit 60 show 10 to 70); without
        // one, the end is the whole length in seconds.
        long end = needsCut() ? startSeconds + limitSeconds : durationMs / 1000;
        rangeTv.setText(String.format(Locale.US, "%s - %s（最长%d秒）",
                Utils.formatDur2String(startSeconds), Utils.formatDur2String((int) end), limitSeconds));
    }

    private void onNextClick() {
        if (!needsCut()) {
            VideoRemoveSubtitlesSelectActivityV2.startWithPath(this, videoPath);
            finish();
            return;
        }
        // getExternalFilesDir can return null, hence the check before mkdirs.
        File dir = getExternalFilesDir("cut_videos");
        if (dir != null) {
            dir.mkdirs();
        }
        // The millisecond timestamp keeps repeated cuts from overwriting each other.
        String output = new File(dir, "cut_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // -ss before -i seeks the input, -t caps the length at limitSeconds, -c copy copies the
        // streams without re-encoding, and -y overwrites any existing file. The paths are quoted
        // so that spaces in them survive.
        String command = "-y -ss " + startSeconds + " -t " + limitSeconds + " -i \"" + videoPath + "\" -c copy \"" + output + "\"";
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showDialogWithText("裁剪中...");
        Handler main = new Handler(Looper.getMainLooper());
        // The completion callback is posted to a main-looper Handler, so the dialog and screen
        // changes run on the UI thread; no log or statistics callbacks are passed.
        FFmpegKit.executeAsync(command, session -> main.post(() -> {
            // The screen may have closed while ffmpeg ran; the result is then dropped.
            if (isActivityDestroyed()) {
                return;
            }
            loadingDialog.hideDialog();
            if (ReturnCode.isSuccess(session.getReturnCode())) {
                VideoRemoveSubtitlesSelectActivityV2.startWithPath(this, output);
                finish();
            } else {
                showToast("裁剪失败，请重试");
            }
        }), null, null);
    }

    /**
     * Returns the duration in milliseconds, or 0 when the path cannot be read or has no duration
     * entry. release runs in every case, and any failure of release is ignored.
     */
    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric value makes parseLong throw NumberFormatException, a RuntimeException,
            // which the catch turns into 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoPlayer stays null when initView returned early on a bad duration.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }
}
