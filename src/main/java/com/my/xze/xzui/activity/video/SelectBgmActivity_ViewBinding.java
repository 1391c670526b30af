/*
 * Binds SelectBgmActivity's title bar, volume seek bar and label, switch icon, tip text and volume
 * panel from a source view, and routes clicks on three views to onViewClicked. The three clickable
 * views are kept in fields only so that unbind can detach their listeners. Unbind nulls both the
 * activity fields and these references, and it may run once.
 */
package com.my.xze.xzui.activity.video;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.app.R;

public class SelectBgmActivity_ViewBinding implements Unbinder {
  private SelectBgmActivity target;

  private View btnDiyMusicView;
  private View backView;
  private View cancelView;

  @UiThread
  public SelectBgmActivity_ViewBinding(SelectBgmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectBgmActivity_ViewBinding(final SelectBgmActivity target, View source) {
    this.target = target;

    View view;
    // The title bar is kept as a plain View, so no type cast applies; findRequiredView throws with
    // the quoted description when the id is absent from the layout.
    target.mRootLl = Utils.findRequiredView(source, R.id.titleView, "field 'mRootLl'");
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mSpeedSb = Utils.findRequiredViewAsType(source, R.id.sb_speed, "field 'mSpeedSb'", SeekBar.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mSpeedTv'", TextView.class);
    // btnDiyMusic is both a field and a click source, so it is found once, cast, and the same view
    // is kept for listener removal.
    view = Utils.findRequiredView(source, R.id.btnDiyMusic, "field 'btnDiyMusic' and method 'onViewClicked'");
    target.btnDiyMusic = Utils.castView(view, R.id.btnDiyMusic, "field 'btnDiyMusic'", Button.class);
    btnDiyMusicView = view;
    // DebouncingOnClickListener drops repeat taps that arrive while a previous click is still
    // being dispatched, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBgmCloseTip = Utils.findRequiredViewAsType(source, R.id.tvBgmCloseTip, "field 'tvBgmCloseTip'", TextView.class);
    target.mBgmIv = Utils.findRequiredViewAsType(source, R.id.m_bgm_iv, "field 'mBgmIv'", ImageView.class);
    target.rlView = Utils.findRequiredView(source, R.id.rlView, "field 'rlView'");
    // The back and cancel views have no field on the activity; only their listeners are attached,
    // and the views are kept here.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBgmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;//标题栏
    target.mTitleTv = null;
    target.mSpeedSb = null;
    target.mSpeedTv = null;
    target.btnDiyMusic = null;
    target.tvBgmCloseTip = null;
    target.mBgmIv = null;
    target.rlView = null;

    // Listeners are removed before the view references are dropped, so the views no longer reach
    // the activity through the anonymous listeners.
    btnDiyMusicView.setOnClickListener(null);
    btnDiyMusicView = null;
    backView.setOnClickListener(null);
    backView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
