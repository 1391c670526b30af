/*
 * Looks up the indicator and the pager by id in the given view, casts them and assigns them to the
 * fragment's fields; unbind clears those fields again.
 */
package com.my.xze.xzui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.app.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PortraitAndIDCardsFragment_ViewBinding implements Unbinder {
    private PortraitAndIDCardsFragment target;

    @UiThread
    public PortraitAndIDCardsFragment_ViewBinding(PortraitAndIDCardsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // mismatched layout fails at bind time.
        target.mExampleMi = Utils.findRequiredViewAsType(source, R.id.example_mi, "field 'mExampleMi'", MagicIndicator.class);
        target.mExampleVp = Utils.findRequiredViewAsType(source, R.id.example_vp, "field 'mExampleVp'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PortraitAndIDCardsFragment target = this.target;
        // A second unbind fails at once because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mExampleMi = null;
        target.mExampleVp = null;

    }
}
