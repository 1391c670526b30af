/*
 * Central network configuration: it holds the base URLs that RxHttp resolves by domain name,
 * builds OkHttp clients whose TLS trusts the platform's default certificate authorities, and
 * assembles the common device and user parameters sent with requests. Numeric plug or API ids are
 * turned into API method names through four static lookup tables, each filled on its first use and
 * then reused. streamRequest combines those common parameters with a caller's payload into a JSON
 * POST that asks for a server-sent-events reply. getClient hands out one shared client built on
 * demand, while createClient and createLongClient build a new client on every call.
 */
package com.my.xze.net.http.api;

import android.os.Build;
import android.text.TextUtils;

import com.my.app.AppConfig2;
import com.my.baseutils.common.AppInfo;
import com.my.app.DeviceInfo;
import com.my.app.XzeApplication;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.AdUtils;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;

import rxhttp.wrapper.annotation.DefaultDomain;
import rxhttp.wrapper.annotation.Domain;
import rxhttp.wrapper.ssl.HttpsUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * All members are static, so every caller shares the same base URLs, lookup tables and cached
 * client.
 */
public class ApiConfig {

    @Domain(name = "TweetUrl")
    public static String tweetUrl = "https://ser.product-a.example";

    public static final String fallbackUrl = "http://203.0.113.10:8080";

    @Domain(name = "tts")
    public static String ttsUrl = "http://and1.product-c.example";

    @DefaultDomain
    public static String defaultUrl = "https://biz.product-b.example";

    @Domain(name = "StreamUrl")
    public static String streamUrl = "https://ser.product-a.example";

    @Domain(name = "BizUrl")
    public static String bizUrl = "https://biz.product-a.example";

    // 使用 volatile 保证线程可见性，避免指令重排序
    private static volatile OkHttpClient httpClient;
    /**
     * Lazily filled lookup tables keyed by numeric id strings; the getter that fills each table is
     * the only code that writes to it.
     */
    private final static Map<String, String> userApiNames = new HashMap<>();
    private final static Map<String, String> taskApiNames = new HashMap<>();
    private final static Map<String, String> chatApiNames = new HashMap<>();
    private final static Map<String, String> voiceApiNames = new HashMap<>();

    /**
     * Builds a fresh client on each call, with 180-second connect, read and write timeouts, so
     * repeated calls do not share a connection pool with getClient's instance.
     */
    public static OkHttpClient createClient () {
        HttpsUtils.SSLParams endpoints = platformSslParams();
        // OkHttp runs application interceptors in the order they are added, so Callback sees each
        // request before ParamsInterceptor does and sees the response after it.
        return new OkHttpClient.Builder()
                .connectTimeout(180L, TimeUnit.SECONDS)
                .readTimeout(180L, TimeUnit.SECONDS)
                .writeTimeout(180L, TimeUnit.SECONDS)
                .addInterceptor(new Callback())
                .addInterceptor(new ParamsInterceptor())
                .sslSocketFactory(endpoints.sSLSocketFactory, endpoints.trustManager)
                .build();
    }
    /**
     * Same TLS setup as createClient, but with 360-second timeouts and no interceptors added, so
     * requests sent through it pass through neither Callback nor ParamsInterceptor.
     */
    public static OkHttpClient createLongClient () {
        HttpsUtils.SSLParams endpoints = platformSslParams();
        return new OkHttpClient.Builder()
                .connectTimeout(360L, TimeUnit.SECONDS)
                .readTimeout(360L, TimeUnit.SECONDS)
                .writeTimeout(360L, TimeUnit.SECONDS)
                .sslSocketFactory(endpoints.sSLSocketFactory, endpoints.trustManager)
                .build();
    }

    /**
     * Returns the socket factory and trust manager as a pair because OkHttp's sslSocketFactory
     * needs both to agree on the trust manager it uses for certificate checks.
     */
    private static HttpsUtils.SSLParams platformSslParams() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted CA store.
            tmf.init((KeyStore) null);
            // Takes the first trust manager and casts it; a non-X509 manager would throw
            // ClassCastException, which the catch below does not handle.
            X509TrustManager tm = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the context use its default source.
            ctx.init(null, new TrustManager[]{tm}, null);
            HttpsUtils.SSLParams p = new HttpsUtils.SSLParams();
            p.sSLSocketFactory = ctx.getSocketFactory();
            p.trustManager = tm;
            return p;
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception so that client builders and their callers need not
            // declare it; a failure here stops the client from being built.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hostname check that accepts only the host of streamUrl; if this verifier is installed, a
     * handshake with any other host fails verification.
     */
    static class HostMatchVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            com.socks.library.KLog.d("hostname="+hostname+";session="+session.getPeerHost());
            String streamHost = hostOf(streamUrl);
            if (streamHost != null && streamHost.equalsIgnoreCase(hostname)) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
            return false;
        }

        /**
         * Returns null for a null URL, a string that URI cannot parse, or a URI that has no host
         * part, such as a bare relative path; a null host makes verify return false.
         */
        private static String hostOf(String url) {
            if (url == null) {
                return null;
            }
            try {
                return new URI(url).getHost();
            } catch (URISyntaxException e) {
                return null;
            }
        }
    }

    /**
     * Looks up a task API name by plug id in chatApiNames, filling the table on the first call. An
     * unknown id returns null. The same id can mean different names in different tables, so
     * callers must use the matching getter: "1031" gives "getTaskPage" here but "EarnCoins" from
     * getUserApiName.
     */
    public static String getTaskApiName(String plugId) {
        // The table is filled only while it is empty, so the put calls run once, and later calls
        // only read it.
        if (chatApiNames.isEmpty()) {
            chatApiNames.put("1028", "getUserTaskResult");
            chatApiNames.put("1031", "getTaskPage");
            chatApiNames.put("1032", "removeWatermark");
            chatApiNames.put("1037", "editTaskName");
            chatApiNames.put("1038", "deleteTask");
            chatApiNames.put("1057", "getAudioFromVideo");
            chatApiNames.put("1066", "getSubtitlesTask");
            chatApiNames.put("1069", "imgPreview");
            chatApiNames.put("1070", "SensitiveWordCheck");
            chatApiNames.put("1073", "getOldPics");
            chatApiNames.put("1077", "listFontFamily");
            chatApiNames.put("1081", "listRouteStatus");
            chatApiNames.put("1093", "getVideoResource");
            chatApiNames.put("13001", "submitRemoveSubtitleTaskV2");
            chatApiNames.put("13005", "previewImg");
            chatApiNames.put("13010", "createVideoV2");
            chatApiNames.put("13012", "videoVfxV2");
            chatApiNames.put("13014", "removeWatermarkV2");
            chatApiNames.put("13015", "videoTransV2");
            chatApiNames.put("13016", "avToVideoV2");
            chatApiNames.put("13017", "pictureEditV2");
            chatApiNames.put("13019", "videoEditV2");
            chatApiNames.put("13023", "textCreateImgV2");
            chatApiNames.put("13051", "submitCreativeVideo");
            chatApiNames.put("13052", "pictureDance");
            chatApiNames.put("13053", "imgSingVideo");
            chatApiNames.put("13054", "characterPhoto");
            chatApiNames.put("13068", "editImage");
            chatApiNames.put("13069", "clothesChange");
            chatApiNames.put("13079", "aiPlayImage");
            chatApiNames.put("13080", "aiPoster");
            chatApiNames.put("13084", "getRouteAndUploadSignature");

            chatApiNames.put("17101", "cutFigure");
            chatApiNames.put("17102", "addBg");
            chatApiNames.put("17107", "scaleImage");
            chatApiNames.put("17110", "faceReplace");
            chatApiNames.put("17112", "detectFace");//检测人脸是否存在
            chatApiNames.put("17113", "cutPhotoSize");
            chatApiNames.put("17124", "removeWatermark");//去水印
            chatApiNames.put("17406", "imageEdit");
        }
        // Distinct ids may share a name, for example "1032" and "17124" both give
        // "removeWatermark", so a name cannot be mapped back to a single id.
        return chatApiNames.get(plugId);
    }

    /**
     * Builds a fresh map of string parameters that identify the device, app and user. Each call
     * reads the current session and device state and returns a new map that the caller may change.
     * If any step throws, the exception is swallowed and the caller gets the map holding only the
     * keys added before that step.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        String accessToken = (String) SPUtils.get("access_token", "");
        String userId = UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().token : "0";
        try {
            // Device info is filled in lazily: an empty sha1 is taken to mean DeviceInfo has not
            // been initialised yet, so init runs before any of its fields are read.
            if (StringUtil.isEmpty(DeviceInfo.getInstance().sha1)) {
                DeviceInfo.getInstance().init();
            }
            params.put("sha1", DeviceInfo.getInstance().sha1);
            params.put("df", AppConfig2.deviceFlag);
            UserSession.getInstance();
            // An empty or null user id is sent as "0"; the session id on the next line is put in
            // as it is, even when it is null.
            params.put("userid", TextUtils.isEmpty(UserSession.userId) ? "0" : UserSession.userId);
            UserSession.getInstance();
            params.put("sid", UserSession.sessionId);
            params.put("deviceid", XzeApplication.getOaid2());
            params.put("osid", "and");
            params.put("lg", "zh_hans");
            params.put("version", DeviceInfo.getInstance().appVersion);
            params.put("ua", DeviceInfo.getInstance().deviceSummary);
            params.put("ap", "wifi");
            params.put("appid", "YOUR_APP_ID");
            params.put("sign", DeviceInfo.getInstance().signatureMd5);
            params.put("apiVersion", "7");
            // The timestamp comes from DeviceInfo, while getCommonObjectParams computes its own
            // value from the system clock.
            params.put("timestamp", "" + DeviceInfo.getInstance().getTimestamp());

            // 缓存为空时重新获取广告追踪 ID
            if (StringUtil.isEmpty(AppConfig2.adTrackId)) {
                // The fetched tracking id is stored in AppConfig2, so later calls, and other
                // readers of that field, reuse it without fetching it again.
                AppConfig2.adTrackId = AdUtils.getTrackId(XzeApplication.getInstance(), "com.my.xze");
            }

            // Checked again after the fetch because the fetch itself may return an empty value; in
            // that case "0" is sent.
            if (StringUtil.isNotEmpty(AppConfig2.adTrackId)) {
                params.put("adtrackerid", AppConfig2.adTrackId);
            } else {
                // 统一为0
                params.put("adtrackerid", "0");
            }
            params.put("pid", "mix");
            // The oaid is fetched twice, once for the emptiness test and once for the value; an
            // empty or null result is sent as "0", and the unionid and model on the lines below
            // follow the same rule.
            params.put("oaid", TextUtils.isEmpty(XzeApplication.getInstance2().fetchOaid()) ? "0" : XzeApplication.getInstance2().fetchOaid());
            params.put("unionid", TextUtils.isEmpty(UserSession.getInstance().unionId) ? "0" : UserSession.getInstance().unionId);
            String deviceBrand = android.os.Build.MODEL;
            params.put("model", !TextUtils.isEmpty(deviceBrand) ? deviceBrand : "0");
            params.put("thirduid", XzeApplication.getGravityClientId());
            params.put("installfrom", XzeApplication.getInstallFrom());
        } catch (Exception e) {
        }
        // Every value in this map is a String, unlike getCommonObjectParams, whose values may be
        // other JSON types.
        return params;
    }

    /**
     * A server-sent-events request of the v4 chat streams: {cmd, base, param} posted to
     * streamUrl + "/chat/" + family + "/c=" + cmd (family "flow" or "stream").
     */
    public static Request streamRequest(String family, String cmd, Object params) {
        // The JSON body nests the common parameters under "base" and the caller's payload under
        // "param", so the payload's own keys cannot clash with the common ones.
        Map<String, Object> body = new HashMap<>();
        body.put("cmd", cmd);
        body.put("base", getCommonObjectParams());
        body.put("param", params);
        // The command goes into the path segment itself, for example family "flow" and cmd "x"
        // give streamUrl + "/chat/flow/c=x&v=4&…", with no "?" before the parameters; the "t"
        // value is computed when the request is built.
        return new Request.Builder()
                .url(streamUrl + "/chat/" + family + "/c=" + cmd + "&v=4" + "&a=your_app_id" + "&t=" + AppInfo.getTimeParamV4())
                .header("Accept", "text/event-stream")
                .post(RequestBody.create(GsonUtils.beanToJson(body), MediaType.get("application/json; charset=utf-8")))
                .build();
    }

    /**
     * Object-valued version of the common parameters, used as the "base" of stream requests.
     * Compared with getCommonParams it adds the boolean deductGold, which serialises as JSON true,
     * and leaves out adtrackerid, oaid, unionid and model. As there, an exception ends the filling
     * early and returns the part-built map.
     */
    public static Map<String, Object> getCommonObjectParams() {
        Map<String, Object> params = new HashMap<>();

        String accessToken = (String) SPUtils.get("access_token", "");
        try {
            if (StringUtil.isEmpty(DeviceInfo.getInstance().sha1)) {
                DeviceInfo.getInstance().init();
            }
            params.put("sha1", DeviceInfo.getInstance().sha1);
            params.put("df", AppConfig2.deviceFlag);
            UserSession.getInstance();
            params.put("sid", UserSession.sessionId);
            UserSession.getInstance();
            // Unlike getCommonParams, the user id is not replaced with "0", so an empty or null
            // value is passed on as it is.
            params.put("userid", UserSession.userId);
            params.put("deviceid", XzeApplication.getOaid2());
            // The OS id comes from DeviceInfo here rather than the fixed "and" that
            // getCommonParams sends.
            params.put("osid", DeviceInfo.getInstance().osId);
            params.put("lg", "zh_hans");
            params.put("version", DeviceInfo.getInstance().appVersion);
            params.put("ua", DeviceInfo.getInstance().deviceSummary);
            params.put("ap", "wifi");
            params.put("appid", "YOUR_APP_ID");
            params.put("deductGold", true);
            params.put("sign", DeviceInfo.getInstance().signatureMd5);
            // Unix time in whole seconds, sent as a string: for example 123456789 ms gives
            // "123456".
            params.put("timestamp", "" + (System.currentTimeMillis() / 1000));
            params.put("apiVersion", "7");
            params.put("pid", "mix");
            params.put("thirduid", XzeApplication.getGravityClientId());
            params.put("installfrom", XzeApplication.getInstallFrom());
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * Maps a user API id to its method name, filling userApiNames on the first call; an unknown id
     * returns null. Several ids share one name: "1040", "1144" and "1160" all give
     * "ALiSubscribeOrder", and "1042" and "1117" both give "GetPaymentInfo".
     */
    public static String getUserApiName(String userApi) {
        if (userApiNames.isEmpty()) {
            userApiNames.put("1003", "UserRegister");
            userApiNames.put("1004", "UserLogin");
            userApiNames.put("1005", "UpdateUserInfo");
            userApiNames.put("1007", "pseudoAzure");
            userApiNames.put("1008", "pseudoMaxAzure");
            userApiNames.put("1009", "magicChat");
            userApiNames.put("1010", "baiduChat");
            userApiNames.put("1011", "keywordsCheck");
            userApiNames.put("1018", "QueryOnlineMusicList");
            userApiNames.put("1019", "QueryUserMusicList");
            userApiNames.put("1030", "GetBills");
            userApiNames.put("1031", "EarnCoins");
            userApiNames.put("1032", "GetAnchorDetail");
            userApiNames.put("1033", "GetAnchorType");
            userApiNames.put("1037", "UserUnregister");
            userApiNames.put("1039", "WXSubscribeOrder");
            userApiNames.put("1040", "ALiSubscribeOrder");
            userApiNames.put("1041", "queryProductInfo");
            userApiNames.put("1042", "GetPaymentInfo");
            userApiNames.put("1043", "ConsumeCoins");
            userApiNames.put("1051", "GetInviterList");
            userApiNames.put("1053", "GetInviteInfo");
            userApiNames.put("1054", "GetInviteRecord");
            userApiNames.put("1055", "GetAwardRecord");
            userApiNames.put("1056", "WithdrawCash");
            userApiNames.put("1057", "SendAuthCode");
            userApiNames.put("1145", "GrayControl");
            userApiNames.put("1066", "BindPhone");
            userApiNames.put("1076", "CouponInfo");
            userApiNames.put("1078", "VideoParse");
            userApiNames.put("1090", "ThirdPartyLogin");
            userApiNames.put("1092", "AliGetPhoneNum");//获取手机号
            userApiNames.put("1103", "TextModeration");//文本审核
            userApiNames.put("1104", "UserBan");//被封禁
            userApiNames.put("1106", "MixAuthToken");
            userApiNames.put("1112", "SendAdvice");//发送建议
            userApiNames.put("1113", "GetUserStatus");//获取用户状态
            userApiNames.put("1114", "AiLimit");
            userApiNames.put("1117", "GetPaymentInfo");
            userApiNames.put("1127", "XmPayOrder");
            userApiNames.put("1128", "XmOrderStatus");
            userApiNames.put("1130", "GetMovieTextType");
            userApiNames.put("1131", "GetMovieTextSample");
            userApiNames.put("1133", "PaintingHistory");
            userApiNames.put("1140", "ActivateGiftCard");
            userApiNames.put("1144", "ALiSubscribeOrder");
            userApiNames.put("1150", "SubmitFileTransParams");
            userApiNames.put("1151", "SubmitFileTrans");
            userApiNames.put("1152", "GetAcsResponse");
            userApiNames.put("1155", "Share");
            userApiNames.put("1160", "ALiSubscribeOrder");
            userApiNames.put("1166", "UserLogout");
            userApiNames.put("1168", "ScanLogin");
            userApiNames.put("1170", "WXSubscribeOrderWithPolicy");
            userApiNames.put("1171", "ALiSubscribeOrderV2WithPolicy");
            userApiNames.put("1172", "UserPolicyInfo");
            userApiNames.put("1174", "UserPolicyConsumeRecord");
            userApiNames.put("1175", "GetTxAuthorization");
            userApiNames.put("1177", "ApplyInvoice");
            userApiNames.put("1178", "InvoiceInfo");
            userApiNames.put("1182", "GetSampleModelPaintType");
            userApiNames.put("1183", "GetSampleModelPaint");
            userApiNames.put("1185", "GetSampleDict");
            userApiNames.put("1186", "CreateQyQrCode");
            userApiNames.put("1094", "lmCollectRecord");
            userApiNames.put("1095", "lmDrawRecord");
            userApiNames.put("1096", "img2ImgCommon");
            userApiNames.put("1118", "GetOfficeSampleType");
            userApiNames.put("1119", "GetOfficeSamples");
            userApiNames.put("1120", "GetOfficeSampleUrl");
            userApiNames.put("1200", "AiIdPhoto");
            userApiNames.put("1201", "AiPortrait");
            userApiNames.put("1202", "GetVideoResourceTypeTextSample");
            userApiNames.put("1206", "MixCutResourceType");
            userApiNames.put("1207", "MixCutResource");
            userApiNames.put("1208", "PromotionShowStatus");
            userApiNames.put("1209", "AiPhotoDressing");
            userApiNames.put("1237", "ideaTpl");
            userApiNames.put("1238", "ideaPrompt");
            userApiNames.put("1242", "GetAnchorTypePlus");
            userApiNames.put("1243", "GetAnchorPlus");
            userApiNames.put("1244", "IdeaTplChildData");
            userApiNames.put("1254", "ResourceHotType");
            userApiNames.put("1255", "ResourceHot");
            userApiNames.put("1256", "AiCreationType");
            userApiNames.put("1257", "AiCreation");
            userApiNames.put("1258", "AiMultipleCreationType");
            userApiNames.put("1259", "AiMultipleCreation");
            userApiNames.put("1261", "OutfitTemplateType");
            userApiNames.put("1262", "OutfitTemplate");
            userApiNames.put("10006", "GetUserRight");
            userApiNames.put("10083", "ExpendUserRights");
            userApiNames.put("10093", "UserRightRecord");
            userApiNames.put("10201", "GetProductInfo");
            userApiNames.put("10202", "GetCouponInfo");
            userApiNames.put("10401", "WxUnifiedOrder");
            userApiNames.put("10402", "AliUnifiedOrder");
            userApiNames.put("10404", "UnifiedOrder");
            userApiNames.put("10407", "PaymentSubscribeList");
            userApiNames.put("10408", "PaymentSubscribeUnsign");

        }
        // Entries are put in no numeric order; this has no effect because HashMap lookups depend
        // only on the key.
        return userApiNames.get(userApi);
    }

    /**
     * Maps a chat API id to its name through taskApiNames, filled on the first call. Some ids mean
     * something different from what they mean in the user table: "1005" gives "chatAzure2" here
     * but "UpdateUserInfo" from getUserApiName.
     */
    public static String getChatApiName(String plugId) {
        if (taskApiNames.isEmpty()) {
            taskApiNames.put("1177", "ApplyInvoice");
            taskApiNames.put("1005", "chatAzure2");
            taskApiNames.put("1007", "pseudoAzure");
            taskApiNames.put("1008", "pseudoMaxAzure");
            taskApiNames.put("1009", "magicChat");
            taskApiNames.put("1010", "baiduChat");
            taskApiNames.put("1022", "aiPlugin");
            taskApiNames.put("1145", "GrayControl");
            taskApiNames.put("1030", "GetBills");
            taskApiNames.put("1037", "UserUnregister");
            taskApiNames.put("1039", "WXSubscribeOrder");
            taskApiNames.put("1040", "ALiSubscribeOrder");
            taskApiNames.put("1066", "BindPhone");
            taskApiNames.put("1076", "CouponInfo");
            taskApiNames.put("1041", "queryProductInfo");
            taskApiNames.put("1042", "GetPaymentInfo");
            taskApiNames.put("1078", "VideoParse");
            taskApiNames.put("1090", "ThirdPartyLogin");
            taskApiNames.put("1092", "AliGetPhoneNum");//获取手机号
            taskApiNames.put("1057", "SendAuthCode");//发送验证码
            taskApiNames.put("1018", "getDictInfo");
            taskApiNames.put("1011", "keywordsCheck");

            taskApiNames.put("1019", "QueryUserMusicList");
            taskApiNames.put("1051", "GetInviterList");
            taskApiNames.put("1053", "GetInviteInfo");
            taskApiNames.put("1054", "GetInviteRecord");
            taskApiNames.put("1055", "GetAwardRecord");
            taskApiNames.put("1056", "WithdrawCash");
            taskApiNames.put("1103", "TextModeration");//文本审核
            taskApiNames.put("1104", "UserBan");//被封禁
            taskApiNames.put("1112", "SendAdvice");//发送建议
            taskApiNames.put("1106", "MixAuthToken");
            taskApiNames.put("1113", "GetUserStatus");//获取用户状态
            taskApiNames.put("1028", "aiScore");//打分
            taskApiNames.put("1095", "lmDrawRecord");
            taskApiNames.put("1096", "img2ImgCommon");
            // "14295" and "1095" both resolve to "lmDrawRecord".
            taskApiNames.put("14295","lmDrawRecord");
            taskApiNames.put("14311", "supText2Image");
        }
        return taskApiNames.get(plugId);
    }

    /**
     * Voice table holding a single entry, "1055", which gives "voiceConsume"; any other id returns
     * null, and the same id means "GetAwardRecord" in the user table.
     */
    public static String getVoiceApiName(String voiceApi) {
        if (voiceApiNames.isEmpty()) {
            voiceApiNames.put("1055", "voiceConsume");

        }
        return voiceApiNames.get(voiceApi);
    }

    /**
     * 双重检查锁定（Double-Checked Locking）
     * 使用 synchronized 关键字保证线程安全
     */
    public static OkHttpClient getClient() {
        // The first check, done without the lock, lets calls after initialisation return at once
        // without synchronising.
        if (httpClient == null) {
            synchronized (ApiConfig.class) {
                // The second check, made while holding the lock, stops two threads that both saw
                // null from each building a client.
                if (httpClient == null) {
                    HttpsUtils.SSLParams endpoints = platformSslParams();
                    // The settings match createClient except that the second interceptor is
                    // ClientInterceptor rather than ParamsInterceptor; the write to the volatile
                    // field comes only after build returns, so other threads see either null or a
                    // fully built client.
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(180L, TimeUnit.SECONDS)
                            .readTimeout(180L, TimeUnit.SECONDS)
                            .writeTimeout(180L, TimeUnit.SECONDS)
                            .addInterceptor(new Callback())
                            .addInterceptor(new ClientInterceptor())
                            .sslSocketFactory(endpoints.sSLSocketFactory, endpoints.trustManager)
                            .build();
                }
            }
        }
        // The same instance is returned for the life of the process; nothing in this class resets
        // it, so later changes to the builder settings need a restart to take effect.
        return httpClient;
    }
}
