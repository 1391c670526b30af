/*
 * Binds the layout_draw_case_indicator layout: inflate builds it detached from parent, optionally
 * attaches it, and passes the root to bind. Bind looks up indicator_text and a LinearLayout with
 * id llBg, and throws with the missing view's resource name if either one is absent.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

public final class LayoutDrawCaseIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView indicatorText;

  /**
   * A child found by id; it differs from rootView unless the layout gives the root that id,
   * because findViewById also matches the view it is called on.
   */
  @NonNull
  public final LinearLayout llBg;

  private LayoutDrawCaseIndicatorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView indicatorText, @NonNull LinearLayout llBg) {
    this.rootView = rootView;
    this.indicatorText = indicatorText;
    this.llBg = llBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDrawCaseIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDrawCaseIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_draw_case_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDrawCaseIndicatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.indicator_text;
      TextView indicatorText = rootView.findViewById(R.id.indicator_text);
      if (indicatorText == null) {
        break missingId;
      }

      // Reached only when indicator_text was found; if both views are missing, only indicator_text
      // is reported because it is checked first.
      id = R.id.llBg;
      LinearLayout llBg = rootView.findViewById(R.id.llBg);
      if (llBg == null) {
        break missingId;
      }

      return new LayoutDrawCaseIndicatorBinding((LinearLayout) rootView, indicatorText, llBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
