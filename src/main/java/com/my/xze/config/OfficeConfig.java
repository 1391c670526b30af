/*
 * Fetches office template data from the backend through one shared helper that posts a command
 * with an empty JSON object and decodes the reply into the requested bean type. Each public method
 * pairs a command with a Gson TypeToken, so the generic BaseNetBean2 payload type survives erasure
 * and reaches the parser.
 */
package com.my.xze.config;

import com.google.gson.reflect.TypeToken;
import com.my.app.XzeApplication;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.GenericCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.network.requests.bean.BaseNetBean2;
import com.my.xze.network.requests.bean.OfficeBean;
import com.my.xze.network.requests.bean.OfficeTypeBean;
import com.my.xze.utils.GsonUtils;

import java.lang.reflect.Type;

/** The office template kinds (1118) and, for the search, every template (1119). */
public class OfficeConfig {
    private static final OfficeConfig instance = new OfficeConfig();

    public static OfficeConfig getInstance() {
        return instance;
    }

    public void loadOfficeTypes(GenericCallback<OfficeTypeBean> callback) {
        request("1118", new TypeToken<BaseNetBean2<OfficeTypeBean>>() {}.getType(), callback);
    }

    public void searchOffices(GenericCallback<OfficeBean> callback) {
        request("1119", new TypeToken<BaseNetBean2<OfficeBean>>() {}.getType(), callback);
    }

    /** Sends cmd with no parameters; the answer's data goes to callback, a failure to onFailed. */
    private static <T> void request(String cmd, Type type, GenericCallback<T> callback) {
        HttpClient.sendRequest(XzeApplication.getInstance2(), cmd, "{}", new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed with the Type passed in, so T is only as correct as the
                // TypeToken the calling method chose.
                BaseNetBean2<T> bean = GsonUtils.buildGson().fromJson(result, type);
                callback.onSuccess(bean.getData());
            }

            @Override
            public void onFailed(String msg) {
                // The failure message is dropped; callers only learn that the request failed.
                callback.onFailed();
            }
        });
    }
}
