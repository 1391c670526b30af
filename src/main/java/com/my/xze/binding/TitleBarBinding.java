/*
 * Binds title_bar, a RelativeLayout with a back ImageView and a title TextView. Other bindings
 * reach it by calling bind on the view their include resolves to, while inflate serves standalone
 * use. bind needs both child ids and casts the given root to RelativeLayout twice: once for
 * rootView and once for titleBar.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

/**
 * Binding for title_bar, the title bar the screens include. titleBar is not looked up by id: it is
 * the root itself, so it is the same object as getRoot() (the view the screens fit below the status
 * bar).
 */
public final class TitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView titleTv;

  private TitleBarBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout titleBar,
      @NonNull ImageView backButton, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.backButton = backButton;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView, so during inflation the parent is used only for
    // layout params.
    View root = inflater.inflate(R.layout.title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // back_button is checked before title_tv, so a title bar missing both reports back_button.
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      // Both casts apply to the same rootView. A root that is not a RelativeLayout fails here with
      // ClassCastException, never through the NullPointerException path.
      return new TitleBarBinding((RelativeLayout) rootView, (RelativeLayout) rootView, backButton,
          titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
