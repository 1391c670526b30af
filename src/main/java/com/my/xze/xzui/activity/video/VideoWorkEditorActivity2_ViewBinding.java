/*
 * Connects the views of a VideoWorkEditorActivity2 to its fields and click handler, and later
 * undoes that. The two-argument constructor looks up the root layout, title, video player,
 * storyboard list, prompt input, tv_video and preview image and stores them in the target's
 * fields. tv_video and redraw_tv get debounced click listeners that both call
 * target.onViewClicked, which branches on the view id. unbind nulls every field, detaches both
 * listeners, and can succeed only once.
 */
package com.my.xze.xzui.activity.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.app.R;
import com.my.xze.utils.widget.ChineseNumberEditText;
import com.my.xze.widget.SampleCoverVideo;

public class VideoWorkEditorActivity2_ViewBinding implements Unbinder {
  private VideoWorkEditorActivity2 target;

  private View viewRedrawTv;

  private View viewTvVideo;

  @UiThread
  public VideoWorkEditorActivity2_ViewBinding(VideoWorkEditorActivity2 target) {
    // Uses the window's decor view as the search root, so any view id in the whole window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoWorkEditorActivity2_ViewBinding(final VideoWorkEditorActivity2 target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoPlayer'", SampleCoverVideo.class);
    target.mImgRv = Utils.findRequiredViewAsType(source, R.id.img_rv, "field 'mImgRv'", RecyclerView.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'mInputEt'", ChineseNumberEditText.class);
    View view;
    // tv_video is both a field and a click target, so it is looked up once and then cast, and the
    // description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.tv_video, "field 'mTvVideo' and method 'onViewClicked'");
    target.mTvVideo = Utils.castView(view, R.id.tv_video, "field 'mTvVideo'", TextView.class);
    viewTvVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivPreView = Utils.findRequiredViewAsType(source, R.id.ivPreView, "field 'ivPreView'", ImageView.class);
    // redraw_tv has no target field, so viewRedrawTv is kept only so that unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.redraw_tv, "method 'onViewClicked'");
    viewRedrawTv = view;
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
    VideoWorkEditorActivity2 target = this.target;
    // target is nulled before anything is cleared, so a second unbind call fails here instead of
    // dereferencing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mVideoPlayer = null;
    target.mImgRv = null;
    target.mInputEt = null;
    target.mTvVideo = null;
    target.ivPreView = null;

    // Each anonymous listener captures the final target, so detaching the listeners stops these
    // views from keeping the activity reachable.
    viewTvVideo.setOnClickListener(null);
    viewTvVideo = null;
    viewRedrawTv.setOnClickListener(null);
    viewRedrawTv = null;
  }
}
