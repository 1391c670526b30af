/*
 * Shows the image and, on confirm, passes its path to OcrRequester with onRecognized as the
 * callback. The loading indicator spans from the click until that callback. The text reaches the
 * opener only through SPUtils and the bus event.
 */
package com.my.xze.xzui.activity;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.camera.OcrRequester;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text of the picture at "imagePath": "识别" sends it to OCR, keeps the lines as
 * "crop_txt" and posts the "camera_sysc" refresh event, which the writing screen that opened this
 * one answers by taking the text into its input; then it closes.
 */
public class CropActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    protected void initView() {
        String imagePath = getIntent().getStringExtra("imagePath");
        ImageView imageView = findViewById(R.id.iv_image);
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            showLoading();
            OcrRequester.recognize(this, imagePath, this::onRecognized);
        });
    }

    private void onRecognized(String result) {
        // Dismissed before parsing, so the indicator clears on both the success and the failure
        // path.
        dismissLoading();
        StringBuilder text = new StringBuilder();
        try {
            // Expects an object whose "words_result" array holds entries with "words". For entries
            // "a" and "b" the builder holds "a\nb\n", which trim turns into "a\nb". A missing key
            // or bad JSON lands in the catch, stores nothing, and leaves the screen open for
            // another try.
            JSONArray lines = new JSONObject(result).getJSONArray("words_result");
            for (int i = 0; i < lines.length(); i++) {
                text.append(lines.getJSONObject(i).getString("words")).append("\n");
            }
        } catch (Exception e) {
            showToast("识别失败，请重试");
            return;
        }
        // Stored before the event is posted, so a subscriber that reads "crop_txt" on the event
        // finds the new text.
        SPUtils.put("crop_txt", text.toString().trim());
        RxBus.get().post("refresh", new RefreshEvent("camera_sysc"));
        finish();
    }
}
