/*
 * Binds a tip dialog with two close controls. tvClose only dismisses. ivClose first calls
 * setIsShowWan(true) on the CommonSetting instance, then dismisses. Both report the click to
 * GravityEngineAutoTrackHelper.
 */
package com.my.xze.ui.dialog

import android.view.View
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.my.app.R
import com.my.xze.utils.CommonSetting

class WanTipDialog : OnBindView<CustomDialog>(R.layout.dialog_wan_tip) {
    override fun onBind(customDialog: CustomDialog?, v: View?) {
        if (v != null) {
            v.findViewById<View>(R.id.tvClose).setOnClickListener {
                this.dismissDialog(
                    customDialog,
                    it
                )
            }
            v.findViewById<View>(R.id.ivClose).setOnClickListener {
                this.confirmWan(
                    customDialog,
                    it
                )
            }
        }
    }

    private fun dismissDialog(dialog: CustomDialog?, v: View?) {
        dialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(v)
    }

    private fun confirmWan(dialog: CustomDialog?, v: View?) {
        // The flag is written before the dismiss, so it is set even when customDialog is null and
        // nothing is dismissed.
        CommonSetting.instance().setIsShowWan(true)

        dialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(v)
    }
}
