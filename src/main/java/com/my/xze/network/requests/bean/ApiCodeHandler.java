/*
 * Turns an API status code into an action through a single shared instance. Quota codes open the
 * VIP centre, 406 opens the ban page, and an exact user-not-found message opens login. Anything
 * else is left to the caller. Both handleTools overloads only delegate to handle.
 */
package com.my.xze.network.requests.bean;

import android.app.Activity;
import android.content.Context;

import com.my.xze.config.UserStatusManager;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.Utils;

/**
 * Shared handling of the codes the task and tool APIs answer with. handle returns false when it
 * has dealt with the code itself (the VIP centre, the login page or the ban page is opened), and true
 * when the caller should show the server's message.
 */
public class ApiCodeHandler {

    private static final ApiCodeHandler INSTANCE = new ApiCodeHandler();

    public static ApiCodeHandler getInstance() {
        return INSTANCE;
    }

    public boolean handle(Context context, String code, String msg) {
        // A null code opens nothing and asks the caller to show the message.
        if (code == null) {
            return true;
        }
        switch (code) {
            case "200302":
            case "200303":
            case "200305":
                // Trial or quota used up, or a members-only function: members go to the second
                // page (fuel packs), others to the membership page.
                Utils.goVipCenter(context, VipManager2.getInstance().isVip() ? 1 : 0);
                return false;
            case "406":
                // The ban page needs an Activity. With any other Context nothing opens, yet false
                // is still returned, so the caller shows no message either.
                if (context instanceof Activity) {
                    UserStatusManager.getInstance().showBanPage((Activity) context, UserSession.getInstance().userInfo);
                }
                return false;
            default:
                // Matched only on this exact message text, whatever the code. Without an Activity
                // it falls through and returns true.
                if ("用户id不存在".equals(msg) && context instanceof Activity) {
                    Utils.goLogin((Activity) context);
                    return false;
                }
                return true;
        }
    }

    public boolean handleTools(Context context, String cmd, String code, String msg) {
        // cmd is ignored, so the result always equals handle's.
        return handle(context, code, msg);
    }

    public boolean handleTools(Context context, String code, String msg) {
        return handle(context, code, msg);
    }
}
