/*
 * Stand-in for the fragment page-view tracker of the GravityEngine analytics SDK (renamed cn.belnoro.android).
 * Analytics is a tracking service that is not rebuilt here: the fragments' lifecycle calls only have to run,
 * so nothing is recorded or sent.
 */
package cn.belnoro.android.aop;

import android.os.Bundle;
import android.view.View;

public class FragmentTrackHelper {

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
    }

    public static void trackFragmentResume(Object fragment) {
    }

    public static void trackFragmentPause(Object fragment) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }
}
