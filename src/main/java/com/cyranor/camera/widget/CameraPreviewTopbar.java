/*
 * Builds its buttons in code as a horizontal row: back on its own, then an inner layout holding
 * the record-tap button, the music label and the four more items. Listeners are set through
 * chained setters and read at tap time, so taps before a listener is set are dropped.
 */
package com.cyranor.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The camera screen's top bar: back, the record-tap button, the chosen music and the more menu (music, speed, effects, settings). */
public class CameraPreviewTopbar extends LinearLayout {

    public interface OnBackListener {
        void onBack();
    }

    public interface OnRecordTapListener {
        void onRecordTap();
    }

    public interface OnMoreListener {
        /** 0 music, 1 speed bar, 2 effects, 3 settings. */
        void onMore(int index);
    }

    /**
     * The array order is the index passed to onMore; reordering it changes what each index means
     * to listeners.
     */
    private static final String[] MORE = {"音乐", "变速", "特效", "设置"};

    private final TextView musicText;
    private final LinearLayout content;
    private OnBackListener backListener;
    private OnRecordTapListener recordTapListener;
    private OnMoreListener moreListener;

    public CameraPreviewTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Back sits outside content, so hideContent still leaves it visible.
        addView(button("返回", v -> {
            if (backListener != null) backListener.onBack();
        }));
        content = new LinearLayout(context);
        addView(content);
        content.addView(button("镜头", v -> {
            if (recordTapListener != null) recordTapListener.onRecordTap();
        }));
        // The music label has no click action; setSelectedMusic fills it.
        musicText = button("", null);
        content.addView(musicText);
        for (int i = 0; i < MORE.length; i++) {
            // A per-iteration copy, because the lambda can only capture an effectively final
            // variable.
            int index = i;
            content.addView(button(MORE[i], v -> {
                if (moreListener != null) moreListener.onMore(index);
            }));
        }
    }

    private TextView button(String text, OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 16, 16, 16);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public CameraPreviewTopbar setOnBackListener(OnBackListener listener) {
        backListener = listener;
        return this;
    }

    public CameraPreviewTopbar setOnRecordTapListener(OnRecordTapListener listener) {
        recordTapListener = listener;
        return this;
    }

    public CameraPreviewTopbar setOnMoreListener(OnMoreListener listener) {
        moreListener = listener;
        return this;
    }

    public void setSelectedMusic(String name) {
        musicText.setText(name);
    }

    /** Hides all but the back button. */
    public void hideContent() {
        content.setVisibility(View.GONE);
    }

    /**
     * Hides the whole bar, back button included, unlike hideContent.
     */
    public void hideTopbar() {
        setVisibility(View.GONE);
    }
}
