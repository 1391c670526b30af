/*
 * Holds typed references to the views of activity_photo_singing: a title binding, a MagicIndicator
 * and ViewPager, a RecyclerView and a create button text. The inflate methods produce the tree and
 * pass its root to bind. bind resolves the five ids in order and throws naming the first absent
 * one, so every field of a returned instance is non-null. Nothing here connects the indicator to
 * the pager.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.my.app.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binding for activity_photo_singing: the views PhotoSingingActivity uses, each looked up by id in
 * bind.
 */
public final class ActivityPhotoSingingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The result of TitleBarBinding.bind on the view under titleBar, not that view itself.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final RecyclerView rvSelectPic;

  @NonNull
  public final TextView btnCreate;

  private ActivityPhotoSingingBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarBinding titleBar, @NonNull MagicIndicator magicIndicator,
      @NonNull ViewPager viewPager, @NonNull RecyclerView rvSelectPic,
      @NonNull TextView btnCreate) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.magicIndicator = magicIndicator;
    this.viewPager = viewPager;
    this.rvSelectPic = rvSelectPic;
    this.btnCreate = btnCreate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoSingingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoSingingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attaching happens by hand afterwards and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_photo_singing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoSingingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.titleBar;
      // Looked up as a plain View, so any view type under titleBar passes this step.
      View titleBar_ = rootView.findViewById(id);
      if (titleBar_ == null) {
        break missingId;
      }
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBar_);

      id = R.id.magicIndicator;
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.rvSelectPic;
      RecyclerView rvSelectPic = rootView.findViewById(id);
      if (rvSelectPic == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      TextView btnCreate = rootView.findViewById(id);
      if (btnCreate == null) {
        break missingId;
      }

      return new ActivityPhotoSingingBinding((LinearLayout) rootView, titleBar, magicIndicator,
          viewPager, rvSelectPic, btnCreate);
    }
    // If rvSelectPic is absent, the title, indicator and pager lookups pass, id is
    // R.id.rvSelectPic and the message ends with <package>:id/rvSelectPic.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
