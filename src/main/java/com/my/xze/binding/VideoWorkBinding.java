/*
 * Ties the video_work layout to its two views: the inflate overloads build the tree and bind finds
 * the refresh layout and the list by id, returning a binding only when both are present. The root
 * is cast to FrameLayout, so bind works only on this layout's root.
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
 * Binding for video_work: the views VideoWorkFragment uses, each looked up by id in bind.
 */
public final class VideoWorkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private VideoWorkBinding(@NonNull FrameLayout rootView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoWorkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, and addView below does it on request, so the same root
    // always reaches bind.
    View root = inflater.inflate(R.layout.video_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoWorkBinding bind(@NonNull View rootView) {
    int id;
    // A miss breaks out of this block to the throw below, with id still set to the view that was
    // not found; refresh_layout is checked before recycler_view.
    missingId: {
      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new VideoWorkBinding((FrameLayout) rootView, refreshLayout, recyclerView);
    }
    // The message carries the full "package:type/entry" name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
