/*
 * Shows a single AiDrawFragment in content_fl. It first looks up a fragment already registered
 * under the class-name tag, so a recreated activity reuses the restored one instead of adding a
 * second copy.
 */
package com.my.xze.xzui.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.app.R;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.AiDrawFragment;

public class AIDrawEntranceActivity extends BaseActivity {

    private AiDrawFragment drawFragment;

    @Override
    protected void initView() {
        final FragmentManager fm = getSupportFragmentManager();
        // The lookup tag must equal the tag used in add below, or a restored fragment would not be
        // found.
        drawFragment = (AiDrawFragment) fm.findFragmentByTag(AiDrawFragment.class.getSimpleName());
        if (drawFragment == null) {
            drawFragment = new AiDrawFragment();
        }
        FragmentTransaction transaction = fm.beginTransaction();

        if (!drawFragment.isAdded()) {
            transaction.add(R.id.content_fl, drawFragment, AiDrawFragment.class.getSimpleName());
        }
        // The commit runs even when the fragment is already added; the transaction is then empty.
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        drawFragment = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_entrance;
    }
}
