/*
 * Binds the activity_extract_copy layout, whose ConstraintLayout root holds a NavigationTabStrip
 * and a ViewPager, to typed fields. inflate builds the layout and hands it to bind. bind finds
 * both children or throws, naming the first id it could not find.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.my.baseutils.widget.NavigationTabStrip;
import com.my.app.R;

public final class ActivityExtractCopyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final NavigationTabStrip ntsTop;

  /**
   * Found under the id vp, not under a name that matches this field.
   */
  @NonNull
  public final ViewPager viewPager;

  private ActivityExtractCopyBinding(@NonNull ConstraintLayout root,
      @NonNull NavigationTabStrip ntsTop, @NonNull ViewPager viewPager) {
    this.root = root;
    this.ntsTop = ntsTop;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityExtractCopyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExtractCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is added to it below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_extract_copy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExtractCopyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nts_top;
      NavigationTabStrip ntsTop = rootView.findViewById(id);
      if (ntsTop == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this unchecked cast throws a
      // ClassCastException.
      return new ActivityExtractCopyBinding((ConstraintLayout) rootView, ntsTop, viewPager);
    }
    // id still holds whichever lookup failed, nts_top or vp, so the message names that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
