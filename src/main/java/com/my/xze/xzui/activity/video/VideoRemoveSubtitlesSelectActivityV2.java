/*
 * Lets the user mark subtitle areas on a playing video, pick a processing route and submit a
 * subtitle-removal job. When it is opened with a remote URL instead, it lets the user preview and
 * download a finished result. initViews reads the launch extras and picks the mode;
 * getVideoOptionBuilder and adjustVideoSize fit the player and the region selector overlay to the
 * video's aspect ratio and store the video's pixel size in videoWidth and videoHeight.
 * onExportClick reads regions scaled to that pixel size and passes them to checkAndUpload, which
 * checks the file size and the latest existing work before submitSubtitleRemoval uploads the file
 * and posts the job. The loadingDialog field is shared by upload, download and their callbacks,
 * and selectedMedia must be set before the player is initialised.
 */
package com.my.xze.xzui.activity.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.api.callback.ActionCallback;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.binding.ActivityVideoRemoveSubtitlesSelectBinding;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.VideoUploader;
import com.my.xze.config.VipManager2;
import com.my.xze.network.requests.bean.BaseNetBean;
import com.my.xze.network.requests.bean.BaseNetListBean2;
import com.my.xze.network.requests.bean.RouteStatusesBean;
import com.my.xze.network.requests.bean.VideoRemoveGridItem;
import com.my.xze.network.requests.bean.VideoRemoveGridItemKt;
import com.my.xze.network.requests.bean.WorkVideoRemoveSubtitlesBean;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.DownloadUtil;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.TextStyleUtils;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshWorkList;
import com.my.xze.widget.SampleCoverVideo;
import com.my.xze.xzui.activity.GSYBaseBVActivityDetail;
import com.my.xze.xzui.activity.mine.AllWorkActivity;
import com.my.xze.ui.adapter.recycler.VideoRemoveSelectAdapter;
import com.my.xze.ui.dialog.BottomDialog;
import com.my.xze.ui.dialog.LoadingDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

import debug.log.util.DebugLog;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Player activity with two modes chosen from its launch Intent; the route grid in regionAdapter
 * exists only in local-file mode, so the upload paths return early when it is null.
 */
public class VideoRemoveSubtitlesSelectActivityV2 extends GSYBaseBVActivityDetail<SampleCoverVideo, ActivityVideoRemoveSubtitlesSelectBinding> {
    SampleCoverVideo videoPlayer;
    private ImageView thumbImageView;
    /**
     * Remote result URL from the "key" extra; a non-empty value selects preview/download mode and
     * is the download source in onDownloadClick.
     */
    private String videoUrl;
    /**
     * Local file path from EXTRA_PATH; it is used only when videoUrl is empty.
     */
    private String videoPath;
    /**
     * Video currently loaded into the player; getVideoOptionBuilder dereferences its path, so it
     * must be set before initVideo2 runs.
     */
    private Media selectedMedia;
    private ActivityResultLauncher<Intent> pickMediaLauncher;
    /**
     * Extra key shared by startWithPath and initViews; both must use the same value.
     */
    public static String EXTRA_PATH = "PATH";

    /**
     * Pixel width of the video, written by adjustVideoSize once the size is known and 0 until
     * then; it is passed to getSelectedRegions and sent as subtitlesvideosize.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Route grid adapter, created only by setupRegionList, so it stays null in URL mode.
     */
    private VideoRemoveSelectAdapter regionAdapter;
    /**
     * Shared progress dialog, created lazily on the first upload or download and reused
     * afterwards; it is hidden but never cleared, so later calls skip the creation branch.
     */
    LoadingDialog loadingDialog;
    
    @Override
    public SampleCoverVideo getVideoPlayer() {
        return videoPlayer;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        applyImmersionBarWithFit(getBinding().titleBar.backButton);
        RxBus.get().register(this);
        videoUrl = getIntent().getStringExtra("key");
        videoPath = getIntent().getStringExtra(EXTRA_PATH);
        String title = getIntent().getStringExtra("key2");
        // An empty "key2" extra falls back to the default subtitle-removal title.
        if(StringUtil.isEmpty(title)){
            setTitleText("视频去字幕");
        }else{
            setTitleText(title);
        }

        TextStyleUtils.setTextColorRed(getBinding().tipTextView, "提示:", Color.parseColor("#F14747"));
        videoPlayer = getBinding().videoPlayer;
        // Thumbnail view built in code and handed to the player through getVideoOptionBuilder;
        // FIT_XY stretches the cover to fill the view.
        thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbImageView.setAdjustViewBounds(true);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        // The launcher is registered here so that pickVideo can launch the picker later; results
        // go to onPickResult.
        pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);
        setupListeners();
        // URL mode hides the region selector, the controls and the route grid, and shows only the
        // export (download) button.
        if (StringUtil.isNotEmpty(videoUrl)) {
            getBinding().subtitleSelectorView.setVisibility(View.INVISIBLE);
            getBinding().bottomLayout.setVisibility(View.GONE);
            getBinding().recyclerView.setVisibility(View.GONE);
            getBinding().exportTv.setVisibility(View.VISIBLE);
            getBinding().loadingView.setVisibility(View.GONE);
            selectedMedia = new Media(videoUrl);
            // In URL mode playback starts after a 600 ms delay; the local-file branch below starts
            // it at once.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    initVideo2();
                }
            }, 600);

        } else if (!TextUtils.isEmpty(videoPath)) {
            // Local-file mode releases any previous playback before loading the file, then fetches
            // the route list. If neither extra is set, nothing is loaded and selectedMedia stays
            // null.
            selectedMedia = new Media(videoPath);
            videoPlayer.release();
            initVideo2();
            setupRegionList();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Runs the base class's dismissal first, then hides this class's own loadingDialog; that
        // step is skipped once the activity is destroyed.
        super.dismissLoadingDialog();
        if (!isActivityDestroyed() && loadingDialog != null) {
            loadingDialog.hideDialog();
        }

    }

    //第1 检查有无任务在执行
    //第2 如果有提示，如果没有直接提交任务
    public void checkAndUpload(String videoUrl, List<float[]> region) {
        DebugLog.i(Thread.currentThread().getName());
        // Regions are arrays of {x, y, width, height} in video pixels; an empty list stops here
        // before any dialog is shown.
        if (region == null || region.isEmpty()) {
            showToast("请选择要擦除的区域");
            return;
        }

        float[] region1 = region.get(0);
        float width = region1[2];
        float height = region1[3];
        float xAxis = region1[0];
        float yAxis = region1[1];

        // The file size is read up front, but the size limit is enforced only after the metadata
        // block below.
        long videoSize = FileUtil.getFileSize(this, videoUrl);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Duration limits come from remote config as a pair: index 0 for videos whose
            // rotation-corrected width is at most 720, index 1 otherwise.
            Long[] videoDurationLimits = RemoteConfig.getInstance().getDurationLimits();
            mediaMetadataRetriever.setDataSource(videoUrl);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration in whole seconds, e.g. a reported "95400" ms becomes 95; the value is then
            // replaced by the matching limit from the config.
            long durationInSeconds = Long.parseLong(duration) / 1000;

            String heightStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String widthStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String rotationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // When the retriever cannot read the dimensions, the resolution check is skipped and
            // the failure is only logged.
            if (heightStr != null && widthStr != null) {
                int videoHeight = Integer.parseInt(heightStr);
                int videoWidth = Integer.parseInt(widthStr);
                // A null rotation string makes parseInt throw; the catch below logs it and
                // execution continues to the size check.
                int rotation = Integer.parseInt(rotationStr);
                // 考虑视频旋转情况
                if (rotation == 90 || rotation == 270) {
                    // 如果视频旋转了90度或270度，需要交换宽度和高度
                    int temp = videoWidth;
                    // Example: a clip stored as 1280x720 with rotation 90 becomes width 720 and
                    // height 1280, so it takes the index 0 limit.
                    videoWidth = videoHeight;
                    videoHeight = temp;
                }
                // 判断分辨率
                if (videoWidth <= 720) {
                    DebugLog.i("The video is 720p");
                    durationInSeconds = videoDurationLimits[0];
                } else {
                    DebugLog.i("The video resolution is neither 720p");
                    durationInSeconds = videoDurationLimits[1];
                }
            } else {
                DebugLog.e("Failed to retrieve video dimensions");
            }


        } catch (Exception e) {
            // Any metadata failure is only logged and does not block the upload.
            DebugLog.i(e.getMessage());
        } finally {
            try {
                // The retriever is released on every path; a failure to release is rethrown
                // unchecked.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Files larger than the remote limit are rejected; the same limit is passed to the picker
        // as max_select_size.
        if (videoSize > RemoteConfig.getInstance().getExtractCopyFileSize()) {
            showToast("视频文件过大，请重新选择");
            return;
        }

        // Only the first call creates the dialog and shows it with the 0% text; later calls reuse
        // the existing, possibly hidden, instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.showDialogWithText("上传中:0%");
        }
        // Asks endpoint "1066" for page 1 with a single item, parsed as subtitle-removal works, to
        // decide whether a new job may be submitted.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("pageSize", "1");
        HttpClient.sendBeanRequest(this, "1066", params, new ApiCallback() {
            @Override
            public void onFailed(String message) {
                // A failure that carries only a message dismisses the dialog without a toast.
                dismissLoadingDialog();

            }

            @Override
            public void onSuccess(String response) {

                BaseNetListBean2<WorkVideoRemoveSubtitlesBean> bean =
                        GsonUtils.buildGson().fromJson(response, new TypeToken<BaseNetListBean2<WorkVideoRemoveSubtitlesBean>>() {
                        }.getType());

                // Submission is refused when the first returned work reports isNotGenerating() as
                // true; an empty or null list lets it proceed.
                if (bean.getData() != null && !bean.getData().isEmpty()
                        && bean.getData().get(0).isNotGenerating()) {
                    showTipDialog("请等待上次任务完成");
                    dismissLoadingDialog();
                } else {
                    submitSubtitleRemoval(videoUrl, region);
                }

            }

            @Override
            public void onFailed(String code, String message) {
                showToast(message);
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Chooses an upload provider from the selected route, uploads the file through VideoUploader,
     * then posts the job parameters to endpoint 13001. The region list is checked again because
     * this runs from a network callback.
     */
    private void submitSubtitleRemoval(String videoUrl, List<float[]> region) {

        // Without a route grid (URL mode) there is nothing to submit, so the method returns
        // silently.
        if (regionAdapter == null) {
            return;
        }

        if (region == null || region.isEmpty()) {
            showToast("请选择要擦除的区域");
            return;
        }

        VideoRemoveGridItem selectedItem = regionAdapter.getSelectedItem();
        if (selectedItem == null) {
            showToast("请选择线路");
            return;
        }

        // A selected item with no route data cannot supply a route, so nothing is submitted.
        if (regionAdapter.getSelectedItem().getData() == null) {
            return;
        }

        String route = regionAdapter.getSelectedItem().getData().getRoute();
        String objectKey;
        VideoUploader.UploadType videoProvider;
        // Provider choice: multi-region items go to ALI with the bare file name, route "10004"
        // goes to TOS under "input/", and any other route goes to TENCENT with a renamed copy of
        // the file.
        if (selectedItem.isMultiRegion()) {
            objectKey = new File(videoUrl).getName();
            videoProvider = VideoUploader.UploadType.ALI;
        } else if (TextUtils.equals("10004", route)) {
            objectKey = "input/" + new File(videoUrl).getName();
            videoProvider = VideoUploader.UploadType.TOS;
        } else {
            videoProvider = VideoUploader.UploadType.TENCENT;
            float xAxis = region.get(0)[0];
            float yAxis = region.get(0)[1];
            float w = region.get(0)[2];
            float h = region.get(0)[3];

            // The copy's name carries the "api1" tag and the first region's integer corners (left,
            // top, right, bottom); e.g. x=10.7, y=600, w=700, h=80 gives 10, 600, 710, 680.
            // videoUrl now points at the copy.
            String copyAndRenameVideoFile = VideoUploader.INSTANCE.copyAndRenameVideoFile
                    (videoUrl, "api1", (int) xAxis, (int) yAxis, (int) (xAxis + w), (int) (yAxis + h));
            videoUrl = copyAndRenameVideoFile;
            objectKey = new File(videoUrl).getName();
            // Strips a trailing ".mp4": "clip.mp4" has length 8, so the index is 4 and the key
            // becomes "clip"; names without the suffix stay whole.
            int index = objectKey.endsWith(".mp4")?objectKey.length() - 4:objectKey.length();
            objectKey = objectKey.substring(0, index);
        }
        
        DebugLog.e("---------tosObjectKey:" + objectKey);

        if (!isActivityDestroyed() && loadingDialog != null) {
            loadingDialog.showDialogWithText("请稍后");
        }
        // Effectively final copy for the callback, where objectKey, videoUrl and route are
        // shadowed by the callback's parameters.
        String finalObjectKey = objectKey;
        VideoUploader.INSTANCE.checkUploadVideo(route, videoUrl, objectKey, new VideoUploader.UploadCallback() {
            @Override
            public void onSuccess(@NonNull String videoUrl, @NonNull String subAppId, @NonNull String objectKey, @NonNull String route) {
                // Inside this callback videoUrl, objectKey and route are the values returned by
                // the uploader, not the local ones.
                Map<String, Object> params = new HashMap<>();
                // subtitlesmask carries only the first region, while subtitlesParamList below
                // carries every region in selection order.
                Map<String, Object> mask = toMask(region.get(0));
                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();

                for (float[] item : region) {
                    Map<String, Object> mask2 = toMask(item);
                    list.add(mask2);
                }

                // The video size comes from the fields set by adjustVideoSize; onExportClick
                // scaled the regions to the same size.
                map.put("width", videoWidth);
                map.put("high", videoHeight);
                // Multi-region routes send only the list; single-region routes also send the
                // single mask.
                if (!selectedItem.isMultiRegion()) {
                    params.put("subtitlesmask", mask);
                }
                params.put("subtitlesParamList", list);
                params.put("subtitlesvideosize", map);
                if (!TextUtils.isEmpty(subAppId)) {
                    params.put("subAppId", subAppId);
                }
                
                params.put("videourl", videoUrl);
                // The uploader's key replaces the "api1" tag in the local key; keys without the
                // tag pass through unchanged.
                params.put("objectkey", finalObjectKey.replace("api1", objectKey));
                // The uploader's route takes precedence; an empty one falls back to the route of
                // the selected grid item.
                if(!TextUtils.isEmpty(route)){
                    params.put("route", route);
                }else{
                    params.put("route", selectedItem.getData().getRoute());
                }
                params.put("fcode", "fvid0801");
                LogUtils.saveLogFile2("去字幕 选择的线路 :" + GsonUtils.beanToJson(selectedItem));
                // Submits the job to endpoint 13001. On success the work list is told to refresh
                // through the "refresh" RxBus tag and a completion dialog with the default text is
                // shown.
                HttpClient.requestVideoSynth(VideoRemoveSubtitlesSelectActivityV2.this, "13001", params, new ApiCallback() {
                    @Override
                    public void onFailed(String code, String message) {
                        showToast(message);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (!isActivityDestroyed() && loadingDialog != null) {
                            loadingDialog.hideDialog();
                        }
                        LogUtils.d("TAG", "onSuccess: RxBus.get().post(new RefreshWorkList(true));");
                        RxBus.get().post("refresh", new RefreshWorkList(true));
                        Utils.toolUsedSuccessfully();
                        // A null message keeps the dialog layout's own text, and onDialogOk will
                        // then finish without RESULT_OK.
                        showTipDialog(null);
                    }

                    @Override
                    public void onFailed(String message) {
                        showToast(message);
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                // Progress updates reuse the shared dialog and are dropped once the activity is
                // finishing.
                if (!isFinishing() && loadingDialog != null) {
                    loadingDialog.showDialogWithText("上传中:" + progress + "%");
                }
            }

            @Override
            public void onFailed(@NonNull String message) {
                // An upload failure only hides the dialog; no message is shown.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Converts one region {x, y, width, height} into the request's key names; e.g. {20, 900, 1040,
     * 120} gives xAxis 20, yAxis 900, width 1040, high 120.
     */
    private HashMap<String, Object> toMask(float[] item) {
        HashMap<String, Object> mask2 = new HashMap<>();
        mask2.put("high", item[3]);
        mask2.put("width", item[2]);
        // 左上角位置
        mask2.put("xAxis", item[0]);
        mask2.put("yAxis", item[1]);
        return mask2;
    }

    private void onPickResult(ActivityResult result) {
        // Only results carrying the picker's RESULT_CODE are handled; any other result code leaves
        // the current video as it is.
        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
            Intent intent = result.getData();
            ArrayList<Media> paths = intent.getParcelableArrayListExtra("select_result");
            if (paths != null) {
                // An empty selection closes the activity; a non-empty one replaces the current
                // video with the first item and restarts playback.
                if (paths.isEmpty()) {
                    finish();
                } else {
                    videoPlayer.release();
                    selectedMedia = paths.get(0);
                    initVideo2();
                }
            }
        }
    }

    /**
     * Reads the video's pixel size asynchronously and fits the player and the selector overlay to
     * it; callers must have set selectedMedia.
     */
    private void adjustVideoSize() {
        if (isFinishing()) {
            return;
        }
        if (getBinding() == null) {
            return;
        }

        Utils.getVideoWidthHeight(selectedMedia.path, new ActionCallback() {
            @Override
            public void onVideoSize(int[] size) {
                // The size arrives in a callback, so the activity may already be gone by then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // Runs the resize on the UI thread through the selector view's message queue.
                getBinding().subtitleSelectorView.post(new Runnable() {
                    @Override
                    public void run() {
                        videoWidth = size[0];
                        videoHeight = size[1];
                        DebugLog.i("mVideoWidth = " + videoWidth);
                        DebugLog.i("mVideoHeight = " + videoHeight);

                        // Fit-inside scale: for a 1080x600 player and a 1920x1080 video, 1080/1920
                        // = 0.5625 and 600/1080 ≈ 0.556, so the smaller value wins and the player
                        // becomes 1066x600, keeping the aspect ratio without cropping.
                        double scale = Math.min(videoPlayer.getWidth() / (double) videoWidth, videoPlayer.getHeight() / (double) videoHeight);
                        float cutWidth = (int) (videoWidth * scale);
                        float cutHeight = (int) (videoHeight * scale);

                        DebugLog.i("cutWidth = " + cutWidth + ";cutHeight = " + cutHeight);
                        // Adjust VideoPlayer size
                        ConstraintLayout.LayoutParams videoLayoutParams = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
                        videoLayoutParams.width = (int) cutWidth;
                        videoLayoutParams.height = (int) cutHeight;
                        videoPlayer.setLayoutParams(videoLayoutParams);
                        videoPlayer.requestLayout();

                        // Adjust SubtitleSelectorView size
                        ConstraintLayout.LayoutParams selectorParams = (ConstraintLayout.LayoutParams) getBinding().subtitleSelectorView.getLayoutParams();
                        // The selector gets exactly the player's size so that its coordinates line
                        // up with the visible frame.
                        selectorParams.width = videoLayoutParams.width;
                        selectorParams.height = videoLayoutParams.height;
                        getBinding().subtitleSelectorView.setLayoutParams(selectorParams);
                        getBinding().subtitleSelectorView.requestLayout();
                        // One-shot listener: it removes itself, then refreshes the selector after
                        // the new size has been laid out.
                        getBinding().subtitleSelectorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                getBinding().subtitleSelectorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                getBinding().subtitleSelectorView.refresh();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Wires the touch, progress, seek, state and click handlers; it dereferences videoPlayer, so
     * it must run after initViews assigns that field.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {

        // Set touch listener for subtitle selection
        getBinding().subtitleSelectorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a drag on the selector is in progress the parent may not intercept, so
                // scrolling containers don't take the gesture, and ACTION_UP hands control back.
                // Returning false lets the selector handle the event itself.
                if (v.getId() == R.id.subSelectView) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        // Synchronize seek bar with video progress
        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(long progress, long secProgress, long currentPosition, long duration) {
                // The seek bar and time label follow playback only while the player's state is 2;
                // in other states they are not updated.
                int state = videoPlayer.getCurrentState();
                if (state == 2) {
                    getBinding().progressSeekBar.setProgress((int) progress);
                    getBinding().currentTv.setText(videoPlayer.getCurrentTimeTextView().getText());

                }
            }
        });

        // Handle SeekBar changes
        getBinding().progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar events are forwarded to the player's own handlers, which perform the
                // seek; the click is tracked when the drag ends.
                videoPlayer.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                videoPlayer.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoPlayer.onStopTrackingTouch(seekBar);
                GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
            }
        });

        // Handle video state changes
        videoPlayer.setGSYStateUiListener(new GSYStateUiListener() {
            @Override
            public void onStateChanged(int state) {
                // The play button is unselected in state 2 and selected in every other state.
                if (isFinishing()) {
                    return;
                }

                if (getBinding() != null) {
                    if (state == 2) {
                        getBinding().playIv.setSelected(false);
                    } else {
                        getBinding().playIv.setSelected(true);
                    }
                }
            }
        });

        // The switch button starts hidden, but its click still opens the picker.
        getBinding().switchTv.setVisibility(View.GONE);

        // Set click listeners
        getBinding().switchTv.setOnClickListener(this::onPickClick);
        // videoTv starts the upload flow and exportTv starts the download flow.
        getBinding().videoTv.setOnClickListener(this::onExportClick);
        getBinding().playIv.setOnClickListener(this::onPlayClick);
        getBinding().exportTv.setOnClickListener(this::onDownloadClick);
    }

    /**
     * Returns the first adapter position whose item type is 2, or -1 when there is no adapter or
     * no such item; setupRegionList uses it to preselect a route.
     */
    private int findMultiRegionIndex() {
        if (regionAdapter == null) {
            return -1;
        }
        final int count = regionAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            VideoRemoveGridItem item = regionAdapter.getItem(i);
            if (item != null && item.getType() == 2) {
                return i;
            }
        }
        return -1;
    }

    private void onPickClick(View v) {
        pickVideo();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Closes the tip dialog, opens the works list on tab 0 and finishes; RESULT_OK is set only
     * when the dialog showed a custom message.
     */
    private void onDialogOk(String obj, BottomDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        AllWorkActivity.startWithTab(this, 0);
        if (StringUtil.isNotEmpty(obj)) {
            setResult(RESULT_OK);
        }

        finish();
    }

    /**
     * Opens the media picker for one video once storage permission is granted; without it, the
     * permission flow starts and the picker is not opened.
     */
    private void pickVideo() {

        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> descriptions = new ArrayList<>();
            descriptions.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, descriptions, permissions);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", PickerConfig.PICKER_VIDEO);
        // Limits passed to the picker: one video, a first set of 1080x1920 and 60 s, a second set
        // of 720x1280 and 180 s, and the remote file-size cap.
        intent.putExtra("max_select_count", 1);
        intent.putExtra("max_width", 1080);
        intent.putExtra("max_height", 1920);
        intent.putExtra("max_dur", 60);

        intent.putExtra("max_width2", 720);
        intent.putExtra("max_height2", 1280);
        intent.putExtra("max_dur2", 180);
        intent.putExtra("max_select_size", RemoteConfig.getInstance().getExtractCopyFileSize());
        pickMediaLauncher.launch(intent);
    }

    /**
     * Upload entry point: checks that a video is loaded, reads regions scaled to the stored video
     * size, asks Utils.userTools for confirmation, then calls checkAndUpload.
     */
    private void onExportClick(View v) {
        if (selectedMedia == null) {
            showToast("请选择视频");
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // If adjustVideoSize has not finished yet, videoWidth and videoHeight are still 0 and are
        // passed as such.
        List<float[]> regions = getBinding().subtitleSelectorView.getSelectedRegions(videoWidth, videoHeight);
        if (regions == null || regions.isEmpty()) {
            showToast("请选择要擦除的区域");
        } else {
            float[] item = regions.get(0);
            // Only the first region is logged, even in multi-region mode.
            LogUtils.saveLogFile2("去字幕 开始 参数 视频宽高:" + videoWidth + ":" + videoHeight);
            LogUtils.saveLogFile2("去字幕 开始 参数 边框在视频上的位置:X=" + item[0] + "------Y=" + item[1] + "---width=" + item[2] + "----height=" + item[3]);
            Utils.userTools(this, new ActionCallback() {
                @Override
                public void onConfirm() {
                    // Confirmation is asynchronous, so the activity and the selected route are
                    // checked again; without a route grid nothing happens.
                    if (isActivityDestroyed()) {
                        return;
                    }
                    if (regionAdapter != null) {
                        if(regionAdapter.getSelectedItem() ==null){
                            showToast("请选择线路");
                        }else{
                            checkAndUpload(selectedMedia.path, regions);
                        }

                    }
                }
            });
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPlayClick(View v) {
        videoPlayer.togglePlay();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Download entry point for URL mode: requires VIP and storage permission, then downloads
     * videoUrl to the temp folder and copies it into the media store.
     */
    private void onDownloadClick(View v) {
        if (!VipManager2.getInstance().isVip()) {
            showToast("请开通会员");
            Utils.goVipCenter(this, 0);
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> descriptions = new ArrayList<>();
            descriptions.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, descriptions, permissions);
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Playback is released before the same URL is downloaded.
        videoPlayer.release();
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.showDialogWithText("下载中:0%");
            }
            // Names the file by the current time in milliseconds plus ".mp4"; the same name is
            // used again when saving.
            String fileName = System.currentTimeMillis() + ".mp4";
            DownloadUtil.get().download(new URL(videoUrl), CommonConfig.getTmpPath2(), fileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {

                    // The success and progress callbacks switch to the UI thread before touching
                    // the dialog and the media store.
                    runOnUiThread(() -> {

                        saveFile(file, fileName);
                    });

                }

                private void saveFile(File file, String fileName) {

                    // The saved path is rebuilt from the temp folder and the file name rather than
                    // taken from the file argument.
                    FileUtil.saveToMediaStore(new File(CommonConfig.getTmpPath2() + fileName), VideoRemoveSubtitlesSelectActivityV2.this);
                    dismissLoadingDialog();
                }

                @Override
                public void onDownloading(int progress) {

                    runOnUiThread(new Runnable() {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void run() {
                            if (!isFinishing() && loadingDialog != null) {
                                loadingDialog.showDialogWithText("下载中:" + progress + "%");
                            }
                        }
                    });
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    dismissLoadingDialog();
                    showToast("下载失败");
                    DebugLog.e(e.getMessage());


                }
            });
        } catch (Exception e) {
            // A malformed URL or any other error raised while starting the download is only
            // logged.
            DebugLog.i(e.getMessage());
        }

        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds the two-column route grid and loads routes through two chained requests to endpoint
     * 1081, first with singleRoute true and then false; buildData merges both lists.
     */
    private void setupRegionList() {
        regionAdapter = new VideoRemoveSelectAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        getBinding().recyclerView.setLayoutManager(layoutManager);
        getBinding().recyclerView.setAdapter(regionAdapter);
        regionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, final int position) {
                // Only items of type 2 are selectable; clicks on other types are ignored.
                int itemType = regionAdapter.getItemViewType(position);
                if (itemType == 2) {
                    VideoRemoveGridItem item = regionAdapter.getItem(position);

                    // A "busy" route shows the tip text; selecting an item also switches the
                    // selector between single- and multi-region mode.
                    if ("busy".equals(item.getData().getStatus())) {
                        getBinding().tipTextView.setVisibility(View.VISIBLE);
                    } else {
                        getBinding().tipTextView.setVisibility(View.GONE);
                    }

                    regionAdapter.selectItem(position);
                    getBinding().subtitleSelectorView.setMultiRegionMode(item.isMultiRegion());
                }
            }
        });

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 1 items span both columns; every other item takes one column.
                VideoRemoveGridItem item = regionAdapter.getItem(position);
                if (item.getType() == 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        HashMap<String, Object> params = new HashMap<>();
        params.put("singleRoute", true);
        HttpClient.sendBeanRequest(this, "1081", params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {

                BaseNetBean<RouteStatusesBean> data = GsonUtils.buildGson().fromJson(response, new TypeToken<BaseNetBean<RouteStatusesBean>>() {
                }.getType());

                if (data != null && data.getData() != null && data.getData().getRouteStatuses() != null) {

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("singleRoute", false);
                    HttpClient.sendBeanRequest(VideoRemoveSubtitlesSelectActivityV2.this, "1081", params, new ApiCallback() {
                        @Override
                        public void onSuccess(String response) {
                            BaseNetBean<RouteStatusesBean> data2 = GsonUtils.buildGson().fromJson(response, new TypeToken<BaseNetBean<RouteStatusesBean>>() {
                            }.getType());
                            if (data2 != null && data2.getData() != null && data2.getData().getRouteStatuses() != null) {
                                // Both responses are merged; the first one is captured from the
                                // outer callback for this.
                                List<VideoRemoveGridItem> items = VideoRemoveGridItemKt.buildData(data.getData().getRouteStatuses(), data2.getData().getRouteStatuses());
                                regionAdapter.setList(items);
                            }

                            // After loading, the first type-2 item is preselected, and the
                            // selector mode and busy tip are set as if it had been clicked. This
                            // also runs when the second response was empty, using whatever list
                            // the adapter already holds.
                            int index = findMultiRegionIndex();
                            if (index >= 0) {
                                regionAdapter.selectItem(index);
                                VideoRemoveGridItem item = regionAdapter.getItem(index);
                                getBinding().subtitleSelectorView.setMultiRegionMode(item.isMultiRegion());
                                if ("busy".equals(item.getData().getStatus())) {
                                    getBinding().tipTextView.setVisibility(View.VISIBLE);
                                } else {
                                    getBinding().tipTextView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // A press while in full screen only leaves full screen; otherwise the activity closes.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases this player, then every player the manager holds.
        videoPlayer.release();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses and resumes with the activity lifecycle through the shared manager.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public GSYVideoOptionBuilder getVideoOptionBuilder() {
        String url = selectedMedia.path;
        DebugLog.i("proxyUrl = " + url);
        Glide.with(this).load(selectedMedia.path).placeholder(android.R.color.darker_gray).into(thumbImageView);
        adjustVideoSize();
        // Options: looping playback cached while playing, touch gestures on, no automatic rotation
        // and a seek ratio of 1.
        return new GSYVideoOptionBuilder().setThumbImageView(thumbImageView).setUrl(url).setCacheWithPlay(true).setVideoTitle(selectedMedia.name).setIsTouchWiget(true).setAutoFullWithSize(true).setRotateViewAuto(false).setLockLand(false).setShowFullAnimation(false).setNeedLockFull(true).setNeedOrientationUtils(false).setLooping(true).setSeekRatio(1);
    }

    @Override
    public void initVideo2() {
        // Starts playback right after the base class sets the player up.
        super.initVideo2();
        videoPlayer.startPlayLogic();
    }

    @Override
    public boolean isRotateEnabled() {
        return false;
    }

    @Override
    public void onFullscreenToggled() {

    }

    /**
     * Opens URL mode; videoUrl goes under "key" and the optional title under "key2", as initViews
     * reads them.
     */
    public static void startWithKeys(Context context, String videoUrl, String title) {
        Intent intent = new Intent(context, VideoRemoveSubtitlesSelectActivityV2.class);
        intent.putExtra("key", videoUrl);
        intent.putExtra("key2", title);
        context.startActivity(intent);
    }

    /**
     * Opens local-file mode, which also loads the route grid.
     */
    public static void startWithPath(Context context, String videoPath) {
        Intent intent = new Intent(context, VideoRemoveSubtitlesSelectActivityV2.class);
        intent.putExtra(EXTRA_PATH, videoPath);
        context.startActivity(intent);
    }

    /**
     * Shows a non-cancelable centered dialog; a non-empty obj replaces the content text and is
     * later passed to onDialogOk to decide RESULT_OK.
     */
    private void showTipDialog(String obj) {

        final BottomDialog.Builder builder = new BottomDialog.Builder<>(this);
        builder.setLayout(R.layout.dialog_ok).setGravity(Gravity.CENTER).setAnimStyle(R.style.ScaleAnimStyle).setCancelable(false).setCanceledOnTouchOutside(false).setOnClickListener(R.id.ok_tv, (dialog, view) -> onDialogOk(obj, dialog, view));

        if (StringUtil.isNotEmpty(obj)) {
            ((TextView) builder.findViewById(R.id.content_tv)).setText(obj);
        }
        builder.show();
    }
}
