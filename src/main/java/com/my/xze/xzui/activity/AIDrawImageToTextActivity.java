package com.my.xze.xzui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.my.app.R;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.AiDrawImageToTextFragment;

/**
 * Image-to-text screen: status bar styling, back button and title, then a single
 * AiDrawImageToTextFragment in content_fl.
 */
public class AIDrawImageToTextActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private AiDrawImageToTextFragment imageToTextFragment;

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .keyboardEnable(true)
                .keyboardMode(16)
                .init();
        initBackButton();
        setTitleBarText("图生文");

        final FragmentManager fm = getSupportFragmentManager();
        // The tag is this activity's simple name. Lookup and commit must use the same tag so that
        // an existing fragment is found instead of a new one being built. A restored one is already
        // added and is not added again.
        imageToTextFragment = (AiDrawImageToTextFragment) fm.findFragmentByTag(AIDrawImageToTextActivity.class.getSimpleName());
        if (imageToTextFragment == null) {
            imageToTextFragment = new AiDrawImageToTextFragment();
        }
        FragmentTransaction transaction = fm.beginTransaction();

        if (!imageToTextFragment.isAdded()) {
            transaction.add(R.id.content_fl, imageToTextFragment, AIDrawImageToTextActivity.class.getSimpleName());
        }
        transaction.commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageToTextFragment = null;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_to_text;
    }
}
