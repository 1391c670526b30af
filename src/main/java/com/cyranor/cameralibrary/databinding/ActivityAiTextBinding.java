/*
 * Each inflate overload ends in bind, which casts the root view to LinearLayout and gives it to
 * the private constructor. The constructor resolves every public field through find in declaration
 * order, so a binding exists only when every listed view is present and of its field's type. The
 * fields are final and set once.
 */
package com.cyranor.cameralibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyranor.cameralibrary.R;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

/** Binding for activity_ai_text: the views its screen uses, each looked up by id. */
public final class ActivityAiTextBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final LinearLayout titleBar;
  public final TextView btnBack;
  public final TextView tvTitleTip;
  public final EditText etTitle;
  public final TextView pickMediaLauncher;
  public final EditText etContent;
  public final TextView videoPlayer;
  public final TextView btnClear;
  public final RadioGroup rgWordCount;
  public final TextView btnSubmit;

  private ActivityAiTextBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.titleBar = find(rootView, R.id.titleBar);
    this.btnBack = find(rootView, R.id.btnBack);
    this.tvTitleTip = find(rootView, R.id.tvTitleTip);
    this.etTitle = find(rootView, R.id.etTitle);
    this.pickMediaLauncher = find(rootView, R.id.pickMediaLauncher);
    this.etContent = find(rootView, R.id.etContent);
    this.videoPlayer = find(rootView, R.id.videoPlayer);
    this.btnClear = find(rootView, R.id.btnClear);
    this.rgWordCount = find(rootView, R.id.rgWordCount);
    this.btnSubmit = find(rootView, R.id.btnSubmit);
  }

  /**
   * T is inferred from the field being assigned, so a view of the wrong class under the right id
   * fails with ClassCastException at that assignment, not here.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      // The message names the resource id, so a layout missing this view fails at bind time.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root, which bind
    // needs; attaching, if asked for, is done by hand below.
    View root = inflater.inflate(R.layout.activity_ai_text, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiTextBinding bind(@NonNull View rootView) {
    return new ActivityAiTextBinding((LinearLayout) rootView);
  }
}
