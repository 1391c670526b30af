/*
 * Adapts the editor's callbacks to lambdas. Each callback launches its own coroutine on
 * Dispatchers.Main in the given scope, so the lambdas run on the main thread, and not at all once
 * that scope is cancelled.
 */
package com.cyranor.camera.utils

import com.cyranor.media.VideoHandle.OnEditorListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Hands a crop's success, failure and progress on to the main thread, within the caller's scope. */
class CropVideoListener(
    private val scope: CoroutineScope,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
    private val onProgress: (Float) -> Unit
) : OnEditorListener {
    override fun onSuccess() {
        scope.launch(Dispatchers.Main) { onSuccess.invoke() }
    }

    override fun onFailure() {
        scope.launch(Dispatchers.Main) { onFailure.invoke() }
    }

    override fun onProgress(progress: Float) {
        scope.launch(Dispatchers.Main) { onProgress.invoke(progress) }
    }
}
