/*
 * Binds PersonalActivity's three list views to its item-click handlers. The constructor looks up
 * each list by id under the given root view and installs an OnItemClickListener that passes the
 * clicked position to the matching On...ItemClick method, then reports the click to the tracking
 * helper. It keeps each view so unbind can detach it. unbind works once after construction; a
 * second call throws.
 */
package com.my.xze.xzui.activity.personal;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;

public class PersonalActivity_ViewBinding implements Unbinder {
  private PersonalActivity target;

  private View personalListView;

  private View useListView;

  private View deviceListView;

  @UiThread
  public PersonalActivity_ViewBinding(PersonalActivity target) {
    // Uses the activity's decor view as the search root, so the activity's layout must already be
    // inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalActivity_ViewBinding(final PersonalActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the bound method, if the id is absent, so the layout must
    // contain all three lists.
    personalListView = view = Utils.findRequiredView(source, R.id.m_personal_lv, "method 'OnPersonalItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is passed on; the handler runs before tracking, so tracking follows
        // any activity launch it starts.
        target.OnPersonalItemClick(p2);
        GravityEngineAutoTrackHelper.trackListView(p0, p1, p2);
      }
    });
    useListView = view = Utils.findRequiredView(source, R.id.m_use_lv, "method 'OnUseItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnUseItemClick(p2);
        GravityEngineAutoTrackHelper.trackListView(p0, p1, p2);
      }
    });
    deviceListView = view = Utils.findRequiredView(source, R.id.m_device_lv, "method 'OnDeviceItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnDeviceItemClick(p2);
        GravityEngineAutoTrackHelper.trackListView(p0, p1, p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((AdapterView<?>) personalListView).setOnItemClickListener(null);
    personalListView = null;
    ((AdapterView<?>) useListView).setOnItemClickListener(null);
    useListView = null;
    ((AdapterView<?>) deviceListView).setOnItemClickListener(null);
    deviceListView = null;
  }
}
