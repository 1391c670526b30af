/*
 * Captures or picks one picture, keeps its file path as the single pending photo, and turns that
 * photo into a new essay topic. The camera is opened in onResume once CAMERA is granted and
 * released in onPause, so a preview exists only while the screen is in front. The shutter, the
 * picker result and the cancel button all meet in photoPath, each overwriting it. readTitle sends
 * that path to OCR, stores the first recognised line under "topic", moves the current topic id and
 * hands over to WriteResultActivity.
 */
package com.my.xze.xzui.activity.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.my.app.R;
import com.my.xze.camera.BitmapUtils;
import com.my.xze.camera.CameraPreview;
import com.my.xze.camera.OcrRequester;
import com.my.xze.config.AppConfig;
import com.my.xze.permission.PermissionInterceptor;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.SPUtils;
import com.my.xze.xzui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo writing: a photo of the essay title (the camera, a picked picture or the example page) is
 * read by OCR; its first line becomes the title of a new essay, which WriteResultActivity writes.
 */
public class PhotoWriteActivity extends BaseActivity {

    /**
     * Open only between a granted onResume and the next onPause, and null otherwise, which
     * takePhoto checks before shooting.
     */
    private Camera camera;
    private View exampleLayout;
    private ImageView photoView;
    /**
     * Path of the photo waiting for OCR; null means none, and the cancel button sets it back to
     * null.
     */
    private String photoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_write;
    }

    @Override
    protected void initView() {
        exampleLayout = findViewById(R.id.m_example_rl);
        photoView = findViewById(R.id.m_album_iv);
        // Starts hidden; while it is visible, the shutter saves the bundled example page instead
        // of a camera frame.
        exampleLayout.setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.m_example_tv).setOnClickListener(v -> exampleLayout.setVisibility(View.VISIBLE));
        findViewById(R.id.m_close_iv).setOnClickListener(v -> exampleLayout.setVisibility(View.GONE));
        findViewById(R.id.m_cancle_iv).setOnClickListener(v -> setPhoto(null));
        // Request code 66 ties the picker's answer to onActivityResult, and the picker allows at
        // most one image.
        photoView.setOnClickListener(v -> startActivityForResult(new Intent(this, PickerActivity.class)
                .putExtra("select_mode", PickerConfig.PICKER_IMAGE).putExtra("max_select_count", 1), 66));
        findViewById(R.id.take_photo_button).setOnClickListener(v -> takePhoto());
        findViewById(R.id.m_sure_iv).setOnClickListener(v -> readTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume because onPause drops the camera, with the app's interceptor
        // wrapped around the request.
        XXPermissions.with(this).interceptor(new PermissionInterceptor())
                .permission(Manifest.permission.CAMERA).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Stops a second open and a second preview view when the grant callback
                        // runs again before a pause.
                        if (camera == null) {
                            camera = Camera.open();
                            ((FrameLayout) findViewById(R.id.camera_preview_layout))
                                    .addView(new CameraPreview(PhotoWriteActivity.this, camera));
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.release();
            // Set to null after release so takePhoto and the next onResume treat the camera as
            // gone, and a fresh one is opened on return.
            camera = null;
            ((FrameLayout) findViewById(R.id.camera_preview_layout)).removeAllViews();
        }
    }

    private void takePhoto() {
        if (exampleLayout.getVisibility() == View.VISIBLE) {
            savePhoto(BitmapFactory.decodeResource(getResources(), R.mipmap.bg_example));
        } else if (camera != null) {
            // Only the JPEG callback is given; there is no shutter or raw callback.
            camera.takePicture(null, null, (data, c) -> {
                // Taking a picture stops the preview, so it is restarted at once to keep the
                // viewfinder live.
                c.startPreview();
                savePhoto(BitmapFactory.decodeByteArray(data, 0, data.length));
            });
        }
    }

    private void savePhoto(Bitmap bitmap) {
        // Each shot gets a new name made of the current time in milliseconds followed by
        // Write.jpg, so earlier shots are not overwritten.
        String path = CommonConfig.getImagePath() + System.currentTimeMillis() + "Write.jpg";
        try {
            BitmapUtils.saveBitmap(bitmap, path);
            setPhoto(path);
        } catch (Exception e) {
            showToast("照片保存失败");
        }
    }

    private void setPhoto(String path) {
        photoPath = path;
        // The thumbnail is decoded from the file at path; a null path clears the image.
        photoView.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a missing result intent or an empty selection keeps the
        // current photo.
        if (requestCode == 66 && data != null) {
            ArrayList<Media> picked = data.getParcelableArrayListExtra("select_result");
            if (picked != null && !picked.isEmpty()) {
                // Only the first selected item is used, which fits the one-item limit.
                setPhoto(picked.get(0).path);
            }
        }
    }

    /** OCR of the photo; its first line is the new essay's title. */
    private void readTitle() {
        if (photoPath == null) {
            showToast("请先拍摄作文题目");
            return;
        }
        showLoading();
        // The callback closes the loading state before any parsing, so every outcome leaves the
        // screen usable again.
        OcrRequester.recognize(this, photoPath, result -> {
            dismissLoading();
            String title = null;
            try {
                // Expects an object whose words_result array holds one object per recognised line,
                // each with its text in words; any parse error counts as no title.
                JSONArray lines = new JSONObject(result).getJSONArray("words_result");
                if (lines.length() > 0) {
                    // Only the first line is kept, e.g. for lines ["My Summer", "Write 600 words"]
                    // the title is "My Summer".
                    title = lines.getJSONObject(0).getString("words");
                }
            } catch (Exception e) {
                title = null;
            }
            if (title == null) {
                showToast("未识别到题目，请重新拍摄");
                return;
            }
            // The title is stored under topic, and the current topic id is set to one more than
            // getNextTopicId().
            SPUtils.put("topic", title);
            AppConfig.getInstance().setCurrentTopic(AppConfig.getInstance().getNextTopicId() + 1);
            startActivity(new Intent(this, WriteResultActivity.class));
            // finish removes this screen, so going back from the result screen does not return to
            // the camera.
            finish();
        });
    }
}
