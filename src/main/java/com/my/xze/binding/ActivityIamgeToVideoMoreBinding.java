/*
 * Wraps activity_iamge_to_video_more in three typed fields: a title binding, a SmartRefreshLayout
 * and a RecyclerView. inflate builds the tree and calls bind. bind resolves titleBar,
 * refreshLayout and recyclerView in that order and throws on the first id with no view, so an
 * instance always has all three.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binding for activity_iamge_to_video_more: the views ImageToVideoPreviewActivity uses, each looked
 * up by id in bind.
 */
public final class ActivityIamgeToVideoMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding titleBar;

  /**
   * Found under refreshLayout; bind only finds it and does not configure it.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityIamgeToVideoMoreBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarBinding titleBar, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIamgeToVideoMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is only used for layout parameters unless attachToParent is true; in that case root is
   * added to it afterwards and parent must be non-null.
   */
  @NonNull
  public static ActivityIamgeToVideoMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_iamge_to_video_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIamgeToVideoMoreBinding bind(@NonNull View rootView) {
    int id;
    // The first failing lookup breaks out of this block with id still set to its id; only full
    // success reaches the return.
    missingId: {
      id = R.id.titleBar;
      View titleBar_ = rootView.findViewById(id);
      if (titleBar_ == null) {
        break missingId;
      }
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBar_);

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityIamgeToVideoMoreBinding((LinearLayout) rootView, titleBar, refreshLayout,
          recyclerView);
    }
    // Turns the failed id into its name; for example, a missing recyclerView gives
    // <package>:id/recyclerView in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
