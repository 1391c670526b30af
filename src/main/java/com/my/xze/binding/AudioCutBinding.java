/*
 * Gives typed access to the audio trimming screen. inflate builds activity_audio_cut and passes
 * the root to bind. bind wraps the title include in a TitleBarBinding, then finds the
 * ClipsFrameLayout, the three text labels and the save button in order. Any missing view ends the
 * process with a NullPointerException naming it. getRoot returns the LinearLayout holding them
 * all.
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
import com.normebex.audioclip.ClipsFrameLayout;

/**
 * Binding for activity_audio_cut: the views AudioCutActivity uses, each looked up by id in bind.
 */
public final class AudioCutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final ClipsFrameLayout clipsFrame;

  @NonNull
  public final TextView durationTv;

  @NonNull
  public final TextView playTimeTv;

  @NonNull
  public final TextView selectedDurationTv;

  @NonNull
  public final TextView saveBtn;

  private AudioCutBinding(@NonNull LinearLayout rootView, @NonNull TitleBarBinding titleBar,
      @NonNull ClipsFrameLayout clipsFrame, @NonNull TextView durationTv,
      @NonNull TextView playTimeTv, @NonNull TextView selectedDurationTv,
      @NonNull TextView saveBtn) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.clipsFrame = clipsFrame;
    this.durationTv = durationTv;
    this.playTimeTv = playTimeTv;
    this.selectedDurationTv = selectedDurationTv;
    this.saveBtn = saveBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioCutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to take layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioCutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attachToParent is honoured by the explicit
    // addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_audio_cut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioCutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that a break carries the id of the missing view to
    // the code after the block. Because the checks stop at the first null, later views are never
    // looked up once one fails.
    missingId: {
      id = R.id.include_title;
      View titleBar_ = rootView.findViewById(id);
      if (titleBar_ == null) {
        break missingId;
      }
      // The include found under include_title is wrapped in its own binding, which is what the
      // titleBar field holds.
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBar_);

      id = R.id.clips_frame;
      // The found view is cast to ClassCastException's trigger type, ClipsFrameLayout: any other
      // class at clips_frame throws ClassCastException instead of the missing-view error.
      ClipsFrameLayout clipsFrame = rootView.findViewById(id);
      if (clipsFrame == null) {
        break missingId;
      }

      id = R.id.duration_tv;
      TextView durationTv = rootView.findViewById(id);
      if (durationTv == null) {
        break missingId;
      }

      id = R.id.play_time_tv;
      TextView playTimeTv = rootView.findViewById(id);
      if (playTimeTv == null) {
        break missingId;
      }

      id = R.id.selected_duration_tv;
      TextView selectedDurationTv = rootView.findViewById(id);
      if (selectedDurationTv == null) {
        break missingId;
      }

      id = R.id.save_btn;
      TextView saveBtn = rootView.findViewById(id);
      if (saveBtn == null) {
        break missingId;
      }

      // All six children are non-null here, and the root is cast to LinearLayout, which fails for
      // any other root type.
      return new AudioCutBinding((LinearLayout) rootView, titleBar, clipsFrame, durationTv,
          playTimeTv, selectedDurationTv, saveBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
