/*
 * Connects MaterialFragment2 to its search grid in the ButterKnife style. The constructor finds
 * the required grid view and forwards each item click's position to target.OnItemClick, then
 * reports the click to GravityEngineAutoTrackHelper. unbind drops the target and removes the
 * listener. A second call to unbind throws.
 */
package com.my.xze.xzui.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;

public class MaterialFragment2_ViewBinding implements Unbinder {
  private MaterialFragment2 target;

  private View view;

  @UiThread
  public MaterialFragment2_ViewBinding(MaterialFragment2 target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout, and the description string
    // names the method in that error.
    view = Utils.findRequiredView(source, R.id.search_sort_gv, "method 'OnItemClick'");
    this.view = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The fragment handles the click first, and only then is it tracked.
        target.OnItemClick(p2);
        GravityEngineAutoTrackHelper.trackListView(p0, p1, p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((AdapterView<?>) view).setOnItemClickListener(null);
    view = null;
  }
}
