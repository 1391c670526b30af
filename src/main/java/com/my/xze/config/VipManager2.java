/*
 * Answers three questions from local storage alone, with no network call: the VIP flag from
 * CommonSetting and two boolean switches from the "remote_config" preferences. Every call reads
 * storage again, so a status or switch written after a payment or a config fetch shows on the very
 * next call without any refresh.
 */
package com.my.xze.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyranor.camera.utils.APP;
import com.my.xze.utils.CommonSetting;

/**
 * The one VIP check of the app. It reads the status that VipManager.checkVipStatus stored in
 * CommonSetting from the server's answer; only status "1" is a paid account.
 */
public class VipManager2 {

    private static final VipManager2 INSTANCE = new VipManager2();

    public static VipManager2 getInstance() {
        return INSTANCE;
    }

    public boolean isVip() {
        // Comparing with the literal first makes a null or missing status give false rather than
        // throw.
        return "1".equals(CommonSetting.instance().getVipStatus());
    }

    /** The edition that sells fuel packs beside the membership (server switch, on until told off). */
    public boolean isChargeVersion() {
        return switches().getBoolean("chargeVersion", true);
    }

    /** Whether "投诉举报" opens the new feedback page (server switch, off until told on). */
    public boolean isNewFeedbackEnabled() {
        return switches().getBoolean("newFeedback", false);
    }

    /** The backend's switches are stored with the rest of RemoteConfig's values. */
    private static SharedPreferences switches() {
        return APP.getInstance().getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }
}
