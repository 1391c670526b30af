/*
 * Holds the last refused text in a shared instance under its lock, parses a ban out of the
 * user-info JSON, saves user info into UserSession, and builds a dialog from the parsed ban.
 * showBanPage reuses getBanInfo, so an unbanned or unreadable info still shows the dialog, with
 * only the base message.
 */
package com.my.xze.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.my.xze.manager.bean.BanInfo;
import com.my.xze.network.db.UserSession;

import org.json.JSONObject;

/**
 * The account's standing with the server: the last text refused for filtered words (so the same
 * text is not sent again) and the ban the user info carries.
 */
public class UserStatusManager {

    private static final UserStatusManager INSTANCE = new UserStatusManager();

    private String illegalText = "";

    public static UserStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setIllegalText(String text) {
        // Null is stored as empty, so hasIllegalText and getIllegalText never see null.
        illegalText = text == null ? "" : text;
    }

    public synchronized String getIllegalText() {
        return illegalText;
    }

    public synchronized boolean hasIllegalText() {
        return !TextUtils.isEmpty(illegalText);
    }

    /**
     * The ban in the user info ({"banInfo": {"state": "1", ...}}), or null when the account is not
     * banned or the info can't be read.
     */
    public BanInfo getBanInfo(String userInfo) {
        if (TextUtils.isEmpty(userInfo)) {
            return null;
        }
        try {
            JSONObject ban = new JSONObject(userInfo).optJSONObject("banInfo");
            // Only state "1" counts as banned; for example, state "0" or a missing banInfo gives
            // null.
            if (ban == null || !"1".equals(ban.optString("state"))) {
                return null;
            }
            BanInfo info = new BanInfo();
            info.state = ban.optString("state");
            info.reason = ban.optString("reason");
            info.endTime = ban.optString("endTime");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public void saveUserInfo(String userInfo) {
        UserSession session = UserSession.getInstance();
        session.userInfo = userInfo;
        // The field is set before save, so save persists the new info.
        session.save();
    }

    /** Tells the user the account is banned, with the reason and end the server gave. */
    public void showBanPage(Activity activity, String userInfo) {
        // Skips a finishing activity, which can no longer host a dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BanInfo info = getBanInfo(userInfo);
        String message = "您的账号因违规已被封禁";
        if (info != null && !TextUtils.isEmpty(info.reason)) {
            message += "：" + info.reason;
        }
        if (info != null && !TextUtils.isEmpty(info.endTime)) {
            message += "\n解封时间：" + info.endTime;
        }
        new AlertDialog.Builder(activity)
                .setTitle("账号封禁")
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .show();
    }
}
