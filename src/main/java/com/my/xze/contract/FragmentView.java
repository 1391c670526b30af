/*
 * Lets shared helpers show or hide a fragment's progress dialog without knowing its class.
 */
package com.my.xze.contract;

/**
 * A fragment that shows and dismisses its own progress dialog (BaseFragment implements both).
 */
public interface FragmentView {

    void showFragmentDialog(String content);

    void dismissFragmentDialog();
}
