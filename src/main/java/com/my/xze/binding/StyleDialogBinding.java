/*
 * Binds the dialog_style layout by finding five TextViews, with ids style1 through style5, under
 * the root. Inflate creates the root detached and optionally attaches it; bind then returns the
 * binding or throws naming the first id that is missing.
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

public final class StyleDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five fields map one-to-one to ids style1 through style5 in number order; adding a sixth
   * needs a new field, constructor parameter, lookup block and argument in the final call.
   */
  @NonNull
  public final TextView style1;

  @NonNull
  public final TextView style2;

  @NonNull
  public final TextView style3;

  @NonNull
  public final TextView style4;

  @NonNull
  public final TextView style5;

  private StyleDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView style1,
      @NonNull TextView style2, @NonNull TextView style3, @NonNull TextView style4,
      @NonNull TextView style5) {
    this.rootView = rootView;
    this.style1 = style1;
    this.style2 = style2;
    this.style3 = style3;
    this.style4 = style4;
    this.style5 = style5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StyleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StyleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StyleDialogBinding bind(@NonNull View rootView) {
    // Starts unassigned, but every path to the throw passes an assignment first, since the block's
    // first statement sets it.
    int id;
    missingId: {
      id = R.id.style1;
      TextView style1 = rootView.findViewById(R.id.style1);
      if (style1 == null) {
        break missingId;
      }

      id = R.id.style2;
      TextView style2 = rootView.findViewById(R.id.style2);
      if (style2 == null) {
        break missingId;
      }

      id = R.id.style3;
      TextView style3 = rootView.findViewById(R.id.style3);
      if (style3 == null) {
        break missingId;
      }

      id = R.id.style4;
      TextView style4 = rootView.findViewById(R.id.style4);
      if (style4 == null) {
        break missingId;
      }

      id = R.id.style5;
      TextView style5 = rootView.findViewById(R.id.style5);
      if (style5 == null) {
        break missingId;
      }

      // Example: if style3 is the first id not found, style1 and style2 were found, id holds
      // R.id.style3 when the break runs, and this line is never reached.
      return new StyleDialogBinding((LinearLayout) rootView, style1, style2, style3, style4,
          style5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
