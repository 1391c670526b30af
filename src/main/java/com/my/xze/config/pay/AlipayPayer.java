/*
 * Turns a purchase into an Alipay payment in three hops. OrderPayer.order posts the order to the
 * backend, the returned order string goes to PayTask on a background thread, and the status comes
 * back on the UI thread to onResult. Only a paid status reaches onPaySuccess, which is the ending
 * shared with WeChat; every other outcome only shows a toast.
 */
package com.my.xze.config.pay;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.my.baseutils.toast.ToastUtils;

import java.util.Map;

/**
 * Alipay: places the order with the backend (AliUnifiedOrder) and pays it through the Alipay SDK, whose
 * result status 9000 is paid and 6001 cancelled.
 */
public class AlipayPayer extends OrderPayer {
    /**
     * This static field is separate from OrderPayer's, so OrderPayer.getInstance and
     * AlipayPayer.getInstance hand out different objects.
     */
    private static AlipayPayer instance;

    protected AlipayPayer(Context context) {
        super(context);
    }

    public static synchronized AlipayPayer getInstance(Context context) {
        if (instance == null) {
            instance = new AlipayPayer(context);
        }
        return instance;
    }

    @Override
    public void pay(String productName, String payType, double payPrice, double originalPrice, int count,
                    String couponId, String productId, Activity activity) {
        order(activity, "10402", productName, payType, payPrice, originalPrice, count, couponId, productId, order -> {
            // Prefers the backend's "orderinfo" string and falls back to "tradeno" when that key
            // is absent.
            String orderInfo = order.optString("orderinfo", order.optString("tradeno"));
            // payV2 blocks until the Alipay flow returns, so it runs on its own thread and never
            // on the main thread.
            new Thread(() -> {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // Hops back to the UI thread because onResult shows toasts; a missing resultStatus
                // is null and lands in the failure branch.
                activity.runOnUiThread(() -> onResult(activity, result.get("resultStatus")));
            }).start();
        });
    }

    private void onResult(Activity activity, String status) {
        if ("9000".equals(status)) {
            onPaySuccess();
        } else if ("6001".equals(status)) {
            ToastUtils.show(activity, "支付已取消");
        } else {
            ToastUtils.show(activity, "支付失败");
        }
    }
}
