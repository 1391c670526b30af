/*
 * Binds the fragment_creatve_videom_main layout: a ConstraintLayout root holding a RecyclerView
 * under rvMainList and a SmartRefreshLayout under srlRefresh. Callers either inflate or bind. bind
 * checks the two ids in that order and either builds the binding or throws an error naming the
 * absent id.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentCreateVideoMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView mainListRecyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private FragmentCreateVideoMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView mainListRecyclerView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.mainListRecyclerView = mainListRecyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateVideoMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no LayoutParams and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateVideoMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for LayoutParams; the addView below does the attaching, so the
    // returned root is the layout's own root.
    View root = inflater.inflate(R.layout.fragment_creatve_videom_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateVideoMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // If rvMainList is missing, the break comes before srlRefresh is looked up, so the message
    // names rvMainList even when both are absent.
    missingId: {
      id = R.id.rvMainList;
      RecyclerView mainListRecyclerView = rootView.findViewById(id);
      if (mainListRecyclerView == null) {
        break missingId;
      }

      id = R.id.srlRefresh;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root that is not a ConstraintLayout
      // fails after the id checks.
      return new FragmentCreateVideoMainBinding((ConstraintLayout) rootView, mainListRecyclerView,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
