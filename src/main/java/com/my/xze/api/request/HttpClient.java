/*
 * Sends JSON POST requests for numbered commands to several server API families and hands each
 * answer to an ApiCallback on the Android main thread. These are a user API, a chat API, a tweet
 * TTS task API, photo and document tool APIs, and a generic one chosen by URL. Before sending,
 * most paths check the network, the login state, a fast-repeat guard built on the shared static
 * oldText, and a rejected-text record held by UserStatusManager. After an answer they read code or
 * status fields, store or clear the rejected text, may run a one-time ban check guarded by
 * AppConfig2.needCheckBan, and then call onSuccess or onFailed. Many failure paths call both
 * onFailed(code, msg) and onFailed(msg), so a callback can see two failure calls for one request.
 * The chat paths resend on transport errors up to RETRY_COUNT_MAX times; the other paths report a
 * "999" failure at once.
 */
package com.my.xze.api.request;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.my.baseutils.common.AppInfo;
import com.my.app.AppConfig2;
import com.my.app.DeviceInfo;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.net.http.api.ApiConfig;
import com.my.xze.config.UserStatusManager;
import com.my.xze.config.VipManager2;
import com.my.xze.manager.bean.BanInfo;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ApiCodeHandler;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.CheckRsp;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.NetBean;
import com.my.xze.network.requests.bean.TWData;
import com.my.xze.network.requests.bean.TwRsp;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;

import debug.log.util.DebugLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the only state shared between calls is the two static fields below
 * plus the singletons the methods consult (UserSession, UserStatusManager, AppConfig2).
 */
public class HttpClient {
    /**
     * Limit checked as retry < RETRY_COUNT_MAX in the chat error handlers. Starting from retry 0,
     * resends go out with retry 1 through 5, and the attempt with retry 5 reports "999" instead of
     * resending: six sends in all. The field is not final, so other code may change it.
     */
    private static int RETRY_COUNT_MAX = 5;

    /**
     * Last params string recorded by postTtsWithVipCheck, postTtsRequest and requestChatWithMode.
     * Because all three share it, identical params sent through any of them within the fast-click
     * window are refused. It is written before the network check, so a send that is later blocked
     * still counts as the last text.
     */
    private static String  oldText="";


    /**
     * Resend path used by requestChatApi's error handler with retry + 1. It passes siteId 6 and
     * the same params string, so the resend goes through the whole requestChatApi flow again.
     */
    public static void retryTuiwenPost(Context context, String cmd, String param, int retry, ApiCallback tCallback) {
        requestChatApi(context, cmd, param, retry, 6, tCallback);
    }

    /**
     * Serializes data with GsonUtils.beanToJson and sends it through postTtsWithVipCheck with
     * retry 0. The returned Disposable is null when a local guard or the network check stops the
     * request.
     */
    public static Disposable aiChatPost(Context context, String cmd, Object data, ApiCallback tCallback) {
        String params = GsonUtils.beanToJson(data);
        return postTtsWithVipCheck(context, cmd, params, 0, tCallback);
    }
    /**
     * User-API request: the command name comes from ApiConfig.getUserApiName and the version is
     * 3.0. A 1106 answer always succeeds. A 1078 answer succeeds only with "code" "200". Any other
     * answer succeeds when "status" is "0" or absent, and otherwise fails with its "descinfo".
     */
    @SuppressLint("CheckResult")
    public static void requestChatApi(Context context, String cmd, String params, int retry, int siteId, ApiCallback tCallback){
        if(!Utils.isHasNet(context)){
            // Without a network both onFailed overloads are called and nothing is sent. The
            // callback gets "500" plus the message and then the message alone.
            tCallback.onFailed("500", String.valueOf("没有网络,请联网"));
            tCallback.onFailed(String.valueOf("没有网络,请联网"));
        }else{
            // The command goes after "?c=", and the time parameter comes from AppInfo, not
            // DeviceInfo as in the task paths.
            RxHttpJsonParam request = RxHttp.postJson("/chat/api.php" + "?c=" + cmd + "&v=3.0" + "&a=your_app_id" + "&t=" + AppInfo.getTimeParam());
            request.add("cmd", ApiConfig.getUserApiName(cmd));
            // params must be JSON object text. Turning it into a HashMap makes "param" a nested
            // JSON object in the body rather than a quoted string.
            request.add("param", GsonUtils.jsonToBean(params,HashMap.class));
            request.toObservableString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> {
                        // Logs whether the callback is null. Every branch below calls it without a
                        // null check.
                        DebugLog.debug("cmdId = " + cmd+";"+(tCallback==null));
                        try {
                            // Command 1106 skips all parsing, so even a non-JSON answer reaches
                            // onSuccess.
                            if (cmd.equals("1106")) {
                                tCallback.onSuccess(res);
                            }else if(cmd.equals("1078")){
                                try {
                                    // For 1078, a missing "code" or malformed text lands in the
                                    // inner catch and yields onFailed with an empty message.
                                    JSONObject resObj = new JSONObject(res);
                                    String status = resObj.getString("code");
                                    if (status.equals("200")) {
                                        tCallback.onSuccess(res);
                                    } else {
                                        tCallback.onFailed(res);
                                    }
                                } catch (JSONException e) {
                                    tCallback.onFailed("");
                                    e.printStackTrace();
                                }

                            } else {
                                // A non-JSON answer throws here, and the outer catch turns it into
                                // the fixed "数据获取失败" failure.
                                JSONObject resObj = new JSONObject(res);
                                String status = null;
                                try {
                                    // An answer without a "status" field counts as success. The
                                    // return leaves the lambda so the status comparison below
                                    // never sees null.
                                    status = resObj.getString("status");
                                } catch (JSONException e) {
                                    tCallback.onSuccess(res);
                                    return;
                                }
                                if (status.equals("0")) {
                                    tCallback.onSuccess(res);
                                } else {
                                    // getString throws when "descinfo" is missing, and the outer
                                    // catch then reports the fixed failure text instead.
                                    String msg = resObj.getString("descinfo");
                                    tCallback.onFailed(msg);
                                }
                            }
                        } catch (JSONException e) {
                            tCallback.onFailed("数据获取失败");
                            e.printStackTrace();
                        }
                    }, e -> {
                        // Example: a transport error at retry 0 resends with retry 1 and so on; an
                        // error at retry 5 calls only the two-argument onFailed("999", ...).
                        if (retry < RETRY_COUNT_MAX) {
                            retryTuiwenPost(context, cmd, params, retry + 1, tCallback);
                        } else {
                            tCallback.onFailed("999", "数据获取失败");
                        }
                    });

        }
    }

    /**
     * Null-safe and idempotent. Disposing the subscription stops the answer handlers from running
     * for that request.
     */
    public static void cancelRequest(Disposable disposable) {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Mode 5 makes requestChatWithMode post to the "/chat/api/" path.
     */
    public static void requestChat(Context context, String cmd, String params, int retry, ApiCallback tCallback) {
        requestChatWithMode(context, cmd, params, retry, 5, tCallback);
    }

    /**
     * Task-API request with these local guards in order: fast-repeat check, recording of oldText,
     * network, login (skipped for a fixed command list), and the rejected-text match. Answers are
     * read for code, message and data, with special handling for rejected texts, ban (406),
     * unknown user, and codes 200 and 400.
     */
    @SuppressLint("CheckResult")
    public static Disposable postTtsWithVipCheck(Context context, String cmd, String params, int retry, ApiCallback tCallback) {
        Disposable disposable=null;
        // Commands 1018 and 1197 bypass the fast-repeat guard and can be sent twice in a row with
        // the same params.
        if(!"1018".equals(cmd) && !"1197".equals(cmd)){
            // A send is refused only when Utils.isFastDoubleClick(800) reports true and params
            // equal the last recorded non-empty text. A different text sent at once still goes
            // out.
            if(Utils.isFastDoubleClick(800)){
                if(!StringUtil.isEmpty(oldText)&&oldText.equals(params)){
                    DebugLog.debug("系统繁忙：： "+params);
                    // The refused send returns a null Disposable, so callers must accept null
                    // before calling cancelRequest.
                    tCallback.onFailed("系统繁忙");
                    return disposable;
                }
            }

        }
        // Recorded before the network and login checks, so a blocked attempt still becomes the
        // text the next fast repeat is compared with.
        oldText=params;
        if (!Utils.isHasNet(context)) {
            tCallback.onFailed("500", String.valueOf("没有网络,请联网"));
            tCallback.onFailed(String.valueOf("没有网络,请联网"));
        } else {
            // Commands in this list may be sent without a logged-in user. Any other command sends
            // the user to login and fails with an empty message.
            if(!"1018".equals(cmd) && !"1077".equals(cmd) && !"1086".equals(cmd) && !"1088".equals(cmd) && !"1069".equals(cmd) && !"1197".equals(cmd)&&
                    !"1093".equals(cmd)&& !"1081".equals(cmd)&& !"1076".equals(cmd)) {
                //跳转到登录界面
                if(!UserSession.getInstance().isLogin()){
                    tCallback.onFailed(String.valueOf(""));
                    // context must be an Activity whenever a ban or VIP page may be opened.
                    Utils.goLogin(context);
                    return disposable;
                }

            }

            // Stops a resend of exactly the text the server last rejected. The record is cleared
            // when a later answer carries no rejected texts.
            if(UserStatusManager.getInstance().hasIllegalText()){
                if(params.equals(UserStatusManager.getInstance().getIllegalText())){
                    Toaster.show("请调整文案后重试");
                    tCallback.onFailed(String.valueOf(""));
                    return disposable;
                }
            }
            // The command follows the path as "/c=", and the time parameter comes from DeviceInfo.
            RxHttpJsonParam request = RxHttp.postJson("/tuiwen/tts/api"+ "/c=" + cmd + "&v=3.0" + "&t=" + DeviceInfo.getInstance().getTimeParam() + "&a=your_app_id");
            // The relative path gets the tweet domain; a URL that already has a host keeps it.
            request.setDomainToTweetUrlIfAbsent();
            request.add("cmd", ApiConfig.getTaskApiName(cmd));
            // Empty params send a JSON null. Text starting with "{" is sent as a nested object.
            // Anything else is sent as a plain string, e.g. "abc" becomes "param":"abc".
            if (StringUtil.isEmpty(params)) {
                request.add("param", null);
            } else {
                if (params.startsWith("{")) {
                    request.add("param", GsonUtils.jsonToBean(params, HashMap.class));
                } else {
                    request.add("param", params);
                }
            }
            // Keeping the Disposable lets the caller cancel through cancelRequest. Results are
            // observed on the main thread, so the callback may touch views.
            disposable = request.toObservableString().observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
                try {
                    DebugLog.info("result：： " + res);
                    if ("1038".equals(cmd)) {
                    }


                    // 1018 answers hand only NetBean's data to onSuccess, and 1017 answers pass
                    // through unparsed. Every other command goes through the code and message
                    // handling below.
                    if ("1018".equals(cmd)) {
                        tCallback.onSuccess(GsonUtils.jsonToBean(res, NetBean.class).getData());
                    } else if ("1017".equals(cmd)) {
                        tCallback.onSuccess(res);
                    } else {
                        ChatInfo chatInfo=null;
                        String message;
                        int code;
                        try {
                            // First reading: the "data" field is parsed on its own as ChatInfo.
                            // Any exception, such as a missing field or data Gson cannot map,
                            // falls to the second reading in the catch.
                            JSONObject resObj = new JSONObject(res);
                            code = resObj.getInt("code");
                            message = resObj.getString("message");
                            chatInfo = GsonUtils.jsonToBean(resObj.getString("data"), ChatInfo.class);
                            // A 405 reports the message but does not stop processing, so the
                            // branches below can still call the callback again for the same
                            // answer.
                            if(405 == code)
                            {
                                tCallback.onFailed(message);
                            }
                            // Either quota-exhausted message fails the request with that message.
                            // As with 405, processing continues afterwards.
                            if("剩余图片张数不足".equals(message)||"剩余视频时长不足".equals(message)){
                                VipManager2.getInstance().isVip();
                                tCallback.onFailed(message);
                            }
                        } catch (Exception e) {
                            // Second reading: when "data" is object text, the whole answer is
                            // parsed as ChatInfo and its nested code, message and data replace the
                            // top-level ones. An exception here escapes to the outer catch, which
                            // reports an empty message.
                            JSONObject resObj = new JSONObject(res);
                            code = resObj.getInt("code");
                            message = resObj.getString("message");
                            if (resObj.getString("data").startsWith("{")) {
                                chatInfo = GsonUtils.jsonToBean(res, ChatInfo.class);
                                code = chatInfo.code;
                                message = chatInfo.message;
                                chatInfo = chatInfo.data;

                            }
                        }
                        // The message is parsed as IllegalBean JSON when it mentions
                        // "illegalTexts". The current params become the stored rejected text, and
                        // the list goes to onFailed with code "200".
                        if(message!=null&&message.contains("illegalTexts")){
                            //存储过滤词
                            UserStatusManager.getInstance().setIllegalText(params);
                            tCallback.onFailed("200",GsonUtils.jsonToBean(message, IllegalBean.class).getIllegalTexts());
                        }else if(chatInfo != null && chatInfo.getIllegalTexts()!=null && !chatInfo.getIllegalTexts().isEmpty()){
                            //存储过滤词
                            UserStatusManager.getInstance().setIllegalText(params);
                            tCallback.onFailed("200",chatInfo.getIllegalTexts());
                        } else {
                            //删除过滤词
                            UserStatusManager.getInstance().setIllegalText("");
                        }
                        // Code 406 fails with an empty message and opens the ban page for the
                        // current user. Only the else branch below leads to onSuccess, so a 406
                        // never reaches it.
                        if(code == 406){
                            tCallback.onFailed(String.valueOf(""));
                            UserStatusManager.getInstance().showBanPage((Activity) context,UserSession.getInstance().userInfo);
                        }else if("用户id不存在".equals(message)){
                            //跳转到登录界面
                            Utils.goLogin(context);
                            // The unknown-user message opens login and then fails with a
                            // please-log-in message.
                            tCallback.onFailed("您尚未登录，请先登录!");
                        }else{
                            //进行封禁处理
                            if(AppConfig2.needCheckBan){
                                // One-time ban check: needCheckBan is reset whether or not ban
                                // info is found, so it runs again only after other code sets the
                                // flag. Found ban info saves the user info and posts a
                                // RefreshEvent("userinfo") on the RxBus "refresh" tag.
                                BanInfo banInfo=UserStatusManager.getInstance().getBanInfo(UserSession.getInstance().userInfo);
                                AppConfig2.needCheckBan=false;
                                if(null!=banInfo){
                                    UserStatusManager.getInstance().saveUserInfo(UserSession.getInstance().userInfo);
                                    //通知页面刷新
                                    RxBus.get().post("refresh",new RefreshEvent("userinfo"));
                                }
                            }
                            // Code 200 succeeds with the raw answer, even when rejected texts were
                            // just reported through onFailed above. For a 400, "生成失败" is replaced
                            // by a fixed sensitive-content message; any other code passes the
                            // server message through.
                            if (code == 200) {
                                tCallback.onSuccess(res);
                            } else if(code == 400) {
                                if(message.equals("生成失败")){
                                    tCallback.onFailed("存在敏感，请重新生成!");
                                }else{
                                    tCallback.onFailed(message);
                                }

                            } else {
                                tCallback.onFailed(message);
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any exception while handling the answer, including a missing "code" or
                    // "message" in the fallback reading, ends in onFailed with an empty message.
                    tCallback.onFailed("");
                    e.printStackTrace();
                }
            }, e -> {
                // Transport errors are not retried on this path. Both onFailed overloads get the
                // fixed failure text.
                tCallback.onFailed("999", "数据获取失败");
            tCallback.onFailed("数据获取失败");
        });
    }
        // Null when the network check failed or a guard returned early; otherwise the live
        // subscription.
        return disposable;
    }
    /**
     * Photo-tool request (version 9.0, business domain). The answer passes only when CheckRsp's
     * code is "0" and TwRsp carries data. If that data has its own error code, the request
     * succeeds only when ApiCodeHandler handles it and a task id is present.
     */
    @SuppressLint("CheckResult")
    public static void requestPhotoTool(Context context, String cmd, Map<String, Object> params, ApiCallback tCallback) {
        if (!Utils.isHasNet(context)) {
            tCallback.onFailed("500", String.valueOf("没有网络,请联网"));
            tCallback.onFailed(String.valueOf("没有网络,请联网"));
        } else {
            // Assembly is turned off and common parameters go under "base", so this body carries
            // them explicitly. A dedicated OkHttp client from ApiConfig sends the request.
            RxHttpJsonParam request = RxHttp.postJson("/tools/photo/api" + "/c=" + cmd  + "&v=9.0" + "&a=your_app_id" + "&t=" + DeviceInfo.getInstance().getTimeParam())
                    .setAssemblyEnabled(false)
                    .setOkClient(ApiConfig.getClient())
                    .add("base", ApiConfig.getCommonParams())
                    .setDomainToBizUrlIfAbsent();
            request.add("cmd", ApiConfig.getTaskApiName(cmd));

            // The params map is sent as it is, without any login, fast-repeat or rejected-text
            // guard.
            request.add("param", params);

                request.toObservableString().observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
                            try {
                                // An empty answer fails before any parsing.
                                if(TextUtils.isEmpty(res)){
                                    tCallback.onFailed("获取数据失败");
                                    return;
                                }

                                // Each non-empty answer is appended to the log file before it is
                                // parsed.
                                LogUtils.saveLogFile2("V9.0接口----\n" + res);
                                CheckRsp checkRsp = GsonUtils.jsonToBean(res, CheckRsp.class);
                                if(checkRsp == null){
                                    tCallback.onFailed("获取数据失败");
                                    return;
                                }
                                // A non-"0" code goes to handleTools together with cmd. The server
                                // message is passed on only when it was handled; otherwise the
                                // failure message is empty.
                                if (!"0".equals(checkRsp.getCode())) {
                                    boolean isHandle = ApiCodeHandler.getInstance().handleTools(context, cmd, checkRsp.getCode(),checkRsp.getMsg());
                                    tCallback.onFailed(isHandle?checkRsp.getMsg():"");
                                    return;
                                }

                                // The same text is parsed a second time as TwRsp to reach the task
                                // data.
                                TwRsp tweetResultBeanNew = GsonUtils.jsonToBean(res, TwRsp.class);
                                TWData data = tweetResultBeanNew.getData();
                                if(data==null){
                                    tCallback.onFailed(tweetResultBeanNew.getMsg());
                                    return;
                                }
                                String taskId = data.getRealId();
                                LogUtils.d("TAG", "tweetRequestTools: " + taskId);
                                String errCode = data.getCode();
                                // A data-level error code counts as success only when the handler
                                // accepts it and realId is non-empty. Otherwise onFailed gets
                                // data's message, or "" when it is null.
                                if (!TextUtils.isEmpty(errCode)) {
                                    boolean isHandle = ApiCodeHandler.getInstance().handle(context,errCode, data.getMsg());
                                    if (isHandle && !TextUtils.isEmpty(taskId)) {
                                        tCallback.onSuccess(res);
                                    } else {
                                        tCallback.onFailed(data.getMsg()!=null?data.getMsg():"");
                                    }
                                } else {
                                    tCallback.onSuccess(res);
                                }

                            } catch (Exception e) {
                                // The exception message may be null, and it is passed to onFailed
                                // as it is.
                                tCallback.onFailed(e.getMessage());
                            }
                        },
                        e -> {
                            // Transport errors are not retried here.
                            tCallback.onFailed("999", "数据获取失败");
                            tCallback.onFailed("数据获取失败");
                        });
            }

    }
    /**
     * Task-API request at version 9.0 whose params map is changed in place first. For six video
     * commands it adds background, outline and emotion settings from CommonSetting, then runs the
     * network, login, VIP and rejected-text checks. It returns the subscription, or null when a
     * check stops the request.
     */
    @SuppressLint("CheckResult")
    public static Disposable requestVideoSynth(Context context, String cmd, Map<String, Object> params, ApiCallback tCallback) {
        // Only these six commands get their params enriched; other commands are sent with the map
        // untouched.
        if (TextUtils.equals("13011", cmd) || TextUtils.equals("13010", cmd)||TextUtils.equals("13018", cmd)||TextUtils.equals("13008", cmd)||TextUtils.equals("13041", cmd)||TextUtils.equals("13065", cmd)) {
            // For 13011 and 13008, a ratio of 1 or 3 adds the stored video background id and URL.
            // ratio must be stored as an Integer, since the cast throws for other number types and
            // nothing here catches it.
            if (TextUtils.equals("13011", cmd)|| TextUtils.equals("13008", cmd)) {
                if(params != null) {
                    if (params.containsKey("ratio")) {
                        int ratio = (int) params.get("ratio");
                        if (ratio == 1 || ratio == 3) {
                            params.put("bgUniqueId", CommonSetting.instance().getVideoBgUniqueNo());
                            params.put("appendBgUrl", CommonSetting.instance().getVideoBgUrl());
                        }
                    }
                }
            }
            //描边
            if(params != null){
                // Both spellings of the key are accepted. If a map holds both, the lowercase one
                // wins because it is read second.
                Map fontParam = null;
                if (params.containsKey("fontParam")) {
                    fontParam = (Map) params.get("fontParam");
                }
                if (params.containsKey("fontparam")) {
                    fontParam = (Map) params.get("fontparam");
                }
                if (fontParam != null) {
                    // An outline (ratio 0.2) is added only when the stroke color differs from the
                    // subtitle color. When they match, the font map is left as it was.
                    if (!TextUtils.equals(CommonSetting.instance().getStrokeColor(), CommonSetting.instance().getSrtColor())) {
                        fontParam.put("outlineColor", CommonSetting.instance().getStrokeColor());
                        fontParam.put("outlineRatio", 0.2f);
                        // The map is written back only under the key that already exists, so no
                        // new key is introduced.
                        if (params.containsKey("fontParam")) {
                            params.put("fontParam", fontParam);
                        }
                        if (params.containsKey("fontparam")) {
                            params.put("fontparam", fontParam);
                        }
                    }
                }
            }


            // The TTS synthesis map is found under either key spelling in the same way. With
            // emotion on, it gets "isEmotion" "1" plus the stored degree and style; with emotion
            // off, all three are set to "0".
            Map synthParam = null;//TTS合成参数
            if(params != null){
                if (params.containsKey("synthRequest")) {
                    synthParam = (Map) params.get("synthRequest");
                }
                if (params.containsKey("synthrequest")) {
                    synthParam = (Map) params.get("synthrequest");
                }
                if(synthParam != null){//添加音频合成情感参数
                    //是否使用情感合成
                    if(CommonSetting.instance().getIsVoiceEmotion()){
                        synthParam.put("isEmotion", "1");
                        //情感程度
                        synthParam.put("degree", CommonSetting.instance().getVoiceDegree());
                        //情感样式
                        synthParam.put("style", CommonSetting.instance().getVoiceEmotion());
                    }else{
                        synthParam.put("isEmotion", "0");
                        //情感程度
                        synthParam.put("degree", "0");
                        //情感样式
                        synthParam.put("style", "0");
                    }
                    if (params.containsKey("synthRequest")) {
                        params.put("synthRequest", synthParam);
                    }
                    if (params.containsKey("synthrequest")) {
                        params.put("synthrequest", synthParam);
                    }
                }
            }
        }

        // Stays null on every early return, so the caller gets null when nothing was sent.
        Disposable disposable=null;
        if (!Utils.isHasNet(context)) {
            tCallback.onFailed("500", String.valueOf("没有网络,请联网"));
            tCallback.onFailed(String.valueOf("没有网络,请联网"));
        } else {
            // Commands 1018, 1077 and 13067 may be sent logged out. Any other command sends the
            // user to login and fails with an empty message.
            if("1018".equals(cmd) || "1077".equals(cmd) || "13067".equals(cmd)) {

            }else{
                //跳转到登录界面
                if(!UserSession.getInstance().isLogin()){
                    tCallback.onFailed(String.valueOf(""));
                    Utils.goLogin(context);
                    return disposable;
                }
            }

            // These five commands need VIP. A non-VIP user is sent to the VIP center with argument
            // 0 and the call fails with a please-join message.
            if((TextUtils.equals("1036",cmd)||TextUtils.equals("10361",cmd)||TextUtils.equals("1041",cmd)
                    ||TextUtils.equals("1042",cmd)||TextUtils.equals("10421",cmd))&&!VipManager2.getInstance().isVip()){
                //跳转会员购买
                Utils.goVipCenter(context,0);
                tCallback.onFailed("请开通会员");
                return disposable;
            }
            if(UserStatusManager.getInstance().hasIllegalText()){
                if(params.equals(UserStatusManager.getInstance().getIllegalText())){
                    Toaster.show("请调整文案后重试");
                    tCallback.onFailed(String.valueOf(""));
                    return disposable;
                }
            }
            // Commands 13040, 13041, 13052 and 13055 put the version after "?v=" instead of "&v=".
            // Every other command uses "&v=".
            String mode = "&v=";
            if(TextUtils.equals("13040",cmd)||TextUtils.equals("13041",cmd)||TextUtils.equals("13052",cmd)||TextUtils.equals("13055",cmd)){
                mode = "?v=";
            }
            // Built like the photo-tool request: assembly off, the ApiConfig client, and common
            // parameters under "base". The tweet domain is used here.
            RxHttpJsonParam request = RxHttp.postJson("/tuiwen/tts/api" + "/c=" + cmd + mode  + "9.0" + "&a=your_app_id" + "&t=" + DeviceInfo.getInstance().getTimeParam())
                    .setAssemblyEnabled(false)
                    .setOkClient(ApiConfig.getClient())
                    .add("base", ApiConfig.getCommonParams())
                    .setDomainToTweetUrlIfAbsent();
            request.add("cmd", ApiConfig.getTaskApiName(cmd));

            request.add("param", params);

                disposable = request.toObservableString().observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
                    try {
                        // 1018 answers hand over only NetBean's data. 1017 and 13067 answers pass
                        // through raw, so they skip the later cleanup of the rejected text and the
                        // ban check.
                        if ("1018".equals(cmd)) {
                            tCallback.onSuccess(GsonUtils.jsonToBean(res, NetBean.class).getData());
                        } else if ("1017".equals(cmd)||"13067".equals(cmd)) {
                            tCallback.onSuccess(res);
                        } else {
                            try {
                                // An empty answer fails and returns, which also skips the cleanup
                                // further down.
                                if(TextUtils.isEmpty(res)){
                                    tCallback.onFailed("获取数据失败");
                                    return;
                                }

                                LogUtils.saveLogFile2("V9.0接口----\n" + res);
                                CheckRsp checkRsp = GsonUtils.jsonToBean(res, CheckRsp.class);
                                // For 13001, a non-"0" code goes to ApiCodeHandler.handle. When it
                                // is handled, both onFailed overloads get the server code and
                                // message; otherwise the failure message is empty.
                                if(cmd.equals("13001")){
                                    boolean isHandle = false;
                                    if (!"0".equals(checkRsp.getCode())) {
                                        isHandle = ApiCodeHandler.getInstance().handle(context, checkRsp.getCode(), checkRsp.getMsg());
                                        if(isHandle) {
                                            tCallback.onFailed(checkRsp.getCode(), checkRsp.getMsg());
                                            tCallback.onFailed(checkRsp.getMsg());
                                        }else{
                                            tCallback.onFailed("");
                                        }
                                        return;
                                    }
                                }else{
                                    // Other commands fail on a missing CheckRsp or a non-"0" code.
                                    // A size-limit message ending in "M" gets "B" appended, so
                                    // text ending in "100M" becomes "100MB".
                                    if (checkRsp == null || !"0".equals(checkRsp.getCode())) {
                                        tCallback.onFailed(checkRsp != null
                                                ? (StringUtil.isNotEmpty(checkRsp.getMsg())&&checkRsp.getMsg().contains("视频不能超过")&&checkRsp.getMsg().endsWith("M")?(checkRsp.getMsg() + "B"):(checkRsp.getMsg()))
                                                : "获取数据失败");
                                        return;
                                    }
                                }
                                // Once the code is "0", these commands succeed with the raw answer
                                // and skip TwRsp parsing.
                                if(cmd.equals("13072") || cmd.equals("13071") || cmd.equals("13070")|| cmd.equals("13052")|| cmd.equals("13055")|| cmd.equals("13052")|| cmd.equals("13067")|| cmd.equals("13072")){
                                    tCallback.onSuccess(res);
                                    return;
                                }else {
                                    Object resData = null;
                                    try {
                                        // opt returns null when "data" is absent. A malformed
                                        // answer is only printed here; TwRsp parsing below still
                                        // runs on the same text.
                                        JSONObject json = new JSONObject(res);
                                        resData = json.opt("data");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (resData instanceof JSONObject) {
                                        JSONObject resultObj = (JSONObject) resData;
                                    } else if(resData instanceof String){
                                        // A non-empty string in data is taken as the result and
                                        // succeeds at once. Empty string data or object data goes
                                        // on to TwRsp parsing.
                                        if (!TextUtils.isEmpty((String) resData)) {
                                            tCallback.onSuccess(res);
                                            return;
                                        }

                                        LogUtils.d("TAG", "tweetRequestCVAT_V2: 是字符串");


                                    }

                                    // The same answer text is parsed again as TwRsp to reach its
                                    // task data.
                                    TwRsp tweetResultBeanNew = GsonUtils.jsonToBean(res, TwRsp.class);
                                    TWData data = tweetResultBeanNew.getData();

                                    // With no data, the handler receives checkRsp's code, which is
                                    // "0" here because every other code already returned above. A
                                    // handled case reports TwRsp's code and message; an unhandled
                                    // case reports an empty message.
                                    if(data==null){
                                        boolean isHandle = ApiCodeHandler.getInstance().handle(context,checkRsp.getCode(), checkRsp.getMsg());
                                        if(isHandle) {
                                            tCallback.onFailed(tweetResultBeanNew.getCode(), tweetResultBeanNew.getMsg());
                                            tCallback.onFailed(tweetResultBeanNew.getMsg());
                                        }else{
                                            tCallback.onFailed("");
                                        }
                                        return;
                                    }


                                    String taskId = data.getRealId();
                                    LogUtils.d("TAG", "tweetRequestCVAT_V2: " + taskId);
                                    String errCode = data.getCode();
                                    // A data-level error code succeeds when ApiCodeHandler handles
                                    // it, even without a task id, unlike the tool paths. Otherwise
                                    // the failure carries that code with an empty message.
                                    if (!TextUtils.isEmpty(errCode)) {
                                        boolean isHandle = ApiCodeHandler.getInstance().handle(context,errCode, data.getMsg());
                                        if (isHandle) {
                                            tCallback.onSuccess(res);
                                        } else {
                                            tCallback.onFailed(data.getCode(), "");
                                            tCallback.onFailed("");
                                        }
                                    } else {
                                        tCallback.onSuccess(res);
                                    }
                                }


                            } catch (Exception e) {
                                // Exceptions in the handling above, such as a null CheckRsp for
                                // 13001, report their message and then still reach the cleanup
                                // block below.
                                tCallback.onFailed(e.getMessage());
                            }
                            // Reached only when the handling above did not return: after the data
                            // error-code decision, after plain success, or after an exception. It
                            // clears the stored rejected text and, for a logged-in user, runs the
                            // one-time ban check.
                            try {
                                //删除过滤词
                                UserStatusManager.getInstance().setIllegalText("");
                                //进行封禁处理
                                if(UserSession.getInstance().isLogin()) {
                                    if(AppConfig2.needCheckBan){
                                        BanInfo banInfo=UserStatusManager.getInstance().getBanInfo(UserSession.getInstance().userInfo);
                                        AppConfig2.needCheckBan=false;
                                        if(null!=banInfo){
                                            UserStatusManager.getInstance().saveUserInfo(UserSession.getInstance().userInfo);
                                            //通知页面刷新
                                            RxBus.get().post("refresh",new RefreshEvent("userinfo"));
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                // A failure during cleanup can follow an onSuccess already
                                // delivered for the same answer.
                                tCallback.onFailed("");
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        tCallback.onFailed("");
                        e.printStackTrace();
                    }
                }, e -> {
                    // Transport errors are not retried on this path.
                    tCallback.onFailed("999", "数据获取失败");
                    tCallback.onFailed("数据获取失败");
                });
        }
        // Null when no subscription was made.
        return disposable;
    }

    /**
     * Builds the body for the generic URL request: app id, the command as "c", its user-API name,
     * the common parameters, and the params JSON text as a map. params must be JSON object text
     * for that conversion.
     */
    public static void requestTranslation(Context context, String cmd, String params, ApiCallback tCallback) {
        Map apiParams = new HashMap();
        apiParams.put("Biz_APPID", "your_app_id");
        apiParams.put("c", cmd);
        apiParams.put("cmd", ApiConfig.getUserApiName(cmd));
        apiParams.put("base", ApiConfig.getCommonObjectParams());
        apiParams.put("param",GsonUtils.jsonToBean(params,HashMap.class));
        request(context, ApiHost.BASE_TRANS.getUrl(), cmd, apiParams, tCallback);
    }

    /**
     * Serializes data and sends it through postTtsRequest, which has the fast-repeat and network
     * checks but no login or rejected-text check.
     */
    public static Disposable postTtsBean(Context context, String cmd, Object data, ApiCallback callback) {
        String params = GsonUtils.beanToJson(data);
        return postTtsRequest(context, cmd, params, 0, callback);
    }

    /**
     * Document-tool request with the same flow as requestPhotoTool. The differences are the
     * document path, the tweet domain, and a handleTools call made without cmd.
     */
    @SuppressLint("CheckResult")
    public static void requestDocumentTool(Context context, String cmd, Map<String, Object> params, ApiCallback tCallBack) {

        if (!Utils.isHasNet(context)) {
            tCallBack.onFailed("500", String.valueOf("没有网络,请联网"));
            tCallBack.onFailed(String.valueOf("没有网络,请联网"));
        } else {
            RxHttpJsonParam request = RxHttp.postJson("/tools/document/api" + "/c=" + cmd + "&v=9.0" + "&a=your_app_id" + "&t=" + DeviceInfo.getInstance().getTimeParam())
                    .setAssemblyEnabled(false)
                    .setOkClient(ApiConfig.getClient())
                    .add("base", ApiConfig.getCommonParams())
                    .setDomainToTweetUrlIfAbsent();
            request.add("cmd", ApiConfig.getTaskApiName(cmd));
            request.add("param", params);

            request.toObservableString().observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
                        try {
                            // An empty answer fails before any parsing.
                            if(TextUtils.isEmpty(res)){
                                tCallBack.onFailed("获取数据失败");
                                return;
                            }
                            LogUtils.saveLogFile2("V9.0接口----\n" + res);
                            CheckRsp checkRsp = GsonUtils.jsonToBean(res, CheckRsp.class);
                            if (checkRsp == null) {
                                tCallBack.onFailed("获取数据失败");
                                return;
                            }
                            // This handleTools overload receives only the code and message. A
                            // handled code passes the server message on; an unhandled one gives an
                            // empty failure message.
                            if (!"0".equals(checkRsp.getCode())) {
                                boolean isHandle = ApiCodeHandler.getInstance().handleTools(context, checkRsp.getCode(), checkRsp.getMsg());
                                tCallBack.onFailed(isHandle?checkRsp.getMsg():"");
                                return;
                            }

                            // The same answer text is parsed again as TwRsp to reach the task
                            // data.
                            TwRsp tweetResultBeanNew = GsonUtils.jsonToBean(res, TwRsp.class);
                            TWData data = tweetResultBeanNew.getData();
                            if(data==null){
                                tCallBack.onFailed(tweetResultBeanNew.getMsg());
                                return;
                            }
                            String taskId = data.getRealId();
                            LogUtils.d("TAG", "tweetRequestTools: " + taskId);
                            String errCode = data.getCode();
                            // Success needs a handled data error code and a non-empty task id.
                            // Otherwise data's message, or "", is reported.
                            if (!TextUtils.isEmpty(errCode)) {
                                boolean isHandle = ApiCodeHandler.getInstance().handle(context,errCode, data.getMsg());
                                if (isHandle && !TextUtils.isEmpty(taskId)) {
                                    tCallBack.onSuccess(res);
                                } else {
                                    tCallBack.onFailed(data.getMsg()!=null?data.getMsg():"");
                                }
                            } else {
                                tCallBack.onSuccess(res);
                            }

                        } catch (Exception e) {
                            // The exception message may be null and is passed on unchanged.
                            tCallBack.onFailed(e.getMessage());
                        }
                    },
                    e -> {
                        tCallBack.onFailed("999", "数据获取失败");
                        tCallBack.onFailed("数据获取失败");
                    });
        }
    }

    /**
     * Chat request whose checks run in this order: login (except 1018), fast repeat (except 1018),
     * recording of oldText, network, rejected text. mode picks the path: 7 gives "/chat/api3/", 5
     * gives "/chat/api/", and any other value leaves the prefix empty, so the URL starts with the
     * command itself.
     */
    @SuppressLint("CheckResult")
    public static void requestChatWithMode(Context context, String cmd, String params, int retry, int mode, ApiCallback tCallback) {

        String apiUrl = "";


        if(!"1018".equals(cmd)) {
            //跳转到登录界面
            if(!UserSession.getInstance().isLogin()){
                // The user is sent to login after the callback gets an empty failure.
                tCallback.onFailed(String.valueOf(""));
                Utils.goLogin(context);
                return;
            }

        }
        if(!"1018".equals(cmd)){
            if(Utils.isFastDoubleClick(800)){
                if(!StringUtil.isEmpty(oldText)&&oldText.equals(params)){
                    // A fast repeat only shows a busy toast and returns without calling the
                    // callback, so a caller waiting for a result gets none.
                    Toaster.show("系统繁忙");
                    return;
                }
            }

        }
        // Recorded after the login check, so a logged-out attempt does not become the comparison
        // text.
        oldText=params;
        if (!Utils.isHasNet(context)) {
            tCallback.onFailed("500", String.valueOf("没有网络,请联网"));
            tCallback.onFailed(String.valueOf("没有网络,请联网"));
        } else {
            if(UserStatusManager.getInstance().hasIllegalText()){
                if(params.equals(UserStatusManager.getInstance().getIllegalText())){
                    Toaster.show("请调整文案后重试");
                    tCallback.onFailed(String.valueOf(""));
                    return;
                }
            }
            // Example: mode 7 with cmd "1005" posts to "/chat/api3/c=1005&v=4..." on the tweet
            // domain, using the v4 time parameter and the chat-API command name.
            if (mode == 7) {
                apiUrl = "/chat/api3/c=";
            } else if (mode == 5) {
                apiUrl = "/chat/api/c=";
            }
            RxHttpJsonParam request = RxHttp.postJson(apiUrl + cmd + "&v=4" + "&a=your_app_id" + "&t=" + AppInfo.getTimeParamV4())
                    .setDomainToTweetUrlIfAbsent();
            request.add("cmd", ApiConfig.getChatApiName(cmd));

            // params must be JSON object text, since it is converted to a HashMap for the body.
            request.add("param", GsonUtils.jsonToBean(params,HashMap.class));

            request.toObservableString().observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
                        try {
                            // Commands 1018, 1017, 1096 and 1095 pass the raw answer straight to
                            // onSuccess with no ban or rejected-text handling.
                            if ("1018".equals(cmd)) {
                                tCallback.onSuccess(res);
                            }else if("1017".equals(cmd)){
                                tCallback.onSuccess(res);
                            }

                            else if("1096".equals(cmd)){
                                tCallback.onSuccess(res);
                            } else if("1095".equals(cmd)){
                                tCallback.onSuccess(res);
                            }else {
                                // The whole answer is parsed as ChatInfo. If that yields null,
                                // reading its code throws and the catch reports an empty failure.
                                ChatInfo chatInfo = GsonUtils.jsonToBean(res,ChatInfo.class);
                                // Any occurrence of "illegalTexts" in the raw text stores params
                                // as rejected, which blocks an identical resend. This alone does
                                // not fail the call.
                                if(res.contains("illegalTexts")){
                                    //存储过滤词
                                    UserStatusManager.getInstance().setIllegalText(params);
                                }else{
                                    //删除过滤词
                                    UserStatusManager.getInstance().setIllegalText("");
                                }
                                // A ban (406) fails with an empty message and opens the ban page
                                // for the current user.
                                if(chatInfo.code == 406){
                                    tCallback.onFailed(String.valueOf(""));
                                    UserStatusManager.getInstance().showBanPage((Activity) context,UserSession.getInstance().userInfo);
                                }else if("用户id不存在".equals(chatInfo.message)){
                                    // The unknown-user case shows a two-button tip, and only the
                                    // second button (index 1) opens login. The failure is reported
                                    // at once, without waiting for the dialog.
                                    Utils.showTip(context, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                                        @Override
                                        public void onItemsClick(int index) {
                                            if(index==1){
                                                Utils.goLogin(context);
                                            }

                                        }
                                    });
                                    tCallback.onFailed("您尚未登录，请先登录!");
                                }else{
                                    //进行封禁处理
                                    if(AppConfig2.needCheckBan){
                                        // The same one-time ban check as the task paths: the flag
                                        // is cleared after a single lookup, and found ban info
                                        // saves the user and posts a refresh event.
                                        BanInfo banInfo=UserStatusManager.getInstance().getBanInfo(UserSession.getInstance().userInfo);
                                        AppConfig2.needCheckBan=false;
                                        if(null!=banInfo){
                                            UserStatusManager.getInstance().saveUserInfo(UserSession.getInstance().userInfo);
                                            //通知页面刷新
                                            RxBus.get().post("refresh",new RefreshEvent("userinfo"));
                                        }
                                    }
                                    // For code 200 without "illegalTexts" in the message, the
                                    // command is mapped to a tracker type. 1005 maps to 2, 1007 to
                                    // 0, 1008 to 1, 1009 to 3, and any other command to -1.
                                    if(chatInfo.code == 200){
                                        if(chatInfo.message != null && chatInfo.message.contains("illegalTexts")){

                                        }else{
                                            int type = -1;
                                            switch (cmd) {
                                                case "1005":
                                                    type = 2;
                                                    break;
                                                case "1007":
                                                    type = 0;
                                                    break;
                                                case "1008":
                                                    type = 1;
                                                    break;
                                                case "1009":
                                                    type = 3;
                                                    break;

                                            }
                                            // Type 1 tracks 3, type 2 or 3 tracks 1, type 0 tracks
                                            // 2, and -1 matches no case so nothing is tracked.
                                            // Example: cmd "1008" gives type 1 and track(3).
                                            if(type != 0){
                                                switch (type){
                                                    case 1:
                                                        new AiDrawTaskTracker(context).track(3);
                                                        break;
                                                    case 2:
                                                    case 3:
                                                        new AiDrawTaskTracker(context).track(1);
                                                        break;
                                                }
                                            }else{
                                                AiDrawTaskTracker beanTracker = new AiDrawTaskTracker(context);
                                                beanTracker.track(2);
                                            }
                                        }
                                    }

                                    // Reached for every code except 406 once the unknown-user
                                    // message is ruled out. Non-200 codes also end in onSuccess,
                                    // and the caller must read the code from the raw answer.
                                    tCallback.onSuccess(res);
                                }
                            }
                        } catch (Exception e) {
                            // Parsing or tracker failures end in onFailed with an empty message.
                            tCallback.onFailed("");
                            e.printStackTrace();
                        }
                    },
                    e -> {
                        // oldText is cleared before resending so the identical params are not
                        // refused by the fast-repeat guard. The resend keeps the same mode.
                        if (retry < RETRY_COUNT_MAX) {
                            oldText = "";
                            requestChatWithMode(context, cmd, params, retry + 1, mode, tCallback);
                        } else {
                            // After the last retry, only the two-argument onFailed is called.
                            tCallback.onFailed("999", "数据获取失败");
                        }
                    });
        }
    }

    /**
     * Task-API request like postTtsWithVipCheck, but without the login or rejected-text checks
     * before sending. It writes the 1038 answer to the log file and passes 13007, 13005 and 13009
     * answers through raw. On a quota message it opens the VIP center, with argument 1 for a VIP
     * user and 0 otherwise.
     */
    @SuppressLint("CheckResult")
    public static Disposable postTtsRequest(Context context, String cmd, String params, int retry, ApiCallback tCallback) {
        Disposable disposable=null;
        // Commands 1018 and 1197 bypass the fast-repeat guard.
        if(!"1018".equals(cmd) && !"1197".equals(cmd)){
            if(Utils.isFastDoubleClick(800)){
                if(!StringUtil.isEmpty(oldText)&&oldText.equals(params)){
                    DebugLog.debug("系统繁忙：： "+params);
                    tCallback.onFailed("系统繁忙");
                    return disposable;
                }
            }

        }
        // Recorded before the network check, so a failed attempt still blocks an identical fast
        // repeat.
        oldText=params;
        if (!Utils.isHasNet(context)) {
            tCallback.onFailed("500", String.valueOf("没有网络,请联网"));
            tCallback.onFailed(String.valueOf("没有网络,请联网"));
        } else {
            // Version 3.0 on the tweet domain, with the time parameter from DeviceInfo.
            RxHttpJsonParam request = RxHttp.postJson("/tuiwen/tts/api" + "/c=" + cmd + "&v=3.0" + "&a=your_app_id" + "&t=" + DeviceInfo.getInstance().getTimeParam())
                    .setDomainToTweetUrlIfAbsent();
            request.add("cmd", ApiConfig.getTaskApiName(cmd));
            // Empty params send a JSON null. Text starting with "{" becomes a nested object, and
            // any other text is sent as a string.
            if (StringUtil.isEmpty(params)) {
                request.add("param", null);
            } else {
                if (params.startsWith("{")) {
                    request.add("param", GsonUtils.jsonToBean(params, HashMap.class));
                } else {
                    request.add("param", params);
                }
            }
            disposable = request.toObservableString().observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
                try {
                    DebugLog.info("result：： " + res);
                    if("1038".equals(cmd)){
                        LogUtils.saveLogFile2("requestDeleteWork result=="+res);
                    }


                    // 1018 answers hand over only NetBean's data. The three 130xx commands pass
                    // through raw and skip all handling below.
                    if ("1018".equals(cmd)) {
                        tCallback.onSuccess(GsonUtils.jsonToBean(res, NetBean.class).getData());
                    } else if ("13007".equals(cmd)||"13005".equals(cmd)
                            ||
                            "13009".equals(cmd)
                    ) {
                        tCallback.onSuccess(res);
                    } else {
                        ChatInfo chatInfo=null;
                        String message;
                        int code;
                        try {
                            // First reading: "data" is parsed on its own as ChatInfo, and any
                            // exception switches to the fallback reading in the catch.
                            JSONObject resObj = new JSONObject(res);
                            code = resObj.getInt("code");
                            message = resObj.getString("message");
                            chatInfo = GsonUtils.jsonToBean(resObj.getString("data"), ChatInfo.class);
                            // A 405 reports the message and processing continues, so later
                            // branches may call the callback again.
                            if(405 == code)
                            {
                                tCallback.onFailed(message);
                            }

                            // Both quota messages open the VIP center before failing. Processing
                            // then continues with the checks below.
                            if("剩余图片张数不足".equals(message)||"剩余视频时长不足".equals(message)){
                                //跳转到VIP购买界面
                                if(VipManager2.getInstance().isVip()){
                                    Utils.goVipCenter(context,1);
                                }else{
                                    Utils.goVipCenter(context,0);
                                }
                                tCallback.onFailed(message);
                            }
                        } catch (Exception e) {
                            // Fallback reading: object-shaped "data" makes the whole answer parse
                            // as ChatInfo, and the nested code, message and data are used.
                            // Exceptions here reach the outer catch.
                            JSONObject resObj = new JSONObject(res);
                            code = resObj.getInt("code");
                            message = resObj.getString("message");
                            if (resObj.getString("data").startsWith("{")) {
                                chatInfo = GsonUtils.jsonToBean(res, ChatInfo.class);
                                code = chatInfo.code;
                                message = chatInfo.message;
                                chatInfo = chatInfo.data;

                            }
                        }
                        // Rejected texts, from the message or from data, store params and are
                        // reported with code "200". Otherwise the stored rejected text is cleared.
                        if(message!=null&&message.contains("illegalTexts")){
                            //存储过滤词
                            UserStatusManager.getInstance().setIllegalText(params);
                            tCallback.onFailed("200",GsonUtils.jsonToBean(message, IllegalBean.class).getIllegalTexts());
                        }else if(chatInfo != null && chatInfo.getIllegalTexts()!=null && !chatInfo.getIllegalTexts().isEmpty()){
                            //存储过滤词
                            UserStatusManager.getInstance().setIllegalText(params);
                            tCallback.onFailed("200",chatInfo.getIllegalTexts());
                        } else {
                            //删除过滤词
                            UserStatusManager.getInstance().setIllegalText("");
                        }
                        // A 406 opens the ban page; the unknown-user message opens login.
                        if(code == 406){
                            tCallback.onFailed(String.valueOf(""));
                            UserStatusManager.getInstance().showBanPage((Activity) context,UserSession.getInstance().userInfo);
                        }else if("用户id不存在".equals(message)){
                            //跳转到登录界面
                            Utils.goLogin(context);
                            tCallback.onFailed("您尚未登录，请先登录!");
                        }else{
                            //进行封禁处理
                            if(AppConfig2.needCheckBan){
                                // One-time ban check: the flag is cleared after a single lookup,
                                // and found ban info saves the user and posts a refresh event.
                                BanInfo banInfo=UserStatusManager.getInstance().getBanInfo(UserSession.getInstance().userInfo);
                                AppConfig2.needCheckBan=false;
                                if(null!=banInfo){
                                    UserStatusManager.getInstance().saveUserInfo(UserSession.getInstance().userInfo);
                                    //通知页面刷新
                                    RxBus.get().post("refresh",new RefreshEvent("userinfo"));
                                }
                            }

                            // Code 200 succeeds with the raw answer. For 400, "生成失败" becomes a
                            // fixed sensitive-content message; other codes report the server
                            // message.
                            if (code== 200){
                                tCallback.onSuccess(res);
                            } else if(code == 400) {
                                if(message.equals("生成失败")){
                                    tCallback.onFailed("存在敏感，请重新生成!");
                                }else{
                                    tCallback.onFailed(message);
                                }

                            } else {
                                tCallback.onFailed(message);
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any exception while reading the answer gives onFailed with an empty message.
                    tCallback.onFailed("");
                    e.printStackTrace();
                }
            }, e -> {
            // Transport errors are not retried.
            tCallback.onFailed("999", "数据获取失败");
            tCallback.onFailed("数据获取失败");
            });
        }
        // Null when the fast-repeat guard or the network check stopped the request.
        return disposable;
    }


    /**
     * Chat request on the api3 path (mode 7) with retry 0, so up to five resends on transport
     * errors.
     */
    public static void requestChatDefault(Context context, String cmd, String params, ApiCallback tCallback) {
        requestChatWithMode(context, cmd, params, 0, 7, tCallback);
    }

    /**
     * A command of the user API (the v3 chat path, names from getUserApiName): success is
     * "status" "0", or an answer with no status; the other names below are the same request.
     */
    public static void sendRequest(Context context, String cmd, String params, ApiCallback tCallback) {
        // Retry starts at 0, so a transport error is resent up to five times before the "999"
        // failure.
        requestChatApi(context, cmd, params, 0, 6, tCallback);
    }

    /**
     * This overload and the five methods after it forward their arguments unchanged to
     * sendRequest. The overloads of request differ only in parameter types.
     */
    public static void request(Context context, String cmd, String params, ApiCallback tCallback) {
        sendRequest(context, cmd, params, tCallback);
    }

    public static void requestApi(Context context, String cmd, String params, ApiCallback tCallback) {
        sendRequest(context, cmd, params, tCallback);
    }

    public static void post(Context context, String cmd, String params, ApiCallback tCallback) {
        sendRequest(context, cmd, params, tCallback);
    }

    public static void postRequest(Context context, String cmd, String params, ApiCallback tCallback) {
        sendRequest(context, cmd, params, tCallback);
    }

    public static void postJsonRequest(Context context, String cmd, String params, ApiCallback tCallback) {
        sendRequest(context, cmd, params, tCallback);
    }

    public static void requestStyles(Context context, String cmd, String params, ApiCallback tCallback) {
        sendRequest(context, cmd, params, tCallback);
    }

    /** Params already in JSON go to the user API; a bean or map goes to the task API (aiChatPost). */
    public static void sendBeanRequest(Context context, String cmd, String params, ApiCallback tCallback) {
        // Chosen when the argument's static type is String; the text is sent to the user API as
        // JSON.
        sendRequest(context, cmd, params, tCallback);
    }

    /**
     * Chosen for any argument whose static type is not String; the object is serialized and sent
     * through postTtsWithVipCheck. The returned Disposable may be null.
     */
    public static Disposable sendBeanRequest(Context context, String cmd, Object data, ApiCallback tCallback) {
        return aiChatPost(context, cmd, data, tCallback);
    }

    /** A chat command (v4 chat path, mode 5), retried on transport errors from retry up. */
    public static void requestChatWithRetry(Context context, String cmd, String params, int retry, ApiCallback tCallback) {
        // Forwards to requestChat, which uses mode 5, keeping the caller's starting retry count.
        requestChat(context, cmd, params, retry, tCallback);
    }

    /**
     * Same behavior as requestChatWithRetry, chosen by the int retry parameter.
     */
    public static void request(Context context, String cmd, String params, int retry, ApiCallback tCallback) {
        requestChat(context, cmd, params, retry, tCallback);
    }

    /**
     * Posts body as it is to the API at url (a host and path family) for cmd. Success is code or
     * status "0"; otherwise msg (or descinfo) goes to onFailed.
     */
    @SuppressLint("CheckResult")
    public static Disposable request(Context context, String url, String cmd, Map<String, Object> body, ApiCallback tCallback) {
        if (!Utils.isHasNet(context)) {
            tCallback.onFailed("500", String.valueOf("没有网络,请联网"));
            tCallback.onFailed(String.valueOf("没有网络,请联网"));
            // Returns null without subscribing, after both failure calls.
            return null;
        }
        // Version 9.0 with assembly off and the ApiConfig client. The common parameters go in as
        // "base" before the body entries.
        RxHttpJsonParam request = RxHttp.postJson(url + "/c=" + cmd + "&v=9.0" + "&a=your_app_id" + "&t=" + DeviceInfo.getInstance().getTimeParam())
                .setAssemblyEnabled(false)
                .setOkClient(ApiConfig.getClient());
        request.add("base", ApiConfig.getCommonObjectParams());
        // Each body entry becomes a top-level JSON field; body must not be null.
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            request.add(entry.getKey(), entry.getValue());
        }
        return request.toObservableString().observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            // Non-JSON text makes this throw inside the success handler, and RxJava then routes
            // the request to the error handler, which reports "999".
            JSONObject resObj = new JSONObject(res);
            // "code" wins over "status" when both are present. Example: {"status":"0"} succeeds,
            // while {"code":"1","msg":"x"} calls onFailed("1","x") and then onFailed("x").
            String code = resObj.has("code") ? resObj.optString("code") : resObj.optString("status");
            if ("0".equals(code)) {
                tCallback.onSuccess(res);
            } else {
                // "msg" is preferred and "descinfo" is the fallback. When neither exists,
                // optString yields an empty message.
                String msg = resObj.has("msg") ? resObj.optString("msg") : resObj.optString("descinfo");
                tCallback.onFailed(code, msg);
                tCallback.onFailed(msg);
            }
        }, e -> {
            // Transport errors are not retried on this path.
            tCallback.onFailed("999", "数据获取失败");
            tCallback.onFailed("数据获取失败");
        });
    }

}
