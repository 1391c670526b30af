/*
 * Binds the views of an AIDrawInfoActivity layout into its fields and clears them again, following
 * the ButterKnife Unbinder contract. The two-argument constructor looks up each required view by
 * id under a root view and casts it to the field's type. The one-argument form uses the activity's
 * window decor view as that root. unbind may run once, after which the activity's view fields are
 * null.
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
import com.my.baseutils.widget.GradientView;
import com.my.baseutils.widget.RoundImageView;

public class AIDrawInfoActivity_ViewBinding implements Unbinder {
    private AIDrawInfoActivity target;

    /**
     * This form searches the whole window, so the activity's content view must already be set or
     * every required lookup below fails.
     */
    @UiThread
    public AIDrawInfoActivity_ViewBinding(AIDrawInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AIDrawInfoActivity_ViewBinding(AIDrawInfoActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is absent under source or the
        // view found is not of the given class.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", RoundImageView.class);
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mCallWordTv = Utils.findRequiredViewAsType(source, R.id.call_word_tv, "field 'mCallWordTv'", TextView.class);
        target.mCallWordTitleTv = Utils.findRequiredViewAsType(source, R.id.call_word_title_tv, "field 'mCallWordTitleTv'", TextView.class);
        target.mAITagTv = Utils.findRequiredViewAsType(source, R.id.ai_ctag_tv, "field 'mAITagTv'", TextView.class);
        target.mSubmitTextGv = Utils.findRequiredViewAsType(source, R.id.submit_gv, "field 'mSubmitTextGv'", GradientView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AIDrawInfoActivity target = this.target;
        // A second unbind lands here, because the first call nulled target before clearing the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mRootLl = null;
        target.mTitleTv = null;
        target.mCallWordTv = null;
        target.mCallWordTitleTv = null;
        target.mAITagTv = null;
        target.mSubmitTextGv = null;
    }
}
