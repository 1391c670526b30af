/*
 * Inflates its layout through view binding in the constructor, so the text can be set before the
 * dialog is ever shown. The layout's progress field is hidden here, and only the info line is
 * used.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.my.app.R;
import com.my.xze.binding.LoadingDialogBinding;

/**
 * Loading dialog with one line of text, e.g. "上传中:40%" updated as an upload runs.
 */
public class LoadingDialog extends Dialog {

    private final LoadingDialogBinding binding;

    public LoadingDialog(Context context) {
        // Starts with an empty text line.
        this(context, "");
    }

    public LoadingDialog(Context context, String text) {
        super(context, R.style.DialogStyle);
        binding = LoadingDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.progressTv.setVisibility(View.GONE);
        binding.infoTv.setText(text);
    }

    public void showDialog() {
        show();
    }

    /**
     * The text is set before show, so the dialog appears with the new text and not the previous
     * one.
     */
    public void showDialogWithText(String text) {
        binding.infoTv.setText(text);
        show();
    }

    public void hideDialog() {
        dismiss();
    }
}
