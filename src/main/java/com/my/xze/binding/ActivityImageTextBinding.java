/*
 * Gives typed access to the eight required child views of the activity_image_text layout, which
 * has a ConstraintLayout root. inflate creates the layout and delegates to bind. bind checks each
 * child in turn and builds the binding only if none is missing. Several fields are found under ids
 * whose names differ from theirs, so search by the id, not the field name, when matching a field
 * to the layout.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.my.baseutils.widget.GradientView;
import com.my.app.R;
import com.my.xze.utils.widget.ChineseNumberEditText;

public final class ActivityImageTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView createTv;

  @NonNull
  public final LinearLayout deleteLl;

  /**
   * Despite the Tv suffix, this is a GradientView, found under m_example_tv.
   */
  @NonNull
  public final GradientView exampleTv;

  @NonNull
  public final ChineseNumberEditText inputEt;

  @NonNull
  public final TextView sizeTv;

  @NonNull
  public final LinearLayout photoFetchLl;

  /**
   * Found under rl_vip_card.
   */
  @NonNull
  public final RelativeLayout vipCardRl;

  /**
   * Found under tv_rest_num.
   */
  @NonNull
  public final TextView restNumTv;

  private ActivityImageTextBinding(@NonNull ConstraintLayout root, @NonNull TextView createTv,
      @NonNull LinearLayout deleteLl, @NonNull GradientView exampleTv,
      @NonNull ChineseNumberEditText inputEt, @NonNull TextView sizeTv,
      @NonNull LinearLayout photoFetchLl, @NonNull RelativeLayout vipCardRl,
      @NonNull TextView restNumTv) {
    this.root = root;
    this.createTv = createTv;
    this.deleteLl = deleteLl;
    this.exampleTv = exampleTv;
    this.inputEt = inputEt;
    this.sizeTv = sizeTv;
    this.photoFetchLl = photoFetchLl;
    this.vipCardRl = vipCardRl;
    this.restNumTv = restNumTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root, which is what bind needs even
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageTextBinding bind(@NonNull View rootView) {
    int id;
    // The eight lookups run in the order of the fields. For example, if m_input_et and tv_rest_num
    // are both absent, the block is left at m_input_et and only that id is reported.
    missingId: {
      id = R.id.m_create_tv;
      TextView createTv = rootView.findViewById(id);
      if (createTv == null) {
        break missingId;
      }

      id = R.id.m_delete_ll;
      LinearLayout deleteLl = rootView.findViewById(id);
      if (deleteLl == null) {
        break missingId;
      }

      id = R.id.m_example_tv;
      GradientView exampleTv = rootView.findViewById(id);
      if (exampleTv == null) {
        break missingId;
      }

      id = R.id.m_input_et;
      ChineseNumberEditText inputEt = rootView.findViewById(id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.m_size_tv;
      TextView sizeTv = rootView.findViewById(id);
      if (sizeTv == null) {
        break missingId;
      }

      id = R.id.photo_fetch_ll;
      LinearLayout photoFetchLl = rootView.findViewById(id);
      if (photoFetchLl == null) {
        break missingId;
      }

      id = R.id.rl_vip_card;
      RelativeLayout vipCardRl = rootView.findViewById(id);
      if (vipCardRl == null) {
        break missingId;
      }

      id = R.id.tv_rest_num;
      TextView restNumTv = rootView.findViewById(id);
      if (restNumTv == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout unchecked, so a layout with another root type fails
      // here.
      return new ActivityImageTextBinding((ConstraintLayout) rootView, createTv, deleteLl,
          exampleTv, inputEt, sizeTv, photoFetchLl, vipCardRl, restNumTv);
    }
    // Resolving id to its resource name makes the message name the layout id, not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
