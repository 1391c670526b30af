/*
 * Shows the avatar stored under KEY_USER_IMAGE and lets the user pick one image through the media
 * picker. The image is uploaded through FileUploader under a random UUID name with the png type.
 * Only a successful upload replaces the stored address and closes the page; a failure keeps the
 * old address and leaves the page open for another pick.
 */
package com.my.xze.xzui.activity.tools;

import android.content.Intent;
import android.widget.ImageView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.my.app.R;
import com.my.xze.upload.FileUploader;
import com.my.xze.upload.UploadCallback;
import com.my.xze.utils.GlideUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.xzui.BaseActivity;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The avatar that the "求关注" ending of the graphics remix shows: one picture is picked, uploaded
 * to the file store, and its address kept under "KEY_USER_IMAGE".
 */
public class UploadHeadActivity extends BaseActivity {
    /**
     * Ties the picker's result to this screen's onActivityResult.
     */
    private static final int PICK_REQUEST = 900;
    private ImageView headIv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_head;
    }

    @Override
    protected void initView() {
        setTitleBarText("上传头像");
        headIv = findViewById(R.id.iv);
        // With no stored address, the empty default skips loading and the layout's image stays.
        String current = (String) SPUtils.get("KEY_USER_IMAGE", "");
        if (!current.isEmpty()) {
            GlideUtils.loadImage(this, current, headIv);
        }
        findViewById(R.id.tv_upload).setOnClickListener(v -> {
            Intent intent = new Intent(this, PickerActivity.class);
            intent.putExtra("select_mode", PickerConfig.PICKER_IMAGE);
            intent.putExtra("max_select_count", 1);
            startActivityForResult(intent, PICK_REQUEST);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a missing result intent are ignored; resultCode is not checked.
        if (requestCode != PICK_REQUEST || data == null) {
            return;
        }
        ArrayList<Media> picked = data.getParcelableArrayListExtra("select_result");
        // An empty selection does nothing, and no dialog is shown.
        if (picked == null || picked.isEmpty()) {
            return;
        }
        showCommonDialog("头像上传中...");
        // Each upload gets a new random UUID as its name; the png type and the null argument go to
        // the uploader as given.
        FileUploader.getInstance().upload(picked.get(0).path, FileUploader.IMAGE_TYPE, UUID.randomUUID().toString(), "png", null, new UploadCallback() {
            @Override
            public void onResult(boolean success, String key, String url) {
                dismissCommonDialog();
                if (!success) {
                    showToast("上传失败，请重试");
                    return;
                }
                // The returned url, not the key, is what gets stored.
                SPUtils.put("KEY_USER_IMAGE", url);
                finish();
            }

            // Progress is ignored; the dialog text stays the same until the result arrives.
            @Override
            public void onProgress(float progress) {
            }
        });
    }
}
