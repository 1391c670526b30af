/*
 * Holds the fields of one initialize request and turns them into the JSON body that the
 * initializer posts. The constructor sets the identity fields, and the access token and history
 * info are set afterwards. toJson includes history_info only when setHistoryInfo succeeded. The
 * access token is never put into the JSON; callers read it separately through getAccessToken.
 */
package cn.belnoro.android;

import cn.belnoro.android.utils.GELog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求Body定义
 **/
public class InitializeBody {
    private String clientId;
    private String name;
    private String channel;
    private int version;
    private String accessToken;
    private boolean needReturnAttribution;
    /**
     * Stays null until setHistoryInfo runs, and is reset to null if building it fails, which keeps
     * history_info out of toJson.
     */
    private JSONObject historyInfo;

    public InitializeBody(String clientId,String name,String channel, int version, boolean needReturnAttribution) {
        this.clientId = clientId;
        this.name = name;
        this.channel = channel;
        this.version = version;
        this.needReturnAttribution = needReturnAttribution;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Each call replaces any earlier history object. For example, ("x", 42) gives
     * {"company":"x","create_time":42}.
     */
    public void setHistoryInfo(String company, long createTime) {
        try {
            historyInfo = new JSONObject();
            historyInfo.put("company", company);
            historyInfo.put("create_time", createTime);
        } catch (JSONException exception) {
            GELog.e("initialize body", exception.getMessage(), exception);
            historyInfo = null;
        }
    }

    /**
     * A JSONException is printed and swallowed rather than thrown. The caller then gets an object
     * that lacks the fields from the failing put onward.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("client_id", clientId);
            object.put("name", name);
            object.put("channel", channel);
            object.put("version", version);
            object.put("need_return_attribution", needReturnAttribution);
            if (historyInfo != null) {
                object.put("history_info", historyInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Lists the access token but leaves out the history info and the attribution flag.
     */
    @Override
    public String toString() {
        return "InitializeBody{" +
                "clientId='" + clientId + '\'' +
                ", name='" + name + '\'' +
                ", channel='" + channel + '\'' +
                ", version=" + version +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
