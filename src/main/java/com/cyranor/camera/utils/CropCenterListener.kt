/*
 * Turns the editor's success and failure reports into the given lambdas, run on the main
 * dispatcher. Progress reports are dropped.
 */
package com.cyranor.camera.utils

import com.cyranor.media.VideoHandle.OnEditorListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CropCenterListener(private val onSuccessCallback: () -> Unit, private val onFailureCallback: () -> Unit) :
    OnEditorListener {
    override fun onSuccess() {
            // Each report starts its own coroutine, so the callback runs on the main thread
            // whichever thread reported completion.
            GlobalScope.launch {
                withContext(context = Dispatchers.Main) {
                    onSuccessCallback()
                }
        }

    }

    override fun onFailure() {
        GlobalScope.launch {
            withContext(context = Dispatchers.Main) {
                onFailureCallback()
            }
        }
    }

    /**
     * Left empty, so callers get no progress updates through this listener.
     */
    override fun onProgress(progress: Float) {
    }
}
