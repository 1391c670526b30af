/*
 * Holds the app's global settings as static members of one class: fixed web page addresses, intent
 * and preference keys, type codes shared between screens, and mutable process-wide state such as
 * the chosen channel, cached login values and flags like needCheckBan. Every member is static, so
 * any code can read the constants and reassign the non-final fields directly. Nothing here
 * synchronizes or persists those fields, so they return to their initial values whenever the
 * process starts.
 */
package com.my.app;

/**
 * 应用全局配置参数
 */
public class AppConfig2 {
    public static String selectedChannel="baidu";

    /**
     * Static final booleans and strings set from literals are compile-time constants, and Java
     * copies them into every class that reads them, so changing one here means recompiling those
     * readers too. FLAG_ONE and FLAG_TWO are both true, so code that branches on them always takes
     * the true branch.
     */
    public static final boolean FLAG_ONE=true;
    public static final boolean FLAG_TWO=true;
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 应用版本
     */
    public static final String APP_VERSION = "9.1";
    public static final String VERSION_3 = "3.0";
    public static final String PRIVACY_POLICY_URL ="https://mp.weixin.qq.com/s?__biz=YOUR_BIZ_ID";

    public static final String PRIVACY_PAGE_URL ="https:/www.app.example/newapp/default/#/pages/privacy/xz/privacy?app=写作鹅&abb=Example&c=ExampleCo&type=xz&appid=aixze&NetEase=false";


    /**
     * Identical to PRIVACY_PAGE_URL except for the app query parameter, which carries the
     * AI-prefixed app name. HOME_PAGE_URL_AI and USER_AGREEMENT_URL_AI differ from their plain
     * forms in the same way.
     */
    public static final String PRIVACY_PAGE_URL_AI = "https:/www.app.example/newapp/default/#/pages/privacy/xz/privacy?app=AI写作鹅&abb=Example&c=ExampleCo&type=xz&appid=aixze&NetEase=false";

    public static final String ICP_RECORD_URL = "https://beian.miit.gov.cn/#";

    public static final String WHITE_LIST_URL = "https://www.app2.example/aixzzj/white/#"; // 白名单查询地址
    /**
     * APP_ID_STR, APP_CODE and serviceTagKey all hold the same value, and the page URLs repeat it
     * as a literal appid parameter, so changing APP_CODE leaves the URLs unchanged.
     */
    public static final String APP_ID_STR = "aixze";

    public static final String APP_CODE = "aixze";

    public static int sModeSelect = 2;
    public static int sIndex = 1;

    public static final String  CUSTOMER_SERVICE_URL  ="https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服

    public static final String SHARE_INFO_URL="https://www.app.example/app/default/privacy/example/aixzg_shareinfo.html";


    public static final String UNREGISTER_URL  ="https://www.app.example/newapp/peiying_unregister.html";

    public static final String SERVICE_URL  ="http://www.service.example/kefu/aixz/";

    //帮助说明界面
    public static final String HELP_URL="http://www.app.example/app/android/help/zh_hans/indexnew.html";

    public static final  String PARTNER_NAME  = "example_partner";


    /** 首页*/
    public static final String HOME_PAGE_URL = "https://www.app.example/newapp/default/#/?app=写作鹅&abb=Example&c=ExampleCo&type=xz&appid=aixze&NetEase=false";

    public static final String HOME_PAGE_URL_AI = "https://www.app.example/newapp/default/#/?app=AI写作鹅&abb=Example&c=ExampleCo&type=xz&appid=aixze&NetEase=false";

    /** 用户协议*/
    public static final String USER_AGREEMENT_URL = "https://www.app.example/newapp/default/#/pages/agreement/agreement?app=写作鹅&abb=Example&c=ExampleCo&type=xz&appid=aixze&NetEase=false";
    public static final String USER_AGREEMENT_URL_AI = "https://www.app.example/newapp/default/#/pages/agreement/agreement?app=AI写作鹅&abb=Example&c=ExampleCo&type=xz&appid=aixze&NetEase=false";

    /** 自动计费协议*/
    public static final String AUTO_COST_URL ="https://www.app.example/newapp/default/#/pages/autoCost/andord?app=写作鹅&abb=Example&c=ExampleCo&type=xz&appid=aixze";


    public static final String PRIVACY_ABOUT_URL ="9.0";

    // 启动的key
    public static final String OPEN_GUIDE_KEY = "KEY_OPEN_GUIDE";

    public static final String KEY_TYPE = "key_type";
    /** PortraitAndIDCardsActivity's TYPE: the portrait studio (AI写真) or the ID photos (AI证件照). */
    public static final int TYPE_PORTRAIT = 1;
    public static final int TYPE_ID_CARD = 2;
    /** The home grid's name for TYPE_PORTRAIT. */
    public static final int PORTRAIT_TYPE = TYPE_PORTRAIT;
    /** AiPortraitCreateActivity's modes (its "key2"): the same values as TYPE_PORTRAIT and TYPE_ID_CARD. */
    public static final int TYPE_AI_PORTRAIT = TYPE_PORTRAIT;
    /**
     * These are aliases with the same values, so a switch cannot list TYPE_PORTRAIT and
     * TYPE_AI_PORTRAIT as separate cases, because duplicate case labels do not compile.
     */
    public static final int TYPE_ID_PHOTO = TYPE_ID_CARD;

    public static final int REQUEST_CODE = 1000;

    /**
     * The product is computed in int, 50 × 1024 × 1024 = 52,428,800, and then widened to long. It
     * fits well below Integer.MAX_VALUE, but a factor of 2048 MB or more would overflow before
     * widening unless one operand is written as a long.
     */
    public static final long MAX_FILE_SIZE = 50 * 1024 * 1024; // 50MB

    public static final String KEY_DEFAULT = "key";

    public static final String KEY_SECONDARY = "key2";

    public static final String KEY_INDEX = "key_index";

    public static final String PACKAGE_NAME ="com.my.xze";

    public static final String APP_TRACKER_TAG = "appTracker";

    public static final String MODE_MIX = "mix";

    public static boolean flagShown=false;

    /**
     * The cached session fields start as null (isAgreed as false) and are plain statics with no
     * volatile or locking, so a value set on one thread has no visibility guarantee on another.
     */
    public static String  cachedToken;
    public static String cachedUserId;
    public static String cachedAuth;
    public static String cachedInfo;
    public static boolean isAgreed;
    /** Whether the next answer should check the account for a ban (once per process until set again). */
    public static boolean needCheckBan = true;
    /** Whether the signed-in account is banned, as the profile tab last found it. */
    public static boolean isBanned;
    /** The device flag sent as "df" with every request. */
    public static String deviceFlag = "";
    /** The ad tracker id found for this install, cached once found. */
    public static String adTrackId;
    /** The AI model platform picked on the writing screens, sent with their requests. */
    public static String platformCode;
    /** The store channel this install came from, read at start-up. */
    public static String channel;
    /** The ad track id the BaseConfig carries, found once at start-up. */
    public static String trackId;
    /** The device's OAID as last reported, "" when the device has none. */
    public static String oaid;
    /** The OAID sent for a device that has none: the all-zero one of a device that limits ad tracking. */
    public static final String defaultOaid = "00000000-0000-0000-0000-000000000000";

    /** This app's tag in the backend's customer-service list (ConfigManager.getCustomerServiceList). */
    public static final String serviceTagKey = APP_CODE;

    //企微appId

    public static final String WORK_WECHAT_CORP_ID="YOUR_WORK_WECHAT_CORP_ID";

    /**
     * Returns the WECHAT_APP_ID constant, the same value as reading the field directly.
     */
    public static String getAppId(){

        return WECHAT_APP_ID;
    }
}
