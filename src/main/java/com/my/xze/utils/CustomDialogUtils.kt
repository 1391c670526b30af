package com.my.xze.utils

import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * Shows a DialogX CustomDialog with the given layout at the given alignment and hands the dialog and
 * its inflated view to bind.
 */
object CustomDialogUtils {
    fun show(layoutId: Int, cancelable: Boolean, align: CustomDialog.ALIGN, bind: (CustomDialog, View) -> Unit): CustomDialog {
        return CustomDialog.show(object : OnBindView<CustomDialog>(layoutId) {
            override fun onBind(dialog: CustomDialog, v: View) {
                bind(dialog, v)
            }
        }).setAlign(align).setCancelable(cancelable)
    }
}
