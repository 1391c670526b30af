/*
 * Runs a camera screen that collects up to three images, taken with the back camera, chosen in a
 * gallery picker or taken from a bundled sample, then sends them one by one to OCR before opening
 * a correction screen with the paths and the recognised text. onResume opens the camera once
 * permission is granted and starts a repeating autofocus loop driven by the handler. onPause
 * removes the camera views, releases the camera and clears every pending message. Every click
 * listener set in bindViews forwards to onViewClicked, which switches on the view id. The shared
 * imagePaths list feeds the thumbnail adapter, the counter badge and the OCR chain, while the
 * isFocusing and isPhotoPending flags let focusAt skip requests while a focus runs or a capture is
 * pending.
 */
package com.my.xze.xzui.activity.tools;

import android.Manifest;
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
import android.widget.LinearLayout;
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
import com.my.app.R;
import com.my.xze.api.callback.FocusCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.camera.BitmapUtils;
import com.my.xze.camera.CameraPreview;
import com.my.xze.camera.OcrRequester;
import com.my.xze.camera.OverCameraView;
import com.my.xze.config.TaskExecutor;
import com.my.xze.network.db.UserSession;
import com.my.xze.permission.PermissionInterceptor;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.UmengUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.recycler.ImageItemAdapter;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import debug.log.util.DebugLog;

public class CameraActivity3 extends BaseActivity {

    /**
     * Every message, whatever its what value, triggers a focus at the fixed point (528, 1408).
     * Messages are sent 1000 ms after the camera opens and 500 ms after each completed focus, so
     * this focus repeats until onPause clears the queue. Returning false lets the handler's own
     * handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            focusAt( 528, 1408);
            return false;
        }
    });
    private Camera camera;
    private TextView okText;
    private TextView exampleText;
    /**
     * Paths of the collected images in the order they were added; initView gives this list to the
     * thumbnail adapter, and the OCR chain reads it by index.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    private FrameLayout cameraPreviewLayout;
    private ImageView lightButton;
    private ImageView albumButton;
    private ImageView takePhotoButton;
    /**
     * Recognised lines from all images. It is cleared when recognition starts at index 0 and
     * handed to the next screen as one string.
     */
    private StringBuilder resultText = new StringBuilder();
    private boolean isFlashOn;
    OverCameraView overCameraView;
    /**
     * True while an autofocus runs, so that focusAt ignores further calls; the autofocus
     * callbacks, the timeout, onPause and onTouchEvent clear it.
     */
    private boolean isFocusing;
    /**
     * Set just before takePicture and cleared in onPictureTaken or onPause, so that focusAt starts
     * no focus while a capture is in progress.
     */
    private boolean isPhotoPending;
    /**
     * The most recent timeout runnable posted by focusAt; each call replaces it, so onAutoFocus
     * can only remove this latest instance.
     */
    private Runnable focusTimeoutTask;
    /**
     * Limit handed to the gallery picker; the other three-image checks in this class use the
     * literal 3.
     */
    private static final int MAX_PHOTO_COUNT = 3;
    Unbinder unbinder3;
    private CameraPreview preview;

    /**
     * Sends imagePaths[index] to OCR and, from the callback, calls itself with index + 1, so
     * images are recognised strictly one after another; with two images the order is 0, then 1,
     * then the result screen. Each words_result entry adds its "words" string and a newline to
     * resultText. After the last image the paths go out under "key" and the joined text under
     * "key_index", and this screen finishes. A reply containing "image size error" shows a toast
     * and ends the chain, as does a JSON error. The finally block dismisses the progress dialog
     * after each reply.
     */
    private void recognizeImage(final int index) throws FileNotFoundException {

        if (index == 0) {
            resultText.delete(0, resultText.length());
        }
        OcrRequester.recognize(CameraActivity3.this, imagePaths.get(index), new OcrRequester.ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    DebugLog.log(result);
                    if (!result.contains("image size error")) {
                        UmengUtil.event(CameraActivity3.this, "UseCameraRead");

                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray wordsResult = jsonObject.getJSONArray("words_result");

                        for (int i = 0; i < wordsResult.length(); i++) {
                            JSONObject entry = wordsResult.getJSONObject(i);
                            resultText.append(entry.getString("words")).append("\n");
                        }
                        int nextIndex = index + 1;

                        if (nextIndex < imagePaths.size()) {
                            recognizeImage(nextIndex);
                        } else {
                            // 所有图片识别完成
                            Intent intent = new Intent(CameraActivity3.this, CompositionCorrectionActivity.class);
                            intent.putStringArrayListExtra("key", imagePaths);
                            intent.putExtra("key_index", resultText.toString());
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        showToast("图片尺寸过大，请重新拍摄或者选择图片");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    throw new RuntimeException(e);
                } finally {
                    dismissCommonDialog();
                }
            }
        });
    }

    /**
     * Runs 3000 ms after focusAt unless onAutoFocus removed it first. It warns the user, then
     * resets the flag and the overlay so that the next focusAt can proceed.
     */
    private void onFocusTimeout() {
        Toast.makeText(this, "自动聚焦超时,请调整合适的位置拍摄！", Toast.LENGTH_SHORT).show();
        isFocusing = false;
        if (overCameraView != null) {
            overCameraView.setFoucuing(false);
            overCameraView.resetFocusView();
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_camera3;
    }

    public void onAttachActivity(Activity target) {


    }

    /**
     * Opens the picker in image mode with request code 66, the code onActivityResult checks for,
     * and lets it select up to MAX_PHOTO_COUNT images.
     */
    private void openPicker() {
        Intent intent = new Intent();
        intent.setClass(CameraActivity3.this, PickerActivity.class);
        intent.putExtra("select_mode", PickerConfig.PICKER_IMAGE);
        intent.putExtra("max_select_count", MAX_PHOTO_COUNT);
        startActivityForResult(intent, 66);
    }

    ArrayList<Media> selectedMedia;
    String currentImagePath;
    ImageItemAdapter imageAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each returned path is added while fewer than three are held. With two held and two
        // picked, the first is added and the second shows the limit toast; the adapter and labels
        // are refreshed after each added item.
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    for (int i = 0; i < selectedMedia.size(); i++) {
                        currentImagePath = selectedMedia.get(i).path;
                        if (imagePaths.size() < 3) {
                            imagePaths.add(currentImagePath);
                            imageAdapter.notifyDataSetChanged();
                            refreshImageState();
                        } else {
                            showToast("最多支持3张图片");
                        }
                    }
                }
            } else {
                // A null result intent only shows an error toast; no path is added.
                ToastUtils.show(this, "视频文件出错，请重新选择文件！");
            }
        }
    }

    /**
     * Brings the counter badge and the OK and example labels into line with the list size. An
     * empty list also puts the default icon back on the album button, replacing the thumbnail set
     * by onPictureTaken.
     */
    private void refreshImageState() {
        if (imagePaths != null && imagePaths.size() > 0) {
            countView.setText("" + imagePaths.size());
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

    private RecyclerView recyclerView;
    private GradientView countView;
    private LinearLayout exampleLayout;
    private View albumView;
    private View takePhotoView;
    private View mExampleView;
    private View lightView;
    private View closeExampleView;

    /**
     * The file name is the current time in whole seconds. The full bitmap is first written, with
     * rotation 0, to the image directory. Compressor then writes a copy under the same name into
     * the second temporary directory, scaled to fit 640 x 480 at quality 75 as PNG, and only that
     * copy's path is added. If any step throws, result code 1 is set and nothing is added.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void saveAndAddPhoto(Bitmap mb) {
        String fileName = System.currentTimeMillis() / 1000 + "_Camera.png";
        String imageFilePath = CommonConfig.getImagePath() + fileName;
        //压缩
        try {
            //执行压缩操作
            BitmapUtils.saveBitmap(BitmapUtils.rotateBitmap(0, mb), imageFilePath);
            new Compressor(this).setMaxWidth(640).setMaxHeight(480).setQuality(75).setCompressFormat(Bitmap.CompressFormat.PNG).setDestinationDirectoryPath(CommonConfig.getTmpPath2()).compressToFile(new File(imageFilePath));
            imagePaths.add(CommonConfig.getTmpPath2() + fileName);
            refreshImageState();
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            setResult(1);
            e.printStackTrace();
        }
    }

    /**
     * This handler and the similar ones below forward to onViewClicked, which does the work by
     * view id, and then report the click to the tracking helper.
     */
    private void onCloseExampleClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onOkClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLightClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }


    private void onExampleTextClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Starts an autofocus at (x, y) unless one is already running. The overlay drives the focus
     * with autoFocusCallback; its completion callback clears both flags and queues the next
     * fixed-point focus 500 ms later. When the camera is null or a photo is pending, no focus
     * starts, but the flag stays set and the timeout is still posted, so after 3000 ms it shows
     * its toast and clears the flag.
     */
    private void focusAt(float x, float y) {
        if (!isFocusing) {
            isFocusing = true;
            if (camera != null && !isPhotoPending) {
                overCameraView.startFocus(camera, autoFocusCallback, x, y, new FocusCallback() {
                    @Override
                    public void onFocusComplete() {
                        isFocusing = false;
                        isPhotoPending = false;
                        handler.sendEmptyMessageDelayed(100, 500);
                    }
                });
            }
            // A new runnable is made on each call and stored, so that onAutoFocus and onDestroy
            // can remove this exact instance.
            focusTimeoutTask = () -> onFocusTimeout();
            handler.postDelayed(focusTimeoutTask, 3000); // Start timeout task
        }
    }


    private void onAlbumClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTakePhotoClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Finds the views under the given root and wires each clickable one to its handler. albumView,
     * takePhotoView and lightView are found by the same ids as albumButton, takePhotoButton and
     * lightButton, so each pair refers to one view.
     */
    private void bindViews(View rootView) {
        cameraPreviewLayout = rootView.findViewById(R.id.camera_preview_layout);
        albumButton = rootView.findViewById(R.id.album_button);
        takePhotoButton = rootView.findViewById(R.id.take_photo_button);
        lightButton = rootView.findViewById(R.id.light_button);
        okText = rootView.findViewById(R.id.ok_tv);
        exampleText = rootView.findViewById(R.id.example_tv);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        countView = rootView.findViewById(R.id.count_tv);
        exampleLayout = rootView.findViewById(R.id.example_ll);
        albumView = rootView.findViewById(R.id.album_button);
        takePhotoView = rootView.findViewById(R.id.take_photo_button);
        mExampleView = rootView.findViewById(R.id.m_example_tv);
        lightView = rootView.findViewById(R.id.light_button);
        closeExampleView = rootView.findViewById(R.id.m_close_tv);

        albumView.setOnClickListener(this::onAlbumClicked);
        takePhotoView.setOnClickListener(this::onTakePhotoClicked);
        mExampleView.setOnClickListener(this::onExampleClicked);
        lightView.setOnClickListener(this::onLightClicked);
        okText.setOnClickListener(this::onOkClicked);
        exampleText.setOnClickListener(this::onExampleTextClicked);
        closeExampleView.setOnClickListener(this::onCloseExampleClicked);
    }

    /**
     * Called by the camera when a focus attempt ends. Success and failure are handled alike: the
     * flag is cleared, the overlay is reset and the pending timeout is cancelled.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            isFocusing = false;
            overCameraView.setFoucuing(false);
            overCameraView.resetFocusView();
            handler.removeCallbacks(focusTimeoutTask); // Cancel timeout task
        }
    };

    private void onViewClicked(View view) {


        switch (view.getId()) {
            case R.id.example_tv: {
                // The example label opens the example panel; its close button hides the panel
                // again.
                exampleLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.m_close_tv: {
                exampleLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.m_example_tv: {
                // Choosing the example adds the bundled sample as if it were a captured photo,
                // then hides the panel.
                saveAndAddPhoto(BitmapFactory.decodeResource(getResources(), R.mipmap.bg_example1));
                exampleLayout.setVisibility(View.GONE);
                break;
            }
            // While no images are held, this asks for storage access or opens the picker. Once
            // images exist, the same button shows or hides the thumbnail strip instead.
            case R.id.album_button: {
                if (imagePaths.size() < 1) {
                    if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {

                        ArrayList<String> message = new ArrayList<>();
                        message.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!");

                        ArrayList<String> permission = new ArrayList<>();
                        permission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        Utils.goPermission(this, message, permission);

                    } else {
                        openPicker();
                    }
                } else {
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }

                break;

            }
            case R.id.take_photo_button: {

                Utils.initSDCard();

                // Check for fast clicks
                if (Utils.isFastDoubleClick(1000)) {
                    return;
                }

                // Capture is refused once three images are held.
                if (imagePaths.size() >= 3) {
                    showToast("最多支持3张图片");
                    return;
                }

                // Handle example layout visibility
                if (exampleLayout.getVisibility() == View.VISIBLE) {
                    saveAndAddPhoto(BitmapFactory.decodeResource(getResources(), R.mipmap.bg_example1));
                    return;
                }

                // Take photo with camera
                if (camera == null) {
                    break;
                }
                // New focus starts are blocked until this photo has been handled.
                isPhotoPending = true;
                // Only the JPEG callback is supplied, so onPictureTaken receives the encoded image
                // bytes.
                camera.takePicture(null, null, null, (data, camera) -> onPictureTaken(data, camera));
                break;
            }
            case R.id.light_button: {

                // The flag and the icon change first; torch mode is then turned on or off through
                // the camera parameters, and any exception there only shows the not-supported
                // toast.
                isFlashOn = !isFlashOn;
                lightButton.setImageResource(isFlashOn ? R.drawable.bd_ocr_light_on : R.drawable.bd_ocr_light_off);
                try {

                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);

                } catch (Exception e) {
                    Toast.makeText(this, "该设备不支持闪光灯", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.ok_tv: {


                if (!UserSession.getInstance().isLoggedIn()) {

                    // A guest sees a dialog whose option at index 1 opens login; no recognition
                    // starts on this click.
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int index) {
                            switch (index) {
                                case 1: {
                                    Utils.goLogin(CameraActivity3.this);
                                    break;
                                }
                            }
                        }
                    });
                    return;
                } else {

                    if (imagePaths.isEmpty()) {
                        showToast("请添加图片");
                    } else if (imagePaths.size() >= 1) {
                        // With at least one image, a progress dialog opens and recognition of
                        // image 0 runs on the shared executor; the callbacks in recognizeImage
                        // carry the chain on and close the dialog.
                        showCommonDialog("保存中...");

                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    recognizeImage(0);
                                } catch (FileNotFoundException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Handles a captured JPEG. The shutter is disabled and the preview stopped while the bytes are
     * decoded, shown as the album button thumbnail and saved through saveAndAddPhoto. Then the
     * preview restarts, the shutter is enabled again and isPhotoPending is cleared so focusing can
     * resume. The camera field is used, not the callback parameter.
     */
    private void onPictureTaken(byte[] data, Camera camera) {
        takePhotoButton.setClickable(false);
        this.camera.stopPreview();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        albumButton.setImageBitmap(bitmap);

        okText.setVisibility(View.VISIBLE);
        exampleText.setVisibility(View.GONE);

        saveAndAddPhoto(bitmap);
        takePhotoButton.setClickable(true);
        this.camera.startPreview();
        isPhotoPending = false;
    }

    /**
     * Removes the entry whose remove button the adapter reported. Labels and count are refreshed
     * first, then the adapter is told which position was removed, so the remaining thumbnails
     * shift left.
     */
    private void removeImage(RecyclerView mRecyclerView, View view, int position) {
        imagePaths.remove(position);
        refreshImageState();
        imageAdapter.notifyItemRemoved(position);

    }

    private void onExampleClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void initView() {

        // Binds the views, applies the immersion bar setting to the header views, then attaches
        // the thumbnail adapter over imagePaths with a horizontal layout.
        bindViews(getWindow().getDecorView());

        applyImmersionBarForView(okText, false);
        applyImmersionBarForView(exampleText, false);

        applyImmersionBarForView(findViewById(R.id.m_back_iv), false);
        applyImmersionBarForView(findViewById(R.id.title_ll), false);
        initBackButton();

        //adapter
        imageAdapter = new ImageItemAdapter(this, R.layout.item_image2);
        imageAdapter.setOnRemoveClickListener(R.id.remove_iv, (mRecyclerView, view, position) -> removeImage(mRecyclerView, view, position));

        imageAdapter.setData(imagePaths);

        recyclerView.setAdapter(imageAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a camera that is still held; onPause sets the field to null after releasing it,
        // so a camera released there is not released again here.
        if (camera != null) {
            camera.release();
        }
        handler.removeCallbacks(focusTimeoutTask); // Ensure to cancel the timeout task
        // Removing all callbacks and messages also drops queued focus messages, so none of them
        // run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (unbinder3 != null)
            unbinder3.unbind();
    }

    @Override
    protected void onPause() {
        // Clearing every message stops the repeating focus loop and any timeout. The flags are
        // reset so that a focus can start after resume. The preview and overlay views are removed
        // before the camera is released and set to null, leaving onResume to rebuild them.
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        isFocusing = false;
        isPhotoPending = false;
        if (camera != null) {
            cameraPreviewLayout.removeView(preview);
            cameraPreviewLayout.removeView(overCameraView);
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Camera permission is requested on each resume through the shared interceptor; the camera
        // is only opened in onGranted.
        XXPermissions.with(this)
                .interceptor(new PermissionInterceptor())
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Camera 0 is opened again on every resume when permission is granted, and
                        // new preview and overlay views replace the ones onPause removed.
                        camera = Camera.open(0); // 获取后置摄像头
                        preview = new CameraPreview(CameraActivity3.this, camera);
                        overCameraView = new OverCameraView(CameraActivity3.this);
                        // The overlay is added after the preview, so it is drawn above it.
                        cameraPreviewLayout.addView(preview);
                        cameraPreviewLayout.addView(overCameraView);

                        // 第一次自动聚焦中心点
                        handler.sendEmptyMessageDelayed(100, 1000);

                    }

                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach this method. On a press down, isFocusing
        // is cleared first, so the tap replaces a running focus with a new one at the touch point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            isFocusing = false;
            focusAt(x, y);
        }
        return super.onTouchEvent(event);
    }


}
