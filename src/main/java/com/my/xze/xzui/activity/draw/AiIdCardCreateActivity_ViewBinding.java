/*
 * Binds AiIdCardCreateActivity's annotated fields to views found by id under a root view. It
 * routes clicks on the create button and the logo tip icon to onViewClicked through debouncing
 * listeners. unbind reverses this by clearing the fields and listeners, and may be called only
 * once.
 */
package com.my.xze.xzui.activity.draw;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.baseutils.widget.GradientView;
import com.my.baseutils.widget.RoundImageView;
import com.my.app.R;
import com.my.xze.widget.SwitchButton;

public class AiIdCardCreateActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private AiIdCardCreateActivity target;
    /**
     * Both clickable views are kept so unbind can remove their listeners.
     */
    private View createTvView;
    private View logoTipView;

    @UiThread
    public AiIdCardCreateActivity_ViewBinding(AiIdCardCreateActivity target) {
        // With no root given, views are searched under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AiIdCardCreateActivity_ViewBinding(AiIdCardCreateActivity target, View source) {
        this.target = target;

        // A required view whose id is missing from the layout fails the binding, with the given
        // text naming the field.
        target.mRootLl = Utils.findRequiredView(source, R.id.flTitle, "field 'mRootLl'");
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field " +
                "'mTitleTv'", TextView.class);
        target.m_PortraitRi = Utils.findRequiredViewAsType(source, R.id.m_portrait_ri,
                "field 'm_PortraitRi'", RoundImageView.class);
        target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.m_switch_iv,
                "field 'mSwitchButton'", SwitchButton.class);
        // The create view is looked up once and used for both the field and its click listener.
        View view = Utils.findRequiredView(source, R.id.m_create_tv,
                "field 'mCreateTv' and method 'onViewClicked'");
        target.mCreateTv = Utils.castView(view, R.id.m_create_tv,
                "field 'mCreateTv'", GradientView.class);
        createTvView = view;
        // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The tip icon gets only a click listener; no field holds it.
        view = Utils.findRequiredView(source, R.id.ivLogoTip, "method 'onViewClicked'");
        logoTipView = view;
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
        AiIdCardCreateActivity target = this.target;
        // A second unbind call throws instead of clearing the bindings again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRootLl = null;
        target.mTitleTv = null;
        target.m_PortraitRi = null;
        target.mSwitchButton = null;
        target.mCreateTv = null;

        // Removing the listeners stops the views from calling back into the activity after unbind.
        createTvView.setOnClickListener(null);
        createTvView = null;
        logoTipView.setOnClickListener(null);
        logoTipView = null;
    }
}
