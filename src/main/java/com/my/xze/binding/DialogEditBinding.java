/*
 * Gives typed access to the five views of the dialog_edit layout: one EditText and four TextViews.
 * inflate turns the layout into a view tree and passes its root to bind. bind checks each id in
 * turn and only builds the object once all five are found; otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

public final class DialogEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView deleteTv;

  @NonNull
  public final EditText inputEt;

  @NonNull
  public final TextView sizeTv;

  @NonNull
  public final TextView sureTv;

  private DialogEditBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelTv,
      @NonNull TextView deleteTv, @NonNull EditText inputEt, @NonNull TextView sizeTv,
      @NonNull TextView sureTv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.deleteTv = deleteTv;
    this.inputEt = inputEt;
    this.sizeTv = sizeTv;
    this.sureTv = sureTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, only shapes the root's layout params during inflation. The addView below
    // needs it to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found is reported in the exception.
    int id;
    // id is reassigned before each search, so after a break it still holds the id that failed. For
    // example, with m_input_et absent, m_size_tv and m_sure_tv are not looked up.
    missingId: {
      id = R.id.m_cancle_tv;
      TextView cancelTv = rootView.findViewById(id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.m_delete_tv;
      TextView deleteTv = rootView.findViewById(id);
      if (deleteTv == null) {
        break missingId;
      }

      id = R.id.m_input_et;
      EditText inputEt = rootView.findViewById(id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.m_size_tv;
      TextView sizeTv = rootView.findViewById(id);
      if (sizeTv == null) {
        break missingId;
      }

      id = R.id.m_sure_tv;
      TextView sureTv = rootView.findViewById(id);
      if (sureTv == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if rootView is not a LinearLayout.
      return new DialogEditBinding((LinearLayout) rootView, cancelTv, deleteTv, inputEt, sizeTv,
          sureTv);
    }
    // Resources.getResourceName converts the failing id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
