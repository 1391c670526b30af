/*
 * Runs lazyLoad once per view, only when the view exists, the fragment is resumed and it is added
 * to its activity. Either onViewCreated or onResume can be the trigger, whichever comes last.
 * onDestroyView clears every flag, so a recreated view loads again. reloadLazyData forces a load
 * even while paused; resetLazyLoad waits for the resumed state.
 */
package com.my.xze.xzui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.xze.utils.GravityEngineHelper;

public abstract class BaseLazyFragment<VB extends ViewBinding> extends BaseVBFragment<VB> {


    private boolean viewCreated = false;
    private boolean resumed = false;
    private boolean lazyLoaded = false;



    private void tryLazyLoad() {
        // Because lazyLoaded is set after lazyLoad returns, an exception thrown inside lazyLoad
        // leaves the load eligible to run again.
        if (viewCreated && resumed && !lazyLoaded && isAdded()) {
            lazyLoad();
            lazyLoaded = true;
        }
    }

    protected abstract void lazyLoad();



    public void reloadLazyData() {
        lazyLoaded = false;
        // The resumed check is left out here, so a paused fragment with a view still reloads
        // immediately.
        if (viewCreated && isAdded()) {
            lazyLoad();
            lazyLoaded = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        resumed = false;
        lazyLoaded = false;
        viewDestroyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this means a reset while paused waits for the next onResume.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        tryLazyLoad();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Flags are set after super, so subclass work in super completes before lazyLoad can run.
        viewCreated = true;
        viewDestroyed = false;
        tryLazyLoad();
        GravityEngineHelper.getInstance().getGravityEngineSDK().trackViewScreen(this);
    }

    public void resetLazyLoad() {
        lazyLoaded = false;
        tryLazyLoad();
    }

    boolean viewDestroyed ;

    public boolean isDetachedOrViewDestroyed() {
        return isDetached() || viewDestroyed;
    }


    public boolean isLazyLoaded() {
        return lazyLoaded;
    }
}
