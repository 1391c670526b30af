/*
 * Wraps the adapter_floxbox layout: inflate builds the view tree and hands its root to bind, which
 * looks up the one required TextView by id and either returns a binding holding the root and that
 * view or throws an exception naming the missing id.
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

public final class FloxboxItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameTv;

  private FloxboxItemBinding(@NonNull LinearLayout rootView, @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloxboxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloxboxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build layout params from
    // parent while the root stays detached; it is added by hand below, so a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.adapter_floxbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloxboxItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.m_name_tv;
      TextView nameTv = rootView.findViewById(R.id.m_name_tv);
      if (nameTv == null) {
        break missingId;
      }

      return new FloxboxItemBinding((LinearLayout) rootView, nameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
