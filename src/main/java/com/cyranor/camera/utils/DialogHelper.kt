/*
 * Shows the dialog at once and returns it, so callers attach their button handlers to the result.
 */
package com.cyranor.camera.utils

import com.kongzue.dialogx.dialogs.MessageDialog

/** The module's confirm dialog: a DialogX message dialog with an ok and a cancel button. */
object DialogHelper {
    @JvmStatic
    fun showMessageDialog(title: String, message: String, okText: String, cancelText: String): MessageDialog =
        MessageDialog.show(title, message, okText, cancelText)
}
