/*
 * Connects MaterialFragment to its views in the ButterKnife style. The constructor assigns the tab
 * strip and the ViewPager fields from the inflated layout, and unbind sets them back to null.
 * Calling unbind twice throws.
 */
package com.my.xze.xzui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.app.R;

public class MaterialFragment_ViewBinding implements Unbinder {
  private MaterialFragment target;

  @UiThread
  public MaterialFragment_ViewBinding(MaterialFragment target, View source) {
    this.target = target;

    // Fails if the id is missing or if the view is not of the requested class.
    target.mSlideTab = Utils.findRequiredViewAsType(source, R.id.m_slide_tab, "field 'mSlideTab'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local so this.target can be cleared first, while the fields are still
    // nulled afterwards.
    MaterialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlideTab = null;
    target.mViewPager = null;
  }
}
