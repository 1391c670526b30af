/*
 * Reports ad conversion events to a tracking server, one public method per endpoint, each posting
 * JSON from a background thread and answering through EventCallback. Every send method builds the
 * same envelope: cmd, appid, a base object from buildBaseParams, and a param object with the event
 * code, fee and device identifiers, which vary by endpoint in which fields appear and whether they
 * are hashed. The method then reads the whole response, parses its status and chooses onSuccess or
 * onFailed. sendVivoAdEvent, sendXiaomiEvent, sendOppoEvent, sendBaiduAdEvent and sendJladEvent
 * return at once unless AppConfig2.channel holds their fixed value, and initTrackIdAndReportLink
 * fills the shared static AppConfig2.trackId before sendHuaweiLinkEvent reads it.
 */
package com.my.xze.api.request;

import debug.log.util.DebugLog;

import android.app.Activity;
import android.content.Context;

import com.my.baseutils.utils.HashUtils;
import com.my.app.AppConfig2;
import com.my.app.DeviceInfo;
import com.my.app.R;
import com.my.app.XzeApplication;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.TaskExecutor;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.AdUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Each send method returns to its caller right away. The result arrives later through
 * EventCallback on the worker thread, so a callback that touches views must switch to the main
 * thread itself.
 */
public class AdEventReporter {
    /**
     * Every endpoint path is appended to this base, so all requests go to one host and differ only
     * by path and by the cmd value in the body.
     */
    private static final String BASE_URL = "https://" + "track.example";

    private String appUuid = "YOUR_APP_UUID";

    /**
     * onSuccess receives the raw response body only when status is "0". onFailed receives the
     * server's descinfo, a fixed local message for status "100027", or the localized network error
     * string when any step throws.
     */
    public interface EventCallback {
        void onSuccess(String message);
        void onFailed(String errorMessage);
    }

    /**
     * Used only to resolve R.string.network_error inside the catch blocks. The reference is held
     * for as long as this reporter lives.
     */
    Context context;

    public AdEventReporter(Context context) {
        this.context = context;
    }

    /**
     * Sends only when AppConfig2.channel is "vivoad". The constant comes first in the comparison,
     * so a null channel just returns instead of throwing.
     */
    public void sendVivoAdEvent(String eventCode,String eventFee, EventCallback callback) {
        if(!"vivoad".equals(AppConfig2.channel)) {
            return;
        }
        // A fresh thread is created on every call with no pooling, so events sent close together
        // may reach the server in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result_push = "";
                    URL urlPointAddress = new URL(BASE_URL + "/bizad/ad/commonVivo/adEvent");
                    JSONObject jsonpar = new JSONObject();
                    // This endpoint uses the cmd "aixzds-app", while every other method in this
                    // class sends "eventCall".
                    jsonpar.put("cmd", "aixzds-app");
                    jsonpar.put("appid", "YOUR_APP_ID");
                    // buildBaseParams runs on the worker thread, so any DeviceInfo init and
                    // UserSession load it triggers also happen off the caller's thread.
                    jsonpar.put("base", buildBaseParams());

                    JSONObject json = new JSONObject();
                    // Unlike the other send methods, the fee goes out as given, with no
                    // Utils.setFormat and no check for an empty value.
                    json.put("fee", eventFee);
                    json.put("eventType", eventCode);

                    if (StringUtil.isEmpty("")) {
                        json.put("imei", "");
                    } else {
                        json.put("imei", HashUtils.hash(""));
                    }

                    json.put("idfa", "");
                    // Here both androidid and oaid are sent only as HashUtils.hash values, never
                    // in raw form.
                    json.put("androidid", HashUtils.hash(Utils.getAndroidId()));
                    json.put("oaid", HashUtils.hash((XzeApplication.getInstance2().fetchOaid())));
                    jsonpar.put("param", json);

                    DebugLog.log(BASE_URL + "/bizad/ad/commonVivo/adEvent");
                    DebugLog.log(json.toString());

                    // Each request opens its own connection. Only the connect timeout is set
                    // explicitly, and the read uses whatever the connection defaults to.
                    HttpURLConnection connection = (HttpURLConnection) urlPointAddress.openConnection();
                    connection.setConnectTimeout(20 * 1000); //设置超时时间
                    connection.setRequestMethod("POST"); //选择请求方式，选择POST
                    connection.setDoOutput(true); // 设置是否向httpUrlConnection 输出，如果是post请求，参数要放在http正文内。
                    connection.setDoInput(true); // 设置是否从httpUrlConnection 读取。
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8"); //POST请求实体参数为json 数据格式，需要设置 Content-Type 属性
                    String submitContent = jsonpar.toString();
                    // Opening the output stream sends the request, so every body field must be in
                    // jsonpar before this point.
                    DataOutputStream dop = new DataOutputStream(connection.getOutputStream()); //获取输出流，里面发送需要提交的数据
                    dop.write(submitContent.getBytes("utf8")); //将参数写入到输出流中
                    dop.flush();
                    dop.close(); //关闭输出流
                    // HttpURLConnection throws an IOException here for an HTTP error status, so a
                    // 4xx or 5xx reply goes to the catch block and reports the network error
                    // rather than a server message.
                    InputStream inStream = connection.getInputStream(); //获取反馈输入流
                    BufferedReader bre = new BufferedReader(new InputStreamReader(inStream)); //根据从服务器返回的字节流创建BufferedReader对象
                    String line;
                    // readLine drops the line breaks, so a body spread over several lines is
                    // joined into one string. JSON parsing still accepts this between tokens.
                    while ((line = bre.readLine()) != null) {
                        result_push += line;
                    }//循环读取数据并拼接成字符串
                    DebugLog.log(result_push);
                    // A body that is not a JSON object, or that has no "status" key, throws
                    // JSONException and ends in the catch block's network error callback.
                    JSONObject result = new JSONObject(result_push);
                    String status = result.getString("status");
                    // Example trace: {"status":"0"} calls onSuccess with the whole body.
                    // {"status":"100027"} calls onFailed with the fixed message.
                    // {"status":"7","descinfo":"x"} calls onFailed("x"), and if descinfo were
                    // missing, getString would throw and the catch would send the network error
                    // instead.
                    if (status.equals("0")) {
                        callback.onSuccess(result_push);
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(result.getString("descinfo"));
                    }
                } catch (Exception e) {
                    // Every exception in the try ends here, including one thrown inside a
                    // callback's onSuccess, which then makes onFailed run after onSuccess for the
                    // same request.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();   //启动线程
    }

    /**
     * The track id is looked up only while AppConfig2.trackId is empty and is then kept in that
     * static field for later calls. If the lookup returns empty, the next call tries again. This
     * runs on the caller's thread before the worker starts, so sendHuaweiLinkEvent reads the
     * updated value.
     */
    public void initTrackIdAndReportLink(Activity activity,String eventType,String fee, EventCallback callback){
        if (StringUtil.isEmpty(AppConfig2.trackId)) {
            AppConfig2.trackId = AdUtils.getTrackId(activity, "com.my.xze");
        }
        sendHuaweiLinkEvent(eventType,fee, callback);
    }

    /**
     * No channel check here. An eventCode of "3" is dropped silently, and no callback ever fires
     * for it.
     */
    public void sendHuaweiAdsEvent(String eventCode,String eventFee, EventCallback callback) {
        if("3".equals(eventCode)){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result_push = "";
                    URL urlPointAddress = new URL(BASE_URL + "/bizad/adhuawei/adsEvent");
                    JSONObject jsonpar = new JSONObject();
                    jsonpar.put("cmd", "eventCall");
                    jsonpar.put("appid", "YOUR_APP_ID");
                    jsonpar.put("base", buildBaseParams());

                    JSONObject json = new JSONObject();
                    // An empty fee leaves the key out of the body. Any other value passes through
                    // Utils.setFormat with pattern "0" before it is sent.
                    if(!StringUtil.isEmpty(eventFee)) {
                        json.put("fee", Utils.setFormat("0",eventFee));
                    }
                    // Only codes "1", "7" and "4" are mapped to names. Any other code, for example
                    // "2", sends the request with no eventType key at all.
                    switch (eventCode){
                        case "1":
                            json.put("eventType", "activate");
                            break;
                        case "7":
                            json.put("eventType", "register");
                            break;
                        case "4":
                            json.put("eventType", "paid");
                            break;
                    }

                    // addf comes from RemoteConfig, so its value follows remote settings rather
                    // than the channel.
                    json.put("addf", RemoteConfig.getInstance().getAdDef());

                    if (StringUtil.isEmpty("")) {
                        json.put("imei", "");
                    } else {
                        json.put("imei", "");
                    }

                    json.put("idfa", "");
                    // Here androidid and oaid go out raw, not hashed as in sendVivoAdEvent.
                    json.put("androidid", Utils.getAndroidId());
                    // When fetchOaid returns empty, AppConfig2.defaultOaid is sent instead, so the
                    // oaid key is filled either way. fetchOaid is called once for the test and
                    // again for the value.
                    if(StringUtil.isEmpty(XzeApplication.getInstance2().fetchOaid())){
                        json.put("oaid", AppConfig2.defaultOaid);
                    }else {
                        json.put("oaid", XzeApplication.getInstance2().fetchOaid());
                    }

                    json.put("idfa", "");
                    jsonpar.put("param", json);

                    DebugLog.log(BASE_URL + "/bizad/adhuawei/adsEvent");
                    DebugLog.log(json.toString());

                    HttpURLConnection connection = (HttpURLConnection) urlPointAddress.openConnection();
                    connection.setConnectTimeout(20 * 1000); //设置超时时间
                    connection.setRequestMethod("POST"); //选择请求方式，选择POST
                    connection.setDoOutput(true); // 设置是否向httpUrlConnection 输出，如果是post请求，参数要放在http正文内。
                    connection.setDoInput(true); // 设置是否从httpUrlConnection 读取。
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8"); //POST请求实体参数为json 数据格式，需要设置 Content-Type 属性
                    String submitContent = jsonpar.toString();
                    DataOutputStream dop = new DataOutputStream(connection.getOutputStream()); //获取输出流，里面发送需要提交的数据
                    dop.write(submitContent.getBytes("utf8")); //将参数写入到输出流中
                    dop.flush();
                    dop.close(); //关闭输出流
                    InputStream inStream = connection.getInputStream(); //获取反馈输入流
                    BufferedReader bre = new BufferedReader(new InputStreamReader(inStream)); //根据从服务器返回的字节流创建BufferedReader对象
                    String line;
                    while ((line = bre.readLine()) != null) {
                        result_push += line;
                    }//循环读取数据并拼接成字符串
                    DebugLog.log(result_push);
                    JSONObject result = new JSONObject(result_push);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result_push);
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(result.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();   //启动线程
    }

    /**
     * Sends only when the channel is "xiaomi". The call is made on AppConfig2.channel itself, so
     * it requires a non-null channel or it throws on the caller's thread.
     */
    public void sendXiaomiEvent(String eventCode,String eventFee, EventCallback callback) {
        if(!AppConfig2.channel.equals("xiaomi")) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result_push = "";
                    URL urlPointAddress = new URL(BASE_URL + "/bizad/adxiaomi/xiaomiEvent");
                    JSONObject jsonpar = new JSONObject();
                    jsonpar.put("cmd", "eventCall");
                    jsonpar.put("appid", "YOUR_APP_ID");
                    jsonpar.put("base", buildBaseParams());

                    JSONObject json = new JSONObject();
                    if(!StringUtil.isEmpty(eventFee)) {
                        json.put("fee", Utils.setFormat("0",eventFee));
                    }
                    json.put("eventType", eventCode);

                    // The oaid is sent twice: hashed under hash_oaid and raw under oaid.
                    json.put("hash_oaid", HashUtils.hash(XzeApplication.getInstance2().fetchOaid()));
                    json.put("androidid", Utils.getAndroidId());
                    json.put("oaid", XzeApplication.getInstance2().fetchOaid());
                    json.put("idfa", "");
                    // The client time in milliseconds is sent as a string, because it is joined
                    // onto an empty string rather than stored as a number.
                    json.put("time", "" + System.currentTimeMillis());
                    jsonpar.put("param", json);

                    DebugLog.log(BASE_URL + "/bizad/adxiaomi/xiaomiEvent");
                    DebugLog.log(json.toString());

                    HttpURLConnection connection = (HttpURLConnection) urlPointAddress.openConnection();
                    connection.setConnectTimeout(20 * 1000); //设置超时时间
                    connection.setRequestMethod("POST"); //选择请求方式，选择POST
                    connection.setDoOutput(true); // 设置是否向httpUrlConnection 输出，如果是post请求，参数要放在http正文内。
                    connection.setDoInput(true); // 设置是否从httpUrlConnection 读取。
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8"); //POST请求实体参数为json 数据格式，需要设置 Content-Type 属性
                    String submitContent = jsonpar.toString();
                    DataOutputStream dop = new DataOutputStream(connection.getOutputStream()); //获取输出流，里面发送需要提交的数据
                    dop.write(submitContent.getBytes("utf8")); //将参数写入到输出流中
                    dop.flush();
                    dop.close(); //关闭输出流
                    InputStream inStream = connection.getInputStream(); //获取反馈输入流
                    BufferedReader bre = new BufferedReader(new InputStreamReader(inStream)); //根据从服务器返回的字节流创建BufferedReader对象
                    String line;
                    while ((line = bre.readLine()) != null) {
                        result_push += line;
                    }//循环读取数据并拼接成字符串
                    // Here the body is parsed before it is logged, so a body that fails to parse
                    // is never logged.
                    JSONObject result = new JSONObject(result_push);
                    DebugLog.log(result_push);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result_push);
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(result.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();   //启动线程
    }

    /**
     * Sends only when AppConfig2.channel is "oppo". As in sendXiaomiEvent, the channel must not be
     * null.
     */
    public void sendOppoEvent(String eventCode,String eventFee, EventCallback callback) {
        if(!AppConfig2.channel.equals("oppo")) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result_push = "";
                    URL urlPointAddress = new URL(BASE_URL + "/bizad/adoppo/oppoEvent");
                    JSONObject jsonpar = new JSONObject();
                    jsonpar.put("cmd", "eventCall");
                    jsonpar.put("appid", "YOUR_APP_ID");
                    jsonpar.put("base", buildBaseParams());

                    JSONObject json = new JSONObject();
                    if(!StringUtil.isEmpty(eventFee)) {
                        json.put("fee", Utils.setFormat("0",eventFee));
                    }
                    json.put("eventType", eventCode);

                    // addf is read from RemoteConfig, the same as in the Huawei, Honor, Baidu and
                    // Vivo event methods.
                    json.put("addf", RemoteConfig.getInstance().getAdDef());
                    if (StringUtil.isEmpty("")) {
                        json.put("imei", "");
                    } else {
                        json.put("imei", HashUtils.hash(""));
                    }
                    json.put("idfa", "");
                    // androidid is sent only hashed, while the oaid appears both hashed under
                    // hash_oaid and raw under oaid.
                    json.put("androidid", HashUtils.hash(Utils.getAndroidId()));
                    json.put("hash_oaid", HashUtils.hash(XzeApplication.getInstance2().fetchOaid()));
                    json.put("oaid", XzeApplication.getInstance2().fetchOaid());

                    jsonpar.put("param", json);

                    DebugLog.log(BASE_URL + "/bizad/adoppo/oppoEvent");
                    DebugLog.log(json.toString());

                    HttpURLConnection connection = (HttpURLConnection) urlPointAddress.openConnection();
                    connection.setConnectTimeout(20 * 1000); //设置超时时间
                    connection.setRequestMethod("POST"); //选择请求方式，选择POST
                    connection.setDoOutput(true); // 设置是否向httpUrlConnection 输出，如果是post请求，参数要放在http正文内。
                    connection.setDoInput(true); // 设置是否从httpUrlConnection 读取。
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8"); //POST请求实体参数为json 数据格式，需要设置 Content-Type 属性
                    String submitContent = jsonpar.toString();
                    DataOutputStream dop = new DataOutputStream(connection.getOutputStream()); //获取输出流，里面发送需要提交的数据
                    dop.write(submitContent.getBytes("utf8")); //将参数写入到输出流中
                    dop.flush();
                    dop.close(); //关闭输出流
                    InputStream inStream = connection.getInputStream(); //获取反馈输入流
                    BufferedReader bre = new BufferedReader(new InputStreamReader(inStream)); //根据从服务器返回的字节流创建BufferedReader对象
                    String line;
                    while ((line = bre.readLine()) != null) {
                        result_push += line;
                    }//循环读取数据并拼接成字符串
                    DebugLog.log(result_push);
                    JSONObject result = new JSONObject(result_push);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result_push);
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(result.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();   //启动线程
    }

    /**
     * No channel check: the request is sent for any channel.
     */
    public void sendHonorEvent(String eventCode,String eventFee, EventCallback callback) {
       new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                String result_push = "";
                URL urlPointAddress = new URL(BASE_URL + "/bizad/adhonor/honorEvent");
                JSONObject jsonpar = new JSONObject();
                jsonpar.put("cmd", "eventCall");
                jsonpar.put("appid", "YOUR_APP_ID");
                jsonpar.put("base", buildBaseParams());

                JSONObject json = new JSONObject();
                if(!StringUtil.isEmpty(eventFee)) {
                    json.put("fee", Utils.setFormat("0",eventFee));
                }
                json.put("eventType", eventCode);

                json.put("addf", RemoteConfig.getInstance().getAdDef());
                if (StringUtil.isEmpty("")) {
                    json.put("imei", "");
                } else {
                    json.put("imei", "");
                }

                json.put("idfa", "");
                json.put("androidid", Utils.getAndroidId());
                // honor_oaid is read straight from the application's honorOaid field, in addition
                // to the usual oaid from fetchOaid.
                json.put("honor_oaid", XzeApplication.getInstance2().honorOaid);
                json.put("oaid", XzeApplication.getInstance2().fetchOaid());
                json.put("idfa", "");
                jsonpar.put("param", json);

                DebugLog.log(BASE_URL + "/bizad/adhonor/honorEvent");
                DebugLog.log(json.toString());

                HttpURLConnection connection = (HttpURLConnection) urlPointAddress.openConnection();
                connection.setConnectTimeout(20 * 1000); //设置超时时间
                connection.setRequestMethod("POST"); //选择请求方式，选择POST
                connection.setDoOutput(true); // 设置是否向httpUrlConnection 输出，如果是post请求，参数要放在http正文内。
                connection.setDoInput(true); // 设置是否从httpUrlConnection 读取。
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8"); //POST请求实体参数为json 数据格式，需要设置 Content-Type 属性
                String submitContent = jsonpar.toString();
                DataOutputStream dop = new DataOutputStream(connection.getOutputStream()); //获取输出流，里面发送需要提交的数据
                dop.write(submitContent.getBytes("utf8")); //将参数写入到输出流中
                dop.flush();
                dop.close(); //关闭输出流
                InputStream inStream = connection.getInputStream(); //获取反馈输入流
                BufferedReader bre = new BufferedReader(new InputStreamReader(inStream)); //根据从服务器返回的字节流创建BufferedReader对象
                String line;
                while ((line = bre.readLine()) != null) {
                    result_push += line;
                }//循环读取数据并拼接成字符串
                DebugLog.log(result_push);
                JSONObject result = new JSONObject(result_push);
                String status = result.getString("status");
                if (status.equals("0")) {
                    callback.onSuccess(result_push);
                } else if (status.equals("100027")) {
                    callback.onFailed("请检查权限或升级版本");
                } else {
                    callback.onFailed(result.getString("descinfo"));
                }
            } catch (Exception e) {
                callback.onFailed(context.getString(R.string.network_error));
            }
        }
    }).start();   //启动线程
}

    /**
     * Builds the device and session block shared by every request. It is called once per request
     * on that request's worker thread.
     */
    public JSONObject buildBaseParams(){
        JSONObject json = new JSONObject();
        // Exceptions are swallowed. The object is still returned with whatever keys were put
        // before the failure, so a throw in UserSession.load would leave only sha1 and df.
        try {
            // DeviceInfo is set up lazily. The first call that finds sha1 empty runs init before
            // any DeviceInfo field is read.
            if (StringUtil.isEmpty(DeviceInfo.getInstance().sha1)) {
                DeviceInfo.getInstance().init();
            }
            json.put("sha1", DeviceInfo.getInstance().sha1);
            json.put("df", AppConfig2.channel);
            UserSession.load();
            json.put("userid", UserSession.userId);
            UserSession.load();
            json.put("sid", UserSession.sessionId);
            // deviceid comes from the static XzeApplication.getOaid2, not from fetchOaid, which
            // the param block uses.
            json.put("deviceid", XzeApplication.getOaid2());
            json.put("osid", DeviceInfo.getInstance().osId);
            json.put("lg", DeviceInfo.getInstance().language);
            json.put("version", DeviceInfo.getInstance().appVersion);
            json.put("ua", DeviceInfo.getInstance().deviceSummary);
            // ap is always "wifi", whatever network the device is actually on.
            json.put("ap", "wifi");
            json.put("appid", "YOUR_APP_ID");
            json.put("pid", "mix");
        }catch (Exception e){

        }
        return json;
    }


    /**
     * Sends only when the channel is "bdad", and it requires a non-null AppConfig2.channel.
     */
    public void sendBaiduAdEvent(String eventCode, String eventFee, EventCallback callback) {
        if(!AppConfig2.channel.equals("bdad")) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result_push = "";
                    URL urlPointAddress = new URL(BASE_URL + "/bizad/ad/xzyuanbdevent");
                    JSONObject jsonpar = new JSONObject();
                    jsonpar.put("cmd", "eventCall");
                    jsonpar.put("appid", "YOUR_APP_ID");
                    jsonpar.put("base", buildBaseParams());

                    JSONObject json = new JSONObject();
                    if(!StringUtil.isEmpty(eventFee)) {
                        json.put("fee", Utils.setFormat("0",eventFee));
                    }
                    json.put("eventType", eventCode);
                    json.put("addf", RemoteConfig.getInstance().getAdDef());

                    if (StringUtil.isEmpty("")) {
                        json.put("imei", "");
                    } else {
                        json.put("imei", "");
                    }

                    json.put("idfa", "");
                    // androidid and oaid go out raw here.
                    json.put("androidid", Utils.getAndroidId());
                    json.put("oaid", XzeApplication.getInstance2().fetchOaid());

                    jsonpar.put("param", json);

                    DebugLog.log(BASE_URL + "/bizad/ad/xzyuanbdevent");
                    DebugLog.log(json.toString());

                    HttpURLConnection connection = (HttpURLConnection) urlPointAddress.openConnection();
                    connection.setConnectTimeout(20 * 1000); //设置超时时间
                    connection.setRequestMethod("POST"); //选择请求方式，选择POST
                    connection.setDoOutput(true); // 设置是否向httpUrlConnection 输出，如果是post请求，参数要放在http正文内。
                    connection.setDoInput(true); // 设置是否从httpUrlConnection 读取。
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8"); //POST请求实体参数为json 数据格式，需要设置 Content-Type 属性
                    String submitContent = jsonpar.toString();
                    DataOutputStream dop = new DataOutputStream(connection.getOutputStream()); //获取输出流，里面发送需要提交的数据
                    dop.write(submitContent.getBytes("utf8")); //将参数写入到输出流中
                    dop.flush();
                    dop.close(); //关闭输出流
                    InputStream inStream = connection.getInputStream(); //获取反馈输入流
                    BufferedReader bre = new BufferedReader(new InputStreamReader(inStream)); //根据从服务器返回的字节流创建BufferedReader对象
                    String line;
                    while ((line = bre.readLine()) != null) {
                        result_push += line;
                    }//循环读取数据并拼接成字符串
                    DebugLog.log(result_push);
                    JSONObject result = new JSONObject(result_push);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result_push);
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(result.getString("descinfo"));
                    }
                } catch (Exception e) {
                    // This is the only catch block that prints the stack trace before reporting
                    // the network error.
                    e.printStackTrace();
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();   //启动线程
    }

    /**
     * No channel check. The identifiers are hashed as in sendVivoAdEvent, but this endpoint uses
     * cmd "eventCall" and sends a fee only when one is given, formatted first.
     */
    public void sendVivoEvent(String eventCode,String eventFee, EventCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result_push = "";
                    URL urlPointAddress = new URL(BASE_URL + "/bizad/advivo/vivoEvent");
                    JSONObject jsonpar = new JSONObject();
                    jsonpar.put("cmd", "eventCall");
                    jsonpar.put("appid", "YOUR_APP_ID");
                    jsonpar.put("base", buildBaseParams());

                    JSONObject json = new JSONObject();
                    if(!StringUtil.isEmpty(eventFee)) {
                        json.put("fee", Utils.setFormat("0",eventFee));
                    }
                    json.put("eventType", eventCode);
                    json.put("addf", RemoteConfig.getInstance().getAdDef());

                    if (StringUtil.isEmpty("")) {
                        json.put("imei", "");
                    } else {
                        json.put("imei", HashUtils.hash(""));
                    }

                    json.put("idfa", "");
                    json.put("androidid", HashUtils.hash(Utils.getAndroidId()));
                    // The oaid is hashed, and it is the only oaid field sent to this endpoint.
                    json.put("oaid", HashUtils.hash(XzeApplication.getInstance2().fetchOaid()));

                    jsonpar.put("param", json);

                    DebugLog.log(BASE_URL + "/bizad/advivo/vivoEvent");
                    DebugLog.log(json.toString());

                    HttpURLConnection connection = (HttpURLConnection) urlPointAddress.openConnection();
                    connection.setConnectTimeout(20 * 1000); //设置超时时间
                    connection.setRequestMethod("POST"); //选择请求方式，选择POST
                    connection.setDoOutput(true); // 设置是否向httpUrlConnection 输出，如果是post请求，参数要放在http正文内。
                    connection.setDoInput(true); // 设置是否从httpUrlConnection 读取。
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8"); //POST请求实体参数为json 数据格式，需要设置 Content-Type 属性
                    String submitContent = jsonpar.toString();
                    DataOutputStream dop = new DataOutputStream(connection.getOutputStream()); //获取输出流，里面发送需要提交的数据
                    dop.write(submitContent.getBytes("utf8")); //将参数写入到输出流中
                    dop.flush();
                    dop.close(); //关闭输出流
                    InputStream inStream = connection.getInputStream(); //获取反馈输入流
                    BufferedReader bre = new BufferedReader(new InputStreamReader(inStream)); //根据从服务器返回的字节流创建BufferedReader对象
                    String line;
                    while ((line = bre.readLine()) != null) {
                        result_push += line;
                    }//循环读取数据并拼接成字符串
                    DebugLog.log(result_push);
                    JSONObject result = new JSONObject(result_push);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result_push);
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(result.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();   //启动线程
    }

    /**
     * Sends only when AppConfig2.channel is "jlad". The constant-first comparison means a null
     * channel just returns.
     */
    public void sendJladEvent(String eventCode,String eventFee, EventCallback callback) {
        if(!"jlad".equals(AppConfig2.channel)) {
            return;
        }
        // The work goes to TaskExecutor instead of a new Thread, so when it runs and how it
        // overlaps other tasks depend on that executor.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result_push = "";
                    URL urlPointAddress = new URL(BASE_URL + "/bizad/jlad/jladEvent");
                    JSONObject jsonpar = new JSONObject();
                    jsonpar.put("cmd", "eventCall");
                    jsonpar.put("appid", "YOUR_APP_ID");
                    jsonpar.put("base", buildBaseParams());

                    JSONObject json = new JSONObject();
                    if(!StringUtil.isEmpty(eventFee)) {
                        json.put("fee", Utils.setFormat("0",eventFee));
                    }
                    json.put("eventType", eventCode);
                    // addf is fixed to "gdtad" here rather than read from RemoteConfig.
                    json.put("addf", "gdtad");

                    if (StringUtil.isEmpty("")) {
                        json.put("imei", "");
                    } else {
                        json.put("imei", HashUtils.hash(""));
                    }

                    json.put("idfa", "");
                    json.put("androidid", HashUtils.hash(Utils.getAndroidId()));
                    // hash_oaid and oaid both carry the same hashed value, so the raw oaid is
                    // never sent to this endpoint.
                    json.put("hash_oaid", HashUtils.hash(XzeApplication.getInstance2().fetchOaid()));
                    json.put("oaid", HashUtils.hash((XzeApplication.getInstance2().fetchOaid())));

                    jsonpar.put("param", json);

                    // Unlike the other methods, the URL and the request body are not logged before
                    // this request.
                    HttpURLConnection connection = (HttpURLConnection) urlPointAddress.openConnection();
                    connection.setConnectTimeout(20 * 1000); //设置超时时间
                    connection.setRequestMethod("POST"); //选择请求方式，选择POST
                    connection.setDoOutput(true); // 设置是否向httpUrlConnection 输出，如果是post请求，参数要放在http正文内。
                    connection.setDoInput(true); // 设置是否从httpUrlConnection 读取。
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8"); //POST请求实体参数为json 数据格式，需要设置 Content-Type 属性
                    String submitContent = jsonpar.toString();
                    DataOutputStream dop = new DataOutputStream(connection.getOutputStream()); //获取输出流，里面发送需要提交的数据
                    dop.write(submitContent.getBytes("utf8")); //将参数写入到输出流中
                    dop.flush();
                    dop.close(); //关闭输出流
                    InputStream inStream = connection.getInputStream(); //获取反馈输入流
                    BufferedReader bre = new BufferedReader(new InputStreamReader(inStream)); //根据从服务器返回的字节流创建BufferedReader对象
                    String line;
                    while ((line = bre.readLine()) != null) {
                        result_push += line;
                    }//循环读取数据并拼接成字符串
                    DebugLog.log(result_push);
                    JSONObject result = new JSONObject(result_push);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result_push);
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(result.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * No channel check. The body carries trackid from AppConfig2.trackId, so callers normally go
     * through initTrackIdAndReportLink to fill it first.
     */
    public void sendHuaweiLinkEvent(String eventCode,String eventFee, EventCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result_push = "";
                    URL urlPointAddress = new URL(BASE_URL + "/bizad/adhuawei/linkEvent");
                    JSONObject jsonpar = new JSONObject();
                    jsonpar.put("cmd", "eventCall");
                    jsonpar.put("appid", "YOUR_APP_ID");
                    jsonpar.put("base", buildBaseParams());

                    JSONObject json = new JSONObject();
                    if(!StringUtil.isEmpty(eventFee)) {
                        json.put("fee", Utils.setFormat("0",eventFee));
                    }
                    json.put("eventType", eventCode);

                    json.put("addf", RemoteConfig.getInstance().getAdDef());

                    if (StringUtil.isEmpty("")) {
                        json.put("imei", "");
                    } else {
                        json.put("imei", "");
                    }

                    json.put("idfa", "");
                    json.put("androidid", Utils.getAndroidId());
                    // An empty oaid is replaced by AppConfig2.defaultOaid, the same fallback
                    // sendHuaweiAdsEvent uses.
                    if(StringUtil.isEmpty(XzeApplication.getInstance2().fetchOaid())){
                        json.put("oaid", AppConfig2.defaultOaid);
                    }else {
                        json.put("oaid", XzeApplication.getInstance2().fetchOaid());
                    }

                    json.put("idfa", "");
                    // AppConfig2.trackId is read as it stands when the worker runs. If it is null,
                    // JSONObject.put removes the key and the request goes out without trackid.
                    json.put("trackid", AppConfig2.trackId);

                    jsonpar.put("param", json);

                    DebugLog.log(BASE_URL + "/bizad/adhuawei/linkEvent");
                    DebugLog.log(json.toString());

                    HttpURLConnection connection = (HttpURLConnection) urlPointAddress.openConnection();
                    connection.setConnectTimeout(20 * 1000); //设置超时时间
                    connection.setRequestMethod("POST"); //选择请求方式，选择POST
                    connection.setDoOutput(true); // 设置是否向httpUrlConnection 输出，如果是post请求，参数要放在http正文内。
                    connection.setDoInput(true); // 设置是否从httpUrlConnection 读取。
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8"); //POST请求实体参数为json 数据格式，需要设置 Content-Type 属性
                    String submitContent = jsonpar.toString();
                    DataOutputStream dop = new DataOutputStream(connection.getOutputStream()); //获取输出流，里面发送需要提交的数据
                    dop.write(submitContent.getBytes("utf8")); //将参数写入到输出流中
                    dop.flush();
                    dop.close(); //关闭输出流
                    InputStream inStream = connection.getInputStream(); //获取反馈输入流
                    BufferedReader bre = new BufferedReader(new InputStreamReader(inStream)); //根据从服务器返回的字节流创建BufferedReader对象
                    String line;
                    while ((line = bre.readLine()) != null) {
                        result_push += line;
                    }//循环读取数据并拼接成字符串
                    DebugLog.log(result_push);
                    JSONObject result = new JSONObject(result_push);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result_push);
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(result.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();   //启动线程
    }
}
