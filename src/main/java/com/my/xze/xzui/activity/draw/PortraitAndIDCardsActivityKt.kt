/*
 * Starts PortraitAndIDCardsActivity, putting type under its TYPE key to pick the fragment shown.
 */
package com.my.xze.xzui.activity.draw

import android.content.Context
import android.content.Intent

fun Context.startPortraitAndIDCardsActivity(type: Int) {
    startActivity(Intent(this,PortraitAndIDCardsActivity::class.java).apply {
        putExtra(PortraitAndIDCardsActivity.TYPE,type)
    })
}
