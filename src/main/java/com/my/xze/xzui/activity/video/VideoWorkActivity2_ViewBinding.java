/*
 * Connects the views of a VideoWorkActivity2 to its fields and click handler, and later undoes
 * that. The two-argument constructor looks up the title text, video player, modify-video text and
 * mark text and stores them in the target's fields. It also attaches debounced click listeners to
 * modify_video_tv, tv_set_frame and tv_video, and all three forward to target.onViewClicked.
 * unbind reverses both steps and can succeed only once per binding.
 */
package com.my.xze.xzui.activity.video;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.app.R;
import com.my.xze.widget.SampleCoverVideo;

public class VideoWorkActivity2_ViewBinding implements Unbinder {
  private VideoWorkActivity2 target;

  private View viewModifyVideoTv;

  private View viewTvSetFrame;

  private View viewTvVideo;

  @UiThread
  public VideoWorkActivity2_ViewBinding(VideoWorkActivity2 target) {
    // Uses the window's decor view as the search root, so any view id in the whole window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoWorkActivity2_ViewBinding(final VideoWorkActivity2 target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoPlayer'", SampleCoverVideo.class);
    View view;
    // findRequiredView throws if the id is absent, and the description string names both the field
    // and the method so the error shows which binding failed.
    view = Utils.findRequiredView(source, R.id.modify_video_tv, "field 'mModifyVideoTv' and method 'onViewClicked'");
    target.mModifyVideoTv = Utils.castView(view, R.id.modify_video_tv, "field 'mModifyVideoTv'", TextView.class);
    viewModifyVideoTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mMarkTv = Utils.findRequiredViewAsType(source, R.id.m_mark_tv, "field 'mMarkTv'", TextView.class);
    // tv_set_frame has no target field, so the viewTvSetFrame reference is the only way unbind can
    // reach this view to detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_set_frame, "method 'onViewClicked'");
    viewTvSetFrame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video, "method 'onViewClicked'");
    viewTvVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoWorkActivity2 target = this.target;
    // target is nulled before anything is cleared, so a second unbind call fails here instead of
    // dereferencing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mVideoPlayer = null;
    target.mModifyVideoTv = null;
    target.mMarkTv = null;

    viewModifyVideoTv.setOnClickListener(null);
    viewModifyVideoTv = null;
    viewTvSetFrame.setOnClickListener(null);
    viewTvSetFrame = null;
    viewTvVideo.setOnClickListener(null);
    viewTvVideo = null;
  }
}
