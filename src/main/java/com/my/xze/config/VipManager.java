/*
 * Keeps the locally stored VIP state in step with the server and spends trial uses. checkVipStatus
 * fetches consume info, stores end time and status in CommonSetting and posts RxBus refresh
 * events. After a payment it keeps fetching until the end time changes, bounded by a counter kept
 * in CommonSetting. consumeTrial sends a trial-consume request and updates the session's remaining
 * trial count.
 */
package com.my.xze.config;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.my.baseutils.common.AppInfo;
import com.my.xze.api.request.AiDrawTaskTracker;
import com.my.xze.api.request.ConsumeTrialRequest;
import com.my.xze.interfaces.ChatClient;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ConsumeInfo;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;

public class VipManager implements ChatClient {
    private static VipManager chatClient;
    private static Context context;

    private VipManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first Context given is kept, in a static field; later calls ignore theirs.
     */
    public static synchronized VipManager getInstance(Context context) {
        if (chatClient == null) {
            chatClient = new VipManager(context);
        }
        return chatClient;
    }

    /**
     * The empty type never equals payVip, so this runs one fetch that updates the stored state.
     */
    public void refreshVip(StatusCallback callback){
        checkVipStatus("",null);
    }


    public void consumeTrial(ChargeCallback chargeCallback, String cType, String cValue, String cProId) {
        // Without a login nothing is sent and chargeCallback is never called.
        if (!UserSession.getInstance().isLogin()) {
            return;
        }
        new ConsumeTrialRequest(context).request(new ConsumeTrialRequest.Callback() {
            @Override
            public void onFailed(String msg) {
                RxBus.get().post(
                        "refresh",
                        new RefreshEvent("coin"));
                RxBus.get().post(
                        "refresh",
                        new RefreshEvent("userinfo"));
                if (chargeCallback != null) {
                    chargeCallback.onFailed2();
                }
            }

            @Override
            public void onSuccess(String remainTimes) {
                if (chargeCallback != null) {
                    chargeCallback.onSuccess();
                }
                // This runs after chargeCallback.onSuccess, so a non-numeric remainTimes makes
                // Integer.parseInt throw after the caller has already been told of success.
                UserSession.getInstance().remainTrialTimes = Integer.parseInt(remainTimes);

                //刷新数据
                RxBus.get().post(
                        "refresh",
                        new RefreshEvent("coin"));
                RxBus.get().post(
                        "refresh",
                        new RefreshEvent("userinfo"));

                // The toast shows only while trials remain; at zero nothing is shown.
                if (UserSession.getInstance().remainTrialTimes > 0) {
                    showToast("\u5269\u4f59\u8bd5\u7528\u6b21\u6570" + UserSession.getInstance().remainTrialTimes);
                }
            }
        }, cType, cValue, cProId);
    }

    public void checkVipStatus(String type, VipStatusCallback callback) {
        // When logged out, the end time is cleared and the status set to -1, the same value used
        // for an empty status, then the vip and user info views refresh.
        if (!UserSession.getInstance().isLogin()) {
            CommonSetting.instance().setVipEndTime("");
            CommonSetting.instance().setVipStatus("-1");

            RxBus.get().post(
                    "refresh",
                    new RefreshEvent("vip"));
            RxBus.get().post(
                    "refresh",
                    new RefreshEvent("userinfo"));
            return;
        }
        // Offline, nothing is stored and no event is posted.
        if (!Utils.isHasNet(context)) {
            return;
        }
        // Bounds the payVip loop: each unchanged fetch adds one, and a call that finds the count
        // above 20 resets it to 0 and stops. Starting from 0, calls see counts 0 to 20, so at most
        // 21 fetches run before the 22nd call ends the loop.
        if (CommonSetting.instance().getConsumeNums() > 20) {
            CommonSetting.instance().setConsumeNums(0);
            return;
        }
        new AiDrawTaskTracker(context).fetchConsumeInfo(new AiDrawTaskTracker.Callback() {
            @Override
            public void onSuccess(ConsumeInfo e) {
                //支付后到期时间未变则计数并重新查询
                if (type.equals("payVip")) {
                    // The retry runs at once with no delay, and the counter check above is its
                    // only stop.
                    if (CommonSetting.instance().getVipEndTime().equals(e.vipendtime)) {
                        int consumeNums = CommonSetting.instance().getConsumeNums();
                        CommonSetting.instance().setConsumeNums(consumeNums + 1);
                        checkVipStatus("payVip", callback);
                    } else {
                        updateVipInfo(callback, e.vipendtime, e.vipStatus);
                    }
                } else {
                    updateVipInfo(callback, e.vipendtime, e.vipStatus);
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /**
     * Reloads user info, turns an empty status into -1, stores end time and status, then posts the
     * userinfo, vip and export refreshes in that order.
     */
    private void updateVipInfo(VipStatusCallback callback, String vipEndTime, String vipStatus) {
        UserSession.getInstance().refreshUserInfo();
        if (StringUtil.isEmpty(vipStatus)) vipStatus = "-1";
        CommonSetting.instance().setVipEndTime(vipEndTime);
        CommonSetting.instance().setVipStatus(vipStatus);

        RxBus.get().post(
                "refresh",
                new RefreshEvent("userinfo"));
        RxBus.get().post(
                "refresh",
                new RefreshEvent("vip"));

        RxBus.get().post(
                "refresh",
                new RefreshEvent("export"));
        // A status of 1 resets the stored charge_num to 0.
        if (vipStatus.equals("1")) {
            SPUtils.put("charge_num", 0);
        }
        if (StringUtil.isEmpty(vipEndTime) || StringUtil.isEmpty(vipEndTime)) {
            return;
        }

        AppInfo.formatTime(vipEndTime, "yyyy-MM-dd HH:mm:ss");
    }

    public interface ChargeCallback {
        void onSuccess();

        void onFailed2();
    }

    public interface VipStatusCallback {
        void onVipStatus(int vipStatus, String vipEndTime);
    }

    public interface StatusCallback {
        void onSuccess();

        void onFailed(String msg);
    }
}
