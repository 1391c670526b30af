/*
 * Gives typed access to the views of the activity_video_remove_subtitles_select layout, including
 * a nested binding for an included title bar. inflate builds the tree and calls bind, which checks
 * seventeen required ids in a fixed order before calling the private constructor. The constructor
 * then looks up one more view itself. A missing required view ends binding with a
 * NullPointerException naming it, while a missing loading_view only leaves loadingView null.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;
import com.my.xze.widget.SampleCoverVideo;
import com.my.xze.widget.SubtitleSelectorViewV2;

public final class ActivityVideoRemoveSubtitlesSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgIv;

  @NonNull
  public final TextView currentTv;

  @NonNull
  public final TextView exportTv;

  @NonNull
  public final ImageView fullscreenIv;

  /**
   * Holds a binding object built from the included layout's root rather than a view, so child
   * views of the title bar are reached through it.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView playIv;

  @NonNull
  public final ConstraintLayout playerContainer;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SubtitleSelectorViewV2 subtitleSelectorView;

  @NonNull
  public final TextView switchTv;

  @NonNull
  public final TextView tipTv;

  @NonNull
  public final TextView tipTextView;

  @NonNull
  public final SampleCoverVideo videoPlayer;

  @NonNull
  public final TextView videoTv;

  /** The route list's loading indicator (hidden when a finished video is shown). */
  public final View loadingView;

  /**
   * Takes every view except loadingView, which is read from rootView at the end of the body.
   */
  private ActivityVideoRemoveSubtitlesSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bgIv, @NonNull TextView currentTv, @NonNull TextView exportTv,
      @NonNull ImageView fullscreenIv, @NonNull TitleBarBinding titleBar,
      @NonNull LinearLayout bottomLayout, @NonNull ImageView playIv,
      @NonNull ConstraintLayout playerContainer, @NonNull LinearLayout progressLayout,
      @NonNull SeekBar progressSeekBar, @NonNull RecyclerView recyclerView,
      @NonNull SubtitleSelectorViewV2 subtitleSelectorView, @NonNull TextView switchTv,
      @NonNull TextView tipTv, @NonNull TextView tipTextView, @NonNull SampleCoverVideo videoPlayer,
      @NonNull TextView videoTv) {
    this.rootView = rootView;
    this.bgIv = bgIv;
    this.currentTv = currentTv;
    this.exportTv = exportTv;
    this.fullscreenIv = fullscreenIv;
    this.titleBar = titleBar;
    this.bottomLayout = bottomLayout;
    this.playIv = playIv;
    this.playerContainer = playerContainer;
    this.progressLayout = progressLayout;
    this.progressSeekBar = progressSeekBar;
    this.recyclerView = recyclerView;
    this.subtitleSelectorView = subtitleSelectorView;
    this.switchTv = switchTv;
    this.tipTv = tipTv;
    this.tipTextView = tipTextView;
    this.videoPlayer = videoPlayer;
    this.videoTv = videoTv;
    // Unlike every other field, this one is not checked: findViewById returns null when no
    // descendant has loading_view, so loadingView can be null and carries no @NonNull.
    this.loadingView = rootView.findViewById(R.id.loading_view);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoRemoveSubtitlesSelectBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The root comes back detached, so it is not part of any hierarchy until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoRemoveSubtitlesSelectBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the root below means parent only supplies layout params during
    // inflation. Setting attachToParent with a null parent throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_video_remove_subtitles_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoRemoveSubtitlesSelectBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found is reported in the exception.
    int id;
    // Each step writes the id before looking it up, so on break id is the first missing one. For
    // example, if play_iv is absent, player_container and the rest are never searched.
    missingId: {
      id = R.id.bg_iv;
      ImageView bgIv = rootView.findViewById(id);
      if (bgIv == null) {
        break missingId;
      }

      id = R.id.current_tv;
      TextView currentTv = rootView.findViewById(id);
      if (currentTv == null) {
        break missingId;
      }

      id = R.id.export_tv;
      TextView exportTv = rootView.findViewById(id);
      if (exportTv == null) {
        break missingId;
      }

      id = R.id.fullscreen;
      ImageView fullscreenIv = rootView.findViewById(id);
      if (fullscreenIv == null) {
        break missingId;
      }

      // The include's id is searched as a plain View, so only its presence is checked here before
      // the view is handed to TitleBarBinding.bind.
      id = R.id.include_title;
      View includeTitle = rootView.findViewById(id);
      if (includeTitle == null) {
        break missingId;
      }
      TitleBarBinding titleBar = TitleBarBinding.bind(includeTitle);

      id = R.id.layout_bottom_ll;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.play_iv;
      ImageView playIv = rootView.findViewById(id);
      if (playIv == null) {
        break missingId;
      }

      id = R.id.player_container;
      ConstraintLayout playerContainer = rootView.findViewById(id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.progress_ll;
      LinearLayout progressLayout = rootView.findViewById(id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.progress_sb;
      SeekBar progressSeekBar = rootView.findViewById(id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subSelectView;
      SubtitleSelectorViewV2 subtitleSelectorView = rootView.findViewById(id);
      if (subtitleSelectorView == null) {
        break missingId;
      }

      id = R.id.switch_tv;
      TextView switchTv = rootView.findViewById(id);
      if (switchTv == null) {
        break missingId;
      }

      id = R.id.tip_tv;
      TextView tipTv = rootView.findViewById(id);
      if (tipTv == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tipTextView = rootView.findViewById(id);
      if (tipTextView == null) {
        break missingId;
      }

      id = R.id.video_player;
      SampleCoverVideo videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_tv;
      TextView videoTv = rootView.findViewById(id);
      if (videoTv == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout unchecked, so binding a root of another type throws
      // ClassCastException.
      return new ActivityVideoRemoveSubtitlesSelectBinding((ConstraintLayout) rootView, bgIv,
          currentTv, exportTv, fullscreenIv, titleBar, bottomLayout, playIv, playerContainer,
          progressLayout, progressSeekBar, recyclerView, subtitleSelectorView, switchTv, tipTv,
          tipTextView, videoPlayer, videoTv);
    }
    // getResourceName turns the numeric id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
