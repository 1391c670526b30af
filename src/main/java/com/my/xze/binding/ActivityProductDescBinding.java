/*
 * Gives typed access to the views of the activity_product_desc layout, two ChineseNumberEditText
 * inputs among them. inflate builds the view tree and hands its root to bind. bind looks up eight
 * required children by id in a fixed order and calls the private constructor only once all of them
 * were found. Fields are set once there and never change.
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
import com.my.xze.utils.widget.ChineseNumberEditText;

public final class ActivityProductDescBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView copyTv;

  @NonNull
  public final LinearLayout createLayout;

  @NonNull
  public final TextView createTv;

  @NonNull
  public final ChineseNumberEditText inputEt;

  @NonNull
  public final ChineseNumberEditText productEt;

  @NonNull
  public final TextView productSizeTv;

  @NonNull
  public final TextView resultTv;

  @NonNull
  public final TextView sizeTv;

  /**
   * Private so that instances only come from bind, which has already checked that none of these
   * views is null.
   */
  private ActivityProductDescBinding(@NonNull LinearLayout rootView, @NonNull TextView copyTv,
      @NonNull LinearLayout createLayout, @NonNull TextView createTv,
      @NonNull ChineseNumberEditText inputEt, @NonNull ChineseNumberEditText productEt,
      @NonNull TextView productSizeTv, @NonNull TextView resultTv, @NonNull TextView sizeTv) {
    this.rootView = rootView;
    this.copyTv = copyTv;
    this.createLayout = createLayout;
    this.createTv = createTv;
    this.inputEt = inputEt;
    this.productEt = productEt;
    this.productSizeTv = productSizeTv;
    this.resultTv = resultTv;
    this.sizeTv = sizeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductDescBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned unattached and without layout params derived from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here, so the inflater uses parent only to create layout params.
    // Attaching is done on the next lines, which need parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_product_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductDescBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found is reported in the exception.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // not found. For example, if m_create_ll is absent, lookups stop there and the exception names
    // it rather than a later id.
    missingId: {
      id = R.id.m_copy_tv;
      TextView copyTv = rootView.findViewById(id);
      if (copyTv == null) {
        break missingId;
      }

      id = R.id.m_create_ll;
      LinearLayout createLayout = rootView.findViewById(id);
      if (createLayout == null) {
        break missingId;
      }

      id = R.id.m_create_tv;
      TextView createTv = rootView.findViewById(id);
      if (createTv == null) {
        break missingId;
      }

      id = R.id.m_input_et;
      ChineseNumberEditText inputEt = rootView.findViewById(id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.m_product_et;
      ChineseNumberEditText productEt = rootView.findViewById(id);
      if (productEt == null) {
        break missingId;
      }

      id = R.id.m_product_size_tv;
      TextView productSizeTv = rootView.findViewById(id);
      if (productSizeTv == null) {
        break missingId;
      }

      id = R.id.m_result_tv;
      TextView resultTv = rootView.findViewById(id);
      if (resultTv == null) {
        break missingId;
      }

      id = R.id.m_size_tv;
      TextView sizeTv = rootView.findViewById(id);
      if (sizeTv == null) {
        break missingId;
      }

      // The root is cast without a check, so bind throws ClassCastException if given a view that
      // is not a LinearLayout.
      return new ActivityProductDescBinding((LinearLayout) rootView, copyTv, createLayout,
          createTv, inputEt, productEt, productSizeTv, resultTv, sizeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
