/*
 * Built only through bind, which casts the inflated root to LinearLayout. The private constructor
 * then resolves the five views by id through find, so any missing view aborts the whole binding
 * with a NullPointerException naming that id.
 */
package com.cyranor.cameralibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyranor.cameralibrary.R;
import com.cyranor.camera.widget.AutoTypingTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Binding for activity_ai_text_result: the views its screen uses, each looked up by id. */
public final class ActivityAiTextResultBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final LinearLayout titleBar;
  public final TextView backButton;
  public final AutoTypingTextView autoTypingTextView;
  public final TextView copyButton;
  public final TextView generateButton;

  private ActivityAiTextResultBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.titleBar = find(rootView, R.id.titleBar);
    this.backButton = find(rootView, R.id.backButton);
    // The layout must declare this id on an AutoTypingTextView, or the assignment throws
    // ClassCastException.
    this.autoTypingTextView = find(rootView, R.id.autoTypingTextView);
    this.copyButton = find(rootView, R.id.copyButton);
    this.generateButton = find(rootView, R.id.generateButton);
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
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
  public static ActivityAiTextResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from XML are not turned into layout params
    // until the root is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiTextResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout root rather than parent.
    View root = inflater.inflate(R.layout.activity_ai_text_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiTextResultBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout throws ClassCastException here.
    return new ActivityAiTextResultBinding((LinearLayout) rootView);
  }
}
