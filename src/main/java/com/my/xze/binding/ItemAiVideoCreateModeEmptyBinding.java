/*
 * Gives typed access to the views of the item_ai_video_create_mode_empty layout. inflate builds
 * the tree and hands it to bind, which finds the icon and name views by id and uses the root
 * itself as modeLayout. Binding ends with a NullPointerException naming the first of the two ids
 * that is missing.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

public final class ItemAiVideoCreateModeEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView modeIconIv;

  /**
   * This is the same object that getRoot returns, since bind takes it from rootView without a
   * lookup.
   */
  @NonNull
  public final LinearLayout modeLayout;

  @NonNull
  public final TextView modeNameTv;

  private ItemAiVideoCreateModeEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView modeIconIv, @NonNull LinearLayout modeLayout,
      @NonNull TextView modeNameTv) {
    this.rootView = rootView;
    this.modeIconIv = modeIconIv;
    this.modeLayout = modeLayout;
    this.modeNameTv = modeNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiVideoCreateModeEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiVideoCreateModeEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ai_video_create_mode_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiVideoCreateModeEmptyBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found is reported in the exception.
    int id;
    // Only mode_icon_iv and mode_name_tv can trigger the break. modeLayout comes from the root and
    // is never missing.
    missingId: {
      id = R.id.mode_icon_iv;
      ImageView modeIconIv = rootView.findViewById(id);
      if (modeIconIv == null) {
        break missingId;
      }

      // The root view itself is the mode layout.
      LinearLayout modeLayout = (LinearLayout) rootView;

      id = R.id.mode_name_tv;
      TextView modeNameTv = rootView.findViewById(id);
      if (modeNameTv == null) {
        break missingId;
      }

      // Both the first argument and modeLayout are rootView cast to LinearLayout, so a root of
      // another type throws ClassCastException at the earlier cast.
      return new ItemAiVideoCreateModeEmptyBinding((LinearLayout) rootView, modeIconIv, modeLayout,
          modeNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
