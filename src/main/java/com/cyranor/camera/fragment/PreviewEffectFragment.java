/*
 * Builds the effects panel in code, not from a layout: a checkbox, then one row per filter
 * directory, then one row per effect. Hosts set the three listeners and the effect list. Rows read
 * the listeners only when tapped, but the effect list is read once, when the view is built.
 */
package com.cyranor.camera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.camera.render.data.effect.model.EffectItem;
import app.camera.render.data.filter.model.FilterItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.camera.resource.assets.helper.FilterAssetHelper;

/** The effects panel: effects on or off, the filters unpacked from the app's assets, and the effects given. */
public class PreviewEffectFragment extends Fragment {

    public interface OnToggleListener {
        void onToggle(boolean enabled);
    }

    public interface OnFilterListener {
        void onFilter(FilterItem item);
    }

    public interface OnEffectListener {
        void onEffect(EffectItem item);
    }

    private OnToggleListener toggleListener;
    private OnFilterListener filterListener;
    private OnEffectListener effectListener;
    /**
     * Starts empty, so the panel shows no effect rows unless setEffects runs before onCreateView;
     * a later call does not rebuild rows already shown.
     */
    private List<EffectItem> effects = new ArrayList<>();

    public void setOnToggleListener(OnToggleListener listener) {
        toggleListener = listener;
    }

    public void setOnFilterListener(OnFilterListener listener) {
        filterListener = listener;
    }

    public void setOnEffectListener(OnEffectListener listener) {
        effectListener = listener;
    }

    public void setEffects(List<EffectItem> effects) {
        this.effects = effects;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        CheckBox toggle = new CheckBox(requireContext());
        toggle.setText("特效");
        toggle.setTextColor(Color.WHITE);
        // Fires only when the check state changes; the box starts unchecked, so the first tap
        // reports true.
        toggle.setOnCheckedChangeListener((button, on) -> toggleListener.onToggle(on));
        root.addView(toggle);
        // Each entry names a filter by its file name and carries its full path; filter rows always
        // come before effect rows.
        for (File dir : FilterAssetHelper.list(requireContext())) {
            FilterItem item = new FilterItem(dir.getName(), dir.getPath());
            root.addView(row(item.getName(), v -> filterListener.onFilter(item)));
        }
        for (EffectItem item : effects) {
            root.addView(row(item.getName(), v -> effectListener.onEffect(item)));
        }
        return root;
    }

    /**
     * Padding is in raw pixels, so rows look smaller on denser screens.
     */
    private TextView row(String text, View.OnClickListener listener) {
        TextView row = new TextView(requireContext());
        row.setText(text);
        row.setTextColor(Color.WHITE);
        row.setPadding(24, 16, 24, 16);
        row.setOnClickListener(listener);
        return row;
    }
}
