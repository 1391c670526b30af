/*
 * Wraps the views of the activity_ai_draw_info_2 layout so callers reach them through typed fields
 * instead of repeated id lookups. Both inflate overloads build the layout and pass its root to
 * bind, which finds the seven required child views. bind can also be called directly on a root
 * that is already inflated. The binding keeps the root and the children found at construction, and
 * its fields never change afterwards.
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

import com.my.baseutils.widget.GradientView;
import com.my.baseutils.widget.RoundImageView;
import com.my.app.R;

public final class ActivityAiDrawInfo2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView aiCtagTv;

  @NonNull
  public final TextView callWordTitleTv;

  @NonNull
  public final TextView callWordTv;

  @NonNull
  public final GradientView copyGv;

  @NonNull
  public final GradientView downloadGv;

  @NonNull
  public final RoundImageView imageView;

  @NonNull
  public final GradientView submitGv;

  private ActivityAiDrawInfo2Binding(@NonNull LinearLayout root, @NonNull TextView aiCtagTv,
      @NonNull TextView callWordTitleTv, @NonNull TextView callWordTv, @NonNull GradientView copyGv,
      @NonNull GradientView downloadGv, @NonNull RoundImageView imageView,
      @NonNull GradientView submitGv) {
    this.root = root;
    this.aiCtagTv = aiCtagTv;
    this.callWordTitleTv = callWordTitleTv;
    this.callWordTv = callWordTv;
    this.copyGv = copyGv;
    this.downloadGv = downloadGv;
    this.imageView = imageView;
    this.submitGv = submitGv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Same as inflate(inflater, null, false): the layout is built detached, so the caller must
   * attach getRoot() itself.
   */
  @NonNull
  public static ActivityAiDrawInfo2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiDrawInfo2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view. Attaching is done separately below, so bind always gets the
    // layout's own root and not the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_ai_draw_info_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiDrawInfo2Binding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so when a lookup fails and the block is left, the
    // exception names that view. Lookups run in field order, so if both ai_ctag_tv and copy_gv are
    // absent, only ai_ctag_tv is reported.
    int id;
    missingId: {
      id = R.id.ai_ctag_tv;
      TextView aiCtagTv = rootView.findViewById(id);
      if (aiCtagTv == null) {
        break missingId;
      }

      id = R.id.call_word_title_tv;
      TextView callWordTitleTv = rootView.findViewById(id);
      if (callWordTitleTv == null) {
        break missingId;
      }

      id = R.id.call_word_tv;
      TextView callWordTv = rootView.findViewById(id);
      if (callWordTv == null) {
        break missingId;
      }

      id = R.id.copy_gv;
      GradientView copyGv = rootView.findViewById(id);
      if (copyGv == null) {
        break missingId;
      }

      id = R.id.download_gv;
      GradientView downloadGv = rootView.findViewById(id);
      if (downloadGv == null) {
        break missingId;
      }

      id = R.id.imageView;
      RoundImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.submit_gv;
      GradientView submitGv = rootView.findViewById(id);
      if (submitGv == null) {
        break missingId;
      }

      // The unchecked cast means a root of another type fails here with a ClassCastException
      // rather than the missing-view message.
      return new ActivityAiDrawInfo2Binding((LinearLayout) rootView, aiCtagTv, callWordTitleTv,
          callWordTv, copyGv, downloadGv, imageView, submitGv);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // the id as written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
