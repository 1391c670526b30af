/*
 * Fills VideoSettingActivity's fields from views under a source view and sends clicks on four ids
 * to its onViewClicked through debouncing listeners. The constructor does every lookup first and
 * then attaches the listeners. unbind drops the target reference and detaches the listeners from
 * the same CLICK_IDS, so binding and unbinding walk one list.
 */
package com.my.xze.xzui.activity.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.app.R;
import com.my.xze.widget.SampleCoverVideo;
import com.telnelia.wzzyy.ui.view.StrokeTextView;

/** Binds VideoSettingActivity's views and sends its clickable ids to onViewClicked. */
public class VideoSettingActivity_ViewBinding implements Unbinder {
  /**
   * m_switch_iv, tv_preview and tv_save are also bound fields; btn_back_iv is only a click target.
   */
  private static final int[] CLICK_IDS = {R.id.m_switch_iv, R.id.tv_preview, R.id.tv_save, R.id.btn_back_iv};
  /**
   * Set by the constructor and nulled by unbind, which uses the null to reject a repeated call.
   */
  private VideoSettingActivity target;

  @UiThread
  public VideoSettingActivity_ViewBinding(VideoSettingActivity target) {
    // Binding against the decor view requires the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoSettingActivity_ViewBinding(final VideoSettingActivity target, View source) {
    this.target = target;
    target.mCaptionLl = Utils.findRequiredViewAsType(source, R.id.caption_ll, "field 'mCaptionLl'", LinearLayout.class);
    // rootView and flFontView are taken as plain View with no type check, so the layout may use
    // any view class for them.
    target.mRootLl = Utils.findRequiredView(source, R.id.rootView, "field 'mRootLl'");
    target.flFontView = Utils.findRequiredView(source, R.id.flFontView, "field 'flFontView'");
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mSwitchIv = Utils.findRequiredViewAsType(source, R.id.m_switch_iv, "field 'mSwitchIv'", ImageView.class);
    target.mRadioRv = Utils.findRequiredViewAsType(source, R.id.rv_radio, "field 'mRadioRv'", RecyclerView.class);
    // The layout's video_player must be a SampleCoverVideo, or the required lookup throws.
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoPlayer'", SampleCoverVideo.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.caption_size_tv, "field 'mSizeTv'", TextView.class);
    target.mSizeSb = Utils.findRequiredViewAsType(source, R.id.caption_size_sb, "field 'mSizeSb'", SeekBar.class);
    target.mFontRv = Utils.findRequiredViewAsType(source, R.id.rv_font, "field 'mFontRv'", RecyclerView.class);
    target.mPreviewTv = Utils.findRequiredViewAsType(source, R.id.tv_preview, "field 'mPreviewTv'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.rvTextStyle = Utils.findRequiredViewAsType(source, R.id.rvTextStyle, "field 'rvTextStyle'", RecyclerView.class);
    // R.id.tvTextStyle must be a StrokeTextView in the layout.
    target.tvTextStyle = Utils.findRequiredViewAsType(source, R.id.tvTextStyle, "field 'tvTextStyle'", StrokeTextView.class);
    target.subtitleAnimStyle = Utils.findRequiredViewAsType(source, R.id.subtitle_anim_style, "field 'subtitleAnimStyle'", RecyclerView.class);
    for (int id : CLICK_IDS) {
      // One new listener per id; the debouncing base class collapses rapid repeated taps into one
      // call.
      Utils.findRequiredView(source, id, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    for (int id : CLICK_IDS) {
      // Only the listeners are cleared; the activity's bound fields keep their views.
      target.findViewById(id).setOnClickListener(null);
    }
  }
}
