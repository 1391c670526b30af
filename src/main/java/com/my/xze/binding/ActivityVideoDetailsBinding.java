/*
 * Binds the activity_video_details layout: inflate creates the views and passes the root to bind,
 * which looks up the required children in a fixed order and keeps them. getRoot returns the
 * LinearLayout root. The first missing child stops the lookup and is named in a
 * NullPointerException, so later ids are not checked.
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
import com.my.xze.widget.SampleCoverVideo;

/**
 * Binding for activity_video_details. titleInclude holds a nested TitleBarBinding rather than
 * a raw view.
 */
public final class ActivityVideoDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the given view to LinearLayout, so a different root
   * type throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding titleInclude;

  @NonNull
  public final SampleCoverVideo sampleCoverVideo;

  @NonNull
  public final TextView useTv;

  @NonNull
  public final TextView videoTitleTv;

  private ActivityVideoDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarBinding titleInclude, @NonNull SampleCoverVideo sampleCoverVideo,
      @NonNull TextView useTv, @NonNull TextView videoTitleTv) {
    this.rootView = rootView;
    this.titleInclude = titleInclude;
    this.sampleCoverVideo = sampleCoverVideo;
    this.useTv = useTv;
    this.videoTitleTv = videoTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given here, so the returned root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; parent, when given, only supplies layout params.
    // The addView below does the attaching, which needs a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_video_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.include_title;
      // The view with id include_title is the root handed to TitleBarBinding.bind. Only a
      // missing root breaks out here; the nested binding is built before the later views are
      // checked.
      View titleInclude = rootView.findViewById(id);
      if (titleInclude == null) {
        break missingId;
      }
      TitleBarBinding binding_titleInclude = TitleBarBinding.bind(titleInclude);

      // From here on, ids are checked in layout order. For example, if use_tv is missing, bind
      // stops there and video_title is never looked up, so the message names use_tv.
      id = R.id.sample_cover_video;
      SampleCoverVideo sampleCoverVideo = rootView.findViewById(id);
      if (sampleCoverVideo == null) {
        break missingId;
      }

      id = R.id.use_tv;
      TextView useTv = rootView.findViewById(id);
      if (useTv == null) {
        break missingId;
      }

      id = R.id.video_title;
      TextView videoTitleTv = rootView.findViewById(id);
      if (videoTitleTv == null) {
        break missingId;
      }

      return new ActivityVideoDetailsBinding((LinearLayout) rootView, binding_titleInclude,
          sampleCoverVideo, useTv, videoTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
