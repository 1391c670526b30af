/*
 * Exposes the views of the activity_ai_draw_result layout as typed fields. The inflate overloads
 * create the layout and pass the root to bind. bind looks up five required children and builds the
 * binding only when all of them are present; otherwise it throws and names the first absent id.
 * Callers that already hold an inflated view call bind directly.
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

public final class ActivityAiDrawResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView callWordTitleTv;

  @NonNull
  public final TextView callWordTv;

  @NonNull
  public final RoundImageView imageView;

  /**
   * Found under the id m_ctag_tv, so this field's name does not match its id.
   */
  @NonNull
  public final TextView ctagTv;

  @NonNull
  public final GradientView submitGv;

  private ActivityAiDrawResultBinding(@NonNull LinearLayout root,
      @NonNull TextView callWordTitleTv, @NonNull TextView callWordTv,
      @NonNull RoundImageView imageView, @NonNull TextView ctagTv, @NonNull GradientView submitGv) {
    this.root = root;
    this.callWordTitleTv = callWordTitleTv;
    this.callWordTv = callWordTv;
    this.imageView = imageView;
    this.ctagTv = ctagTv;
    this.submitGv = submitGv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityAiDrawResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is nothing to build the root's layout params from, and the caller must
    // attach the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiDrawResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ai_draw_result, parent, false);
    // Attaching after inflation, instead of through the inflater, keeps the inflated view as the
    // root that bind expects.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiDrawResultBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block by break skips the return below. Control then reaches the
    // exception with id still set to the lookup that returned null.
    missingId: {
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

      id = R.id.imageView;
      RoundImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.m_ctag_tv;
      TextView ctagTv = rootView.findViewById(id);
      if (ctagTv == null) {
        break missingId;
      }

      id = R.id.submit_gv;
      GradientView submitGv = rootView.findViewById(id);
      if (submitGv == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The root is cast to LinearLayout without a
      // check.
      return new ActivityAiDrawResultBinding((LinearLayout) rootView, callWordTitleTv, callWordTv,
          imageView, ctagTv, submitGv);
    }
    // A missing child is reported as a NullPointerException carrying the resource name, not as an
    // exception of its own type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
