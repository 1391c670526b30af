/*
 * Binds a dialog with three actions: close, pick one image from the gallery, or take a photo.
 * Picking builds an intent for PickerActivity and hands it to the caller's openPicker to launch.
 * The camera path checks the CAMERA permission first; if it is missing, it requests the permission
 * with an explanation and leaves the dialog open. Each click is reported to the click tracker
 * after its action runs.
 */
package com.my.xze.ui.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.dmcbig.mediapicker.PickerActivity
import com.dmcbig.mediapicker.PickerConfig
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.my.app.R
import com.my.xze.utils.PermissionUtils
import com.my.xze.utils.PictureSelectorUtils
import com.my.xze.utils.Utils

class UploadPicDialogBinder(
    private val activity: Activity,
    private val openPicker: (Intent) -> Unit,
    private val openCamera: () -> Unit
) : OnBindView<CustomDialog>(R.layout.upload_pic) {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        if (v != null) {
            v.findViewById<View>(R.id.ivClose).setOnClickListener {
                closeDialog(dialog, it)
            }

            v.findViewById<View>(R.id.btnPicker).setOnClickListener {
                openPickerClick(activity, openPicker, dialog, it)
            }

            v.findViewById<View>(R.id.btnCamera).setOnClickListener {
                openCameraClick(activity, dialog, openCamera, it)
            }
        }
    }

    private fun closeDialog(dialog: CustomDialog?, view: View) {
        dialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun openPickerClick(
        activity: Activity,
        openPicker: (Intent) -> Unit,
        dialog: CustomDialog?,
        view: View
    ) {
        // Sets image-only mode, hides GIFs and allows at most one selection.
        val intent = Intent()
        intent.setClass(activity, PickerActivity::class.java)
        intent.putExtra(
            "select_mode", PickerConfig.PICKER_IMAGE
        )
        intent.putExtra("EXTRA_SHOW_GIF", false)
        intent.putExtra(
            "max_select_count", 1
        )
        // The caller launches the intent, and this class never reads the picker's result.
        openPicker(intent)
        dialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun openCameraClick(
        activity: Activity,
        dialog: CustomDialog?,
        openCamera: () -> Unit,
        view: View
    ) {
        // Without the permission, the dialog stays open so the camera button can be tapped again
        // once access is granted.
        if (!PermissionUtils.checkPermission(activity, Manifest.permission.CAMERA)) {
            val info = ArrayList<String>()
            info.add("相机权限用于拍照模块打开相机进行拍照")
            val per = ArrayList<String>()
            per.add(Manifest.permission.CAMERA)
            Utils.goPermission(activity, info, per)
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
            return
        }
        // PictureSelectorUtils.openCamera and then the caller's openCamera callback both run,
        // after the dialog has been dismissed.
        dialog?.dismiss()
        PictureSelectorUtils.openCamera(activity)
        openCamera()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }
}
