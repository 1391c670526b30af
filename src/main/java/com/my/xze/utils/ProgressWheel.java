/*
 * Has only the two-argument constructor that layout inflation calls, so the view can be declared
 * in XML.
 */
package com.my.xze.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The spinning wheel beside a music row; a plain view here, shown or hidden by its row. */
public class ProgressWheel extends View {
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
