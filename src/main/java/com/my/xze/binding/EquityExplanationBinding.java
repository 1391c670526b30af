/*
 * Gives typed access to activity_equity_explanation, whose only required child is the title
 * include under include_title. bind wraps that include in a TitleBarBinding and casts the root to
 * LinearLayout.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

/**
 * Binding for activity_equity_explanation: the views EquityExplanationActivity uses, each looked up
 * by id in bind.
 */
public final class EquityExplanationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding titleBar;

  private EquityExplanationBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EquityExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, because it passes no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EquityExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_equity_explanation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EquityExplanationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field is named titleBar, but it is read from id include_title, so both must change
      // together.
      id = R.id.include_title;
      View titleBar_ = rootView.findViewById(id);
      if (titleBar_ == null) {
        break missingId;
      }
      // The found View is wrapped so its children are reached through TitleBarBinding.
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBar_);

      // The root must be a LinearLayout, or the cast throws.
      return new EquityExplanationBinding((LinearLayout) rootView, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
