/*
 * Gives typed access to the views of the image enhancement screen. inflate builds
 * activity_picture_becomes_clearer and passes the root to bind. bind finds the title bar, the
 * image view and the three action buttons one after another and builds the binding only when all
 * five exist. Callers read the public final fields after construction, and getRoot returns the
 * LinearLayout they hang from.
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
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

/**
 * Binding for activity_picture_becomes_clearer: the views PictureBecomesClearerActivity uses, each
 * looked up by id in bind.
 */
public final class ActivityPictureBecomesClearerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final ImageView ivView;

  @NonNull
  public final TextView btnSelectPic;

  @NonNull
  public final TextView btnPickPic;

  @NonNull
  public final TextView btnSubmit;

  private ActivityPictureBecomesClearerBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout titleBar, @NonNull ImageView ivView, @NonNull TextView btnSelectPic,
      @NonNull TextView btnPickPic, @NonNull TextView btnSubmit) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.ivView = ivView;
    this.btnSelectPic = btnSelectPic;
    this.btnPickPic = btnPickPic;
    this.btnSubmit = btnSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPictureBecomesClearerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPictureBecomesClearerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive layout params from it while leaving it
    // unattached. When attachToParent is true, the view is then added explicitly, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.activity_picture_becomes_clearer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPictureBecomesClearerBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id into id before searching. A break at any null therefore leaves
    // the failing id there for the message below. Lookups are strictly ordered, so only the first
    // absent view is reported.
    missingId: {
      id = R.id.titleBar;
      // findViewById searches the root and its descendants, and its result is cast to the local
      // type. A view of another type at this id fails with ClassCastException, not with the
      // missing-id error.
      RelativeLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.ivView;
      ImageView ivView = rootView.findViewById(id);
      if (ivView == null) {
        break missingId;
      }

      id = R.id.btnSelectPic;
      TextView btnSelectPic = rootView.findViewById(id);
      if (btnSelectPic == null) {
        break missingId;
      }

      id = R.id.btnPickPic;
      TextView btnPickPic = rootView.findViewById(id);
      if (btnPickPic == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      return new ActivityPictureBecomesClearerBinding((LinearLayout) rootView, titleBar, ivView,
          btnSelectPic, btnPickPic, btnSubmit);
    }
    // getResourceName turns the numeric id back into its package:type/entry name so the exception
    // text identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
