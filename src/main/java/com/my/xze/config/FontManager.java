/*
 * Stores font selections for several areas as strings in SPUtils, each under a key made of a
 * static prefix plus a suffix, with "10001" as the default for codes and "宋体" for most names. It
 * also fetches the font list (request "1077") and subtitle styles (request "1185"), keeping each
 * response in a field that later calls with a callback reuse instead of asking again. downloadFont
 * saves a font file into CommonConfig.getFontPath() through FontFileStore and then calls
 * registerFonts, which hands that folder and the system font folder to FFmpegKit.
 */
package com.my.xze.config;

import android.content.Context;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.google.gson.reflect.TypeToken;
import com.my.app.XzeApplication;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.callback.Callback;
import com.my.xze.api.callback.ResultCallback;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.network.requests.bean.BaseNetListBean;
import com.my.xze.network.requests.bean.BaseNetListBean1;
import com.my.xze.network.requests.bean.FontBean;
import com.my.xze.network.requests.bean.SubTitlesStyle;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontManager {
    /**
     * Key prefixes joined with suffixes such as "_fontCode" to form the SPUtils keys below; the
     * fields are public and not final, so reassigning one makes values saved under the old key
     * unreachable.
     */
    public static String titlePrefix = "DataManagerSzrTitle";
    public static String  dataPrefix = "DataManager";
    public static String szrPrefix = "DataManagerSzr";
    /**
     * Cached 1077 result; null until a successful response is parsed, after which loadFonts with a
     * callback returns it without a new request.
     */
    private BaseNetListBean<FontBean> fontList = null;
    /**
     * Cached 1185 style list; it is assigned only inside the success handler, and only when both
     * the parsed response and the callback are non-null.
     */
    private ArrayList<SubTitlesStyle> subtitleStyles;
    private static FontManager instance;

    private FontManager() {}

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    public void setSzrFontCode(String fontCode){
        SPUtils.put(szrPrefix+"_fontCode",fontCode);
    }
    /**
     * Code getters default to "10001", so a code that was never saved and one saved as "10001"
     * read back the same.
     */
    public String getFontMarkCode(){
        return (String) SPUtils.get(dataPrefix+"_FontMarkCode","10001");
    }
    public void setFontMarkCode(String fontMarkCode){
        SPUtils.put(dataPrefix+"_FontMarkCode",fontMarkCode);
    }
    public void setFontMarkName(String fontMarkName){
        SPUtils.put(dataPrefix+"_FontMarkName",fontMarkName);
    }

    public String getSzrFontName(){
        return (String) SPUtils.get(szrPrefix+"_fontName","宋体");
    }
    public void setSzrFontName(String fontName){
        SPUtils.put(szrPrefix+"_fontName",fontName);
    }
    public String getFontMarkName(){
        return (String) SPUtils.get(dataPrefix+"_FontMarkName","宋体");
    }

    public String getDataFontCode(){
        return (String) SPUtils.get(dataPrefix+"_fontCode","10001");
    }

    public void setDataFontCode(String fontCode){
        SPUtils.put(dataPrefix+"_fontCode",fontCode);
    }

    public String getDataFontName(){
        return (String) SPUtils.get(dataPrefix+"_fontName","宋体");
    }
    public void setTitleFontName(String fontName){
        SPUtils.put(titlePrefix+"_fontName",fontName);
    }
    /** The font the user chose last in the subtitle settings. */
    public void setFontName(String fontName){
        // Written under the bare key "fontName" with no prefix, so none of the prefixed getters in
        // this class read it.
        SPUtils.put("fontName",fontName);
    }
    public void setDataFontName(String fontName){
        SPUtils.put(dataPrefix+"_fontName",fontName);
    }

    public String getTitleFontName(){
        return (String) SPUtils.get(titlePrefix+"_fontName","宋体");
    }

    public void setDataMarkName(String name){
        SPUtils.put(dataPrefix+"_MarkName",name);
    }
    public void setDataName(String name){
        SPUtils.put(dataPrefix+"_name",name);
    }
    public void setTitleName(String name){
        SPUtils.put(titlePrefix+"_name",name);
    }
    public void setSzrName(String name){
        SPUtils.put(szrPrefix+"_name",name);
    }

    public void setTitleFontCode(String fontCode){
        SPUtils.put(titlePrefix+"_fontCode",fontCode);
    }

    public String getTitleFontCode(){
        return (String) SPUtils.get(titlePrefix+"_fontCode","10001");
    }

    /**
     * Defaults to an empty string, unlike the title and szr name getters, which default to "宋体";
     * getDataMarkName behaves the same way.
     */
    public String getDataName(){
        return (String) SPUtils.get(dataPrefix+"_name","");
    }

    public String getTitleName(){
        return (String) SPUtils.get(titlePrefix+"_name","宋体");
    }

    public String getDataMarkName(){
        return (String) SPUtils.get(dataPrefix+"_MarkName","");
    }

    public String getSzrFontCode(){
        return (String) SPUtils.get(szrPrefix+"_fontCode","10001");
    }

    public String getSzrName(){
        return (String) SPUtils.get(szrPrefix+"_name","宋体");
    }


    /**
     * ffmpeg 从指定的路径加载字体
     * */
    public void registerFonts(){
        DebugLog.info("initRegisterFonts: from raw's ttf resource file");
        try {
            // Registers both folders with no font name mappings; any exception is only logged, so
            // callers such as downloadFont carry on without learning that registration failed.
            FFmpegKitConfig.setFontDirectoryList(XzeApplication.getInstance2(), Arrays.asList("/system/fonts", CommonConfig.getFontPath()),Collections.emptyMap());
        } catch (Exception e) {
            DebugLog.error("registerFonts: exception:"+e);
        }
    }

    /**
     * 获取字体列表，已有缓存时直接返回
     */
    public void loadFonts(Context context, TypedCallback<BaseNetListBean<FontBean>> callback){
        // The cache is consulted only when a callback is given; a call with a null callback always
        // sends the request and replaces fontList with the new result.
        if (callback != null) {
            if (fontList != null) {
                if (fontList != null) {
                    callback.onSuccess(fontList);
                }
                return;
            }
        }
        Map<String,Object> map = new HashMap<>();
        // Asks for page 1 with up to 999 entries, so the whole list arrives in one page as long as
        // there are no more than 999 fonts.
        map.put("pageNo",1);
        map.put("pageSize",999);
        HttpClient.sendBeanRequest(context, "1077", map, new Callback() {
            @Override
            public void onSuccess(String result) {
                // The parsed response replaces the cache even when it is null; this Callback
                // overrides only onSuccess, so this method calls nothing on callback when the
                // request fails.
                fontList = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetListBean<FontBean>>() {}.getType());

                if (callback != null) {
                    callback.onSuccess(fontList);
                }
            }
        });
    }

    public void loadSubtitleStyles(Context context, TypedCallback<List<SubTitlesStyle>> callback) {
        // Same cache rule as loadFonts: with a null callback the request is always sent.
        if (callback != null) {
            if (subtitleStyles != null) {
                callback.onSuccess(subtitleStyles);
                return;
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("content", "videoAddSubtitles");
       HttpClient.sendRequest(context  , "1185", GsonUtils.beanToJson(params), new Callback() {
            @Override
            public void onSuccess(String result) {
                BaseNetListBean1<SubTitlesStyle> mSubTitlesStyle = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetListBean1<SubTitlesStyle>>() {}.getType());
                // The cache is written only when a callback is present, so a call with a null
                // callback fetches the styles and drops them.
                if (mSubTitlesStyle != null && callback != null) {
                    subtitleStyles= mSubTitlesStyle.getData() ; // 获取解析后的数据
                    callback.onSuccess( subtitleStyles);
                }

            }
        });

    }
    /**
     * The file goes into CommonConfig.getFontPath(), the same folder that registerFonts hands to
     * FFmpegKit; cb may be null, and then only logging and registration happen.
     */
    public void downloadFont(String fontUrl,String downloadFileName, CountdownTimerUtil.FontDownloadCallback cb){
        FontFileStore.getInstance().download(fontUrl, CommonConfig.getFontPath(), downloadFileName, new CountdownTimerUtil.FontDownloadCallback() {
            @Override
            public void onSuccess(String path) {
                DebugLog.info("字体下载成功： " + path);
                // Registration runs before cb.onSuccess, so the folder holding the new file has
                // been handed to FFmpegKit again by the time cb receives the path.
                registerFonts();
                if(cb != null ){
                    cb.onSuccess(path);
                }
            }

            @Override
            public void onFailed(String error) {
                // Logs the URL rather than the error text, then passes error on unchanged.
                DebugLog.info("下载失败：" + fontUrl);
                if(cb != null ){
                    cb.onFailed(error);
                }
            }
        });
    }
}
