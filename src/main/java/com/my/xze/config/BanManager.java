/*
 * Reads and changes only the signed-in account's cached user info. getBanInfo checks the id
 * against the session before asking UserStatusManager for the ban. updateBanStatus acts only when
 * that lookup finds a ban, and then rewrites the user info JSON without its banInfo entry and
 * saves it back.
 */
package com.my.xze.config;

import android.text.TextUtils;

import com.my.xze.manager.bean.BanInfo;
import com.my.xze.network.db.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import debug.log.util.DebugLog;

/**
 * The account ban as the profile tab shows it. Bans are in force while the remote config sets a
 * number of violations before a ban (banNum); 0 turns them off. The ban is the one the signed-in
 * account's user info carries; when the service reports the account in good standing again
 * (GetUserStatus status "0"), updateBanStatus lifts it from the saved user info.
 */
public class BanManager {

    private static final BanManager INSTANCE = new BanManager();

    public static BanManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        // Any banNum of 0 or below counts as off.
        return RemoteConfig.getInstance().getBanNum() > 0;
    }

    /** The ban of that account (state "1"), or null when it is not banned or not signed in here. */
    public BanInfo getBanInfo(String userId) {
        UserSession session = UserSession.getInstance();
        // A null or empty id, or any account other than the one in the session, gives null without
        // looking at the user info.
        if (TextUtils.isEmpty(userId) || !userId.equals(UserSession.userId)) {
            return null;
        }
        // UserStatusManager reads the ban out of the session's stored user info string.
        return UserStatusManager.getInstance().getBanInfo(session.userInfo);
    }

    /** The service found that account in good standing: its ban no longer holds. */
    public void updateBanStatus(String userId) {
        if (getBanInfo(userId) == null) {
            return;
        }
        try {
            // Only the banInfo key is dropped; every other field of the user info is saved back
            // unchanged.
            JSONObject info = new JSONObject(UserSession.getInstance().userInfo);
            info.remove("banInfo");
            UserStatusManager.getInstance().saveUserInfo(info.toString());
        } catch (JSONException e) {
            // An unreadable user info is only logged, so the ban stays in place.
            DebugLog.error("user info unreadable: " + e.getMessage());
        }
    }
}
