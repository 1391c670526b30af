/*
 * Opens on a WorkTaskBean3 passed as the serializable "key" extra, plays its result URL at once,
 * and offers to save the video to the media store. start packs the extra, initView reads it and
 * starts playback, and onViewClicked routes the save id to saveVideo. Saving checks membership
 * first, then downloads into the temp path while a loading dialog shows the percentage, and hands
 * the file to FileUtil.saveToMediaStore on success.
 */
package com.my.xze.xzui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.my.app.R;
import com.my.xze.network.requests.bean.WorkTaskBean3;
import com.my.xze.ui.dialog.LoadingDialog;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.DownloadUtil;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.VideoDuration;
import com.my.xze.config.VipManager2;
import com.my.xze.widget.SampleCoverVideo;
import com.my.xze.xzui.BaseActivity;

import java.io.File;
import java.net.URL;

/**
 * A finished video of the works list: plays it and saves it to the gallery (members only).
 */
public class VideoWorkActivity2 extends BaseActivity {
    /**
     * Not assigned in this class; they must hold the layout's views before initView runs.
     */
    TextView mTitleTv;
    SampleCoverVideo mVideoPlayer;
    TextView mModifyVideoTv;
    TextView mMarkTv;
    /**
     * initView dereferences it without a check, so the starting intent must carry the "key" extra.
     */
    private WorkTaskBean3 workTask;
    private LoadingDialog loadingDialog;

    public static void start(Context context, WorkTaskBean3 item) {
        Intent intent = new Intent(context, VideoWorkActivity2.class);
        // The bean travels as a Serializable extra.
        intent.putExtra("key", item);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_work2;
    }

    @Override
    protected void initView() {
        workTask = (WorkTaskBean3) getIntent().getSerializableExtra("key");
        mTitleTv.setText("作品详情");
        mMarkTv.setText(workTask.getTaskName());
        // GSY's setUp takes the URL, whether to cache while playing (true here), and a title,
        // which here is the task name.
        mVideoPlayer.setUp(workTask.getResult(), true, workTask.getTaskName());
        mVideoPlayer.startPlayLogic();
    }

    public void onViewClicked(View view) {
        // Only tv_video is handled; other ids are ignored.
        if (view.getId() == R.id.tv_video) {
            saveVideo();
        }
    }

    private void saveVideo() {
        // Non-members are sent to the member center and nothing is downloaded.
        if (!VipManager2.getInstance().isVip()) {
            showToast("请先开通会员!");
            Utils.goVipCenter(this, 0);
            return;
        }
        // The name joins the task id, the value from generateFileTime, and the extension taken
        // from the result URL.
        String fileName = workTask.getId() + "_" + VideoDuration.INSTANCE.generateFileTime()
                + VideoDuration.INSTANCE.getVideoExtension(workTask.getResult());
        // A new dialog is made for each save; the field points at the latest one, and all the
        // callbacks below use it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialogWithText("下载中:0%");
        try {
            DownloadUtil.get().download(new URL(workTask.getResult()), CommonConfig.getTmpPath(), fileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // Each callback switches to the UI thread with runOnUiThread before it touches
                    // the dialog or shows a toast.
                    runOnUiThread(() -> {
                        FileUtil.saveToMediaStore(file, VideoWorkActivity2.this);
                        loadingDialog.hideDialog();
                        showToast("已保存到相册");
                    });
                }

                @Override
                public void onDownloading(int progress) {
                    // The text follows the integer progress, so 42 shows 42%.
                    runOnUiThread(() -> loadingDialog.showDialogWithText("下载中:" + progress + "%"));
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    runOnUiThread(() -> {
                        loadingDialog.hideDialog();
                        showToast("下载失败");
                    });
                }
            });
        } catch (Exception e) {
            // Reached when the result string is not a valid URL or download throws before
            // starting; the dialog opened above is closed here.
            loadingDialog.hideDialog();
            showToast("下载失败");
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the base class's teardown runs.
        mVideoPlayer.release();
        super.onDestroy();
    }
}
