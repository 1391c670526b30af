/*
 * Binds BillsActivity to its list view with id m_bill_lv: a row click passes the row position to
 * target.OnItemClick and then reports the click to GravityEngineAutoTrackHelper. unbind removes
 * that listener and drops both references.
 */
package com.my.xze.xzui.activity.mine;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;

public class BillsActivity_ViewBinding implements Unbinder {
  private BillsActivity target;
  private View listView;

  @UiThread
  public BillsActivity_ViewBinding(BillsActivity target) {
    // Uses the window's decor view as the root, so the list must already be in the window's
    // content when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    
    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }

  @UiThread
  public BillsActivity_ViewBinding(BillsActivity target, View source) {
    this.target = target;
    // Throws if no view with this id exists; the description string is part of that error message.
    listView = Utils.findRequiredView(source, R.id.m_bill_lv, "method 'OnItemClick'");
    ((AdapterView<?>) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        target.OnItemClick(position);
        GravityEngineAutoTrackHelper.trackListView(parent, view, position);
      }
    });
  }
}
