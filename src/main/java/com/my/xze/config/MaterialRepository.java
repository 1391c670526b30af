/*
 * Turns parameter maps into JSON with Gson and sends them through HttpClient: request "1206" for
 * material types, "1207" for one page of materials of a type and "1227" for sample texts. Each
 * reply is parsed with GsonUtils' Gson into a response bean, and the inner list goes to a
 * TypedCallback. Request failures are forwarded through onFailed whenever a callback is given.
 * Only loadMaterialTypes checks a field before sending, answering from materialTypes when that
 * list holds entries.
 */
package com.my.xze.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.callback.Callback;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.network.requests.bean.BaseNetBean2;
import com.my.xze.network.requests.bean.DBMaterialBean;
import com.my.xze.network.requests.bean.Data;
import com.my.xze.network.requests.bean.EmotionalTweetsSampleItem;
import com.my.xze.network.requests.bean.EmotionalTweetsSampleRsp;
import com.my.xze.network.requests.bean.MaterialBean;
import com.my.xze.network.requests.bean.MaterialTypeBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that fetches material types, material pages and sample texts through HttpClient.
 */
public class MaterialRepository {

    /**
     * When non-empty, loadMaterialTypes answers from this list instead of sending request 1206.
     */
    List<MaterialTypeBean> materialTypes = new ArrayList<>();
    List<DBMaterialBean> dbMaterials = new ArrayList<>();
    private static MaterialRepository instance;

    private MaterialRepository() {

    }

    public static MaterialRepository getInstance() {
        if (instance == null) {
            synchronized (MaterialRepository.class) {
                if (instance == null) {
                    instance = new MaterialRepository();
                }
            }
        }
        return instance;
    }

    /**
     * page is sent as a number but pageSize as the string "10". callback may be null. A missing
     * data.data.list on success becomes onFailed.
     */
    public  void loadMaterials(Context context,String id, int page, TypedCallback<List<MaterialBean>> callback) {

        Map<String, Object> params = new HashMap<>();
        // curr_version is fixed at "1", and id goes out unchanged as type_id.
        params.put("curr_version", "1");
        params.put("type_id",id);
        params.put("page",page);
        params.put("pageSize","10");
        HttpClient.sendRequest(context  , "1207", new Gson().toJson(params), new Callback() {
            @Override
            public void onFailed(String errorMessage) {
                LogUtils.d("#############", "1219  onFailed result==" + errorMessage);
                if (callback != null)
                    callback.onFailed(errorMessage);
            }
            @Override
            public void onSuccess(String result) {
                LogUtils.d("#############", "1219  result==" + result);

                // The reply is parsed before the callback check, and the list sits two levels deep
                // at data.data.list; an empty list still goes to onSuccess, and only a null at any
                // level turns into onFailed.
                Data  data = GsonUtils.buildGson().fromJson(result, Data.class);
                if (callback == null)
                    return;
                if (data != null && data.data != null && data.data.list != null) {
                    callback.onSuccess(data.data.list);
                } else {
                    callback.onFailed("数据获取失败!");
                }
            }
        });
    }

    public void loadEmotionalTweetsSamples(Context context, String keyword, String typeid, int page, int pageSize, TypedCallback<List<EmotionalTweetsSampleItem>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("apiversion", "1");
        params.put("typeid", typeid);
        params.put("page", page);
        // keyword is left out of the request entirely when it is null or empty, rather than being
        // sent as an empty value.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        // Here the size key is the lowercase "pagesize" and is sent as a number, unlike the string
        // "10" under "pageSize" in loadMaterials.
        params.put("pagesize", pageSize);
        HttpClient.sendRequest(context, "1227", new Gson().toJson(params), new Callback() {
            @Override
            public void onFailed(String errorMessage) {
                LogUtils.d("#############", "1227  onFailed result==" + errorMessage);
                if (callback != null)
                    callback.onFailed(errorMessage);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.d("#############", "1227  result==" + result);
                EmotionalTweetsSampleRsp data = GsonUtils.buildGson().fromJson(result, EmotionalTweetsSampleRsp.class);
                // Success needs the response, its data and its list all to be non-null; an empty
                // list counts as success.
                if (data != null && data.getData() != null && data.getData().getList() != null) {
                    callback.onSuccess(data.getData().getList());
                } else {
                    callback.onFailed("数据获取失败!");
                }
            }
        });
    }

    public  void loadMaterialTypes(Context context,TypedCallback<List<MaterialTypeBean>> callback) {
        // Only an empty list triggers request 1206, and a null callback does not stop the request
        // from being sent.
        if (materialTypes.isEmpty()) {
            Map<String, Object> params = new HashMap<>();
            params.put("curr_version", "1");
            HttpClient.sendRequest(context  , "1206", new Gson().toJson(params), new Callback() {
                @Override
                public void onFailed(String errorMessage) {

                    if (callback != null)
                        callback.onFailed(errorMessage);


                }

                @Override
                public void onSuccess(String result) {

                    // The reply is read as a BaseNetBean2 wrapping the list, and getData() is
                    // passed on as it is; the result is not saved into materialTypes here.
                    BaseNetBean2<List<MaterialTypeBean>> data  = GsonUtils.buildGson().fromJson(result,
                            new TypeToken<BaseNetBean2<List<MaterialTypeBean>>>() {}.getType());
                    if (callback != null)
                        callback.onSuccess(data.getData());

                }
            });
        } else {
            // On this path, the stored list itself is handed to the callback.
            if (callback != null)
                callback.onSuccess(materialTypes);
        }
    }
}
