/*
 * Stand-in for the main object of the GravityEngine analytics SDK (renamed cn.belnoro.android).
 * Analytics is a tracking service that is not rebuilt here: screen views and user properties are
 * not recorded or sent. The client id is the device id the app gives the SDK.
 */
package cn.belnoro.android;

import org.json.JSONObject;

public class GravityEngineSDK {

    private String clientId;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCurrentClientId() {
        return clientId;
    }

    public void trackViewScreen(Object page) {
    }

    public void user_set(JSONObject properties) {
    }
}
