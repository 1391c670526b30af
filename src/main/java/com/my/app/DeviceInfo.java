/*
 * Holds the device and app identity strings that request setup copies into the shared config; they
 * are filled in by one init call once the application exists. init reads the version, build and
 * screen data, takes the session's device ID for logged-in users, and reads the user agent,
 * channel and signing SHA1. It also appends brand and model entries to stored history lists.
 * Separately, setServerTime keeps the gap between the local and server clocks, so later calls can
 * give server seconds without asking the server again.
 */
package com.my.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.my.baseutils.common.AppInfo;
import com.my.xze.config.HistoryItem;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.AppInfoUtils;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.activity.personal.HistoryStore;

import java.util.List;

public class DeviceInfo {
    /**
     * Created on the first getInstance call and shared afterwards; the fields set by init stay
     * null until init runs.
     */
    private static DeviceInfo instance;
    public String osId;
    /**
     * Replaced by the SHA1 that init reads from the installed package, so this literal is only
     * seen before init.
     */
    public String sha1="314f3389b5643c0c9a90033f391ccd73ae980294";

    public String signatureMd5="42a4bfd9ba15aa6080f03084df08a208";
    public String language;
    public String appVersion;
    public String phoneModel;
    public String deviceId;
    public String umengChannel;
    /**
     * 品牌|产品|型号|系统版本|屏幕宽*屏幕高
     */
    public String deviceSummary;
    public String userAgent;

    /**
     * 获取本地应用版本号
     */
    private String getAppVersionName() {
        // Stays null when the package lookup throws, so appVersion may be null.
        String versionName = null;
        try {
            String pkName = XzeApplication.getInstance2().getPackageName();
            versionName = XzeApplication.getInstance2().getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }
    private long serverTime;
    /**
     * Local seconds minus server seconds, so the server clock can be estimated later without
     * another request.
     */
    private long serverTimeOffset;

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
        // Example: a local clock of 1000 s and a server time of 990 s give an offset of 10; at
        // local 1005, getCurrentServerTime returns 995.
        serverTimeOffset =(System.currentTimeMillis()/1000) -  serverTime;
    }

    public long getServerTime() {
        // Returns the raw value last set, which does not advance with time; it is 0 before
        // setServerTime.
        return serverTime;
    }

    /**
     * Subtracts the stored offset from the current local seconds. Before setServerTime runs, the offset
     * is 0, so this returns plain local seconds.
     */
    public long getCurrentServerTime(){
        return System.currentTimeMillis()/1000 - serverTimeOffset;
    }

    /** The "t" query parameter of the API paths: the server's time in seconds. */
    public String getTimeParam() {
        return String.valueOf(getCurrentServerTime());
    }

    public long getTimestamp() {
        // The same seconds value as getTimeParam, but as a number.
        return getCurrentServerTime();
    }

    public  void init() {
        osId = "android";
        language = "zh_hans";
        appVersion = getAppVersionName();
        String brand = Build.BRAND;

        String product = Build.PRODUCT;
        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;

        // A logged-in user keeps the device ID stored in the session; otherwise one is derived
        // from the device.
        if (UserSession.getInstance().isLoggedIn()){
            deviceId =UserSession.getInstance().deviceId;
        }else {
            deviceId =  Utils.getDeviceId(XzeApplication.getInstance2());
        }

        // Example: brand|product|model|13|1080*2400, with screen sizes from Utils.
        deviceSummary =brand + "|"  + product
                + "|" + model
                + "|" + version +"|"+Utils.getScreenW(XzeApplication.getInstance2())+"*"+Utils.getScreenH(XzeApplication.getInstance2());;
        // API 17 and later read the default user agent without building a WebView; older levels
        // create one to read its settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = WebSettings.getDefaultUserAgent(XzeApplication.getInstance2());
        } else {
            userAgent = new WebView(XzeApplication.getInstance2()).getSettings().getUserAgentString();
        }
        // Each call adds a brand entry and a model entry to the device history and a brand entry
        // to the brand history, each stamped with the current time.
        List<HistoryItem>items=HistoryStore.getInstance().getList(HistoryStore.KEY_DEVICE_HISTORY);
        HistoryItem item=new HistoryItem();
        item.time= AppInfo.formatTime(""+System.currentTimeMillis()/1000,"yyyy年MM月dd日  HH:mm:ss");
        item.name=brand;
        item.timestamp=""+System.currentTimeMillis();
        items.add(item);

         item=new HistoryItem();
        item.time= AppInfo.formatTime(""+System.currentTimeMillis()/1000,"yyyy年MM月dd日  HH:mm:ss");
        item.name=model;
        item.timestamp=""+System.currentTimeMillis();
        items.add(item);

        HistoryStore.getInstance().save(HistoryStore.KEY_DEVICE_HISTORY,items);

        items=HistoryStore.getInstance().getList(HistoryStore.KEY_BRAND_HISTORY);
         item=new HistoryItem();
        item.time= AppInfo.formatTime(""+System.currentTimeMillis()/1000,"yyyy年MM月dd日  HH:mm:ss");
        item.name=brand;
        item.timestamp=""+System.currentTimeMillis();
        items.add(item);
        HistoryStore.getInstance().save(HistoryStore.KEY_BRAND_HISTORY,items);

        try {

            ApplicationInfo info = XzeApplication.getInstance2().getPackageManager().getApplicationInfo(XzeApplication.getInstance2().getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads the UMENG_CHANNEL meta-data entry of the manifest.
            umengChannel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Overwrites the preset sha1 with the trimmed signing SHA1 of the installed package.
        sha1 =AppInfoUtils.getSingInfo(XzeApplication.getInstance2(),XzeApplication.getInstance2().getPackageName(), "SHA1").trim();;
    }
}
