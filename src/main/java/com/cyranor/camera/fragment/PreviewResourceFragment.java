/*
 * Lists the unpacked resource files as plain text rows in a vertical layout built in code, without
 * the inflater. Tapping a row hands its ResourceItem, which holds the file name and path, to the
 * listener the host set.
 */
package com.cyranor.camera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.camera.render.data.resource.model.ResourceItem;

import java.io.File;

import core.camera.resource.assets.helper.ResourceAssetHelper;

/** The stickers panel: the resources unpacked from the app's assets; a tap hands one on. */
public class PreviewResourceFragment extends Fragment {

    public interface OnResourceListener {
        void onResource(ResourceItem item);
    }

    private OnResourceListener listener;

    public void setOnResourceListener(OnResourceListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // The list is read once per onCreateView; files added afterwards show only when the view
        // is rebuilt.
        for (File file : ResourceAssetHelper.list(requireContext())) {
            ResourceItem item = new ResourceItem(file.getName(), file.getPath());
            TextView row = new TextView(requireContext());
            row.setText(item.getName());
            row.setTextColor(Color.WHITE);
            row.setPadding(24, 16, 24, 16);
            // The listener field is read at tap time, so it may be set after the view exists.
            row.setOnClickListener(v -> listener.onResource(item));
            root.addView(row);
        }
        return root;
    }
}
