/*
 * Checks runtime permissions and explains the missing ones in a DialogX message dialog. It then
 * asks Android for them through the activity's result registry and ends in the granted or denied
 * callback. The overlay permission goes through its system settings page instead. Accessibility is
 * only offered as a trip to the settings screen.
 */
package core.common.util.permission

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * Runtime permissions for the prompter screens: granted goes straight on; otherwise the reasons are
 * shown first and Android's own request follows, then granted or denied runs.
 */
object PermissionHelper {
    /**
     * permission is the Android name that is checked and requested, and des is the line shown for
     * it in the dialog.
     */
    class PermissionItem(val permission: String, val des: String)

    fun requestPermissions(
        activity: ComponentActivity,
        requestPermissions: List<PermissionItem>,
        comsumer: () -> Unit,
        denied: () -> Unit
    ) {
        /**
         * Only permissions not yet granted are explained and requested.
         */
        val missing = requestPermissions.filter {
            ContextCompat.checkSelfPermission(activity, it.permission) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return comsumer()
        /**
         * On agree, the missing permissions are requested together. The result counts as granted
         * only when every one was granted, so a single refusal runs denied.
         */
        MessageDialog.show("权限申请", missing.joinToString("\n") { it.des }, "同意", "拒绝")
            .setOkButton { _, _ ->
                activity.activityResultRegistry.register(
                    "permissions", ActivityResultContracts.RequestMultiplePermissions()
                ) { result -> if (result.values.all { it }) comsumer() else denied() }
                    .launch(missing.map { it.permission }.toTypedArray())
                // Returning false lets DialogX close the dialog after the click.
                false
            }
            .setCancelButton { _, _ ->
                denied()
                false
            }
    }

    /** Android's own overlay permission: its settings page is opened when it is not granted yet. */
    fun requestFloatWindowPermission(activity: ComponentActivity, granted: () -> Unit, denied: () -> Unit) {
        if (Settings.canDrawOverlays(activity)) return granted()
        // The result callback checks the permission again, because the settings page returns no
        // grant status of its own.
        activity.activityResultRegistry.register("overlay", ActivityResultContracts.StartActivityForResult()) {
            if (Settings.canDrawOverlays(activity)) granted() else denied()
        }.launch(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}")))
    }

    /** Opens the accessibility settings, from where the user comes back to returnClass. */
    fun requestPermissionWithReturnEnter(
        appCompatActivity: ComponentActivity,
        returnClass: Class<*>,
        requestPermissions: List<PermissionItem>,
        onPersonalCancelClicked: () -> Unit,
        afterClicked: () -> Unit
    ) {
        MessageDialog.show("权限申请", requestPermissions.joinToString("\n") { it.des }, "去开启", "取消")
            .setOkButton { _, _ ->
                appCompatActivity.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
                // This runs as soon as the settings screen starts, not when the user comes back.
                afterClicked()
                false
            }
            .setCancelButton { _, _ ->
                onPersonalCancelClicked()
                false
            }
    }
}
