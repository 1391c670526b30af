/*
 * Builds a settings panel in code: five checkboxes bound to flags of a RenderState.Setting, and a
 * text button for the camera switch. Each change is written back into that Setting and then
 * reported to the Callback; the switch button only reports.
 */
package com.cyranor.camera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.camera.controller.RenderState;

/** The camera's settings panel: brightness, focus, HDR, tap to shoot, count-down and the camera switch. */
public class PreviewSettingFragment extends Fragment {

    public interface Callback {
        void onFullAlphaChanged(boolean isFullAlpha);

        void onAutoFocusChanged(boolean isAutoFocus);

        void onSwitchCamera();

        void onHdrChanged(boolean isHDREnabled);

        void onTapToRecordChanged(boolean isSwipeRecord);

        void onCountDownChanged(boolean isCountDown);
    }

    private Callback callback;
    /**
     * setConfig stores the caller's object, not a copy, so the caller's Setting sees every toggle;
     * until it is called, a default Setting is used.
     */
    private RenderState.Setting config = new RenderState.Setting();

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Must come before onCreateView, because the boxes take their first checked state from config
     * only at that point.
     */
    public void setConfig(RenderState.Setting config) {
        this.config = config;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Each lambda writes the flag before calling back, so a callback that reads config already
        // sees the new value.
        root.addView(option("全亮度", config.isFullAlpha, on -> {
            config.isFullAlpha = on;
            callback.onFullAlphaChanged(on);
        }));
        root.addView(option("自动对焦", config.isAutoFocus, on -> {
            config.isAutoFocus = on;
            callback.onAutoFocusChanged(on);
        }));
        root.addView(option("HDR", config.isHdr, on -> {
            config.isHdr = on;
            callback.onHdrChanged(on);
        }));
        root.addView(option("单击拍照", config.isTapToRecord, on -> {
            config.isTapToRecord = on;
            callback.onTapToRecordChanged(on);
        }));
        root.addView(option("倒计时", config.isCountDown, on -> {
            config.isCountDown = on;
            callback.onCountDownChanged(on);
        }));
        TextView switchCamera = new TextView(requireContext());
        switchCamera.setText("切换镜头");
        switchCamera.setTextColor(Color.WHITE);
        switchCamera.setPadding(24, 24, 24, 24);
        switchCamera.setOnClickListener(v -> callback.onSwitchCamera());
        root.addView(switchCamera);
        return root;
    }

    private interface Toggle {
        void onToggle(boolean on);
    }

    private CheckBox option(String text, boolean checked, Toggle toggle) {
        CheckBox box = new CheckBox(requireContext());
        box.setText(text);
        box.setTextColor(Color.WHITE);
        // Checked is set before the listener is attached, so the starting state never fires a
        // callback.
        box.setChecked(checked);
        box.setOnCheckedChangeListener((button, on) -> {
            // With no callback set, the whole toggle is skipped, including its write to config,
            // while the box still changes on screen.
            if (callback != null) toggle.onToggle(on);
        });
        return box;
    }
}
