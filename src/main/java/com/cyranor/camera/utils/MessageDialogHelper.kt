package com.cyranor.camera.utils

import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * Shows a message dialog (title, message, confirm and cancel buttons); the caller hangs its
 * confirm handler on the returned dialog.
 */
object MessageDialogHelper {

    @JvmStatic
    fun showMessageDialog(title: String, message: String, okText: String, cancelText: String): MessageDialog =
        MessageDialog.show(title, message, okText, cancelText)
}
