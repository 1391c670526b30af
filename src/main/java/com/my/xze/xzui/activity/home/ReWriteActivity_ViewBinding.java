/*
 * Connects the size grid of ReWriteActivity to its OnItemClick method and removes that connection
 * on unbind. Either constructor finds the grid in the given view, which by default is the window's
 * decor view, and installs an item-click listener. The listener forwards the position and then
 * reports the click to the tracking helper.
 */
package com.my.xze.xzui.activity.home;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;

public class ReWriteActivity_ViewBinding implements Unbinder {
  private ReWriteActivity target;

  private View sizeGridView;

  @UiThread
  public ReWriteActivity_ViewBinding(ReWriteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReWriteActivity_ViewBinding(final ReWriteActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the method in the error raised when the grid is not found.
    view = Utils.findRequiredView(source, R.id.m_size_gv, "method 'OnItemClick'");
    sizeGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The activity handles the click first; tracking is recorded afterwards.
        target.OnItemClick(position);

        GravityEngineAutoTrackHelper.trackListView(parent, itemView, position);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws; clearing target and the listener drops the grid's reference to the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((AdapterView<?>) sizeGridView).setOnItemClickListener(null);
    sizeGridView = null;
  }
}
