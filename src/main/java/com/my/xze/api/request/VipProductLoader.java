/*
 * Loads the VIP product list from the product host (request code "10201") on a new thread, removes
 * weekly subscriptions from it and hands the rest to a VipProductCallback. Any product whose name
 * contains ".week" is stored through SPUtils under "weekSubscribe" instead of being returned. Only
 * success, and exceptions thrown while starting the request, reach the callback. The ApiCallback
 * passed to HttpClient overrides only onSuccess, so server failures land in ApiCallback's empty
 * default onFailed.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.requests.bean.VipProductRsp;
import com.my.xze.network.requests.bean.VipProducts;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VipProductLoader {
    Context appContext;

    public VipProductLoader(Context context) {
        this.appContext = context;
    }

    /**
     * 加载 VIP 商品列表的回调
     */
    public interface VipProductCallback {
        void onSuccess(List<VipProducts> products);

        void onFailed(String msg);
    }

    /**
     * 从服务器获取 VIP 商品列表
     * 会自动过滤周订阅商品并保存到本地
     */
    public void loadVipProducts(VipProductCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("apiversion", "1");
                    map.put("producttype", "101");

                    HttpClient.request(appContext, ApiHost.PRODUCT.getHost(), "10201", map, new ApiCallback() {
                        @Override
                        public void onSuccess(String rsp) {
                            VipProductRsp commonRsp = GsonUtils.jsonToBean(rsp, VipProductRsp.class);
                            // A reply that fails to map, or maps with no data, calls neither
                            // callback method, so a caller must not assume one of them always
                            // fires.
                            if (commonRsp != null && commonRsp.getData() != null) {
                                List<VipProducts> products = commonRsp.getData();

                                // 过滤周订阅商品
                                Iterator<VipProducts> iterator = products.iterator();
                                // Removing through the iterator is what lets entries go while
                                // walking the list; calling list.remove inside a for-each loop
                                // would throw ConcurrentModificationException.
                                while (iterator.hasNext()) {
                                    VipProducts product = iterator.next();
                                    // For names "vip.month", "vip.week" and "vip.year", the second
                                    // is stored and removed, and onSuccess gets the first and
                                    // third in order. Products with a null name are kept.
                                    if (product.getProductname() != null && product.getProductname().contains(".week")) {
                                        // Every weekly match is written under the same key, in
                                        // list order.
                                        SPUtils.put("weekSubscribe", product);
                                        iterator.remove();
                                    }
                                }

                                // The caller receives the list object held by the response, after
                                // the weekly products were removed in place.
                                callback.onSuccess(products);
                            }
                        }
                    });
                } catch (Exception e) {
                    // This fallback covers only exceptions thrown while building or starting the
                    // request, not failures reported by the server.
                    callback.onFailed(appContext.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
