/*
 * Binds a SelectDubbingActivity's views to its fields through ButterKnife's Utils lookups, and
 * sends clicks on the back and cancel views to the activity's onViewClicked. The constructor fills
 * the fields and keeps the two clickable views so that unbind can later detach their listeners and
 * clear every field. unbind can succeed only once, because a second call finds target already null
 * and throws.
 */
package com.my.xze.xzui.activity.video;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.app.R;

public class SelectDubbingActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private SelectDubbingActivity target;

  /**
   * Kept so that unbind can remove the click listener set on the back view.
   */
  private View backView;

  private View cancelView;

  @UiThread
  public SelectDubbingActivity_ViewBinding(SelectDubbingActivity target) {
    // Looks views up from the window's decor view, so the activity's content must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectDubbingActivity_ViewBinding(final SelectDubbingActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType fails if the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mSpeedSb = Utils.findRequiredViewAsType(source, R.id.sb_speed, "field 'mSpeedSb'", SeekBar.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mSpeedTv'", TextView.class);
    target.sbAnchorVolume = Utils.findRequiredViewAsType(source, R.id.sbAnchorVolume, "field 'sbAnchorVolume'", SeekBar.class);
    target.tvAnchorVolume = Utils.findRequiredViewAsType(source, R.id.tvAnchorVolume, "field 'tvAnchorVolume'", TextView.class);
    target.mSlideTab = Utils.findRequiredViewAsType(source, R.id.m_slide_tab, "field 'mSlideTab'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    // DebouncingOnClickListener drops clicks that come too close together, so rapid taps reach
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_tv, "method 'onViewClicked'");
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
    SelectDubbingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call hits the exception above.
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mSpeedSb = null;
    target.mSpeedTv = null;
    target.sbAnchorVolume = null;
    target.tvAnchorVolume = null;
    target.mSlideTab = null;
    target.mViewPager = null;

    backView.setOnClickListener(null);
    backView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
