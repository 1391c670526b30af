/*
 * Returns true when the activity is null, finishing, or already destroyed.
 */
package com.my.xze.xzui.fragment

import android.app.Activity

fun Activity?.isDestroyedOrFinishing(): Boolean =
    this == null || isFinishing || isDestroyed
