/*
 * Binds the item_ratio_popup layout: bind looks up the icon and name views by id, throwing with
 * the missing id's resource name when one is absent, and reuses the root itself for the container
 * field.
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

public final class RatioPopupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ratioIcon;

  /**
   * The same object as rootView, so getRoot() and container are interchangeable, and changes made
   * through one show through the other.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView ratioName;

  private RatioPopupItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ratioIcon,
      @NonNull LinearLayout container, @NonNull TextView ratioName) {
    this.rootView = rootView;
    this.ratioIcon = ratioIcon;
    this.container = container;
    this.ratioName = ratioName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatioPopupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatioPopupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ratio_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatioPopupItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_ratio_icon;
      ImageView ratioIcon = rootView.findViewById(R.id.iv_ratio_icon);
      if (ratioIcon == null) {
        break missingId;
      }

      // The root layout itself serves as the container
      LinearLayout container = (LinearLayout) rootView;

      // No lookup is done for container, so the layout needs no id for it; if the root is not a
      // LinearLayout, the cast just above throws ClassCastException before tv_ratio_name is
      // searched.
      id = R.id.tv_ratio_name;
      TextView ratioName = rootView.findViewById(R.id.tv_ratio_name);
      if (ratioName == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as container, so both fields refer to
      // one view.
      return new RatioPopupItemBinding((LinearLayout) rootView, ratioIcon, container, ratioName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
