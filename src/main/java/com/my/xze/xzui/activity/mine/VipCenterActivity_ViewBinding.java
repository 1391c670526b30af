/*
 * Binds the activity's views and click handlers. The constructor finds each required view in the
 * source, which defaults to the window's decor view, stores it on the activity, and wires the two
 * tab icons and the back icon to onViewClicked through debouncing listeners. unbind clears those
 * fields and listeners, and a second call throws.
 */
package com.my.xze.xzui.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.app.R;

public class VipCenterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private VipCenterActivity target;

  /**
   * The three clickable views are kept only so unbind can detach their listeners.
   */
  private View chargeView;

  private View fuelBagView;

  private View backView;

  @UiThread
  public VipCenterActivity_ViewBinding(VipCenterActivity target) {
    // Binds against the whole window, so every id must exist somewhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipCenterActivity_ViewBinding(final VipCenterActivity target, View source) {
    this.target = target;

    target.mBackgroundVv = Utils.findRequiredViewAsType(source, R.id.m_background_vv, "field 'mBackgroundVv'", VideoView.class);
    target.mIndicatorLl = Utils.findRequiredViewAsType(source, R.id.indicator_ll, "field 'mIndicatorLl'", LinearLayout.class);
    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.charge_iv, "field 'mChargeIv' and method 'onViewClicked'");
    target.mChargeIv = Utils.castView(view, R.id.charge_iv, "field 'mChargeIv'", ImageView.class);
    chargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fuel_bag_iv, "field 'mFuelBagIv' and method 'onViewClicked'");
    target.mFuelBagIv = Utils.castView(view, R.id.fuel_bag_iv, "field 'mFuelBagIv'", ImageView.class);
    fuelBagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    // The back icon has no field on the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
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
    VipCenterActivity target = this.target;
    // Reads target before clearing it, so the field resets below still reach the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackgroundVv = null;
    target.mIndicatorLl = null;
    target.mChargeIv = null;
    target.mFuelBagIv = null;
    target.vp = null;

    // Removing each listener drops the reference from that view back to the activity.
    chargeView.setOnClickListener(null);
    chargeView = null;
    fuelBagView.setOnClickListener(null);
    fuelBagView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
