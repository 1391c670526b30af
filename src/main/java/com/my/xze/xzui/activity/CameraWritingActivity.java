/*
 * An Android screen that shows a live camera preview with a tap-to-focus overlay and collects up
 * to three images from camera shots, a bundled sample picture or the media picker. It then runs
 * each image through OCR in turn and hands the image paths and the joined text to
 * CompositionCorrectionActivity. The camera and its two overlay views are created in onResume once
 * camera permission is granted, and torn down in onPause. A Handler drives a repeating auto-focus
 * loop at a fixed point, and the isFocusing and isTakingPhoto flags keep focus requests from
 * overlapping each other or a shot. The imagePaths list is shared by the thumbnail adapter, the
 * counter badge and the OCR chain, and refreshState must follow every change to it.
 */
package com.my.xze.xzui.activity;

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
import com.my.xze.api.callback.FocusCompleteListener;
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
import com.my.xze.xzui.activity.tools.CompositionCorrectionActivity;
import com.my.xze.ui.adapter.recycler.ImageItemAdapter;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraWritingActivity extends BaseActivity {

    /**
     * Cap checked before each camera or sample shot and passed to the picker as its selection
     * limit; onActivityResult compares against a literal 3 instead.
     */
    private static final int MAX_PHOTO_COUNT = 3;

    private FrameLayout cameraPreviewLayout;
    private ImageView albumImageView;
    private ImageView takePhotoButton;
    private ImageView lightIcon;
    private TextView okText;
    private TextView exampleText;
    private GradientView countView;

    private View exampleLayout;
    private View albumView;
    private View takePhotoButtonView;
    private View lightButton;
    private View closeExampleView;

    /**
     * Toggled before the camera parameters are applied, so the icon follows the flag even when
     * setParameters throws.
     */
    private boolean isFlashOn;
    /**
     * Set by focusAt and cleared by the focus callback, the completion listener, the 3-second
     * timeout, onPause or a touch; while true, focusAt returns at once.
     */
    private boolean isFocusing;
    private boolean isTakingPhoto;
    private Camera camera;
    private CameraPreview cameraPreview;
    /**
     * Every message, whatever its what value, triggers a focus at the fixed point. Messages are
     * sent from onResume, onPictureTaken and the focus-complete listener, so each completed focus
     * schedules the next one 500 ms later, forming a loop that runs until onPause clears the
     * queue.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            focusAt(528, 1408);
            return false;
        }
    });
    OverCameraView overCameraView;
    Unbinder unbinder2;
    private Runnable focusTimeoutRunnable;
    private RecyclerView imageRecyclerView;
    ImageItemAdapter imageAdapter;

    ArrayList<Media> selectedMedia;
    String selectedPath;
    /**
     * Passed to the adapter in initView and notified after each add or remove. The OCR chain reads
     * it by index, and the list is sent whole to the next screen.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Collects OCR text across the recursive recognizeImage calls; it is cleared only when index 0
     * starts.
     */
    private StringBuilder resultBuilder = new StringBuilder();

    /**
     * Recognizes one image and recurses to the next from inside the callback. For example, with
     * two images where the first yields the lines "a" and "b" and the second yields "c", the
     * builder ends as "a\nb\nc\n". After the last image it starts the correction screen with the
     * paths under "key" and the text under "key_index", then finishes. A JSONException ends the
     * chain with no navigation. The finally block dismisses the dialog after each image's
     * callback, not only the last one.
     */
    private void recognizeImage(int index) {
        if (index == 0) resultBuilder.delete(0, resultBuilder.length());
        OcrRequester.recognize(this, imagePaths.get(index), new OcrRequester.OcrCallback() {
            @Override
            public void onResult(String result) {
                try {
                    DebugLog.logJson(result);
                    UmengUtil.event(CameraWritingActivity.this,"UseCameraRead");
                    JSONArray words_result = new JSONObject(result).getJSONArray("words_result");
                    for (int i = 0; i < words_result.length(); i++) {
                        JSONObject words = words_result.getJSONObject(i);
                        resultBuilder.append(words.getString("words") + "\n");
                    }
                    int newIndex = index + 1;
                    if (newIndex < imagePaths.size()) recognizeImage(newIndex);
                    else {
                        Intent intent = new Intent(CameraWritingActivity.this, CompositionCorrectionActivity.class);
                        intent.putStringArrayListExtra("key", imagePaths);
                        intent.putExtra("key_index", resultBuilder.toString());
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    dismissCommonDialog();
                }
            }
        });
    }

    /**
     * Posted 3 seconds after each focusAt; it clears the focus flag and the overlay state so the
     * next tap or loop message can start a new focus.
     */
    private void onFocusTimeout() {
        Toast.makeText(this, "自动聚焦超时,请调整合适的位置拍摄！", Toast.LENGTH_SHORT);
        isFocusing = false;
        if (overCameraView != null) {
            overCameraView.setFoucuing(false);
            overCameraView.hideFocusView();
        }
    }

    /**
     * Request code 66 is the one matched in onActivityResult; the picker is limited to images and
     * at most MAX_PHOTO_COUNT selections.
     */
    private void openMediaPicker() {
        Intent intent=new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", PickerConfig.PICKER_IMAGE);
        intent.putExtra("max_select_count",MAX_PHOTO_COUNT);

        startActivityForResult(intent,66);
    }

    public void onAttachActivity(Activity target) {

    }

    /**
     * Matches the remove-click listener registered in initView. refreshState runs before the
     * adapter is told about the removal, so removing the last image restores the example text and
     * the camera icon.
     */
    private void removeImage(RecyclerView parent, View v, final int position) {
        imagePaths.remove(position);
        refreshState();
        imageAdapter.notifyItemRemoved(position);
    }

    /**
     * Every click wrapper routes here; the branch is chosen by the clicked view's id.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.album_button: {
                // With no images yet, this button asks for storage permission or, once granted, opens
                // the picker and returns. With images, it shows or hides the thumbnail strip.
                if(imagePaths.size()<1) {
                    // Without the storage permission, Utils.goPermission is shown with the
                    // explanation text instead of the picker.
                    if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        ArrayList<String> message = new ArrayList<>();
                        message.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!");
                        ArrayList<String> goPermission = new ArrayList<>();
                        goPermission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        Utils.goPermission(CameraWritingActivity.this, message, goPermission);
                    } else {
                        openMediaPicker();
                    }
                    return;
                }
                if(imageRecyclerView.getVisibility()==View.VISIBLE)imageRecyclerView.setVisibility(View.GONE);
                else imageRecyclerView.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.light_button: {
                //闪关灯功能
                isFlashOn = !isFlashOn;
                lightIcon.setImageResource(isFlashOn ? R.drawable.bd_ocr_light_on : R.drawable.bd_ocr_light_off);
                try {
                    // When the camera was never opened or was released, camera is null. The
                    // NullPointerException is caught here and shows the same unsupported-flash
                    // toast.
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    Toast.makeText(this,"该设备不支持闪光灯",Toast.LENGTH_SHORT).show();
                }
                break;

            }
            case R.id.take_photo_button: {
                // The flag is set just before a camera shot, so focusAt starts no new focus until
                // the picture is taken.
                Utils.initSDCard();

                // Clicks within 1000 ms of the previous one are dropped.
                if (Utils.isFastDoubleClick(1000)) {
                    return;
                }
                // Three outcomes: at the cap only a toast is shown; with the example panel open,
                // the bundled sample image is added without using the camera; otherwise a picture
                // is taken. Only the JPEG callback, the fourth argument, is supplied.
                if(imagePaths.size()>=MAX_PHOTO_COUNT) showToast("最多支持3张图片");
                else if (exampleLayout.getVisibility() == View.VISIBLE) {
                    /**
                     * 若打开的是用例弹窗
                     */
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_example);
                    addPhotoFromBitmap(bitmap);
                } else {
                    /**
                     * 若使用的是相机拍照
                     */
                    isTakingPhoto = true;
                    camera.takePicture(null, null, null, (data, camera) -> onPictureTaken(data, camera));
                }
                break;
            }
            case R.id.ok_tv: {
                // In the tip dialog, index 1 is the second button, the login one. Any other index
                // only closes the dialog.
                if(!UserSession.getInstance().isLogin()){
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消","登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int index) {
                            if (index == 1) {
                                Utils.goLogin(CameraWritingActivity.this);
                            }
                        }
                    });
                }else {
                    if (imagePaths.isEmpty()) {
                        showToast("请添加图片");
                    } else {
                        showCommonDialog("保存中...");
                        // OCR starts on the TaskExecutor with index 0, which also clears any text
                        // left from an earlier run.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                recognizeImage(0);
                            }
                        });
                    }
                }
                break;
            }
            case R.id.example_tv: {
                // While this panel is visible, the take-photo button adds the sample image instead
                // of shooting.
                exampleLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.close_example_iv: {
                exampleLayout.setVisibility(View.GONE);
                break;
            }
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    private void addPhotoFromBitmap(Bitmap bitmap) {
        int isRevert = 0;
        String imagePath =CommonConfig.getImagePath()+System.currentTimeMillis()+"Camera.jpg";
        try {
            bitmap = BitmapUtils.transformBitmap(isRevert,bitmap);
            BitmapUtils.saveBitmap(bitmap,imagePath);
            imagePaths.add(imagePath);
            refreshState();
            if(imageAdapter!=null)imageAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            setResult(Activity.RESULT_FIRST_USER);
            e.printStackTrace();
        }
    }

    // 拍照结束
    private void onPictureTaken(byte[] data, Camera camera) {
        // The button is disabled and the preview stopped while the frame is decoded and saved on
        // this thread, then both are restored. The album thumbnail shows the newest shot.
        takePhotoButton.setClickable(false);
        this.camera.stopPreview();

        // 解码并显示出来
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        albumImageView.setImageBitmap(bitmap);
        okText.setVisibility(View.VISIBLE);
        exampleText.setVisibility(View.GONE);
        addPhotoFromBitmap(bitmap);

        takePhotoButton.setClickable(true);
        this.camera.startPreview();
        isTakingPhoto = false;
        // Any pending focus message is removed first, so only one loop message is queued after a
        // shot.
        handler.removeMessages(100);
        handler.sendEmptyMessageDelayed(100, 500);
    }


    /**
     * Each click wrapper forwards to onViewClicked and then reports the click to the tracking
     * helper.
     */
    private void onLightClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAlbumClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTakePhotoClick(View view) {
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

    // 聚焦到手指的位置
    private void focusAt(float focusX, float focusY) {
        // A second call during a focus is ignored unless the caller first clears isFocusing, as
        // onTouchEvent does.
        if (isFocusing) {
            return;
        }
        isFocusing = true;
        // The flag is set even when the camera is absent or a shot is pending. In that case only
        // the timeout below clears it, 3 seconds later.
        if(camera!=null && !isTakingPhoto){
            overCameraView.startFocus(camera, autoFocusCallback, focusX, focusY, new FocusCompleteListener() {
                @Override
                public void onFocusComplete() {
                    isFocusing = false; // 重置聚焦标志
                    isTakingPhoto= false;
                    handler.sendEmptyMessageDelayed(100, 500);
                }
            });
        }
        // A new timeout is posted on every call. The field keeps only the latest runnable, which
        // is the one autoFocusCallback and onDestroy cancel.
        focusTimeoutRunnable = () -> onFocusTimeout();
        handler.postDelayed(focusTimeoutRunnable, 3000);
    }


    // 聚焦
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            isFocusing = false;
            overCameraView.setFoucuing(false);
            overCameraView.hideFocusView();
            handler.removeCallbacks(focusTimeoutRunnable); // 取消计时
        }
    };


    // 绑定视图
    private void bindViews(View view) {
        cameraPreviewLayout = view.findViewById(R.id.camera_preview_layout);
        albumImageView = view.findViewById(R.id.album_button);
        takePhotoButton = view.findViewById(R.id.take_photo_button);
        lightIcon = view.findViewById(R.id.light_button);
        okText = view.findViewById(R.id.ok_tv);
        exampleText = view.findViewById(R.id.example_tv);
        imageRecyclerView = view.findViewById(R.id.recycler_view);
        countView=view.findViewById(R.id.count_tv);

        exampleLayout = view.findViewById(R.id.example_cl);
        albumView = view.findViewById(R.id.album_button);
        takePhotoButtonView = view.findViewById(R.id.take_photo_button);
        lightButton = view.findViewById(R.id.light_button);
        closeExampleView = view.findViewById(R.id.close_example_iv);

        albumView.setOnClickListener(view1 -> onAlbumClick(view1));
        takePhotoButtonView.setOnClickListener(view1 -> onTakePhotoClick(view1));
        lightButton.setOnClickListener(view1 -> onLightClick(view1));
        okText.setOnClickListener(view1 -> onOkClick(view1));
        exampleText.setOnClickListener(view1 -> onExampleClick(view1));
        closeExampleView.setOnClickListener(view1 -> onCloseExampleClick(view1));
    }


    @Override
    protected void initView() {
        // The decor view is the root the ids are searched from. The adapter receives the
        // imagePaths list itself, and the strip scrolls horizontally.
        bindViews(getWindow().getDecorView());

        applyImmersionBarFits(okText, true);
        applyImmersionBarFits(exampleText, true);
        applyImmersionBarFits(findViewById(R.id.m_back_iv), true);
        initBackButton();
        imageAdapter=new ImageItemAdapter(this, R.layout.item_image2);
        imageAdapter.setOnRemoveClickListener(R.id.remove_iv, this::removeImage);
        imageAdapter.setData(imagePaths);
        imageRecyclerView.setAdapter(imageAdapter);
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 66:
                if(data!=null){
                    selectedMedia=data.getParcelableArrayListExtra("select_result");
                    if(selectedMedia.size()>0){
                        for (int i = 0; i <selectedMedia.size() ; i++) {
                            selectedPath=selectedMedia.get(i).path;
                            if (imagePaths.size()<3) {
                                imagePaths.add(selectedPath);
                                imageAdapter.notifyDataSetChanged();
                                refreshState();
                            }else{
                                showToast("最多支持3张图片");
                            }
                        }
                    }
                }else{
                    // A null result intent shows this toast and adds nothing.
                    ToastUtils.show(this,"视频文件出错，请重新选择文件！");
                }

                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause normally has already released and nulled the camera, so this covers the case
        // where it is still open. Then every pending focus message and timeout is dropped.
        if (camera != null) {
            camera.release();
        }
        handler.removeCallbacks(focusTimeoutRunnable);
        handler.removeCallbacksAndMessages(null);
        if(unbinder2!=null)unbinder2.unbind();
    }




    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_writing;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the queue stops the focus loop and any pending timeout. The flags are reset so
        // the first focus after resume is not blocked.
        handler.removeCallbacksAndMessages(null);
        isFocusing = false;
        isTakingPhoto = false;
        if (camera != null) {
            // The preview and overlay are detached before the release, and camera is nulled so
            // focusAt and onDestroy skip it. onResume builds fresh ones.
            cameraPreviewLayout.removeView(cameraPreview);
            cameraPreviewLayout.removeView(overCameraView);
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is requested on every resume. The camera is opened only in the granted
        // callback, so until then camera stays null.
        XXPermissions.with(this)
                .interceptor(new PermissionInterceptor())
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        camera = Camera.open(0);
                        CameraPreview preview = new CameraPreview(CameraWritingActivity.this, camera);
                        cameraPreview = preview;
                        overCameraView = new OverCameraView(CameraWritingActivity.this);
                        // The overlay is added after the preview so it draws on top. The first
                        // focus is scheduled 1 second later, which starts the loop.
                        cameraPreviewLayout.addView(preview);
                        cameraPreviewLayout.addView(overCameraView);
                        handler.sendEmptyMessageDelayed(100, 1000);
                    }
                });

    }


    // 点击屏幕聚焦某处
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN focuses. isFocusing is cleared first so a tap overrides a focus already
        // in progress. Coordinates are relative to the view that received the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float focusX = event.getX();
            float focusY = event.getY();
            isFocusing=false;
            focusAt(focusX, focusY);
        }
        return super.onTouchEvent(event);
    }

    /**
     * The badge shows the count, for example "2" with two images, and the OK button replaces the
     * example link. With an empty list, the album thumbnail reverts to the camera icon and the
     * example link returns.
     */
    private void refreshState(){
        if (imagePaths != null && imagePaths.size() > 0) {
            countView.setText(""+imagePaths.size());
            countView.setVisibility(View.VISIBLE);
            okText.setVisibility(View.VISIBLE);
            exampleText.setVisibility(View.GONE);
            } else {
            countView.setVisibility(View.GONE);
            albumImageView.setImageResource(R.mipmap.icon_camera_pic);
            okText.setVisibility(View.GONE);
            exampleText.setVisibility(View.VISIBLE);
        }
    }
}
