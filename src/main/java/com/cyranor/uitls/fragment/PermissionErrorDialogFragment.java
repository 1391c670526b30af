/*
 * Shows a permission-refused message with one OK button. Its inputs live in the fragment
 * arguments, so they survive recreation of the fragment.
 */
package com.cyranor.uitls.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/** Says that a permission was refused; with finish set, closing it also closes the screen. */
public class PermissionErrorDialogFragment extends DialogFragment {

    public static PermissionErrorDialogFragment newInstance(String message, int requestCode) {
        // Defaults finish to false, so OK only closes the dialog.
        return newInstance(message, requestCode, false);
    }

    public static PermissionErrorDialogFragment newInstance(String message, int requestCode, boolean finish) {
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("requestCode", requestCode);
        args.putBoolean("finish", finish);
        PermissionErrorDialogFragment fragment = new PermissionErrorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once when the dialog is built; the lambda below captures this value.
        boolean finish = requireArguments().getBoolean("finish");
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Only the OK button finishes the activity; back or a touch outside just
                    // dismiss the dialog.
                    if (finish) requireActivity().finish();
                })
                .create();
    }
}
