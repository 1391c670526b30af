/*
 * Binds an image-source dialog with close, gallery and camera buttons. The gallery button builds a
 * PickerActivity intent for one image, passes it to openPicker and dismisses. The camera button
 * either asks for the camera permission through Utils.goPermission, leaving the dialog open, or
 * dismisses and opens the camera. Every click ends with a GravityEngineAutoTrackHelper report.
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
import java.util.ArrayList

/**
 * The picker intent built here is launched by the caller's openPicker. The camera, gated on its
 * permission, is opened here through PictureSelectorUtils (its capture comes back under
 * OPEN_CAMERA_REQUESTCODE), and the caller's openCamera runs after it.
 */
class UploadPicDialog(
    private val activity: Activity,
    private val openPicker: (Intent) -> Unit,
    private val openCamera: () -> Unit
) : OnBindView<CustomDialog>(R.layout.dialog_dancing_upload_pic) {
    override fun onBind(customDialog: CustomDialog?, v: View?) {
        if (v != null) {
            v.findViewById<View>(R.id.ivClose).setOnClickListener {
                this.dismissDialog(
                    customDialog,
                    it
                )
            }
            v.findViewById<View>(R.id.btnPicker)
                .setOnClickListener {
                    onPickerClick(
                        activity,
                        openPicker,
                        customDialog,
                        it
                    )
                }
            v.findViewById<View>(R.id.btnCamera).setOnClickListener {
                onCameraClick(
                    activity,
                    customDialog,
                    openCamera,
                    it
                )
            }
        }
    }

    private fun onPickerClick(
        activity: Activity,
        openPicker: (Intent) -> Unit,
        customDialog: CustomDialog?,
        v: View?
    ) {
        val intent = Intent()
        intent.setClass(activity, PickerActivity::class.java)
        // These extras ask for images only, no GIFs and at most one selection. The key strings
        // must match what PickerActivity reads, or the settings are ignored.
        intent.putExtra("select_mode", PickerConfig.PICKER_IMAGE)
        intent.putExtra("EXTRA_SHOW_GIF", false)
        intent.putExtra("max_select_count", 1)

        // This method only builds the intent. Launching it is left to openPicker, and the dialog
        // is dismissed afterwards.
        openPicker(intent)
        customDialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onCameraClick(
        activity: Activity,
        dialog: CustomDialog?,
        openCamera: () -> Unit,
        v: View?
    ) {
        // Without the camera permission, the rationale list and the permission list are passed in
        // parallel to Utils.goPermission, with one entry each. Neither the camera nor openCamera
        // runs on this click, so the user has to tap again after granting.
        if (!PermissionUtils.checkPermission(activity, Manifest.permission.CAMERA)) {
            val list = ArrayList<String>()
            list.add("相机权限用于拍照模块打开相机进行拍照")
            val db = ArrayList<String>()
            db.add(Manifest.permission.CAMERA)
            Utils.goPermission(activity, list, db)
            GravityEngineAutoTrackHelper.trackViewOnClick(v)
            return
        }

        dialog?.dismiss()
        PictureSelectorUtils.openCamera(activity)
        openCamera()
        GravityEngineAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Used only by ivClose: it dismisses without opening anything.
     */
    private fun dismissDialog(dialog: CustomDialog?, v: View?) {
        dialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(v)
    }
}
