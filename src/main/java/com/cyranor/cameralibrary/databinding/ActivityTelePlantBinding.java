/*
 * The root is a FrameLayout: bind casts to FrameLayout, so using this class on a layout with
 * another root type fails at once. The constructor then resolves the twelve views by id in
 * declaration order, each through find, and the object is handed out only after all of them
 * succeed.
 */
package com.cyranor.cameralibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyranor.cameralibrary.R;
import com.cyranor.camera.widget.AutoScrollView;
import android.widget.FrameLayout;
import com.cyranor.camera.widget.HighlightTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Binding for activity_tele_plant: the views its screen uses, each looked up by id. */
public final class ActivityTelePlantBinding implements ViewBinding {
  private final FrameLayout rootView;
  /**
   * ivState is typed LinearLayout here, so the layout must declare that id on a LinearLayout.
   */
  public final LinearLayout ivState;
  public final TextView btnBack;
  public final TextView btnOrientation;
  public final TextView btnMirror;
  public final TextView btnSetting;
  public final AutoScrollView autoScrollView;
  /**
   * tvContent is a HighlightTextView, so its highlightText can be called on it directly.
   */
  public final HighlightTextView tvContent;
  public final TextView btnAddDialogs;
  /**
   * btPause is an ImageView, unlike the text buttons around it.
   */
  public final ImageView btPause;
  public final TextView btnSwitch;
  public final LinearLayout llStart;
  public final TextView btnStart;

  private ActivityTelePlantBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.ivState = find(rootView, R.id.ivState);
    this.btnBack = find(rootView, R.id.btnBack);
    this.btnOrientation = find(rootView, R.id.btnOrientation);
    this.btnMirror = find(rootView, R.id.btnMirror);
    this.btnSetting = find(rootView, R.id.btnSetting);
    this.autoScrollView = find(rootView, R.id.autoScrollView);
    this.tvContent = find(rootView, R.id.tvContent);
    this.btnAddDialogs = find(rootView, R.id.btnAddDialogs);
    this.btPause = find(rootView, R.id.btPause);
    this.btnSwitch = find(rootView, R.id.btnSwitch);
    this.llStart = find(rootView, R.id.llStart);
    this.btnStart = find(rootView, R.id.btnStart);
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    // A null result means no view under rootView carries the id; the message spells out the
    // resource name.
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTelePlantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTelePlantBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is inflated unattached so that its class, not parent's, reaches bind.
    View root = inflater.inflate(R.layout.activity_tele_plant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTelePlantBinding bind(@NonNull View rootView) {
    return new ActivityTelePlantBinding((FrameLayout) rootView);
  }
}
