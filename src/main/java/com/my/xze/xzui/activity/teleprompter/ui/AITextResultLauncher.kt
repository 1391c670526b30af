/*
 * Opens the result screen, passing the request parameters and a page label, each with a default.
 */
package com.my.xze.xzui.activity.teleprompter.ui

import android.app.Activity
import android.content.Intent
import com.my.xze.network.requests.bean.ParamsInfos

fun Activity.startAITextResultActivity(paramsInfos: ParamsInfos= ParamsInfos(), aiType: String= "AI写台词") {
    val intent = Intent(this, AITextResultActivity::class.java)
    intent.putExtra("paramsInfos", paramsInfos)
    // The receiving screen must read these exact key strings, including PAGE_ANEM as spelled.
    intent.putExtra("PAGE_ANEM", aiType)
    startActivity(intent)
}
