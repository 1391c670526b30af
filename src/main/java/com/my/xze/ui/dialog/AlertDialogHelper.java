/*
 * Static helpers build and show dialogs and return at once; results reach callers only through the
 * listeners passed in. The confirm-style helpers all build a ConfirmDialog3 the same way and
 * differ in title, buttons and listener shape. showProgressDialog builds a plain AlertDialog by
 * hand and returns it so the caller can dismiss it. show starts the image picker for a single
 * image, and launchTool passes finished TTS data to AudioExporter.
 */
package com.my.xze.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.config.AudioExporter;
import com.my.xze.config.ExportType;
import com.my.xze.manager.bean.TTSData;
import com.my.xze.utils.Utils;

/**
 * The app's message, confirm and progress dialogs in one place. The message and confirm dialogs
 * are ConfirmDialog3s; each button runs its listener and then closes the dialog.
 */
public class AlertDialogHelper {

    /** The request code the screens' onActivityResult expects for the picked image. */
    public static final int REQUEST_PICK_IMAGE = 66;

    /** A notice with one "确定" button. title may be null: then only the message shows. */
    public static void showMessageDialog(Context context, String title, String message) {
        // No negative button is added, so this notice has a single button.
        new ConfirmDialog3(context)
                .setTitleText(title)
                .setMessage(message)
                .setPositiveButton("确定", 0, 0, null)
                .show();
    }

    public static void showMessage(Context context, String title, String message) {
        showMessageDialog(context, title, message);
    }

    /**
     * The confirm button (confirmText) calls onDialogConfirm, the cancel button (cancelText)
     * onDialogCancel.
     */
    public static void showConfirmDialog(Context context, String title, String message, String confirmText,
                                         String cancelText, ConfirmDialog3.ConfirmDialogListener listener) {
        // Unlike showDialog, this needs a non-null listener, because neither button lambda checks
        // it before calling it.
        new ConfirmDialog3(context)
                .setTitleText(title)
                .setMessage(message)
                .setNegativeButton(cancelText, v -> listener.onDialogCancel())
                .setPositiveButton(confirmText, 0, 0, v -> listener.onDialogConfirm())
                .show();
    }

    /**
     * A two-button dialog; the listener (may be null) gets 0 for the cancel button and 1 for the
     * confirm button, as Utils.showTip does.
     */
    public static void showDialog(Context context, String title, String message, String cancelText,
                                  String confirmText, ItemClickListener listener) {
        new ConfirmDialog3(context)
                .setTitleText(title)
                .setMessage(message)
                .setNegativeButton(cancelText, v -> {
                    // A null listener leaves both buttons doing nothing but closing the dialog.
                    if (listener != null) listener.onItemsClick(0);
                })
                .setPositiveButton(confirmText, 0, 0, v -> {
                    if (listener != null) listener.onItemsClick(1);
                })
                .show();
    }

    /**
     * This overload takes cancelText before confirmText, the reverse of the overload with
     * ConfirmDialogListener.
     */
    public static void showConfirmDialog(Context context, String title, String message, String cancelText,
                                         String confirmText, ItemClickListener listener) {
        showDialog(context, title, message, cancelText, confirmText, listener);
    }

    /** A notice without title: "确定" calls onDialogConfirm. */
    public static void showAlertDialog(Context context, ConfirmDialog3.ConfirmDialogListener listener, String message) {
        // listener must be non-null, since the button calls it without a check.
        new ConfirmDialog3(context)
                .setMessage(message)
                .setPositiveButton("确定", 0, 0, v -> listener.onDialogConfirm())
                .show();
    }

    /**
     * A progress dialog that the user can't close; the caller dismisses the returned dialog when
     * the work is done.
     */
    public static AlertDialog showProgressDialog(Context context, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 20dp converted to pixels for the screen's density. It pads the whole row and also sets
        // the gap between the spinner and the text.
        int padding = Utils.dip2px(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView messageView = new TextView(context);
        // Left padding only, to space the text from the spinner to its left.
        messageView.setPadding(padding, 0, 0, 0);
        messageView.setText(message);
        layout.addView(messageView);
        // setCancelable(false) ignores back presses and outside touches, so the returned dialog
        // stays until the caller dismisses it. show() both builds and displays it.
        return new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(false)
                .show();
    }

    /**
     * Asks for one image from the album. The picked image comes back to the activity's
     * onActivityResult under REQUEST_PICK_IMAGE, as a Media list in "select_result".
     */
    public static void show(Activity activity) {
        // Takes an Activity, not a Context, because the picker must be started for a result that
        // returns to that activity.
        new ConfirmDialog3(activity)
                .setTitleText("图片取字")
                .setMessage("从相册选择一张图片，识别图中的文字")
                .setNegativeButton("取消", null)
                .setPositiveButton("选择图片", 0, 0, v -> {
                    Intent intent = new Intent(activity, PickerActivity.class);
                    // Image-only mode with a limit of one, so the result list holds at most one
                    // Media.
                    intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
                    intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
                    activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                })
                .show();
    }

    public static void showPhotoFetchDialog(Activity activity) {
        show(activity);
    }

    /** Hands a tool's finished file to AudioExporter, which exports it in the given mode and shows where it lies. */
    public static void launchTool(Activity activity, TTSData ttsData, String mode) {
        // Both callback methods are empty, so the caller learns nothing of the export's outcome or
        // of the data it produces.
        AudioExporter.getInstance(activity).withTtsData(ttsData).export(mode, ExportType.ExportVideoType, new AudioExporter.ExportCallback() {
            @Override
            public void onResult(boolean b) {
            }

            @Override
            public void onDataReady(TTSData data) {
            }
        });
    }
}
