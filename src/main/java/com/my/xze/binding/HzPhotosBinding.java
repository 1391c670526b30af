/*
 * Binds hz_photos, whose FrameLayout root holds a SmartRefreshLayout and a RecyclerView named
 * rvMainList. inflate creates the tree and calls bind. bind requires both ids to resolve and then
 * keeps the three views in final fields for the binding's lifetime.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binding for hz_photos: the views DancingHzPhotosFragment uses, each looked up by id in bind.
 */
public final class HzPhotosBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvMainList;

  private HzPhotosBinding(@NonNull FrameLayout rootView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvMainList) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.rvMainList = rvMainList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HzPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HzPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false gives the root parent-derived layout params
    // without adding it. The explicit addView below attaches it when asked.
    View root = inflater.inflate(R.layout.hz_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HzPhotosBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // refreshLayout is checked first, so when both views are missing the error reports
      // refreshLayout rather than rvMainList.
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvMainList;
      RecyclerView rvMainList = rootView.findViewById(id);
      if (rvMainList == null) {
        break missingId;
      }

      // Constructed only after both lookups return non-null, which is what keeps the @NonNull
      // fields true.
      return new HzPhotosBinding((FrameLayout) rootView, refreshLayout, rvMainList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
