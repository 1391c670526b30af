/*
 * Connects the activity's annotated view fields to the views in its layout and routes clicks on
 * download_gv to onViewClicked through a debouncing listener. unbind reverses every assignment and
 * detaches that listener.
 */
package com.my.xze.xzui.activity.draw;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.baseutils.widget.GradientView;
import com.my.app.R;

public class AIPortraitDrawResultActivity_ViewBinding implements Unbinder {
  private AIPortraitDrawResultActivity target;

  private View downloadGvView;

  @UiThread
  public AIPortraitDrawResultActivity_ViewBinding(AIPortraitDrawResultActivity target) {
    // Searches the window's decor view, so the content layout must already be set; a required view
    // that is missing makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AIPortraitDrawResultActivity_ViewBinding(final AIPortraitDrawResultActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.showPictureViewPager = Utils.findRequiredViewAsType(source, R.id.show_picture_view_pager, "field 'showPictureViewPager'", ViewPager2.class);
    target.showPictureNum = Utils.findRequiredViewAsType(source, R.id.show_picture_num, "field 'showPictureNum'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    target.mMarkTv = Utils.findRequiredViewAsType(source, R.id.m_mark_tv, "field 'mMarkTv'", TextView.class);
    // download_gv is looked up once, cast for the field, and kept in downloadGvView so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.download_gv, "field 'downloadGv' and method 'onViewClicked'");
    target.downloadGv = Utils.castView(view, R.id.download_gv, "field 'downloadGv'", GradientView.class);
    downloadGvView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one already delivered, so a
    // quick double tap on download starts only one save or download.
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
    AIPortraitDrawResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.showPictureViewPager = null;
    target.showPictureNum = null;
    target.mTipTv = null;
    target.mMarkTv = null;
    target.downloadGv = null;

    downloadGvView.setOnClickListener(null);
    downloadGvView = null;
  }
}
