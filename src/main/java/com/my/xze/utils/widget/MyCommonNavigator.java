/*
 * Adds nothing to CommonNavigator: its one constructor passes the context straight through, so all
 * behaviour and configuration come from the library class.
 */
package com.my.xze.utils.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * The app's tab navigator for MagicIndicator: a CommonNavigator that the screens configure with
 * setAdapter, setSkimOver and setAdjustMode.
 */
public class MyCommonNavigator extends CommonNavigator {

    public MyCommonNavigator(Context context) {
        super(context);
    }
}
