/*
 * Runs a camera recording screen with a scrolling prompt overlay, segment recording with a live
 * timer, preview panels for effects, stickers and settings, and a thumbnail of the newest album
 * item. The fragment owns a CameraController created in its constructor, which is attached in
 * onAttach, initialised in onCreate, started in onStart and destroyed in onDetach. The controller
 * calls back through the public methods ending in Later, which post onto the main-thread handler
 * before touching views. Shared mutable state lives in cameraConfig, written by the settings panel
 * and tabs and read by tap, capture and fps handling. Teardown in onPause only happens once
 * releaseOnPause has been set by closing, finishing, completing or pressing back.
 */
package com.cyranor.camera.fragment;

import app.camera.controller.RenderState;
import com.camera.library.db.Dialog2;
import com.camera.library.db.DialogDatabaseHelper;
import app.media.core.imageloader.glide.GlideImageLoader;
import app.camera.core.mode.CaptureMode;
import app.camera.core.presenter.CameraController;
import app.camera.picker.AlbumPicker;
import app.camera.picker.loader.AlbumLoader;
import app.camera.render.data.effect.model.EffectItem;
import app.camera.render.data.filter.model.FilterItem;
import app.camera.render.data.resource.model.ResourceItem;
import app.camera.utils.device.BrightnessUtils;
import com.my.xze.utils.PermissionUtils;
import app.camera.utils.dialog.DialogBuilder;
import app.camera.utils.view.RoundOutlineProvider;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.FragmentTrackHelper;
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyranor.camera.utils.CommonExtKt;
import com.cyranor.camera.utils.DialogHelper;
import com.cyranor.camera.utils.MemberFeatureManager;
import com.my.xze.config.VipManager2;
import com.cyranor.camera.widget.CameraFloatWindowView;
import com.cyranor.camera.widget.CameraMeasureFrameLayout;
import com.cyranor.camera.widget.CameraPreviewTopbar;
import com.cyranor.camera.widget.CameraTextureView;
import com.cyranor.camera.widget.CountDownTextView;
import com.cyranor.camera.widget.CameraMeasureListener;
import com.cyranor.camera.widget.RecordButton;
import com.cyranor.camera.widget.RecordCountDownView;
import com.cyranor.camera.widget.RecordProgressView;
import com.cyranor.camera.widget.RecordSpeedLevelBar;
import com.cyranor.cameralibrary.R;
import com.cyranor.media.recorder.MediaSegment;
import com.cyranor.media.recorder.SpeedMapper;
import com.cyranor.picker.model.AlbumData;
import com.cyranor.uitls.bean.MusicData;
import com.cyranor.uitls.fragment.MusicPickerFragment;
import com.cyranor.uitls.fragment.PermissionErrorDialogFragment;
import com.cyranor.widget.CameraTabView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.util.List;
import java.util.Locale;

import kotlin.Unit;

/**
 * Camera preview page.
 */
public class CameraPreviewFragment extends Fragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Log tag used by every debug and error log call in this fragment.
     */
    private static final String TAG = "CameraPreviewFragment";
    /**
     * Gates the lifecycle and swipe logging; the timer, surface and progress logs ignore it.
     */
    private static final boolean DEBUG = true;
    /**
     * Shared tag for whichever bottom panel (effect, sticker or setting) is showing, so
     * handleBackPressed and removeBottomFragment can find the current panel without knowing which
     * one it is.
     */
    private static final String FRAGMENT_TAG = "FRAGMENT_TAG";
    private static final String DIALOG_TAG = "dialog";

    // permission for camera
    private static final int REQUEST_CODE_CAMERA = 1;

    /**
     * Inflated layout; every findViewById in the init methods reads from it. onPause sets it to
     * null during teardown.
     */
    private View rootView;

    private FragmentActivity activity;

    /**
     * Created in the constructor and set to null in onDetach, so every call through it is only
     * valid between construction and detach.
     */
    private CameraController cameraController;
    private CameraTextureView textureView;
    private CameraMeasureFrameLayout previewContainer;

    private FrameLayout bottomContainer;

    private RecordProgressView recordProgressView;
    private RecordSpeedLevelBar speedLevelBar;
    private CameraPreviewTopbar topbar;

    private CameraTabView tabView;
    private View tabIndicator;

    private LinearLayout stickersLayout;
    private LinearLayout deleteLayout;
    private ImageView mediaButton;
    private ImageView recordImage;
    private View mediaLayout;
    private Button deleteButton;
    private Button editButton;

    private View switchButton;
    private View closeButton;

    // Complete layout / recycler
    ConstraintLayout completeLayout;
    com.cyranor.camera.adapter.SegmentAdapter segmentAdapter;

    private PreviewSettingFragment settingFragment;
    private PreviewEffectFragment effectFragment;
    private PreviewResourceFragment resourceFragment;
    private TextView fpsText;
    private TextView timeText;
    private LoaderManager loaderManager;
    private Dialog deleteDialog;
    private Dialog progressDialog;

    private RecordCountDownView recordCountDownView;
    private CameraFloatWindowView floatWindowView;
    private CountDownTextView countDownText;
    private Group recordingGroup;
    private View countDownLayout;


    private Toast toast;

    /**
     * Set while a bottom panel slides up or down and cleared in the animation end callback; each
     * panel opener and hideBottomPanel returns early while it is true so two animations never
     * overlap.
     */
    private boolean isAnimating;

    /**
     * Read from the launching intent's "id" extra, defaulting to -1 when absent, and used to look
     * up the prompt text shown in the float window.
     */
    private long recordId;

    /**
     * True until the first record tap, which is the only one that stops the overlay scroll and
     * starts its floating timer before the countdown.
     */
    private boolean firstRecord = true;
    /**
     * Width and height of the chosen aspect ratio; they start at 9:16 and are passed to saveVideo
     * when editing or completing.
     */
    private float ratioWidth = 9f;
    private float ratioHeight = 16f;
    /**
     * Display form of the ratio, e.g. 9f and 16f give "9:16"; showRatioDialog compares it with
     * each option label to highlight the current choice.
     */
    private String ratioText = (int) ratioWidth + ":" + (int) ratioHeight;
    Button completeButton;
    RecyclerView recyclerView;

    /**
     * Swipe handler on the preview; both directions only log the start side and distance when
     * DEBUG is on, and end or cancel do nothing.
     */
    private final CameraTextureView.SwipeListener swipeListener = new CameraTextureView.SwipeListener() {
        @Override
        public void onSwipeUp(boolean startInLeft, float distance) {
            if (DEBUG) {
                Log.d(TAG, "swipeUpper, startInLeft ? " + startInLeft + ", distance = " + distance);
            }
        }

        @Override
        public void onSwipeDown(boolean startInLeft, float distance) {
            if (DEBUG) {
                Log.d(TAG, "swipeDown, startInLeft ? " + startInLeft + ", distance = " + distance);
            }
        }

        @Override
        public void onSwipeEnd() {
        }

        @Override
        public void onSwipeCancel() {
        }
    };

    /**
     * Tap handling on the preview: a double tap goes through onRecordTap, which checks camera
     * permission and opens the camera.
     */
    private final CameraTextureView.GestureListener gestureListener = new CameraTextureView.GestureListener() {
        @Override
        public void onDoubleTap(float x, float y) {
            onRecordTap();
        }

        @Override
        public void onSingleTap(float x, float y) {
            // handleBackPressed sets releaseOnPause and consumes the tap when a bottom panel or a
            // running countdown is there to close, so a tap first dismisses overlays and only a
            // later tap can capture.
            if (handleBackPressed()) {
                return;
            }
            // Single-tap capture only happens when tap-to-record is enabled in the settings panel.
            if (cameraConfig.isTapToRecord) {
                capturePicture();
            }
        }
    };

    /**
     * Hands the preview surface to the controller; the size is sent both when the surface first
     * appears and on every resize so the renderer tracks the view's current dimensions.
     */
    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            cameraController.setSurfaceTexture(surface);
            cameraController.setPreviewSize(width, height);
            Log.d(TAG, "onSurfaceTextureAvailable: ");
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            cameraController.setPreviewSize(width, height);
            Log.d(TAG, "onSurfaceTextureSizeChanged: ");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            cameraController.releaseSurface();
            Log.d(TAG, "onSurfaceTextureDestroyed: ");
            // Returning true tells TextureView it may release the SurfaceTexture itself, after the
            // controller has dropped its reference.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Settings panel callbacks; camera features go straight to the controller while user
     * preferences are stored in cameraConfig for later reads.
     */
    private final PreviewSettingFragment.Callback settingListener = new PreviewSettingFragment.Callback() {
        @Override
        public void onFullAlphaChanged(boolean isFullAlpha) {
            cameraConfig.isFullAlpha = isFullAlpha;
            // Re-applies screen brightness so the full-brightness switch takes effect at once
            // instead of at the next onResume.
            applyPreviewRatio();
        }

        @Override
        public void onAutoFocusChanged(boolean isAutoFocus) {
            cameraController.setAutoFocus(isAutoFocus);
        }

        @Override
        public void onSwitchCamera() {
            cameraController.switchCamera();
        }

        @Override
        public void onHdrChanged(boolean isHDREnabled) {
            cameraController.setHdrEnabled(isHDREnabled);
        }

        @Override
        public void onTapToRecordChanged(boolean isSwipeRecord) {
            // The value is stored as-is into isTapToRecord, which the single-tap handler reads.
            cameraConfig.isTapToRecord = isSwipeRecord;
        }

        @Override
        public void onCountDownChanged(boolean isCountDown) {
            // Read by capturePicture to choose between an immediate shot and one after the
            // countdown view finishes.
            cameraConfig.isCountDownEnabled = isCountDown;
        }
    };

    // region Timing state
    private long accumulatedTime = 0;
    /**
     * Wall-clock start of the segment being timed; set by startTimer and read by both the runnable
     * and pauseTimer.
     */
    private long segmentStartTime = 0;
    /**
     * Controls whether timerRunnable keeps rescheduling itself; clearing it stops the loop after
     * the current tick.
     */
    private boolean isTiming = false;
    private final Handler timerHandler = new Handler();

    /**
     * Refreshes the elapsed-time label about every 200 ms while timing. The shown total is the
     * time banked from earlier segments plus the running segment, e.g. 3000 ms banked and 1500 ms
     * into the current segment shows 4500 ms, formatted as 00:04.
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isTiming) {
                long currentTime = System.currentTimeMillis();
                long currentSegmentTime = currentTime - segmentStartTime;
                long totalTime = accumulatedTime + currentSegmentTime;

                // The text update is pushed through runOnUiThread so it lands on the UI thread
                // whichever looper timerHandler is bound to.
                requireActivity().runOnUiThread(() -> updateTimeText(totalTime));

                // Reschedules itself only while isTiming is true, so pauseTimer ends the loop
                // without removing callbacks.
                timerHandler.postDelayed(this, 200);
            }
        }

        private void updateTimeText(long totalTime) {
            timeText.setText(formatTime(totalTime));
        }
    };


    // endregion Timing State

    private boolean releaseOnPause = false;
    /**
     * Tracks the record button's toggle state; onClick flips it on every record tap that gets past
     * the membership limit, before the countdown finishes.
     */
    private boolean isRecording = false;

    /**
     * Maps a record button's start and stop to the controller; progress ticks are ignored here.
     */
    private final RecordButton.RecordListener recordListener = new RecordButton.RecordListener() {
        @Override
        public void onRecordStart() {
            cameraController.startRecording();
        }

        @Override
        public void onRecordProgress(float ratio) {

        }

        @Override
        public void onRecordStop() {
            cameraController.stopRecording();
        }
    };


    /**
     * Daily free-usage limiter keyed "camera_window"; onClick checks it before starting a
     * recording for users without membership.
     */
    private MemberFeatureManager freeUsageLimiter = new MemberFeatureManager("camera_window");

    private boolean completeShown;

    /**
     * Mutable render and capture settings shared by the settings panel, tabs, tap handling, fps
     * display and brightness.
     */
    private RenderState cameraConfig = RenderState.getDefault();

    // Main thread Handler for UI tasks (callbacks)
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public CameraPreviewFragment() {
        // The controller is built before attachment and receives this fragment so it can call the
        // Later methods back.
        cameraController = new CameraController(this);
    }

    /**
     * Dismiss progress dialog on main thread.
     */
    public void dismissProgressLater() {
        // Safe to call from a background thread; the dismissal runs on the main looper.
        uiHandler.post(this::dismissProgressDialog);
    }

    /**
     * Show toast on main thread.
     */
    public void showToastLater(String msg) {
        uiHandler.post(() -> showToast(msg));
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only inflates; views are bound later in initCameraUi once camera permission is known to
        // be granted.
        rootView = inflater.inflate(R.layout.fragment_camera_preview, container, false);
        return rootView;
    }


    /**
     * Binds the prompt overlay and its countdown views, which must be done before
     * bindRecordControls and onClick use countDownText and countDownLayout.
     */
    private void initFloatWindow() {

        Intent intent = requireActivity().getIntent();
        if (intent != null) {
            recordId = intent.getLongExtra("id", -1);
        }
        floatWindowView = rootView.findViewById(R.id.procedureView);
        countDownText = rootView.findViewById(R.id.tvCountDownTime);
        countDownLayout = rootView.findViewById(R.id.flCountDownTime);
        // Prepares the overlay with text type 1, hides it through its close view, and clears
        // releaseOnPause through its reset button.
        floatWindowView.register2();
        floatWindowView.updateTextType(1);
        floatWindowView.getCloseView(this::hideFloatWindow);
        floatWindowView.setResetClickListener(this::clearReleaseOnPause);

        // Looks up the stored prompt record by the intent id; with no match the overlay keeps its
        // current content.
        Dialog2 dialog = DialogDatabaseHelper.Companion.getInstance().getDialogById(recordId);
        if (dialog != null) {
            floatWindowView.setContent(recordId, dialog.getContent());
        }
    }

    // region Helpers
    private void showToast(String msg) {
        // Cancels any toast still on screen so quick repeated messages replace each other instead
        // of queueing.
        if (toast != null) toast.cancel();
        toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Formats milliseconds as minutes and seconds with integer division; for example 125000 ms
     * gives 125 s, then 2 min and 5 s, shown as "02:05". Minutes are not wrapped into hours, so
     * 3600000 ms shows "60:00".
     */
    private String formatTime(long timeMillis) {
        long totalSeconds = timeMillis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    // endregion Helpers

    // region Tab Layout

    private void setupTabs() {
        // Builds the four capture tabs; position 0 is picture, 1 a 60-second video, 2 a 15-second
        // video (selected when added), and 3 a further mode.
        tabIndicator = rootView.findViewById(R.id.iv_tab_indicator);

        tabView = rootView.findViewById(R.id.tl_camera_tab);
        tabView.addTab(tabView.newTab().setText(R.string.tab_picture));
        tabView.addTab(tabView.newTab().setText(R.string.tab_video_60s));
        tabView.addTab(tabView.newTab().setText(R.string.tab_video_15s), true);
        tabView.addTab(tabView.newTab().setText(R.string.tab_video_picture));
        tabView.setIndicateCenter(true);
        tabView.setScrollAutoSelected(true);
        tabView.setOnTabSelectedListener(new CameraTabView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(CameraTabView.Tab tab) {
                int position = tab.getPosition();
                // Each tab writes its capture mode into cameraConfig and sets the controller's
                // maximum duration in seconds to match; when the permission check fails, the
                // request goes through PermissionUtils.
                if (position == 0) {
                    // picture tab
                    cameraConfig.captureMode = CaptureMode.PICTURE;
                    if (!hasStoragePermission()) {
                        PermissionUtils.requestRecordPermission(CameraPreviewFragment.this);
                    }
                } else if (position == 1) {
                    // video tab
                    cameraConfig.captureMode = CaptureMode.VIDEO_60S;
                    if (!hasAudioPermission()) {
                        PermissionUtils.requestRecordPermission(CameraPreviewFragment.this);
                    }
                    cameraController.setMaxDuration(60);
                } else if (position == 2) {
                    // video tab
                    cameraConfig.captureMode = CaptureMode.VIDEO_15S;
                    if (!hasAudioPermission()) {
                        PermissionUtils.requestRecordPermission(CameraPreviewFragment.this);
                    }
                    cameraController.setMaxDuration(15);
                } else if (position == 3) {
                    onMoreTabSelected();
                }
            }

            @Override
            public void onTabUnselected(CameraTabView.Tab tab) {
            }

            @Override
            public void onTabReselected(CameraTabView.Tab tab) {
            }
        });
        // Sets the 3600-second limit right after the listener is attached, so it is the limit in
        // force until a tab selection passes through the listener.
        cameraController.setMaxDuration(3600);
    }

    private void onMoreTabSelected() {
    }

    // endregion Tab Layout

    // region Event Handlers
    private void openAlbumPicker() {
        // Opens the album picker with both images and videos listed; the selection is handled by
        // AlbumSelectListener.
        AlbumPicker.from(this)
                .showImage(true)
                .showVideo(true)
                .setListener(new AlbumSelectListener())
                .start();
    }

    /**
     * Clears the reference after dismissing so showDeleteDialog can tell no dialog is open.
     */
    private void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    // endregion Event Handlers

    // region Permission Management

    private boolean hasCameraPermission() {
        return PermissionUtils.checkPermission(activity, Manifest.permission.CAMERA);
    }

    // endregion Permission Management

    // region Recording Controls
    private void capturePicture() {
        // Needs storage permission first; without it a storage request is made and nothing is
        // captured.
        if (hasStoragePermission()) {
            // Outside picture mode this does nothing, so single taps in a video mode never take a
            // picture.
            if (cameraConfig.captureMode == CaptureMode.PICTURE) {
                if (cameraConfig.isCountDownEnabled) {
                    // With countdown enabled the shot is taken when the countdown view finishes; a
                    // cancelled countdown takes no picture.
                    recordCountDownView.setOnCountDownListener(new RecordCountDownView.OnCountDownListener() {
                        @Override
                        public void onCountDownFinish() {
                            cameraController.takePicture();
                        }

                        @Override
                        public void onCountDownCancel() {

                        }
                    });
                    recordCountDownView.start();
                    onCountdownStart();
                } else {
                    cameraController.takePicture();
                }
            }
        } else {
            PermissionUtils.requestStoragePermission(this);
        }
    }

    private void onCountdownStart() {

    }

    // endregion Recording Controls

    // region Callbacks

    private Unit onMaxDurationReached() {
        cameraController.stopRecording();
        floatWindowView.stopScroll();
        recordImage.setImageResource(R.drawable.icon_camera_start);
        pauseTimer();
        CommonExtKt.showMsgToast("今日免费时长已用完");
        return null;
    }

    /**
     * Run when the 5000 ms countdown started by a record tap ends. It hides the countdown, segment
     * list and idle controls, shows the running timer and pause icon, then starts recording and
     * the prompt scroll together so text and video begin in step.
     */
    private Unit onRecordingStarted() {
        floatWindowView.setOnMaxDurationListener(this::onMaxDurationReached);
        countDownLayout.setVisibility(View.GONE);
        completeLayout.setVisibility(View.GONE);
        startTimer();
        recordingGroup.setVisibility(View.GONE);
        timeText.setVisibility(View.VISIBLE);
        recordImage.setImageResource(R.drawable.icon_camera_pause);
        cameraController.startRecording();
        floatWindowView.startScroll();
        return null;
    }

    /**
     * Reset action from the float window; clearing the flag keeps the next onPause from tearing
     * the camera down.
     */
    private Unit clearReleaseOnPause() {
        releaseOnPause = false;
        return null;
    }

    private Unit hideFloatWindow() {
        floatWindowView.setVisibility(View.GONE);
        return null;
    }

    // endregion

    public void onPreviewReady() {
    }

    public void showFpsLater(float fps) {
        // Called by the controller with a measured frame rate; the view update is posted to the
        // main thread.
        uiHandler.post(() -> updateFps(fps));
    }

    private void updateFps(float fps) {
        // The label shows only when fps display is enabled in cameraConfig; otherwise it is hidden
        // on each update.
        if (cameraConfig.isFpsVisible) {
            fpsText.setText("fps = " + fps);
            fpsText.setVisibility(View.VISIBLE);
        } else {
            fpsText.setVisibility(View.GONE);
        }
    }

    public void stopRecordingIfActive() {
        // Pauses the controller's recording only when one is active; used during onPause teardown.
        if (cameraController.isRecordingActive()) {
            cameraController.pauseRecording();
        }
    }


    /**
     * Binding order matters: the float window views are found first because the record controls
     * and onClick rely on the countdown views, and the preview view must exist before any ratio is
     * applied to it.
     */
    private void initCameraUi(View root) {
        initFloatWindow();
        initPreviewView();
        bindTopControls();
        bindRecordControls(root);
        // Starts in the longest video mode with a 3600-second limit, whatever the tab state is.
        cameraConfig.captureMode = CaptureMode.VIDEO_MAX_S;
        cameraController.setMaxDuration(3600);
    }

    private void initPreviewView() {
        fpsText = rootView.findViewById(R.id.tv_fps);
        previewContainer = rootView.findViewById(R.id.layout_camera_preview);
        // The texture view is built in code and added to the container, so swipe, gesture and
        // surface listeners are wired here rather than in the layout.
        textureView = new CameraTextureView(activity);
        textureView.setSwipeListener(swipeListener);
        textureView.setGestureListener(gestureListener);
        textureView.setSurfaceTextureListener(surfaceListener);
        previewContainer.addView(textureView);
        // The cast assumes the container produced FrameLayout parameters when the view was added;
        // centring keeps a ratio-resized preview in the middle.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(layoutParams);
        // Rounded clipping uses view outlines, which exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textureView.setOutlineProvider(
                    new RoundOutlineProvider(getResources().getDimension(com.cyranor.utilslibrary.R.dimen.dp7)));
            textureView.setClipToOutline(true);
        }
        // The container's measure listener is given the container itself to size against.
        previewContainer.setOnMeasureListener(new CameraMeasureListener(previewContainer));
        recordProgressView = rootView.findViewById(R.id.record_progress);
        recordCountDownView = rootView.findViewById(R.id.count_down_view);
    }

    /**
     * Marks the screen for full release in onPause, then finishes with no enter animation and a
     * slide-down exit.
     */
    private void finishCamera() {
        releaseOnPause = true;
        requireActivity().finish();
        requireActivity().overridePendingTransition(0, com.cyranor.utilslibrary.R.anim.anim_slide_down);
    }

    private void onSwitchClick(View view) {
        onRecordTap();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reuses one effect panel instance and rewires its listeners and effect list each time it is
     * opened, then adds it under the shared panel tag or re-shows it if it is already added.
     */
    private void showEffectPanel() {
        if (isAnimating) {
            return;
        }

        // Lazily created so toggles and selections made in the panel persist between openings.
        if (effectFragment == null) {
            effectFragment = new PreviewEffectFragment();
        }

        effectFragment.setOnToggleListener(this::onEffectToggled);
        effectFragment.setOnFilterListener(this::onFilterSelected);
        effectFragment.setOnEffectListener(this::onEffectSelected);
        effectFragment.setEffects(cameraController.getEffects());

        if (!effectFragment.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_bottom_container, effectFragment, FRAGMENT_TAG)
                    .commit();
        } else {
            getChildFragmentManager().beginTransaction()
                    .show(effectFragment)
                    .commit();
        }

        showBottomPanel();
    }

    // region Sticker / Effect / Setting callbacks

    private void onEffectSelected(EffectItem item) {
        cameraController.applyEffect(item);
    }

    private void onEffectToggled(boolean enabled) {
        cameraController.setEffectEnabled(enabled);
    }

    // endregion Callbacks

    // region Bottom Panel

    private void showBottomPanel() {
        // Always slides the container up with the effect flag; the sticker panel calls
        // slideUpBottomPanel directly.
        slideUpBottomPanel(true);
    }

    private void removeBottomFragment() {
        // All panels share FRAGMENT_TAG, so this removes whichever one is currently attached.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }

    // endregion Bottom Panel

    private void onRecordTap() {
        // Without camera permission this only requests it and returns; the camera opens on a later
        // tap once permission is granted.
        if (!hasCameraPermission()) {
            PermissionUtils.requestCameraPermission(this);
            return;
        }

        cameraController.openCamera();
    }

    private void toggleSpeedBar(boolean show) {
    }


    private void onSpeedChanged(RecordSpeedLevelBar.SpeedInfo speedInfo) {
        // Converts the bar's speed value to a controller speed level through SpeedMapper.
        cameraController.setSpeed(SpeedMapper.toLevel(speedInfo.getSpeed()));
    }

    /**
     * Expects "W:H" with whole numbers, e.g. "9:16" gives ratioWidth 9f, ratioHeight 16f,
     * ratioText "9:16" and a 9 by 16 aspect on the preview. A value without a colon throws
     * ArrayIndexOutOfBoundsException, and a decimal part throws NumberFormatException at
     * Integer.parseInt.
     */
    private void applyRatio(String ratioString) {
        String[] split = ratioString.split(":");
        ratioWidth = Float.parseFloat(split[0]);
        ratioHeight = Float.parseFloat(split[1]);
        ratioText = (int) ratioWidth + ":" + (int) ratioHeight;
        textureView.setAspectRatio(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
    }

    private void showRatioDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_video_ratio) {
            @Override
            public void onBind(CustomDialog customDialog, View v) {
                v.findViewById(R.id.ivClose).setOnClickListener(view -> {
                    customDialog.dismiss();
                    GravityEngineAutoTrackHelper.trackViewOnClick(view);
                });
                LinearLayout llRatio = v.findViewById(R.id.llRatio);
                // Each child of the ratio row must be a TextView whose label is a ratio string
                // that applyRatio can parse.
                for (int i = 0; i < llRatio.getChildCount(); i++) {
                    TextView textView = (TextView) llRatio.getChildAt(i);
                    // Index 1 of getCompoundDrawables is the top drawable; the matching option's
                    // icon is tinted red to mark the current ratio.
                    if (ratioText.equals(textView.getText().toString())) {
                        textView.getCompoundDrawables()[1].setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    }
                    textView.setOnClickListener(view -> onRatioItemClick(textView, customDialog, view));
                }
            }

            // Applies the tapped label as the new ratio, closes the dialog and records the click.
            private void onRatioItemClick(TextView textView, CustomDialog customDialog, View view) {
                String str = textView.getText().toString();
                applyRatio(str);
                customDialog.dismiss();
                GravityEngineAutoTrackHelper.trackViewOnClick(view);
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    private void onRatioClick(View view) {
        showRatioDialog();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFilterClick(View view) {
        showEffectPanel();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same pattern as the effect panel: one reused sticker panel, listener rewired, then added
     * under the shared tag or re-shown before sliding up.
     */
    private void openStickerPanel() {
        if (isAnimating) {
            return;
        }

        if (resourceFragment == null) {
            resourceFragment = new PreviewResourceFragment();
        }

        resourceFragment.setOnResourceListener(this::onResourceSelected);

        if (!resourceFragment.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_bottom_container, resourceFragment, FRAGMENT_TAG)
                    .commit();
        } else {
            getChildFragmentManager().beginTransaction()
                    .show(resourceFragment)
                    .commit();
        }

        slideUpBottomPanel(false);
    }

    /**
     * Makes the bottom container visible before the slide-up animation starts and holds
     * isAnimating until it ends.
     */
    private void slideUpBottomPanel(boolean isEffect) {
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        //底部弹层
        bottomContainer.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.preview_slide_up);
        bottomContainer.startAnimation(animation);
        // The listener is attached after startAnimation; the end callback is what clears
        // isAnimating.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void onResourceSelected(ResourceItem item) {
        cameraController.applyResource(item);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Falls back to getActivity when the given context is not itself an Activity.
        if (context instanceof Activity) {
            this.activity = (FragmentActivity) context;
        } else {
            this.activity = getActivity();
        }
        // The controller receives the host activity before onCreate calls init on it.
        cameraController.attachActivity(activity);
        if (DEBUG) {
            Log.d(TAG, "onAttach: ");
        }
    }

    /**
     * The camera UI is only built once camera permission is held; otherwise the request result
     * path calls initCameraUi later.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (hasCameraPermission()) {
            initCameraUi(rootView);
        } else {
            PermissionUtils.requestCameraPermission(this);
        }
        // With storage permission, loader id 1 queries the album so the newest item can be shown
        // on the media button.
        if (hasStoragePermission()) {
            loaderManager = LoaderManager.getInstance(this);
            loaderManager.initLoader(1, null, this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so the controller already has its activity.
        cameraController.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Preview starts on every onStart; onStop and onPause handle the matching stop and
        // release.
        cameraController.startPreview();
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraController.onStop();
        if (DEBUG) {
            Log.d(TAG, "onStop: ");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DEBUG) {
            Log.d(TAG, "onDestroy: ");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (DEBUG) {
            Log.d(TAG, "onDestroyView: ");
        }
    }

    @Override
    public void onDetach() {
        // After this the controller is gone and the activity reference is cleared, so no
        // controller or permission call may follow detach.
        cameraController.destroy();
        cameraController = null;
        activity = null;
        super.onDetach();
        if (DEBUG) {
            Log.d(TAG, "onDetach: ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies brightness on every resume, e.g. 255 when full brightness is on, otherwise
        // cameraConfig.alpha.
        applyPreviewRatio();
        cameraController.resumePreview();
        if (DEBUG) {
            Log.d(TAG, "onResume: ");
        }
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * Destroys loader id 1 and drops the manager so the album thumbnail is loaded once, not on
     * each content change.
     */
    private void resetLoader() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(1);
            loaderManager = null;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_stickers) {
            openStickerPanel();
        } else if (viewId == R.id.btn_media) {
            openMediaPicker();
        } else if (viewId == R.id.btn_record) {
            // A tap while recording stops everything in one go: timer banked, start icon restored,
            // controller stopped, switch shown and close hidden, prompt scroll and float timer
            // stopped.
            if (isRecording) {
                pauseTimer();
                recordImage.setImageResource(R.drawable.icon_camera_start);
                cameraController.stopRecording();
                switchButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                floatWindowView.stopScroll();
                floatWindowView.stopTimer();
            } else {
                // Users without membership who have used up the daily free time get a toast and
                // are routed to the membership screen; this path returns before isRecording flips,
                // so the button stays idle.
                if (!VipManager2.getInstance().isVip() && freeUsageLimiter.isTimeExceeded()) {
                    CommonExtKt.showMsgToast("提词器今日免费时长已用完，开通会员无限制使用");
                    ARouter.getInstance().build("/app/VipCenterActivity").navigation();
                    releaseOnPause = false;
                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                    return;
                }
                // The countdown is shown first and recording only begins in onRecordingStarted
                // after 5000 ms.
                countDownLayout.setVisibility(View.VISIBLE);
                // Only the first recording stops the prompt scroll and starts the floating timer
                // before the countdown.
                if (firstRecord) {
                    floatWindowView.stopScroll();
                    floatWindowView.startFloatingTimer();
                    firstRecord = false;
                }
                countDownText.startCountDown(5000, this::onRecordingStarted);
            }
            // Flipped immediately for both branches, so a second tap during the countdown takes
            // the stop branch.
            isRecording = !isRecording;
        } else if (viewId == R.id.btn_record_delete) {
            showDeleteDialog();
        } else if (viewId == R.id.btn_goto_edit) {
            goToEdit();
        } else if (viewId == R.id.btComplete) {
            // Completing marks the screen for release in onPause, then saves with the current
            // ratio like the edit button.
            releaseOnPause = true;
            goToEdit();
        }
        // Runs for every click except the blocked membership path, which records its own click
        // before returning.
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
    }

    private void showDeleteDialog() {
        // Any open delete dialog is dismissed first so at most one exists; both buttons close the
        // new dialog and only OK deletes.
        dismissDeleteDialog();
        DialogBuilder builder = DialogBuilder.create(activity, com.cyranor.utilslibrary.R.layout.dialog_two_button);
        deleteDialog = builder.setText(com.cyranor.utilslibrary.R.id.tv_dialog_title, R.string.delete_last_video_tips)
                .setText(com.cyranor.utilslibrary.R.id.btn_dialog_cancel, com.cyranor.utilslibrary.R.string.btn_dialog_cancel)
                .setDismiss(com.cyranor.utilslibrary.R.id.btn_dialog_cancel, true)
                .setText(com.cyranor.utilslibrary.R.id.btn_dialog_ok, R.string.btn_delete)
                .setDismiss(com.cyranor.utilslibrary.R.id.btn_dialog_ok, true)
                .setOnClick(com.cyranor.utilslibrary.R.id.btn_dialog_ok, this::onDeleteVideoClick).show();
    }

    private void onDeleteVideoClick(View view) {
        // Removes the most recent recorded segment in the controller.
        cameraController.deleteLastSegment();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void goToEdit() {
        // Hands the chosen ratio to the controller's save, e.g. 9f and 16f by default.
        cameraController.saveVideo(ratioWidth, ratioHeight);
    }

    private void openMediaPicker() {
        // Posted to the main handler so the picker opens after the current click has been handled.
        uiHandler.post(this::openAlbumPicker);
    }

    private boolean hasAudioPermission() {
        return PermissionUtils.checkPermission(activity, Manifest.permission.RECORD_AUDIO);
    }

    private boolean hasStoragePermission() {
        return PermissionUtils.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Full teardown only runs when releaseOnPause is set; an ordinary pause keeps camera,
        // timer and loader alive for resume.
        if (releaseOnPause) {
            // stop camera preview
            cameraController.stopPreview();
            // The countdown view is cancelled and dropped, so handleBackPressed skips it
            // afterwards.
            if (recordCountDownView != null) {
                recordCountDownView.cancel();
                recordCountDownView = null;
            }
            if (countDownText != null) {
                countDownText.cancelCountDown();
            }
            // stop the recording timer
            timerHandler.removeCallbacksAndMessages(null);
            isTiming = false;
            rootView = null;
            stopRecordingIfActive();
            floatWindowView.release();
            resetLoader();
            cameraController.release();
            dismissDeleteDialog();
            // Drops any posted UI work, such as progress or toast updates, that would otherwise
            // run against released views.
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (DEBUG) {
            Log.d(TAG, "onPause: ");
        }
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Each load creates a fresh AlbumLoader for the attached activity.
        return AlbumLoader.newInstance(activity);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Takes the first row as the newest album item and loads it rounded with a 4dp radius into
        // the media button, then closes the cursor and destroys the loader.
        if (data != null && !data.isClosed()) {
            data.moveToFirst();
            AlbumData albumData = AlbumData.fromCursor(data);
            if (mediaButton != null) {
                new GlideImageLoader().loadUrlRounded(activity,
                        mediaButton, albumData.getPath(), R.drawable.ic_camera_thumbnail_placeholder,
                        (int) getResources().getDimension(com.cyranor.utilslibrary.R.dimen.dp4));
            }
            data.close();
            resetLoader();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 1 is the camera request: a single granted result builds the camera UI, anything
        // else shows the camera error dialog with its extra flag set.
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCameraUi(rootView);
            } else {
                PermissionErrorDialogFragment.newInstance(
                        getString(com.cyranor.utilslibrary.R.string.request_camera_permission),
                        REQUEST_CODE_CAMERA, true)
                        .show(getChildFragmentManager(), DIALOG_TAG);
            }
        } else if (requestCode == 2) {
            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionErrorDialogFragment.newInstance(
                        getString(com.cyranor.utilslibrary.R.string.request_storage_permission), 2)
                        .show(getChildFragmentManager(), DIALOG_TAG);
            }
        } else if (requestCode == 3) {
            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionErrorDialogFragment.newInstance(
                        getString(com.cyranor.utilslibrary.R.string.request_sound_permission), 3)
                        .show(getChildFragmentManager(), DIALOG_TAG);
            }
        } else {
            // Codes not handled here are passed to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Called for the host's back handling. It sets releaseOnPause every time, then returns true if
     * it closed a bottom panel or cancelled a running countdown, and false when the host should
     * handle back itself.
     */
    public boolean handleBackPressed() {
        releaseOnPause = true;
        Fragment bottomFragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // Returns true even when hideBottomPanel skips because an animation is still running, so
        // the back press is still consumed.
        if (bottomFragment != null) {
            hideBottomPanel();
            return true;
        }

        if (recordCountDownView != null && recordCountDownView.isCounting()) {
            recordCountDownView.cancel();
            return true;
        }

        return false;
    }

    /**
     * Slides the panel down and removes its fragment only when the animation ends, so the panel
     * stays visible during the slide.
     */
    private void hideBottomPanel() {
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.preivew_slide_down);
        bottomContainer.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeBottomFragment();
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void applyPreviewRatio() {
        // Despite the ratio name, this sets screen brightness: 255 when full brightness is on,
        // otherwise cameraConfig.alpha.
        BrightnessUtils.setBrightness(activity, cameraConfig.isFullAlpha ? 255 : cameraConfig.alpha);
    }

    /**
     * Called by the controller when a segment finishes; the segment list refresh and progress
     * append run on the main thread.
     */
    public void addProgressLater(float duration) {
        uiHandler.post(() -> addProgressSegment(duration));
    }

    public void updateRecordProgress(float progress, long recordedDurationUs) {
        // Only the progress fraction reaches the view; the duration argument is just logged.
        uiHandler.post(() -> setRecordProgress(progress));
        Log.e(TAG, "updateRecordProgress: " + recordedDurationUs);
    }

    private void setRecordProgress(float progress) {
        recordProgressView.setProgress(progress);
    }

    private void addProgressSegment(float duration) {
        Log.e(TAG, "addProgressSegment: ");
        // The list refresh runs first and makes the segment list visible before the new segment is
        // added to the progress bar.
        refreshSegmentList();
        recordProgressView.addProgress(duration);
    }

    public void showProgressDialogLater() {
        uiHandler.post(this::showProgressDialog);
    }

    private void showProgressDialog() {
        //开启进度条
        progressDialog = ProgressDialog.show(activity, "正在合成", "正在合成");
    }

    private void dismissProgressDialog() {
        // 结束进度条
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void undoLastSegmentLater() {
        uiHandler.post(this::undoLastSegment);
    }

    /**
     * Clears the whole progress bar, then asks the controller to resync its segment list.
     */
    private void undoLastSegment() {
        recordProgressView.reset();
        discardLastSegment();
    }

    private void discardLastSegment() {
        cameraController.syncSegments();
    }

    private void hideRecordingControlsLater() {
        uiHandler.post(this::hideRecordingControls);
    }

    /**
     * Hides the controls for recording, including topbar content, record image and delete row;
     * each view is checked for null because it may not be bound yet.
     */
    private void hideRecordingControls() {
        if (topbar != null) {
            topbar.hideContent();
        }
        if (speedLevelBar != null) {
            speedLevelBar.setVisibility(View.GONE);
        }
        if (stickersLayout != null) {
            stickersLayout.setVisibility(View.GONE);
        }
        if (recordImage != null) {
            recordImage.setVisibility(View.GONE);
        }
        if (mediaLayout != null) {
            mediaLayout.setVisibility(View.GONE);
        }
        if (deleteLayout != null) {
            deleteLayout.setVisibility(View.GONE);
        }
        if (tabView != null) {
            tabView.setVisibility(View.GONE);
        }
        if (tabIndicator != null) {
            tabIndicator.setVisibility(View.GONE);
        }
    }

    public void hideEditControlsLater() {
        uiHandler.post(this::hideEditControls);
    }

    /**
     * Unlike the recording variant, this hides the whole topbar and the delete button but leaves
     * the record image visible.
     */
    private void hideEditControls() {
        if (topbar != null) {
            topbar.hideTopbar();
        }
        if (speedLevelBar != null) {
            speedLevelBar.setVisibility(View.GONE);
        }
        if (stickersLayout != null) {
            stickersLayout.setVisibility(View.GONE);
        }
        if (mediaLayout != null) {
            mediaLayout.setVisibility(View.GONE);
        }
        if (tabView != null) {
            tabView.setVisibility(View.GONE);
        }
        if (tabIndicator != null) {
            tabIndicator.setVisibility(View.GONE);
        }
        if (deleteButton != null) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the music picker as a container-less child fragment under the tag
     * "MusicPickerFragment", which the close callback uses to remove it.
     */
    public void openMusicPicker() {
        MusicPickerFragment fragment = new MusicPickerFragment();
        fragment.setCallback(new MusicPickerFragment.Callback() {

            @Override
            public void onMusicPickerClosed() {
                Fragment dialogFragment = getChildFragmentManager().findFragmentByTag("MusicPickerFragment");
                if (dialogFragment != null) {
                    getChildFragmentManager().beginTransaction()
                            .remove(dialogFragment)
                            .commitAllowingStateLoss();
                }
            }

            @Override
            public void onMusicSelected(MusicData data) {
                // The chosen track's path goes to the controller and its name is shown in the
                // topbar.
                cameraController.setMusic(data.getPath());
                topbar.setSelectedMusic(data.getName());
            }
        });
        getChildFragmentManager().beginTransaction()
                .add(fragment, "MusicPickerFragment")
                .commit();
    }

    private void bindTopControls() {
        closeButton = rootView.findViewById(R.id.btn_close_v2);
        closeButton.setOnClickListener(v -> onCloseClick(v));

        switchButton = rootView.findViewById(R.id.btn_switch_v2);
        switchButton.setOnClickListener(v -> onSwitchClick(v));

        View filterButton = rootView.findViewById(R.id.btn_filter);
        filterButton.setOnClickListener(v -> onFilterClick(v));

        View ratioButton = rootView.findViewById(R.id.btn_ratio);
        ratioButton.setOnClickListener(v -> onRatioClick(v));

        topbar = rootView.findViewById(R.id.camera_preview_topbar);
        // Back on the topbar finishes the screen, and the topbar record action goes through the
        // same permission check as a double tap.
        topbar.setOnBackListener(this::finishCamera)
                .setOnRecordTapListener(this::onRecordTap)
                .setOnMoreListener(index -> onMoreTabSelectedAction(index));
    }

    private void onCloseClick(View view) {
        finishCamera();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMoreTabSelectedAction(int index) {
        // Topbar menu entries: 0 music, 1 speed bar toggle, 2 effect panel, 3 settings panel;
        // other indexes are ignored.
        switch (index) {
            case 0:
                openMusicPicker();
                break;
            case 1:
                toggleSpeedBar(speedLevelBar.getVisibility() != View.VISIBLE);
                break;
            case 2:
                showEffectPanel();
                break;
            case 3:
                showSettingPanel();
                break;
        }
    }

    /**
     * Marks the start of a new segment and starts the tick loop; the displayed total continues
     * from accumulatedTime.
     */
    public void startTimer() {
        segmentStartTime = System.currentTimeMillis();
        isTiming = true;
        timerHandler.post(timerRunnable);
    }

    /**
     * Banks the running segment into accumulatedTime, e.g. 3000 ms banked plus 1500 ms just run
     * gives 4500 ms, and clearing isTiming ends the tick loop.
     */
    public void pauseTimer() {
        isTiming = false;
        long currentSegmentTime = System.currentTimeMillis() - segmentStartTime;
        accumulatedTime += currentSegmentTime;
    }

    private void showSettingPanel() {
        if (isAnimating) {
            return;
        }

        // Reused panel that receives the shared settings object and the callback that writes
        // changes back into cameraConfig and the controller.
        if (settingFragment == null) {
            settingFragment = new PreviewSettingFragment();
        }

        settingFragment.setCallback(settingListener);
        settingFragment.setConfig(cameraConfig.setting);

        // Unlike the effect and sticker panels, the first add is also put on the back stack under
        // the panel tag.
        if (!settingFragment.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_bottom_container, settingFragment, FRAGMENT_TAG)
                    .addToBackStack(FRAGMENT_TAG)
                    .commit();
        } else {
            getChildFragmentManager().beginTransaction()
                    .show(settingFragment)
                    .commit();
        }

        showBottomPanel();
    }

    private void onFilterSelected(FilterItem item) {
        cameraController.setFilter(item);
    }

    /**
     * Binds the bottom recording controls; the fragment itself handles clicks for media, record,
     * delete, edit and complete.
     */
    private void bindRecordControls(@NonNull View root) {
        recordingGroup = root.findViewById(R.id.groupRecoding);
        timeText = root.findViewById(R.id.tvTime);

        bottomContainer = root.findViewById(R.id.fragment_bottom_container);
        //上方progressBar
        speedLevelBar = root.findViewById(R.id.record_speed_bar);
        speedLevelBar.setOnSpeedChangedListener(this::onSpeedChanged);

        stickersLayout = root.findViewById(R.id.btn_stickers);
        //左下角视频
        mediaLayout = root.findViewById(R.id.layout_media);
        mediaButton = root.findViewById(R.id.btn_media);
        mediaButton.setOnClickListener(this);

        recordImage = root.findViewById(R.id.btn_record);
        recordImage.setOnClickListener(this);

        deleteLayout = root.findViewById(R.id.layout_delete);
        deleteButton = root.findViewById(R.id.btn_record_delete);
        deleteButton.setOnClickListener(this);

        editButton = root.findViewById(R.id.btn_goto_edit);
        editButton.setOnClickListener(this);
        //完成按钮和视频片段展示
        completeLayout = root.findViewById(R.id.m_complete_cl);
        recyclerView = root.findViewById(R.id.rvList);
        completeButton = root.findViewById(R.id.btComplete);
        completeButton.setOnClickListener(this);

        // Passes completeShown, which starts false, as the speed bar's initial visibility.
        toggleSpeedBar(completeShown);

        // Initializing the adapter
        segmentAdapter = new com.cyranor.camera.adapter.SegmentAdapter();
        recyclerView.setAdapter(segmentAdapter);
        // Only child clicks inside segment rows are handled, and onSegmentAction filters them to
        // the delete icon.
        segmentAdapter.setOnItemChildClickListener((adapter, view, position) -> onSegmentAction(adapter, view, position));
    }

    private void onSegmentAction(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (view.getId() == R.id.ivVideoDel) {
            // Deletion waits for confirmation in a message dialog; the position captured at tap
            // time is what gets removed.
            DialogHelper.showMessageDialog("提示", "确认删除录制片段?", "确定", "取消")
                    .setOkButton((baseDialog, v) -> onDeleteConfirmed(position, baseDialog, v));
        }
    }

    private boolean onDeleteConfirmed(int position, MessageDialog baseDialog, View v) {
        // The controller list and the adapter are updated at the same position so they stay
        // aligned.
        cameraController.removeSegment(position);
        segmentAdapter.removeAt(position);
        // When the last segment is removed the complete layout is hidden, since nothing is left to
        // save.
        if (segmentAdapter.getData().isEmpty())
            completeLayout.setVisibility(View.GONE);
        // Returns false to the dialog's OK callback.
        return false;
    }

    private void refreshSegmentList() {
        // Shows the complete layout and reloads the adapter from the controller's current
        // segments, redrawing the whole list.
        completeLayout.setVisibility(View.VISIBLE);
        List<MediaSegment> segments = cameraController.getSegments();
        segmentAdapter.updateSegments(segments);
        segmentAdapter.notifyDataSetChanged();
    }

}
