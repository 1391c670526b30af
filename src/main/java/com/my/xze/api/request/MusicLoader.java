/*
 * load either hands back the static list from an earlier successful call or fetches command 1018
 * with an empty JSON body. It then parses the answer's data array into BgMusicItems and reports
 * the outcome through the nested LoadCallback.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.requests.bean.BgMusicItems;
import com.my.xze.utils.GsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The online background music, by category (user API 1018 QueryOnlineMusicList). A loaded list is
 * kept and handed out again unless a refresh is asked for.
 */
public class MusicLoader {
    /**
     * Static, so every MusicLoader shares it. It stays null until the first successful parse.
     */
    private static ArrayList<BgMusicItems> loaded;

    public void load(boolean refresh, LoadCallback callback, Context context) {
        // With a cached list and no refresh, the callback runs before load returns and no request
        // is sent.
        if (!refresh && loaded != null) {
            callback.onLoaded(loaded);
            return;
        }
        HttpClient.sendRequest(context, "1018", "{}", new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // An answer with no data array throws and takes the failure path.
                    String list = new JSONObject(data).getJSONArray("data").toString();
                    ArrayList<BgMusicItems> items = GsonUtils.buildGson().fromJson(list, new TypeToken<ArrayList<BgMusicItems>>() {
                    }.getType());
                    // The cache is replaced only after a successful parse, so a failed refresh
                    // leaves the earlier list in place.
                    loaded = items;
                    callback.onLoaded(items);
                } catch (Exception e) {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailed(String msg) {
                // The failure text is dropped; LoadCallback.onFailed takes no arguments.
                callback.onFailed();
            }
        });
    }

    public interface LoadCallback {
        void onLoaded(ArrayList<BgMusicItems> items);

        void onFailed();
    }
}
