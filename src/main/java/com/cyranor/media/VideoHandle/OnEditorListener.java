/*
 * VideoHandle calls onProgress(1f) then onSuccess on success, or only onFailure.
 */
package com.cyranor.media.VideoHandle;

/**
 * Callback of a video edit run: progress while it runs, then success or failure.
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
