/*
 * Gives typed access to activity_portrait_id_card, whose only required child is the toolbar
 * include. inflate builds the tree and calls bind. bind wraps that include in a TitleBarBinding
 * and casts the root to LinearLayout.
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
 * Binding for activity_portrait_id_card: the views PortraitAndIDCardsActivity uses, each looked up
 * by id in bind.
 */
public final class ActivityPortraitIdCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding toolbar;

  private ActivityPortraitIdCardBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarBinding toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPortraitIdCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPortraitIdCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand afterwards, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_portrait_id_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPortraitIdCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one lookup, the labeled block has a single exit to the error path, and id there is
      // always the toolbar id.
      id = R.id.toolbar;
      View toolbar_ = rootView.findViewById(id);
      if (toolbar_ == null) {
        break missingId;
      }
      // The include is found as a plain View and handed to TitleBarBinding.bind so its own
      // children are exposed through the nested binding.
      TitleBarBinding toolbar = TitleBarBinding.bind(toolbar_);

      // The root must be a LinearLayout, or this cast fails.
      return new ActivityPortraitIdCardBinding((LinearLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
