/*
 * Holds the views of photo_work: an included title bar wrapped in TitleBarBinding, a
 * SmartRefreshLayout, a RecyclerView and a ConstraintLayout named emptyLayout. bind binds the
 * include first, then finds the other three by id. It builds the binding only once every lookup
 * has succeeded.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binding for photo_work: the views PhotoWorkFragmentV2 uses, each looked up by id in bind.
 */
public final class PhotoWorkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under include_title, not under a header id; its root is the included title bar's
   * RelativeLayout.
   */
  @NonNull
  public final TitleBarBinding header;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout emptyLayout;

  private PhotoWorkBinding(@NonNull LinearLayout rootView, @NonNull TitleBarBinding header,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout emptyLayout) {
    this.rootView = rootView;
    this.header = header;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.emptyLayout = emptyLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoWorkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.photo_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoWorkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include_title;
      View header_ = rootView.findViewById(id);
      if (header_ == null) {
        break missingId;
      }
      // The include is bound before the remaining lookups. A title bar missing back_button or
      // title_tv is therefore reported even when views further down are also missing.
      TitleBarBinding header = TitleBarBinding.bind(header_);

      // These ids are snake_case (refresh_layout, recycler_view), unlike the refreshLayout id
      // other layouts use. They are different R.id constants and not interchangeable.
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

      // findViewById finds this view whatever its visibility, but the layout must still contain it
      // or bind throws.
      id = R.id.empty_layout;
      ConstraintLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      return new PhotoWorkBinding((LinearLayout) rootView, header, refreshLayout, recyclerView,
          emptyLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
