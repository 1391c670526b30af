/*
 * Gives shared code one hook to start a fragment's first data load.
 */
package com.my.xze.contract;

/**
 * A fragment that loads its data once, when it is first shown.
 */
public interface LazyLoadView {

    void lazyLoad();
}
