/*
 * Runs a camera screen where the user captures or picks one image, stores its saved path in
 * imagePaths, and runs text recognition on it before opening CompositionCorrectionActivity.
 * onResume asks for the camera permission; once it is granted, it opens the camera, stacks a
 * CameraPreview and an OverCameraView in the preview layout, and starts a focus loop through the
 * handler. onPause tears all of that down, so each resume rebuilds it from scratch. Focusing,
 * capture and the focus timeout coordinate through the isFocusing and isCapturing flags and
 * through the shared handler. Every button routes through onViewClicked and then reports the click
 * to a tracking helper.
 */
package com.my.xze.xzui.activity.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.my.baseutils.toast.ToastUtils;
import com.my.baseutils.widget.GradientView;
import com.my.xze.api.callback.FocusCompleteCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.camera.BitmapUtils;
import com.my.xze.camera.OcrRequester;
import com.my.xze.config.TaskExecutor;
import com.my.app.R;
import com.my.xze.camera.CameraPreview;
import com.my.xze.camera.OverCameraView;
import com.my.xze.network.db.UserSession;
import com.my.xze.permission.PermissionInterceptor;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.UmengUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.recycler.ImageItemAdapter;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity4 extends BaseActivity  {

    /**
     * Passed to setResult when saveBitmap fails to write the image file.
     */
    private static final int RESULT_ERROR = 1;

    /**
     * Ignores the message content and focuses at a fixed preview point. Messages are posted one
     * second after the camera opens and 500 ms after each focus completes, so focusing repeats
     * until onPause clears the queue.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            focusAt(528,1408);
            return false;
        }
    });

    private ImageView albumButton;
    private ImageView takePhotoButton;
    private ImageView lightButton;
    private TextView okText;
    private TextView exampleText;
    private RecyclerView recyclerView;
    private GradientView countView;
    private View exampleLayout;
    private View albumClickView;
    private View takePhotoClickView;
    private View lightClickView;
    private View closeExampleView;
    Unbinder unbinder4;

    public void onAttachActivity(Activity act) { }

    private FrameLayout cameraPreviewLayout;
    OverCameraView overCameraView;
    ArrayList<String> imagePaths = new ArrayList<>();
    ImageItemAdapter imageAdapter;
    private Camera camera;
    private CameraPreview cameraPreview;
    private boolean flashOn;
    /**
     * Set by focusAt and cleared by the autofocus callback, the completion callback, the timeout
     * and onPause. While it is true, focusAt ignores further requests.
     */
    private boolean isFocusing;
    /**
     * True from takePicture until onPictureTaken finishes. While it is set, focusAt skips starting
     * a new focus so it does not run on a capturing camera.
     */
    private boolean isCapturing;
    String lastImagePath;
    private StringBuilder resultBuilder = new StringBuilder();
    /**
     * Replaced on every focusAt call, so removeCallbacks only cancels the most recently posted
     * timeout.
     */
    private Runnable focusTimeoutTask;
    /**
     * Hardware autofocus result, whether it succeeded or not: resets the focus state and overlay
     * and cancels the pending 3000 ms timeout so onFocusTimeout does not fire afterwards.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            //自动聚焦完成后的回调
            isFocusing = false;
            overCameraView.setFoucuing(false);
            overCameraView.finishFocus();
            handler.removeCallbacks(focusTimeoutTask);
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera4;
    }

    @Override
    protected void initView() {
        // The views must be bound first because the immersion-bar calls and the adapter setup
        // below dereference okText, exampleText and recyclerView.
        bindViews(getWindow().getDecorView());
        applyImmersionBarFits(okText, true);
        applyImmersionBarFits(exampleText, true);
        applyImmersionBarFits(findViewById(R.id.m_back_iv), true);
        initBackButton();

        imageAdapter = new ImageItemAdapter(this, R.layout.item_image2);
        // The remove icon inside each thumbnail row deletes that path through removeImage.
        imageAdapter.setOnChildClickListener(R.id.remove_iv, (parent, view, position) -> {
            removeImage(parent, view, position);
        });
        // The adapter is given the imagePaths list itself, so later add and remove calls on
        // imagePaths followed by a notify call are what update the thumbnails.
        imageAdapter.setData(imagePaths);
        recyclerView.setAdapter(imageAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    private void bindViews(View rootView) {
        cameraPreviewLayout = (FrameLayout) rootView.findViewById(R.id.camera_preview_layout);
        albumButton = (ImageView) rootView.findViewById(R.id.album_button);
        takePhotoButton = (ImageView) rootView.findViewById(R.id.take_photo_button);
        lightButton = (ImageView) rootView.findViewById(R.id.light_button);
        okText = (TextView) rootView.findViewById(R.id.ok_tv);
        exampleText = (TextView) rootView.findViewById(R.id.example_tv);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        countView = (GradientView) rootView.findViewById(R.id.count_tv);
        exampleLayout = rootView.findViewById(R.id.example_cl);
        albumClickView = rootView.findViewById(R.id.album_button);
        takePhotoClickView = rootView.findViewById(R.id.take_photo_button);
        lightClickView = rootView.findViewById(R.id.light_button);
        closeExampleView = rootView.findViewById(R.id.close_example_iv);
        // The click targets are the same views as the album, capture and light buttons; each
        // lambda goes through a wrapper that also records the click.
        albumClickView.setOnClickListener(v -> onAlbumClick(v));
        takePhotoClickView.setOnClickListener(v -> onTakePhotoClick(v));
        lightClickView.setOnClickListener(v -> onLightClick(v));
        okText.setOnClickListener(v -> onOkClick(v));
        exampleText.setOnClickListener(v -> onExampleClick(v));
        closeExampleView.setOnClickListener(v -> onCloseExampleClick(v));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 66 is the one openPicker uses, so these are the media picker's results.
            case 66:
                if (data!=null){
                    selectedMedia = data.getParcelableArrayListExtra("select_result");
                    if (selectedMedia.size() >0) {
                        for (int i=0;i<selectedMedia.size();i++){
                            Media media = selectedMedia.get(i);
                            String videoPath = media.path;
                            lastImagePath = videoPath;
                            // Only one image is allowed. For example, if the list already holds a
                            // captured photo, each picked item is rejected with a toast, although
                            // lastImagePath is still overwritten with that item's path.
                            if (imagePaths.size()<1){
                                imagePaths.add(lastImagePath);
                                imageAdapter.notifyDataSetChanged();
                                refreshCountView();
                            }else {
                                showToast("最多支持1张图片");
                            }

                        }
                    }
                } else {
                    ToastUtils.show(this,"视频文件出错，请重新选择文件！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera may already have been released and nulled by onPause, in which case this
        // branch is skipped.
        if (camera != null) {
            camera.release();
        }
        handler.removeCallbacks(focusTimeoutTask);
        // Passing null clears every pending message and runnable, including queued refocus
        // messages, so nothing touches the views after destruction.
        handler.removeCallbacksAndMessages(null);

        if (unbinder4 != null) {
            unbinder4.unbind();
        }
    }

    /**
     * Updates the count view before notifying the adapter; when the last image is removed,
     * refreshCountView restores the album icon and shows the example entry again.
     */
    private void removeImage(RecyclerView recyclerView, View v, int position) {
        imagePaths.remove(position);
        refreshCountView();
        imageAdapter.notifyItemRemoved(position);
    }

    /**
     * Toggles between two states. With at least one path, it shows the count and the OK button and
     * hides the example link; with none, it hides the count and OK, resets the album icon and
     * shows the example link.
     */
    private void refreshCountView() {
        if (null != imagePaths && imagePaths.size() > 0) {
            countView.setText(imagePaths.size() + "");
            countView.setVisibility(View.VISIBLE);
            okText.setVisibility(View.VISIBLE);
            exampleText.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.GONE);
            albumButton.setImageResource(R.mipmap.icon_camera_pic);
            okText.setVisibility(View.GONE);
            exampleText.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Clears queued focus messages and timeouts first so none of them run against the camera
        // released below.
        handler.removeCallbacksAndMessages(null);
        isFocusing = false;
        isCapturing = false;
        if (cameraPreview != null) {
            cameraPreviewLayout.removeView(cameraPreview);
            cameraPreview = null;
        }
        if (overCameraView != null) {
            cameraPreviewLayout.removeView(overCameraView);
        }
        // Releasing and nulling the camera lets onResume open it again, and makes focusAt and the
        // light toggle see no camera while paused.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The camera, preview and overlay are created only in the granted callback; if the
        // permission is denied, they stay null for this resume.
        XXPermissions.with(this)
                .interceptor(new PermissionInterceptor())
                .permission("android.permission.CAMERA").request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Opens camera id 0 and hands it to CameraPreview, which the layout then
                        // displays beneath the focus overlay.
                        camera = Camera.open(0);
                        cameraPreview = new CameraPreview(CameraActivity4.this, camera);
                        overCameraView = new OverCameraView(CameraActivity4.this);
                        cameraPreviewLayout.addView(cameraPreview);
                        cameraPreviewLayout.addView(overCameraView);
                        // Starts the automatic focus loop one second after the preview is
                        // attached.
                        handler.sendEmptyMessageDelayed(100, 1000);
                    }
                });


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press triggers focusing; move and up events pass straight to the
        // superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();

            // Clearing the flag first lets a tap override a focus that is still in progress
            // instead of being ignored by focusAt.
            isFocusing = false;
            focusAt(x, y);
        }
        return super.onTouchEvent(event);
    }

    private void focusAt(float x, float y) {
        //正在聚焦时，点击无效
        if (isFocusing) {
            return;
        }
        isFocusing = true;
        // When there is no camera or a capture is running, no focus starts, but the flag stays set
        // and the timeout below still runs and clears it after 3000 ms.
        if (camera != null && !isCapturing) {
            overCameraView.startFocus(camera, autoFocusCallback, x, y, new FocusCompleteCallback() {
                @Override
                public void onComplete() {
                    isFocusing = false;
                    isCapturing = false;
                    // Completing a focus queues another fixed-point focus 500 ms later; this is
                    // what keeps the focus loop going.
                    handler.sendEmptyMessageDelayed(100, 500);
                }
            });
        }
        //设置聚焦超时时间
        focusTimeoutTask = () -> onFocusTimeout();
        // If neither callback removes it within 3000 ms, onFocusTimeout shows a toast and resets
        // the focus state.
        handler.postDelayed(focusTimeoutTask, 3000);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.take_photo_button:
                Utils.initSDCard();
                // Calls within 1000 ms of the previous capture are ignored.
                if (Utils.isFastDoubleClick(1000)) {
                    return;
                }
                if (imagePaths.size()>=1){
                    showToast("最多支持1张图片");
                    return;
                }
                // While the example panel is open, the bundled example image is saved in place of
                // a camera shot, so the user can try the flow without taking a picture.
                if (exampleLayout.getVisibility() == View.VISIBLE) {
                    saveBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.bg_example));
                } else if (camera != null) {
                    isCapturing = true;
                    // Only the JPEG callback is supplied; onPictureTaken receives the encoded
                    // bytes.
                    camera.takePicture(null, null, null, (bs, camera) -> onPictureTaken(bs, camera));
                }
                break;
            case R.id.album_button:
                // With no image yet, this requests the storage permission; once an image exists,
                // the button instead toggles the thumbnail strip.
                if (imagePaths.size()<1) {
                    final ArrayList<String> permissionsDescription = new ArrayList<String>();
                    permissionsDescription.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!");
                    ArrayList<String> permissionsRequest =new ArrayList<>();
                    permissionsRequest.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    Utils.goPermission(this, permissionsDescription, permissionsRequest);
                }else {
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.light_button:
                // The flag and icon flip before the camera is touched. If the camera is null or
                // rejects the mode, the exception path only shows a toast, and the flag stays
                // flipped.
                flashOn = !flashOn;
                lightButton.setImageResource(flashOn ? R.drawable.bd_ocr_light_on : R.drawable.bd_ocr_light_off);
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(flashOn ? "torch" : "off");
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    Toast.makeText(this, "该设备不支持闪光灯", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ok_tv:
                // Both the login check and the empty check run before the progress dialog is
                // shown, so an early return leaves no dialog to dismiss.
                if (!UserSession.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            switch (position){
                                case 0://取消
                                    break;
                                case 1://登录
                                    Utils.goLogin(CameraActivity4.this);
                                    break;
                            }
                        }
                    });
                    return;
                }
                if (imagePaths.isEmpty()) {
                    showToast("请添加图片");
                    return;
                }
                showCommonDialog("保存中...");
                // Recognition starts on the executor rather than the main thread; the result
                // callback then drives any further images.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        recognizeImage(0);
                    }
                });
                break;
            case R.id.example_tv:
                exampleLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.close_example_iv:
                exampleLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Recognizes imagePaths from indexOfImage onward, one call per path, each started from the
     * previous result callback. Recognized lines accumulate in resultBuilder with a newline after
     * each "words" entry. For example, with two paths, index 0 clears the builder and appends its
     * lines, index 1 appends its lines, and then the next screen opens.
     */
    private void recognizeImage(int indexOfImage) {

        // The builder is reset only at the first image so that text from later images is appended
        // rather than lost.
        if (indexOfImage == 0) {
            resultBuilder.delete(0, resultBuilder.length());
        }
        OcrRequester.recognize(this, imagePaths.get(indexOfImage), new OcrRequester.ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    DebugLog.d(result);
									UmengUtil.event(CameraActivity4.this,"UseCameraRead");
                    JSONObject json = new JSONObject(result);
                    // The result must be JSON with a "words_result" array of objects that each
                    // hold a "words" string; any other shape throws JSONException, which is only
                    // logged, so the flow stops without navigating.
                    JSONArray wordsRes = json.getJSONArray("words_result");
                    for (int i = 0; i < wordsRes.length(); i++) {
                        JSONObject object = wordsRes.getJSONObject(i);
                        String words = object.getString("words");
                        resultBuilder.append(words).append("\n");
                    }
                    if (indexOfImage + 1 < imagePaths.size()) {
                        recognizeImage(indexOfImage + 1);

                    } else {
                        Intent intent = new Intent(CameraActivity4.this, CompositionCorrectionActivity.class);
                        // The paths go under "key" and the joined text under "key_index"; the
                        // receiving screen reads them by these names.
                        intent.putStringArrayListExtra("key", imagePaths);
                        intent.putExtra("key_index", resultBuilder.toString());
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                        // Runs after every result, including intermediate ones and parse failures,
                        // so the dialog closes after the first response even when more images are
                        // still pending.
                        dismissCommonDialog();
                }
            }
        });
    }

    private void onAlbumClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTakePhotoClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLightClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onOkClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onExampleClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseExampleClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the media picker in image mode with a limit of one selection; its results return to
     * onActivityResult under request code 66.
     */
    private void openPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", PickerConfig.PICKER_IMAGE);

        int maxCount = 1;
        intent.putExtra("max_select_count", maxCount);
        startActivityForResult(intent, 66);
    }

    ArrayList<Media> selectedMedia;

    /**
     * Runs when no focus callback arrives within 3000 ms of focusAt. It resets the focus state so
     * that taps and the loop can focus again.
     */
    private void onFocusTimeout() {
        Toast.makeText(this, "自动聚焦超时,请调整合适的位置拍摄！",Toast.LENGTH_SHORT).show();
        isFocusing = false;
        if (overCameraView != null) {
            overCameraView.setFoucuing(false);
            overCameraView.finishFocus();
        }
    }

    /**
     * Uses the field camera rather than the callback parameter. Preview is stopped and the capture
     * button disabled while the bytes are decoded and saved, then both are restored and
     * isCapturing is cleared so focusing can resume.
     */
    private void onPictureTaken(byte[] bytes, Camera camera) {
        takePhotoButton.setClickable(false);
        this.camera.stopPreview();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        // Shows the fresh shot as the album button's thumbnail and switches the bottom bar to its
        // has-image state before saving.
        albumButton.setImageBitmap(bitmap);
        okText.setVisibility(View.VISIBLE);
        exampleText.setVisibility(View.GONE);

        saveBitmap(bitmap);
        takePhotoButton.setClickable(true);
        this.camera.startPreview();
        isCapturing = false;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void saveBitmap(Bitmap bitmap) {
        // Names the file after the current time in milliseconds plus "Camera.jpg", inside the
        // configured image directory.
        String imgAbsolutePathName= CommonConfig.getImagePath()+System.currentTimeMillis()+ "Camera.jpg";
        try {
            // The rotation angle is 0, so the bitmap is written as decoded. The path is added to
            // imagePaths only after the save call returns without throwing.
            BitmapUtils.saveBitmap(BitmapUtils.rotateBitmap(0, bitmap), imgAbsolutePathName);
            imagePaths.add(imgAbsolutePathName);
            refreshCountView();
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // On failure nothing is added to the list; the error code is only set as this
            // activity's result.
            setResult(RESULT_ERROR);
            e.printStackTrace();
        }
    }
}
