/*
 * Holds the order step every payer shares and the WeChat payment built on it. pay checks that
 * WeChat is installed, then order posts product, prices, count and coupon to the backend under the
 * command its caller passes. It parses the reply and hands the reply's "data" object to an
 * OrderCallback, which here fills a PayReq and sends it to WeChat. The Alipay subclasses reuse
 * order and onPaySuccess and override only pay. A failure at any step ends in a toast, and
 * onPaySuccess is left to whatever code learns that a payment finished.
 */
package com.my.xze.config.pay;

import android.app.Activity;
import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.my.baseutils.toast.ToastUtils;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.VipManager;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat Pay: places the order with the backend (WxUnifiedOrder) and hands it to WeChat; WXPayEntryActivity
 * reports the result back through onPaySuccess.
 */
public class OrderPayer {
    static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static OrderPayer instance;
    /**
     * The application context, so that the long-lived singleton doesn't keep the first caller's
     * activity alive.
     */
    protected final Context context;

    protected OrderPayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Subclasses declare their own field and getInstance, so this method always returns a plain
     * OrderPayer.
     */
    public static synchronized OrderPayer getInstance(Context context) {
        if (instance == null) {
            instance = new OrderPayer(context);
        }
        return instance;
    }

    /** Places the order for productId at payPrice (originalPrice before the coupon) and pays it. */
    public void pay(String productName, String payType, double payPrice, double originalPrice, int count,
                    String couponId, String productId, Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        // Returns before any order is placed, so a phone without WeChat never creates a backend
        // order.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(activity, "请先安装微信");
            return;
        }
        order(activity, "10401", productName, payType, payPrice, originalPrice, count, couponId, productId, order -> {
            PayReq req = new PayReq();
            req.appId = WX_APP_ID;
            req.partnerId = order.optString("partnerid");
            // Like the Alipay order string, this falls back to "tradeno" when the backend sends no
            // "prepayid".
            req.prepayId = order.optString("prepayid", order.optString("tradeno"));
            req.nonceStr = order.optString("noncestr");
            req.timeStamp = order.optString("timestamp");
            req.packageValue = "Sign=WXPay";
            req.sign = order.optString("sign");
            api.registerApp(WX_APP_ID);
            api.sendReq(req);
        });
    }

    /** The order as the backend placed it (its "data"), to hand to the payment app. */
    protected interface OrderCallback {
        void onOrder(JSONObject order);
    }

    protected void order(Activity activity, String cmd, String productName, String payType, double payPrice,
                         double originalPrice, int count, String couponId, String productId, OrderCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("productid", productId);
        params.put("productname", productName);
        params.put("paytype", payType);
        params.put("price", payPrice);
        params.put("originalprice", originalPrice);
        params.put("count", count);
        params.put("couponid", couponId);
        HttpClient.sendRequest(activity, cmd, new JSONObject(params).toString(), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                // Any exception lands in the same order-failed toast: a reply that isn't JSON, a
                // reply with no "data" object, or the callback itself throwing while it builds the
                // payment.
                try {
                    callback.onOrder(new JSONObject(data).getJSONObject("data"));
                } catch (Exception e) {
                    ToastUtils.show(activity, "下单失败");
                }
            }

            @Override
            public void onFailed(String message) {
                ToastUtils.show(activity, "下单失败");
            }
        });
    }

    /** A paid order: the account's VIP state is fetched again until it shows, and the pay screens close. */
    public void onPaySuccess() {
        // Every payer that reports success runs these two steps, so WeChat and Alipay end the same
        // way; subscribers of the "refresh" tag receive the "pay_vip_success" event.
        VipManager.getInstance(context).checkVipStatus("payVip", null);
        RxBus.get().post("refresh", new RefreshEvent("pay_vip_success"));
    }
}
