/*
 * Gives typed access to the progress bar and two text views of the dialog_loading2 layout. inflate
 * builds the tree and passes its root to bind, which finds the three required views in order and
 * throws on the first one missing. On success, the private constructor stores them for the
 * binding's whole life.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

public final class LoadingDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView progressTv;

    @NonNull
    public final TextView infoTv;

    private LoadingDialogBinding(@NonNull RelativeLayout rootView,
            @NonNull ProgressBar progressBar, @NonNull TextView progressTv,
            @NonNull TextView infoTv) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.progressTv = progressTv;
        this.infoTv = infoTv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so bind gets the layout root; any attaching happens by hand,
        // and it needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_loading2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingDialogBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if progress_bar and progress_tv exist but txt_info does not, id is
        // R.id.txt_info when the block is left.
        missingId: {
            id = R.id.progress_bar;
            ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progress_tv;
            TextView progressTv = rootView.findViewById(R.id.progress_tv);
            if (progressTv == null) {
                break missingId;
            }

            id = R.id.txt_info;
            TextView infoTv = rootView.findViewById(R.id.txt_info);
            if (infoTv == null) {
                break missingId;
            }

            // Throws ClassCastException here if the root is not a RelativeLayout.
            return new LoadingDialogBinding((RelativeLayout) rootView, progressBar, progressTv,
                    infoTv);
        }
        // The message names the missing view as <package>:id/txt_info.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
