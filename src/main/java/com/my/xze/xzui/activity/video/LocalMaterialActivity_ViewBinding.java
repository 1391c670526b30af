/*
 * Looks up the title bar, sliding tab strip and view pager of a LocalMaterialActivity inside a
 * source view and stores them in its fields, then sets those fields back to null on unbind. The
 * one-argument constructor uses the window's decor view as the source, and each binding can be
 * unbound only once.
 */
package com.my.xze.xzui.activity.video;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.app.R;

public class LocalMaterialActivity_ViewBinding implements Unbinder {
  private LocalMaterialActivity target;

  @UiThread
  public LocalMaterialActivity_ViewBinding(LocalMaterialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalMaterialActivity_ViewBinding(LocalMaterialActivity target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mRootLl'", LinearLayout.class);
    target.mSlideTab = Utils.findRequiredViewAsType(source, R.id.m_slide_tab, "field 'mSlideTab'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMaterialActivity target = this.target;
    // A second unbind throws instead of passing silently, because the first call has already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;//标题栏
    target.mSlideTab = null;
    target.mViewPager = null;
  }
}
