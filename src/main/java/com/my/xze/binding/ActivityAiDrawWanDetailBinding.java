/*
 * Holds typed references to the views of activity_ai_draw_wan_detail: a title binding, an image
 * view and three text views. The inflate methods create the tree and delegate to bind. bind checks
 * the five ids one after another under the given root and throws naming the first that is absent,
 * so no instance exists with a missing view.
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

/**
 * Binding for activity_ai_draw_wan_detail: the views AIDrawWanDetailActivity uses, each looked up
 * by id in bind.
 */
public final class ActivityAiDrawWanDetailBinding implements ViewBinding {
  /**
   * The root passed to bind; getRoot returns it through the ViewBinding interface.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding includeTitle;

  @NonNull
  public final ImageView thumbImageView;

  @NonNull
  public final TextView promptTv;

  @NonNull
  public final TextView expandTv;

  @NonNull
  public final TextView actionTv;

  private ActivityAiDrawWanDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarBinding includeTitle, @NonNull ImageView thumbImageView,
      @NonNull TextView promptTv, @NonNull TextView expandTv, @NonNull TextView actionTv) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.thumbImageView = thumbImageView;
    this.promptTv = promptTv;
    this.expandTv = expandTv;
    this.actionTv = actionTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root receives no layout parameters from a container and stays
   * detached.
   */
  @NonNull
  public static ActivityAiDrawWanDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiDrawWanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ai_draw_wan_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiDrawWanDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include_title;
      // Fetched as a plain View because only TitleBarBinding.bind uses it. The later lookups rely
      // on findViewById's generic return, which throws ClassCastException if the view under an id
      // is not of the declared type.
      View includeTitle_ = rootView.findViewById(id);
      if (includeTitle_ == null) {
        break missingId;
      }
      TitleBarBinding includeTitle = TitleBarBinding.bind(includeTitle_);

      id = R.id.thumb_image_view;
      ImageView thumbImageView = rootView.findViewById(id);
      if (thumbImageView == null) {
        break missingId;
      }

      id = R.id.prompt_tv;
      TextView promptTv = rootView.findViewById(id);
      if (promptTv == null) {
        break missingId;
      }

      id = R.id.expand_tv;
      TextView expandTv = rootView.findViewById(id);
      if (expandTv == null) {
        break missingId;
      }

      id = R.id.action_tv;
      TextView actionTv = rootView.findViewById(id);
      if (actionTv == null) {
        break missingId;
      }

      return new ActivityAiDrawWanDetailBinding((LinearLayout) rootView, includeTitle,
          thumbImageView, promptTv, expandTv, actionTv);
    }
    // For a layout lacking action_tv, the first four lookups pass, id ends as R.id.action_tv and
    // the message names <package>:id/action_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
