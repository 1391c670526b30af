/*
 * Draws nothing itself and keeps no listener; it has only the constructor used when a layout
 * inflates it.
 */
package com.cyranor.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A record button; its listener is told of a recording's start, progress (0 to 1) and stop. */
public class RecordButton extends View {

    public interface RecordListener {
        void onRecordStart();

        void onRecordProgress(float ratio);

        void onRecordStop();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
