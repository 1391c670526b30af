/*
 * Wraps one row of the adapter_create_sort layout: inflate builds the row views, optionally under
 * a parent. bind finds the image and two text views by id and returns them with the LinearLayout
 * root. Lookups run in field order, and the first one that returns null ends binding with a
 * NullPointerException naming that id.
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

public final class AdapterCreateSortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView picImageView;

  @NonNull
  public final TextView sortTv;

  @NonNull
  public final TextView tipTv;

  private AdapterCreateSortBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView picImageView, @NonNull TextView sortTv, @NonNull TextView tipTv) {
    this.rootView = rootView;
    this.picImageView = picImageView;
    this.sortTv = sortTv;
    this.tipTv = tipTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCreateSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCreateSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets a non-null parent give the root its layout params without adding it.
    // Attaching, if asked, is done separately and requires parent to be non-null.
    View root = inflater.inflate(R.layout.adapter_create_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCreateSortBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.m_pic_iv;
      ImageView picImageView = rootView.findViewById(id);
      if (picImageView == null) {
        break missingId;
      }

      id = R.id.m_sort_tv;
      TextView sortTv = rootView.findViewById(id);
      if (sortTv == null) {
        break missingId;
      }

      id = R.id.m_tip_tv;
      TextView tipTv = rootView.findViewById(id);
      if (tipTv == null) {
        break missingId;
      }

      // The cast succeeds only when the layout root is a LinearLayout; otherwise bind throws
      // ClassCastException even though all three children were found.
      return new AdapterCreateSortBinding((LinearLayout) rootView, picImageView, sortTv, tipTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
