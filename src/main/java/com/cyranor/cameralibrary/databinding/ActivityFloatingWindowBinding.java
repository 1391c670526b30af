/*
 * Gives typed access to the floating window layout's views. bind casts the root to LinearLayout,
 * and the constructor looks up all ten views through find before any field can be read, failing on
 * the first id it cannot find. Inflation goes through the three-argument inflate, which calls bind
 * on the layout root.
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
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

/** Binding for activity_floating_window: the views its screen uses, each looked up by id. */
public final class ActivityFloatingWindowBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final LinearLayout titleBar;
  public final TextView btnClose;
  public final TextView tvTime;
  /**
   * AutoScrollView and RecyclerView are looked up like the plain views, so their classes in the
   * layout must match these field types.
   */
  public final AutoScrollView autoScrollView;
  public final TextView tvWord;
  public final TextView btnAddDialogs;
  public final RecyclerView recyclerView;
  public final LinearLayout groupVip;
  public final TextView btnVip;
  public final TextView btnToggle;

  private ActivityFloatingWindowBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.titleBar = find(rootView, R.id.titleBar);
    this.btnClose = find(rootView, R.id.btnClose);
    this.tvTime = find(rootView, R.id.tvTime);
    this.autoScrollView = find(rootView, R.id.autoScrollView);
    this.tvWord = find(rootView, R.id.tvWord);
    this.btnAddDialogs = find(rootView, R.id.btnAddDialogs);
    this.recyclerView = find(rootView, R.id.recyclerView);
    this.groupVip = find(rootView, R.id.groupVip);
    this.btnVip = find(rootView, R.id.btnVip);
    this.btnToggle = find(rootView, R.id.btnToggle);
  }

  /**
   * findViewById searches rootView and its descendants, so an id used twice yields whichever view
   * the search meets first.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFloatingWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that neither takes a parent nor attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFloatingWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_floating_window, parent, false);
    // When a parent is given, inflate still uses it to build the root's layout params, even though
    // it does not attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFloatingWindowBinding bind(@NonNull View rootView) {
    return new ActivityFloatingWindowBinding((LinearLayout) rootView);
  }
}
