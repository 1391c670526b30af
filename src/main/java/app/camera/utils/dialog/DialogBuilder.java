package app.camera.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/** Builds a dialog from a layout: texts, which views dismiss it, and click actions by view id. */
public class DialogBuilder {
    private final Dialog dialog;
    private final View content;

    private DialogBuilder(Context context, int layoutId) {
        dialog = new Dialog(context);
        content = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(content);
    }

    public static DialogBuilder create(Context context, int layoutId) {
        return new DialogBuilder(context, layoutId);
    }

    public DialogBuilder setText(int viewId, int textId) {
        ((TextView) content.findViewById(viewId)).setText(textId);
        return this;
    }

    public DialogBuilder setDismiss(int viewId, boolean dismiss) {
        if (dismiss) content.findViewById(viewId).setOnClickListener(v -> dialog.dismiss());
        return this;
    }

    /** The action runs, then the dialog closes. */
    public DialogBuilder setOnClick(int viewId, View.OnClickListener listener) {
        content.findViewById(viewId).setOnClickListener(v -> {
            listener.onClick(v);
            dialog.dismiss();
        });
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
