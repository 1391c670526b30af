/*
 * Binds activity_id_card_pic_size to seven typed fields: a RelativeLayout title bar, two image
 * views, a placeholder LinearLayout, a size list and two text views. inflate builds the tree and
 * forwards the root to bind. bind looks up each id in declaration order and either constructs the
 * instance with all views or throws naming the first missing id. The root must be a LinearLayout,
 * and the title bar is a plain layout rather than a nested binding.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

/**
 * Binding for activity_id_card_pic_size: the views IDCardPicSizeActivity uses, each looked up by id
 * in bind.
 */
public final class ActivityIdCardPicSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final ImageView thumbImageView;

  /**
   * Looked up by id under layoutPlaceholder; it must be a LinearLayout or bind throws
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout layoutPlaceholder;

  @NonNull
  public final ImageView ivPicView;

  @NonNull
  public final TextView btnReupload;

  @NonNull
  public final RecyclerView rvSizes;

  @NonNull
  public final TextView btnSubmit;

  private ActivityIdCardPicSizeBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout titleBar, @NonNull ImageView thumbImageView,
      @NonNull LinearLayout layoutPlaceholder, @NonNull ImageView ivPicView,
      @NonNull TextView btnReupload, @NonNull RecyclerView rvSizes, @NonNull TextView btnSubmit) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.thumbImageView = thumbImageView;
    this.layoutPlaceholder = layoutPlaceholder;
    this.ivPicView = ivPicView;
    this.btnReupload = btnReupload;
    this.rvSizes = rvSizes;
    this.btnSubmit = btnSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIdCardPicSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated detached and without layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIdCardPicSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_id_card_pic_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIdCardPicSizeBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so at the throw it holds the id whose lookup returned
    // null.
    missingId: {
      id = R.id.titleBar;
      RelativeLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.thumbImageView;
      ImageView thumbImageView = rootView.findViewById(id);
      if (thumbImageView == null) {
        break missingId;
      }

      id = R.id.layoutPlaceholder;
      LinearLayout layoutPlaceholder = rootView.findViewById(id);
      if (layoutPlaceholder == null) {
        break missingId;
      }

      id = R.id.ivPicView;
      ImageView ivPicView = rootView.findViewById(id);
      if (ivPicView == null) {
        break missingId;
      }

      id = R.id.btnReupload;
      TextView btnReupload = rootView.findViewById(id);
      if (btnReupload == null) {
        break missingId;
      }

      id = R.id.rvSizes;
      RecyclerView rvSizes = rootView.findViewById(id);
      if (rvSizes == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      // Seven non-null views reach the constructor here; the root cast requires a LinearLayout at
      // the top of the layout.
      return new ActivityIdCardPicSizeBinding((LinearLayout) rootView, titleBar, thumbImageView,
          layoutPlaceholder, ivPicView, btnReupload, rvSizes, btnSubmit);
    }
    // Example: if btnReupload is missing, ivPicView and everything before it were found, id is
    // R.id.btnReupload, and the message ends with <package>:id/btnReupload.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
