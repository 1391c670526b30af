/*
 * Sets up the app process. onCreate initializes the database, toasts, logging, the HTTP client
 * with its cache and the video player, and initSdks later builds the shared BaseConfig from
 * DeviceInfo and the user session. initConfig requests the OAID; its callback records it, starts
 * the ad conversion SDK once an Android ID is known, and then starts the analytics tracker. As
 * activity lifecycle callbacks it keeps a stack of activities for finishAllActivities and
 * restartApp, and a count of started ones that drives isAppForeground and an idle timer set when
 * the last activity stops.
 */
package com.my.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyranor.camera.utils.APP;
import com.hjq.toast.Toaster;
import com.mingyang.common.ConfigManager;
import com.mingyang.common.bean.BaseConfig;
import com.mingyang.common.utils.IdValidator;
import com.my.baseutils.common.AppInfo;
import com.my.baseutils.utils.HashUtils;
import com.my.xze.config.HistoryItem;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.VideoCacheManager;
import com.my.xze.net.http.api.ApiConfig;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.interfaces.ConfigProvider;
import com.my.xze.utils.AdUtils;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.GravityEngineHelper;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.HookUtil;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.activity.SplashActivity;
import com.my.xze.xzui.activity.personal.HistoryStore;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.snowplowanalytics.snowplow.Snowplow;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.io.File;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.AutoSize;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cache.CacheMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class XzeApplication extends APP implements Application.ActivityLifecycleCallbacks, ConfigProvider {
    private static XzeApplication instance2;
    public static Context appContext;
    public static int screenWidth;
    public static int screenHeight;
    public static String appChannel;
    /**
     * Activities in the order they first started, removed on destroy; finishAllActivities walks
     * this stack.
     */
    private Stack<Activity> activityStack = new Stack<>();
    public static Activity currentActivity;
    /**
     * When set, the next activity start refetches the remote config once.
     */
    private boolean resetOnStart = false;
    /**
     * Set true by IdleTask once the app has stayed in the background for the splash ad refresh
     * time, and reset to false when that wait begins.
     */
    private boolean isIdle = false;
    /**
     * Number of activities between start and stop; above zero means the app is in the foreground.
     */
    private int startedActivityCount = 0;
    /**
     * Null while some activity is started, and recreated when the count falls to zero.
     */
    private Timer idleTimer = new Timer();

    public XzeApplication() {
        // Records the instance the system creates, so the static getInstance2 returns it.
        instance2=this;
    }


    public static String getOaid2() {
        // The OAID as saveOaidHistory stored it, md5-hashed when longer than 50 characters; null
        // before the first non-empty OAID arrives.
        return oaid;
    }

    public static String getInstallerName() {

        try {
            PackageManager packageManager = getInstance2().getPackageManager();
            String packageName = getInstance2().getPackageName();
            // Android 11 and later read the initiating installer from InstallSourceInfo; earlier
            // levels use getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return packageManager.getInstallSourceInfo(packageName)
                        .getInitiatingPackageName();

            } else {
                return packageManager.getInstallerPackageName(packageName);
            }
        } catch (Exception ex) {
            // On any failure the exception message is returned in place of a package name, so
            // callers may receive error text as the installer.
            return ex.getMessage();
        }


    }

    /**
     * Where this install came from: the installer's package name (see getInstallerName), sent as
     * "installfrom" with the common request params.
     */
    public static String getInstallFrom() {
        return getInstallerName();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static XzeApplication getInstance2() {
        if (instance2 == null) {
            instance2 = new XzeApplication();
        }
        return instance2;
    }

    public static String getGravityClientId() {
        // Creates the Gravity engine helper if needed and returns its current client ID.
        return GravityEngineHelper.getInstance(true).getGravityEngineSDK().getCurrentClientId();
    }

    /**
     * Set by saveOaidHistory; unlike rawOaid, it may hold the hashed value.
     */
    private static String oaid;
    /** The OAID of Honor devices' own ID service; "" as this device has none. */
    public String honorOaid = "";

    public static void setOaid(String oaid) {
        XzeApplication.oaid = oaid;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Screen size is read once, in pixels, when the application is created.
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        AppDatabase.init(this);
        Toaster.init(this);
        Toaster.setDebugMode(AppConfig.debug);
        com.socks.library.KLog.init(AppConfig.debug, "KLog");
        // The channel is stored here before initConfig reads it into the df field.
        AppConfig2.channel = Utils.getAppChannel();

        // Umeng is only pre-initialized here; the full init comes later in initSdks through
        // Utils.UMInit.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", Utils.getAppChannel());
        initCache();
        initVideoPlayer();
    }

    public void initConfig() {
        // DeviceInfo must be filled first, because the fields below are copied from it.
        DeviceInfo.getInstance().init();
        BaseConfig baseConfig = new BaseConfig();
        baseConfig.setSha1(DeviceInfo.getInstance().sha1);
        baseConfig.setDf(AppConfig2.channel);
        baseConfig.setUserid(UserSession.getInstance().userId);
        baseConfig.setSid(UserSession.getInstance().sessionId);
        baseConfig.setDeviceid(DeviceInfo.getInstance().deviceId);
        baseConfig.setOsid(DeviceInfo.getInstance().osId);
        baseConfig.setLg(DeviceInfo.getInstance().language);
        baseConfig.setVersion(DeviceInfo.getInstance().appVersion);
        baseConfig.setUa(DeviceInfo.getInstance().deviceSummary);
        baseConfig.setAp("wifi");
        baseConfig.setAppid("aixze");
        baseConfig.setUag(DeviceInfo.getInstance().userAgent);
        baseConfig.setImei("");
        baseConfig.setIp("");
        baseConfig.setIdfa("");
        baseConfig.setDebug(AppConfig.debug);
        try {
            if (StringUtil.isEmpty(AppConfig2.trackId)) {
                // Looked up once and cached in AppConfig2; a failure is only logged and leaves
                // trackId unset in the config.
                AppConfig2.trackId = AdUtils.getTrackId(XzeApplication.getInstance2(), AppConfig.applicationId);
            }
            baseConfig.setTrackId(AppConfig2.trackId);
        } catch (Exception ex) {
            com.socks.library.KLog.d(ex.getMessage());
        }
        baseConfig.setAdUrl(RemoteConfig.getInstance().getAdUrl());
        // Registered before the OAID request so that initAdConvert, run from the callback, can
        // read it back through getConfig.
        ConfigManager.getInstance().setConfig("aixze", baseConfig);
        ConfigManager.getInstance().requestOaid(this, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String s) {
                // The callback drives the rest of setup: it stores the OAID, records non-empty
                // values in history, starts ad conversion, then starts the tracker.
                rawOaid = s;

                AppConfig2.oaid = rawOaid;
                com.socks.library.KLog.d("oaid:: " + s);
                if (!StringUtil.isEmpty(s)) {
                    saveOaidHistory();
                }
                initAdConvert();
                ConfigManager.getInstance().initTracker("appTracker", false);
            }
        });
        // The md5 stays empty when the ID is empty; initAdConvert later updates both once a valid
        // ID is known.
        baseConfig.setAndroidid(Utils.getAndroidId());
        if (StringUtil.isEmpty(Utils.getAndroidId())) {
            baseConfig.setAndroididmd5("");

        } else {
            baseConfig.setAndroididmd5(HashUtils.md5(Utils.getAndroidId()));

        }


    }

    /**
     * Unhashed OAID from the SDK callback, read at call time by the ad SDK's OAID callback.
     */
    private static String rawOaid;

    /**
     * Never reset, so at most 10 retries happen in total over the life of the process.
     */
    int initRetryCount = 0;

    private void initAdConvert() {

        com.socks.library.KLog.d("initAppConvert" + Thread.currentThread().getName());
        final String androidId = Utils.getAndroidId();
        // Android ID not available yet: retry up to 10 times, once per second
        if (IdValidator.isUnknownAndroidId(androidId) && initRetryCount < 10) {
            initRetryCount++;
            postDelayed(() -> initAdConvert(), 1000);
            return;
        }

        // After 10 retries, setup goes on with whatever getAndroidId returned; the md5 below is
        // set only for a valid ID, otherwise the value from initConfig stays.
        post(() -> {

            try {
                ConfigManager.getInstance().getConfig().setUserid(UserSession.getInstance().userId);
                ConfigManager.getInstance().getConfig().setSid(UserSession.getInstance().sessionId);
                ConfigManager.getInstance().getConfig().setAndroidid(androidId);
                if (IdValidator.isValidAndroidId(androidId))
                    ConfigManager.getInstance().getConfig().setAndroididmd5(HashUtils.md5(androidId));
                // The tracker's app ID carries the whole config as JSON, so it is set after the
                // user, session and Android ID fields have been updated.
                if (Snowplow.getTracker("appTracker") != null) {
                    Snowplow.getTracker("appTracker").setAppId(GsonUtils.beanToJson(ConfigManager.getInstance().getConfig()));
                } else {
                    com.socks.library.KLog.e("Snowplow.getTracker(AppConfig.APP_TRACKER) is null");
                }
                GravityEngineHelper.initDeviceIdId(androidId);
            } catch (Exception e) {
                // Any failure here is rethrown, so the conversion SDK below is not initialized.
                throw new RuntimeException(e);
            }
            com.bytedance.ads.convert.config.BDConvertConfig config = new com.bytedance.ads.convert.config.BDConvertConfig();
            config.setEnableLog(true);
            config.setEnableClipboard(false);
            config.setEnableOaid(true);
            config.setEnableAndroidId(true);
            // The lambda reads rawOaid when the SDK calls it, not when the lambda is created.
            config.setCustomOaidCallback(() -> {
                com.socks.library.KLog.d("setCustomOaidCallback oaid = " + rawOaid);

                return rawOaid;
            });
            config.setCustomAndroidIDCallback(new AndroidIdSupplier(androidId));
            com.bytedance.ads.convert.BDConvert.INSTANCE.init(XzeApplication.getInstance2(), config);
        });


    }


    private void initCache() {
        // Every request gets the common params under "base"; the cache holds 1024 * 500 = 512000
        // bytes and is read only when the network request fails.
        RxHttpPlugins
                .init(ApiConfig.createClient())
                .setDebug(false, true, 2)
                .setCache(new File(CommonConfig.getCachePath()), 1024 * 500, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                .setOnParamAssembly(requestParams -> requestParams.add("base", ApiConfig.getCommonObjectParams()));
    }

    private void initVideoPlayer() {
        // Sets up video caching and the Exo player backend used for GSY playback.
        VideoCacheManager.getInstance().init(this, getPackageName());
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        GSYVideoType.setRenderType(2);
    }

    private void saveOaidHistory() {
        List<HistoryItem> items = HistoryStore.getInstance().getList(HistoryStore.KEY_OAID_HISTORY);
        HistoryItem item = new HistoryItem();
        item.time = AppInfo.formatTime("" + System.currentTimeMillis() / 1000, "yyyy年MM月dd日  HH:mm:ss");
        // Each non-empty OAID received is appended as a new history entry.
        item.name = rawOaid;
        item.timestamp = "" + System.currentTimeMillis();
        items.add(item);

        HistoryStore.getInstance().save(HistoryStore.KEY_OAID_HISTORY, items);
        if (!StringUtil.isEmpty(rawOaid)) {
            // Example: an OAID of 64 characters is stored as its md5 hash, while one of 36
            // characters is stored as is.
            if (rawOaid.length() > 50) {
                setOaid(HashUtils.md5(rawOaid));
            } else {
                setOaid(rawOaid);
            }
        }
    }

    @Override
    public String fetchOaid() {
        String oaid = "-1";
        try {
            // Reads the OAID held by the shared config; if getConfig or getOaid throws, "-1" is
            // returned.
            oaid = ConfigManager.getInstance().getConfig().getOaid();
        } catch (Exception ex) {
            oaid = "-1";
            com.socks.library.KLog.d(ex.getMessage());
        }

        return oaid;
    }

    @Override
    public void setResetOnStart(boolean resetOnStart) {
        this.resetOnStart = resetOnStart;
    }

    public void finishAllActivities(){
        // finishAffinity also closes the activities below each one in the same task; the stack is
        // cleared afterwards in every case.
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity activity : activityStack) {
                activity.finishAffinity();
                activity.finish();
            }
        }
        activityStack.clear();
    }

    public void restartApp(){
        try {
            // Unregistered first, so activities being finished no longer change the stack or the
            // counter during shutdown.
            unregisterActivityLifecycleCallbacks(this);
            finishAllActivities();
            // The splash screen is started in a new task, then this process is killed and exited.
            Intent intent = new Intent(XzeApplication.this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Sets the SDKs and the shared config up again, for a screen restored into a process in which
     * they were never set up.
     */
    public void reinit() {
        initSdks();
    }

    public void initSdks() {
        HookUtil.initProvider(this);
        AutoSize.checkAndInit(this);
        Utils.setRefreshHeaderAndFooter();
        Utils.UMInit(XzeApplication.appContext);
        initConfig();
        try {
            // If the config is missing after initConfig, or if any exception occurs here, the app
            // restarts from the splash screen.
            if (ConfigManager.getInstance().getConfig() == null) {
                    getInstance2().restartApp();
            }
            GravityEngineHelper.getInstance(true);

        }catch (Exception ex){
            getInstance2().restartApp();
        }

    }


    @Override
    protected void attachBaseContext(Context base) {
        try {
            // Runs before the base context is attached; a failure is only printed and startup
            // continues.
            HookUtil.attachContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(base);
    }

    @Override
    public boolean isAppForeground() {
        // True while at least one activity is between start and stop.
        return startedActivityCount > 0;
    }


    /**
     * 在应用的 Activity 生命周期中，由活跃状态转为不可见状态或获取不到焦点
     */
    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * 在应用的 Activity 生命周期中，由不可见状态转为活跃状态
     */
    @Override
    public void onActivityResumed(Activity activity) {

    }

    /**
     * 在应用的 Activity 生命周期中，销毁前保存 Activity 状态时触发。
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * 在应用的 Activity 生命周期中，Activity 被销毁时触发。
     */
    @Override
    public void onActivityDestroyed(Activity activity) {

        // Keeps the stack limited to activities that have not been destroyed.
        activityStack.remove(activity);

    }

    /**
     * 在应用的 Activity 生命周期中，Activity 创建后触发。
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }


    /**
     * 在应用的 Activity 生命周期中，由不可见状态转可见状态时触发。
     */
    @Override
    public void onActivityStarted(Activity activity) {


        // Pushed on its first start, not on create.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
        startedActivityCount++;
        // Returning to the foreground before the idle delay runs out drops the pending IdleTask. A
        // cancelled Timer cannot schedule again, so it is nulled here and onActivityStopped
        // creates a new one.
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
        // Compared by simple class name; the splash screen never counts as the current activity.
        if (!activity.getClass().getSimpleName().equals(SplashActivity.class.getSimpleName())) {
            currentActivity = activity;
        } else {
            currentActivity = null;
        }
        if (resetOnStart) {
            // One-shot: resetOnStart is cleared right after the refetch.
            RemoteConfig.getInstance().fetchRemoteConfig(null);

            resetOnStart = false;
        }
    }

    /**
     * 在应用的 Activity 生命周期中，由可见状态转为不可见状态时触发。
     */
    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        // we're in the background
        if (startedActivityCount == 0) {
            if (idleTimer == null) {
                idleTimer = new Timer();
            }

            // The delay, in milliseconds, comes from the remote config; isIdle turns true only if
            // no activity starts before then.
            idleTimer.schedule(new IdleTask(), RemoteConfig.getInstance().getSplashAdRefreshTime());
            isIdle = false;
        }
    }

    class IdleTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread.
            isIdle = true;
        }
    }

}
