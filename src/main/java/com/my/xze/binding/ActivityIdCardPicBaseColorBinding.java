/*
 * Gives typed access to the ten views of activity_id_card_pic_base_color: the title bar, the image
 * views, the buttons, the color list, the switch and the save button. Both inflate methods create
 * the tree and delegate to bind. bind resolves each id in declaration order and either hands every
 * view to the private constructor or throws naming the first missing id. The title bar is held
 * directly as a RelativeLayout, not wrapped in a nested binding.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

/**
 * Binding for activity_id_card_pic_base_color: the views IDCardPicBaseColorActivity uses, each
 * looked up by id in bind.
 */
public final class ActivityIdCardPicBaseColorBinding implements ViewBinding {
  /**
   * The root handed to bind; only getRoot exposes it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain RelativeLayout found under titleBar; its children are not bound here and must be
   * looked up from it.
   */
  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final ImageView ivPlaceholder;

  @NonNull
  public final ImageView ivPicView;

  @NonNull
  public final ImageView ivBgColor;

  @NonNull
  public final TextView btnUpload;

  @NonNull
  public final TextView btnReplace;

  @NonNull
  public final RecyclerView rvColors;

  /**
   * Typed as androidx SwitchCompat, so the view under switchAiLogo must be that class or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchAiLogo;

  @NonNull
  public final ImageView ivAiLogoTip;

  @NonNull
  public final TextView btnSave;

  private ActivityIdCardPicBaseColorBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout titleBar, @NonNull ImageView ivPlaceholder,
      @NonNull ImageView ivPicView, @NonNull ImageView ivBgColor, @NonNull TextView btnUpload,
      @NonNull TextView btnReplace, @NonNull RecyclerView rvColors,
      @NonNull SwitchCompat switchAiLogo, @NonNull ImageView ivAiLogoTip,
      @NonNull TextView btnSave) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.ivPlaceholder = ivPlaceholder;
    this.ivPicView = ivPicView;
    this.ivBgColor = ivBgColor;
    this.btnUpload = btnUpload;
    this.btnReplace = btnReplace;
    this.rvColors = rvColors;
    this.switchAiLogo = switchAiLogo;
    this.ivAiLogoTip = ivAiLogoTip;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIdCardPicBaseColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIdCardPicBaseColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; root is added to parent afterwards only when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_id_card_pic_base_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIdCardPicBaseColorBinding bind(@NonNull View rootView) {
    int id;
    // Ten lookups share this block; whichever fails first breaks out with its id left in id, so
    // later ids are not checked.
    missingId: {
      id = R.id.titleBar;
      RelativeLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.ivPlaceholder;
      ImageView ivPlaceholder = rootView.findViewById(id);
      if (ivPlaceholder == null) {
        break missingId;
      }

      id = R.id.ivPicView;
      ImageView ivPicView = rootView.findViewById(id);
      if (ivPicView == null) {
        break missingId;
      }

      id = R.id.ivBgColor;
      ImageView ivBgColor = rootView.findViewById(id);
      if (ivBgColor == null) {
        break missingId;
      }

      id = R.id.btnUpload;
      TextView btnUpload = rootView.findViewById(id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.btnReplace;
      TextView btnReplace = rootView.findViewById(id);
      if (btnReplace == null) {
        break missingId;
      }

      id = R.id.rvColors;
      RecyclerView rvColors = rootView.findViewById(id);
      if (rvColors == null) {
        break missingId;
      }

      id = R.id.switchAiLogo;
      SwitchCompat switchAiLogo = rootView.findViewById(id);
      if (switchAiLogo == null) {
        break missingId;
      }

      id = R.id.ivAiLogoTip;
      ImageView ivAiLogoTip = rootView.findViewById(id);
      if (ivAiLogoTip == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      // Only reached when all ten views exist; the cast fails with ClassCastException if the root
      // is not a LinearLayout.
      return new ActivityIdCardPicBaseColorBinding((LinearLayout) rootView, titleBar,
          ivPlaceholder, ivPicView, ivBgColor, btnUpload, btnReplace, rvColors, switchAiLogo,
          ivAiLogoTip, btnSave);
    }
    // Example: with rvColors absent, id is R.id.rvColors and the message ends with
    // <package>:id/rvColors.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
