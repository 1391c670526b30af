/*
 * Binds the activity's view fields to views looked up by id in a source view, which is the
 * window's decor view by default. Clicks on the create button go to onViewClicked through a
 * DebouncingOnClickListener. unbind reverses this by setting every bound field and the click
 * listener to null, and it can run only once for each binding.
 */
package com.my.xze.xzui.activity.draw;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.baseutils.widget.GradientView;
import com.my.baseutils.widget.RoundImageView;
import com.my.app.R;

public class AiPortraitCreateActivity_ViewBinding implements Unbinder {
  private AiPortraitCreateActivity target;

  private View createTvView;

  @UiThread
  public AiPortraitCreateActivity_ViewBinding(AiPortraitCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @CallSuper
  @Override
  public void unbind() {
    AiPortraitCreateActivity target = this.target;
    // A second unbind finds target null and throws, so each binding is released just once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.m_PortraitRi = null;
    target.mPortraitRv = null;
    target.rvSwapModelType = null;
    target.mCreateTv = null;
    target.groupModel = null;

    // Removing the listener drops the reference to the activity that the anonymous listener holds.
    createTvView.setOnClickListener(null);
    createTvView = null;
  }

  @UiThread
  public AiPortraitCreateActivity_ViewBinding(AiPortraitCreateActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is not found in
    // source.
    target.mRootLl = Utils.findRequiredView(source, R.id.flTitle, "field 'mRootLl'");
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.m_PortraitRi = Utils.findRequiredViewAsType(source, R.id.m_portrait_ri, "field 'm_PortraitRi'", RoundImageView.class);
    target.mPortraitRv = Utils.findRequiredViewAsType(source, R.id.m_portrait_rv, "field 'mPortraitRv'", RecyclerView.class);
    target.rvSwapModelType = Utils.findRequiredViewAsType(source, R.id.rvSwapModelType, "field 'rvSwapModelType'", RecyclerView.class);
    // The button view is kept in createTvView so that unbind can still detach its listener after
    // the activity's field is set to null.
    view = Utils.findRequiredView(source, R.id.m_create_tv, "field 'mCreateTv' and method 'onViewClicked'");
    target.mCreateTv = Utils.castView(view, R.id.m_create_tv, "field 'mCreateTv'", GradientView.class);
    createTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.groupModel = Utils.findRequiredViewAsType(source, R.id.groupModel, "field 'groupModel'", Group.class);
  }
}
