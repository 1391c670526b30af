/*
 * Binds the activity_video_remove_subtitles layout, whose root is a RelativeLayout, resolving
 * seven plain views and one included title bar. The inflate overloads inflate the layout, attach
 * it if asked, then defer to bind. bind checks the ids in a fixed order, stops at the first absent
 * one and throws an error naming it. The include is wrapped in its own TitleBarBinding, so callers
 * reach the title's children through titleLayout rather than through this class.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;
import com.my.xze.widget.MultiSampleVideo;

public final class ActivityVideoRemoveSubtitlesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  /**
   * Built from the view with id include_title, not from an id inside the title layout.
   */
  @NonNull
  public final TitleBarBinding titleLayout;

  @NonNull
  public final TextView myWorkTextView;

  @NonNull
  public final TextView playVideoTextView;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView uploadVideoTextView;

  /**
   * Two separate MultiSampleVideo instances, found under video_player and video_player2
   * respectively.
   */
  @NonNull
  public final MultiSampleVideo videoPlayer;

  @NonNull
  public final MultiSampleVideo secondVideoPlayer;

  private ActivityVideoRemoveSubtitlesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull TitleBarBinding titleLayout,
      @NonNull TextView myWorkTextView, @NonNull TextView playVideoTextView,
      @NonNull TextView timeTextView, @NonNull TextView uploadVideoTextView,
      @NonNull MultiSampleVideo videoPlayer, @NonNull MultiSampleVideo secondVideoPlayer) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.titleLayout = titleLayout;
    this.myWorkTextView = myWorkTextView;
    this.playVideoTextView = playVideoTextView;
    this.timeTextView = timeTextView;
    this.uploadVideoTextView = uploadVideoTextView;
    this.videoPlayer = videoPlayer;
    this.secondVideoPlayer = secondVideoPlayer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoRemoveSubtitlesBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes get no LayoutParams and the view stays
    // detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoRemoveSubtitlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build LayoutParams; the attach happens through addView, so the
    // inflater returns the layout root itself.
    View root = inflater.inflate(R.layout.activity_video_remove_subtitles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoRemoveSubtitlesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: with bg_iv present and include_title absent, id is R.id.include_title at the break,
    // TitleBarBinding.bind is never called and the six later lookups are skipped.
    missingId: {
      id = R.id.bg_iv;
      ImageView backgroundImageView = rootView.findViewById(id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.include_title;
      View titleLayout_ = rootView.findViewById(id);
      if (titleLayout_ == null) {
        break missingId;
      }
      // Runs as soon as the include is found, so any exception it throws surfaces before the
      // remaining views of this layout are looked up.
      TitleBarBinding titleLayout = TitleBarBinding.bind(titleLayout_);

      id = R.id.my_work_tv;
      TextView myWorkTextView = rootView.findViewById(id);
      if (myWorkTextView == null) {
        break missingId;
      }

      id = R.id.playVideoDialog;
      TextView playVideoTextView = rootView.findViewById(id);
      if (playVideoTextView == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView timeTextView = rootView.findViewById(id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.upload_video_tv;
      TextView uploadVideoTextView = rootView.findViewById(id);
      if (uploadVideoTextView == null) {
        break missingId;
      }

      id = R.id.video_player;
      MultiSampleVideo videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_player2;
      MultiSampleVideo secondVideoPlayer = rootView.findViewById(id);
      if (secondVideoPlayer == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after every lookup, so a root of the wrong
      // type fails only once all views were found.
      return new ActivityVideoRemoveSubtitlesBinding((RelativeLayout) rootView, backgroundImageView,
          titleLayout, myWorkTextView, playVideoTextView, timeTextView, uploadVideoTextView,
          videoPlayer, secondVideoPlayer);
    }
    // getResourceName gives the full package:type/entry name of the id left by the break, which
    // makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
