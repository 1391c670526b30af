/*
 * checkLogin checks the session first and membership second, so a signed-out user is never sent to
 * doPay. Only the signed-out branch opens the login page itself before it calls doLogin.
 */
package com.my.xze.utils

import android.app.Activity
import com.my.xze.config.VipManager2
import com.my.xze.network.db.UserSession

/**
 * The sign-in and membership gate of a paid action: a signed-out user goes to the login page
 * (doLogin), a member goes on (doAction), any other account gets doPay.
 */
object LoginUtil {
    fun checkLogin(activity: Activity, doLogin: () -> Unit, doAction: () -> Unit, doPay: () -> Unit) {
        when {
            !UserSession.getInstance().isLoggedIn -> {
                Utils.goLogin(activity)
                doLogin()
            }
            VipManager2.getInstance().isVip -> doAction()
            else -> doPay()
        }
    }
}
