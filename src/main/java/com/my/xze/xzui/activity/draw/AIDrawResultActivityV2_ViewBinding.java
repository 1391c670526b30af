/*
 * Binds the five view fields of AIDrawResultActivityV2 by id and clears them on unbind, following
 * the ButterKnife Unbinder contract. The one-argument constructor searches the activity's decor
 * view, while the two-argument one searches any given root. Each lookup throws, naming the field,
 * when its view is missing or of the wrong type. unbind drops the target reference first, so a
 * second call throws.
 */
package com.my.xze.xzui.activity.draw;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.app.R;
import com.my.xze.widget.CircleImageView;

public class AIDrawResultActivityV2_ViewBinding implements Unbinder {
    private AIDrawResultActivityV2 target;

    @UiThread
    public AIDrawResultActivityV2_ViewBinding(AIDrawResultActivityV2 target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AIDrawResultActivityV2_ViewBinding(AIDrawResultActivityV2 target, View source) {
        this.target = target;

        // The image lookup requires a CircleImageView, matching the field type declared in the
        // activity.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", CircleImageView.class);
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mCallWordTv = Utils.findRequiredViewAsType(source, R.id.call_word_tv, "field 'mCallWordTv'", TextView.class);
        target.mRightTv = Utils.findRequiredViewAsType(source, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AIDrawResultActivityV2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mRootLl = null;
        target.mTitleTv = null;
        target.mCallWordTv = null;
        target.mRightTv = null;
    }
}
