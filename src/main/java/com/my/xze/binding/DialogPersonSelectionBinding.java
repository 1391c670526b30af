/*
 * Exposes the views of the dialog_person_selection layout: a ChineseNumberEditText input, a close
 * icon, an OK text, a RecyclerView and a title. inflate builds the tree and hands the root to
 * bind, which resolves the five children by id in a fixed order. It fails fast with the id of the
 * first one missing. The binding holds no other state, so each inflate call yields an independent
 * set of views.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;
import com.my.xze.utils.widget.ChineseNumberEditText;

public final class DialogPersonSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ChineseNumberEditText, so the input_et view in the layout must be that class or a
   * subclass. Any other type fails with ClassCastException in bind.
   */
  @NonNull
  public final ChineseNumberEditText inputEt;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView okTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleTv;

  private DialogPersonSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChineseNumberEditText inputEt, @NonNull ImageView ivClose, @NonNull TextView okTv,
      @NonNull RecyclerView recyclerView, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.inputEt = inputEt;
    this.ivClose = ivClose;
    this.okTv = okTv;
    this.recyclerView = recyclerView;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPersonSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPersonSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root. When attachToParent is true, the root is added to
    // parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_person_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPersonSelectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.input_et;
      ChineseNumberEditText inputEt = rootView.findViewById(id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ok_tv;
      TextView okTv = rootView.findViewById(id);
      if (okTv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null views. The root must be a
      // ConstraintLayout for this cast to succeed.
      return new DialogPersonSelectionBinding((ConstraintLayout) rootView, inputEt, ivClose, okTv,
          recyclerView, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
