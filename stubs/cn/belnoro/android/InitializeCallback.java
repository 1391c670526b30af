// Stand-in for part of the GravityEngine analytics SDK (renamed cn.belnoro.android), a tracking
// service not rebuilt here: it collects and sends nothing; only the members ReliableInitializer
// and InitializeBody call.
package cn.belnoro.android;

import org.json.JSONObject;

public interface InitializeCallback {
    void onSuccess(JSONObject data, JSONObject requestData);

    void onFailed(String message, JSONObject data);
}
