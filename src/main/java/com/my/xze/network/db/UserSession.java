/*
 * Holds the signed-in account as one lazily created object whose fields mirror the "user_session"
 * preferences. getInstance reads them on first use, load and refreshUserInfo read them again, and
 * save writes every field back. Because userId and sessionId are static, any read() overwrites
 * them for the whole process.
 */
package com.my.xze.network.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyranor.camera.utils.APP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The signed-in account, kept in the "user_session" preferences so it survives a restart. The
 * login flow fills the fields and calls save(); logged out means no token or no user id.
 * userId and sessionId are static because callers read them as UserSession.userId.
 */
public class UserSession {

    private static final String PREFS = "user_session";
    private static UserSession instance;

    /**
     * Shared by every caller. read() sets them, and save() writes whatever they hold at that
     * moment.
     */
    public static String userId;
    public static String sessionId;

    public String token;
    public String unionId;
    public String deviceId;
    public String avatar;
    public String phone;
    public String showId;
    /** The account's user info as the server sent it (JSON). */
    public String userInfo;
    /**
     * 0 when nothing was ever saved.
     */
    public int remainTrialTimes;
    /** Ids of the music items the account marked as favourite / has bought. */
    public List<String> favoriteIds = new ArrayList<>();
    public List<String> paidIds = new ArrayList<>();

    private UserSession() {
    }

    /**
     * synchronized so racing first calls create a single object. read() runs before the object is
     * returned, so no caller sees it unfilled.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
            instance.read();
        }
        return instance;
    }

    public static UserSession getSession() {
        return getInstance();
    }

    /**
     * Reads the stored session again, so a login or logout saved elsewhere is picked up.
     */
    public static UserSession load() {
        UserSession session = getInstance();
        session.read();
        return session;
    }

    public boolean isLogin() {
        // Both the token and the static userId must be non-empty. A token alone counts as logged
        // out.
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId);
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public String getShowId() {
        return showId;
    }

    public boolean isPaid(String id) {
        // Exact string match against the ids loaded with the session. It is false for null or any
        // unknown id.
        return paidIds.contains(id);
    }

    public void save() {
        // apply() updates the in-memory preferences at once and writes the file in the background,
        // so a read right after save sees the new values. The id lists are stored comma-joined, so
        // an id that itself contains a comma reads back as two.
        prefs().edit()
                .putString("userId", userId)
                .putString("sessionId", sessionId)
                .putString("token", token)
                .putString("unionId", unionId)
                .putString("deviceId", deviceId)
                .putString("avatar", avatar)
                .putString("phone", phone)
                .putString("showId", showId)
                .putString("userInfo", userInfo)
                .putInt("remainTrialTimes", remainTrialTimes)
                .putString("favoriteIds", TextUtils.join(",", favoriteIds))
                .putString("paidIds", TextUtils.join(",", paidIds))
                .apply();
    }

    /** Reads the stored session again, so what another screen saved is current here. */
    public void refreshUserInfo() {
        read();
    }

    private void read() {
        SharedPreferences sp = prefs();
        // The null defaults mean an empty store reads as logged out.
        userId = sp.getString("userId", null);
        sessionId = sp.getString("sessionId", null);
        token = sp.getString("token", null);
        unionId = sp.getString("unionId", null);
        deviceId = sp.getString("deviceId", null);
        avatar = sp.getString("avatar", null);
        phone = sp.getString("phone", null);
        showId = sp.getString("showId", null);
        userInfo = sp.getString("userInfo", null);
        remainTrialTimes = sp.getInt("remainTrialTimes", 0);
        // Each read builds new list objects, so a list reference taken before a reload no longer
        // reflects the session.
        favoriteIds = split(sp.getString("favoriteIds", ""));
        paidIds = split(sp.getString("paidIds", ""));
    }

    private static List<String> split(String joined) {
        // "" gives an empty list and "a,b" gives [a, b]. split drops trailing empty parts, so "a,"
        // gives [a]. Copying into an ArrayList lets callers add and remove ids, which the
        // fixed-size Arrays.asList list would refuse.
        return joined.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    private static SharedPreferences prefs() {
        // Needs APP's instance to exist. It returns the same named preferences file on every call.
        return APP.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
