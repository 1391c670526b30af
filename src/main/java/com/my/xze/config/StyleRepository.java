/*
 * Supplies the app's fixed option lists and server-driven style data through one lazily created
 * shared instance. Fixed lists (ratios, sizes, tabs, prompt samples) are built in memory. Some are
 * rebuilt on every call and some are kept in fields after the first call. Remote data goes through
 * HttpClient, is parsed with Gson into response beans and is handed to a TypedCallback, and
 * several request methods keep the parsed result in a field or a map keyed by the caller's
 * argument. Because these caches live on the singleton, every caller shares them for as long as
 * the instance exists.
 */
package com.my.xze.config;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.common.DataSource;
import com.my.app.R;
import com.my.app.XzeApplication;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.network.requests.bean.AICopyWritingStyleScaleExample;
import com.my.xze.network.requests.bean.BaseNetBean;
import com.my.xze.network.requests.bean.BaseNetListBean2;
import com.my.xze.network.requests.bean.IDCardReplacementBean;
import com.my.xze.network.requests.bean.PaintingStyleBean;
import com.my.xze.network.requests.bean.PhotoSingingDataRsp;
import com.my.xze.network.requests.bean.PortraitAndIDCardsResult;
import com.my.xze.network.requests.bean.SizeItem;
import com.my.xze.network.requests.bean.SubTitlesAnimation;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.network.requests.bean.VideoTextExampleBean;
import com.my.xze.network.requests.bean.VideoVfxTypeBeans;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleRepository implements DataSource {

    /**
     * Single shared instance, created on the first getInstance call and then kept, which is what
     * lets the cache fields below outlive any one caller.
     */
    private static StyleRepository instance;

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private StyleRepository() {}

    public static StyleRepository getInstance() {
        if (instance == null) {
            // The lock is taken only while the instance is still null; once it exists, callers
            // return without synchronizing.
            synchronized (StyleRepository.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and acquiring the lock.
                if (instance == null) {
                    instance = new StyleRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the caller's text under the "content" key and returns the parsed data object. Nothing
     * is cached, so each call makes a request. Only onSuccess is overridden on the ApiCallback
     * here, so this method never calls callback.onFailed itself.
     */
    public void requestCopyWriting(String content, TypedCallback<AICopyWritingStyleScaleExample> callback) {
        Map<String, String> storeMap = new HashMap<>();
        storeMap.put("content", content);
        // requestVideoVfxTypes and requestPaintingStyles use this same request code; they differ
        // only in the "content" value sent, and each parses the reply into its own bean type.
        HttpClient.requestChatDefault(XzeApplication.getInstance2(), "1185", GsonUtils.beanToJson(storeMap), new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // fills getData() with an AICopyWritingStyleScaleExample rather than a generic
                // map.
                BaseNetBean<AICopyWritingStyleScaleExample> responseData = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<AICopyWritingStyleScaleExample>>() {
                }.getType());
                if (callback != null) {
                    callback.onSuccess(responseData.getData());
                }
            }
        });
    }

    /**
     * Holds the parsed effect types after the first response that carries data; while it is null,
     * requestVideoVfxTypes goes to the network.
     */
    private VideoVfxTypeBeans videoVfxTypeBeans;
    /**
     * 按需使用
     */
    public void requestVideoVfxTypes(TypedCallback<VideoVfxTypeBeans> callback) {
        // Once the field holds data, the callback is answered synchronously from memory, before
        // this method returns, whereas the network path answers later.
        if (videoVfxTypeBeans == null) {
            Map<String, String> reqMap = new HashMap<>();
            reqMap.put("content", "videoVfxTypePro");
            HttpClient.requestChatDefault(XzeApplication.getInstance2(), "1185", GsonUtils.beanToJson(reqMap), new ApiCallback() {
                @Override
                public void onFailed(String result) {
                    if (callback != null) {
                        callback.onFailed(result);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    BaseNetBean<VideoVfxTypeBeans> responseData = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<VideoVfxTypeBeans>>() {
                    }.getType());
                    // Stored before the callback check, so it is cached even when callback is
                    // null. If the response carries no data, the field stays null and the next
                    // call requests again.
                    videoVfxTypeBeans = responseData.getData();
                    if (callback != null) {
                        callback.onSuccess(videoVfxTypeBeans);
                    }
                }
            });
        } else {
            // The cached object is the same instance for every caller, so changes made to it
            // through one callback are seen by later ones.
            if (callback != null) {
                callback.onSuccess(videoVfxTypeBeans);
            }
        }
    }

    /**
     * type: '用户输入类型:1表示壁纸/其余表示头像'
     */
    public List<AICopyWritingStyleScaleExample.ResolutionsBean> getResolutions(int type) {
        // Builds a new list on every call. type 1 yields two entries: portrait 9:16 at 576x1024
        // and landscape 16:9 at 1024x576. Any other value, including 0 or a negative, yields the
        // single 1:1 entry at 1024x1024.
        List<AICopyWritingStyleScaleExample.ResolutionsBean> list = new ArrayList<>();
        if (type == 1) {
            AICopyWritingStyleScaleExample.ResolutionsBean resolutionsBean01 = new AICopyWritingStyleScaleExample.ResolutionsBean();
            resolutionsBean01.setName("手机壁纸");
            resolutionsBean01.setIcon("https://cdn.example/aiImg/template/tw/9%EF%BC%9A16.png");
            resolutionsBean01.setResolution("9:16");
            // The pixel sizes keep the labelled ratio: 576/1024 = 0.5625 = 9/16, and the second
            // entry swaps width and height for 16:9.
            resolutionsBean01.setPixelW("576");
            resolutionsBean01.setPixelH("1024");

            AICopyWritingStyleScaleExample.ResolutionsBean resolutionsBean02 = new AICopyWritingStyleScaleExample.ResolutionsBean();
            resolutionsBean02.setName("电脑壁纸");
            resolutionsBean02.setIcon("https://cdn.example/aiImg/template/tw/16：9.png");
            resolutionsBean02.setResolution("16:9");
            resolutionsBean02.setPixelW("1024");
            resolutionsBean02.setPixelH("576");

            list.add(resolutionsBean01);
            list.add(resolutionsBean02);
        } else {
            AICopyWritingStyleScaleExample.ResolutionsBean resolutionsBean01 = new AICopyWritingStyleScaleExample.ResolutionsBean();
            resolutionsBean01.setName("头像/正方形");
            resolutionsBean01.setIcon("https://cdn.example/aiImg/template/tw/1%EF%BC%9A1.png");
            resolutionsBean01.setResolution("1:1");
            resolutionsBean01.setPixelW("1024");
            resolutionsBean01.setPixelH("1024");
            list.add(resolutionsBean01);
        }

        return list;
    }

    /**
     * AI证件照尺寸
     */
    public List<SizeItem> getIdPhotoSizes() {
        // A fresh list on each call. The first argument is an id that skips 10, so ids are not
        // list positions; for example, id 11 sits at index 9.
        List<SizeItem> list = new ArrayList<>();
        list.add(new SizeItem(1, "一寸", "像素尺寸:295x413", "ONE_INCH"));
        list.add(new SizeItem(2, "二寸", "像素尺寸:413x579", "TWO_INCH"));
        list.add(new SizeItem(3, "小一寸", "像素尺寸:260x378", "SMALL_ONE_INCH"));
        list.add(new SizeItem(4, "小二寸", "像素尺寸:413x531", "SMALL_TWO_INCH"));
        list.add(new SizeItem(5, "大一寸", "像素尺寸:390x567", "LARGE_ONE_INCH"));
        list.add(new SizeItem(6, "大二寸", "像素尺寸:413x626", "LARGE_TWO_INCH"));
        // Entries with different labels can share the same pixel text and code string. Id 7
        // repeats id 5's values, and ids 9 and 11 share one code, so the code string alone does
        // not identify an entry.
        list.add(new SizeItem(7, "普通话水平测试", "像素尺寸:390x567", "LARGE_ONE_INCH"));
        list.add(new SizeItem(8, "简历照片(一寸)", "像素尺寸:295x413", "ONE_INCH"));
        list.add(new SizeItem(9, "社保证(无回执)", "像素尺寸:358x441", "SOCIAL_SECURITY"));
        list.add(new SizeItem(11, "身份证(无回执)", "像素尺寸:358x441", "SOCIAL_SECURITY"));
        list.add(new SizeItem(12, "大学报名电子照", "像素尺寸:295x413", "UNIVERSITY"));
        return list;
    }

    /**
     * Sends the category id under "cat_id" and parses the reply as a BaseNetListBean2 list wrapper
     * rather than BaseNetBean. There is no caching here, and no failure is forwarded.
     */
    public void requestVideoTexts(String catid, TypedCallback<List<VideoTextExampleBean>> callback) {
        Map<String, String> storeMap = new HashMap<>();
        storeMap.put("cat_id", catid);
        HttpClient.requestChatDefault(XzeApplication.getInstance2(), "1202", GsonUtils.beanToJson(storeMap), new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                BaseNetListBean2<VideoTextExampleBean> rspInfo = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetListBean2<VideoTextExampleBean>>() {
                }.getType());
                if (callback != null) {
                    callback.onSuccess(rspInfo.getData());
                }
            }
        });
    }


    // ========================= 视频生成 / 裁剪比例 =========================

    /**
     * 默认显示第一个比例
     */
    public TextBean findVideoRatio(String resolution) {
        // A null or empty resolution skips the search and returns the first ratio from
        // getVideoRatios, which is the 9:16 entry in the current order.
        if (StringUtil.isEmpty(resolution)) {
            return StyleRepository.getInstance().getVideoRatios().get(0);
        }
        List<TextBean> videoRatios = StyleRepository.getInstance().getVideoRatios();
        // Linear search that compares the argument with each entry's resolution field using
        // equals, so the match is exact and case-sensitive.
        for (TextBean videoRatio : videoRatios) {
            if (resolution.equals(videoRatio.resolution)) {
                return videoRatio;
            }
        }
        // An unmatched value falls back to the same first entry as the empty case, so this method
        // returns a ratio rather than null while getVideoRatios is non-empty.
        return videoRatios.get(0);
    }


    /**
     * Lazily built cache for getVideoRatios; the same list object is handed to every caller.
     */
    private List<TextBean> videoRatioList;

    // 视频生成画面比例
    public List<TextBean> getVideoRatios() {
        // Rebuilt when null or when a caller has emptied the shared list, so clearing it restores
        // the defaults on the next call; other edits by callers persist.
        if (videoRatioList == null || videoRatioList.isEmpty()) {
            videoRatioList = new ArrayList<>();
            // The float is width over height from the label: 9/16 = 0.5625, 16/9 ≈ 1.7777778, 3/4
            // = 0.75 and 4/3 ≈ 1.3333334. The list order (9:16, 16:9, 1:1, 3:4, 4:3) does not
            // follow the ids 1, 4, 2, 3, 5, so look entries up by id, not by index.
            videoRatioList.add(new TextBean(1, "9:16", R.mipmap.ic_video_ratio00, 0.5625f, "720x1280"));
            videoRatioList.add(new TextBean(4, "16:9", R.mipmap.ic_video_ratio01, 1.7777778f, "1280x720"));
            videoRatioList.add(new TextBean(2, "1:1", R.mipmap.ic_video_ratio02, 1f, "720x720"));
            videoRatioList.add(new TextBean(3, "3:4", R.mipmap.ic_video_ratio03, 0.75f, "768x1024"));
            videoRatioList.add(new TextBean(5, "4:3", R.mipmap.ic_video_ratio04, 1.3333334f, "1024x768"));
        }
        return videoRatioList;
    }

    // 视频生成停顿时长
    public List<TextBean> getVideoDurations() {
        // New list on every call. The ids again run 1, 4, 2, 3, 5 in display order, so the "1秒"
        // entry has id 4, not 2.
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "不停顿"));
        list.add(new TextBean(4, "1秒"));
        list.add(new TextBean(2, "2秒"));
        list.add(new TextBean(3, "3秒"));
        list.add(new TextBean(5, "4秒"));
        return list;
    }

    // ========================= 裁剪比例 =========================

    // 裁剪-默认比例

    public List<TextBean> getCropRatioPresets() {
        // Same ratios, floats and pixel strings as getVideoRatios but with different icons. It is
        // built fresh on every call instead of cached, so callers may change the result without
        // affecting others.
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "9:16", R.mipmap.icon_ratio_item_a, 0.5625f, "720x1280"));
        list.add(new TextBean(4, "16:9", R.mipmap.icon_ratio_item_b, 1.7777778f, "1280x720"));
        list.add(new TextBean(2, "1:1", R.mipmap.icon_ratio_item_c, 1f, "720x720"));
        list.add(new TextBean(3, "3:4", R.mipmap.icon_ratio_item_d, 0.75f, "768x1024"));
        list.add(new TextBean(5, "4:3", R.mipmap.icon_ratio_item_e, 1.3333334f, "1024x768"));
        return list;
    }

    // ========================= 裁剪比例 =========================

    private List<TextBean> cropRatioList;

    // 裁剪-默认比例
    public List<TextBean> getCropRatios() {
        // Cached in a field like getVideoRatios and rebuilt only when null or emptied; the entries
        // match getCropRatioPresets except for their icons.
        if (cropRatioList == null || cropRatioList.isEmpty()) {
            cropRatioList = new ArrayList<>();
            cropRatioList.add(new TextBean(1, "9:16", R.mipmap.icon_crop_9_16, 0.5625f, "720x1280"));
            cropRatioList.add(new TextBean(4, "16:9", R.mipmap.icon_crop_16_9, 1.7777778f, "1280x720"));
            cropRatioList.add(new TextBean(2, "1:1", R.mipmap.icon_crop_1_1, 1f, "720x720"));
            cropRatioList.add(new TextBean(3, "3:4", R.mipmap.icon_crop_3_4, 0.75f, "768x1024"));
            cropRatioList.add(new TextBean(5, "4:3", R.mipmap.icon_crop_4_3, 1.3333334f, "1024x768"));
        }
        return cropRatioList;
    }

    // ========================= AI 人像 / 证件照 =========================

    /**
     * 源类型 Tab
     */
    public List<TextBean> getSourceTabs() {
        // Fresh list of four tabs whose int values 0 to 3 follow list order; getVideoTabs reuses
        // these values and inserts one more tab.
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean("AI绘画", 0, true));
        list.add(new TextBean("视频素材", 1, true));
        list.add(new TextBean("相册视频", 2, false));
        list.add(new TextBean("相册图片", 3, false));
        return list;
    }

    /**
     * AI 绘画 - 人像卡片
     */
    private List<PortraitAndIDCardsResult> portraitCardList = new ArrayList<>();

    public void requestPortraitCards(TypedCallback<List<PortraitAndIDCardsResult>> callback) {
        // The empty list doubles as the "not loaded" marker, so a successful response whose data
        // is an empty list also sends the next call to the network.
        if (portraitCardList.isEmpty()) {
            HashMap<String, String> storeMap = new HashMap<>();
            storeMap.put("appid", "YOUR_APP_ID");
            HttpClient.requestChatDefault(XzeApplication.getInstance2(), "1200", GsonUtils.beanToJson(storeMap), new ApiCallback() {
                @Override
                public void onFailed(String result) {
                    if (callback != null) {
                        callback.onFailed(result);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    BaseNetBean<List<PortraitAndIDCardsResult>> responseData = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<PortraitAndIDCardsResult>>>() {
                    }.getType());
                    // The list is replaced only when the response parsed with data and a callback
                    // exists. Until then it stays empty, and every call goes to the network.
                    if (responseData != null && callback != null) {
                        portraitCardList = responseData.getData() != null ? responseData.getData() : portraitCardList;
                        // The callback receives the field rather than the raw data, so a response
                        // with null data hands back the previous list (possibly empty) instead of
                        // null.
                        callback.onSuccess(portraitCardList);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(portraitCardList);
            }
        }
    }

    /**
     * AI 证件照类型 Tab
     */
    public List<TextBean> getIdPhotoTypes() {
        // Fresh list on each call. Two entries share the "2寸照" label but differ in id and pixel
        // text, so only the id tells them apart.
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "1寸照", "295×413px", "身份证|户口本|结婚证"));
        list.add(new TextBean(2, "2寸照", "413×579px", "护照|港澳通行证|签证"));
        list.add(new TextBean(3, "小1寸照", "259×377px", "驾驶证|行驶证|退伍军人证"));
        list.add(new TextBean(4, "2寸照", "413×531px", "学位证|学历证|教师资格证"));
        return list;
    }

    /**
     * AI证件照图片显示
     */
    private List<IDCardReplacementBean.Category> idCardCategories = new ArrayList<>();

    public void requestIdCardCategories(TypedCallback<List<IDCardReplacementBean.Category>> callback) {
        // Same empty-means-unloaded rule as requestPortraitCards, but with its own request code
        // and its own bean type.
        if (idCardCategories.isEmpty()) {
            HashMap<String, String> storeMap = new HashMap<>();
            storeMap.put("appid", "YOUR_APP_ID");
            HttpClient.requestChatDefault(XzeApplication.getInstance2(), "1209", GsonUtils.beanToJson(storeMap), new ApiCallback() {
                @Override
                public void onFailed(String result) {
                    if (callback != null) {
                        callback.onFailed(result);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    // Logs the raw response body through DebugLog before parsing.
                    DebugLog.log(result);
                    // Parsed straight into IDCardReplacementBean without a TypeToken, since that
                    // bean's own getData is already typed as the category list.
                    IDCardReplacementBean iDCardInfo = GsonUtils.buildGson().fromJson(result, IDCardReplacementBean.class);
                    if (iDCardInfo != null && callback != null) {
                        // Both the cache update and the callback are skipped when callback is null
                        // or parsing yields null. Null data keeps the previous list and passes
                        // that on.
                        idCardCategories = iDCardInfo.getData() != null ? iDCardInfo.getData() : idCardCategories;
                        callback.onSuccess(idCardCategories);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(idCardCategories);
            }
        }
    }

    /**
     * 模型样式
     */
    private final List<TextBean> modelStyleList = new ArrayList<>();

    /**
     * The final list is filled on first use and then returned as the same object each time. If a
     * caller clears it, the next call refills it; entries a caller adds stay.
     */
    public List<TextBean> getModelStyles() {
        if (modelStyleList.isEmpty()) {
            modelStyleList.add(new TextBean(5, "真实自然", "保持面部特征，画面自然", R.mipmap.icon_model_aa));
            modelStyleList.add(new TextBean(1, "创意艺术", "创意风格，艺术化处理", R.mipmap.icon_model_bb));
        }
        return modelStyleList;
    }

    /**
     * AI 绘画风格tab
     */
    private HashMap<String, List<PaintingStyleBean>> paintingStyleCache = new HashMap<>();

    public void requestPaintingStyles(String content, TypedCallback<List<PaintingStyleBean>> callback) {
        // A key counts as cached only when it maps to a non-null list, so a stored null from a
        // response without data causes another request for that content.
        if (paintingStyleCache.get(content) != null) {
            if (callback != null) {
                callback.onSuccess(paintingStyleCache.get(content));
            }
        } else {
            HashMap<String, String> storeMap = new HashMap<>();
            storeMap.put("content", content);
            HttpClient.requestChatDefault(XzeApplication.getInstance2(), "1185", GsonUtils.beanToJson(storeMap), new ApiCallback() {
                @Override
                public void onFailed(String result) {
                    if (callback != null) {
                        callback.onFailed(result);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    BaseNetBean<List<PaintingStyleBean>> responseData = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<PaintingStyleBean>>>() {
                    }.getType());
                    if (callback != null) {
                        // The map entry is written only when a callback is present, so a call with
                        // a null callback fetches but stores nothing.
                        paintingStyleCache.put(content, responseData.getData());
                        callback.onSuccess(responseData.getData());
                    }
                }
            });
        }
    }

    /**
     * 字幕动画效果 数据
     */
    private List<SubTitlesAnimation> subTitleAnimations = new ArrayList<>();

    public List<SubTitlesAnimation> getSubTitleAnimations() {
        // Clears and refills the one shared list on every call. A list returned earlier is reset
        // to these four entries (ids 0 to 3) whenever this runs, and any caller changes are
        // discarded.
        subTitleAnimations.clear();
        subTitleAnimations.add(new SubTitlesAnimation(0, false, "无", "https://media.example/wxapp/aixz/newxze/roll0.png"));
        subTitleAnimations.add(new SubTitlesAnimation(1, false, "上下滚动Ⅰ", "https://media.example/wxapp/aixz/newxze/roll1.gif"));
        subTitleAnimations.add(new SubTitlesAnimation(2, false, "上下滚动Ⅱ", "https://media.example/wxapp/aixz/newxze/roll2.gif"));
        subTitleAnimations.add(new SubTitlesAnimation(3, false, "波浪弹动Ⅰ", "https://media.example/wxapp/aixz/newxze/roll3.gif"));
        return subTitleAnimations;
    }

    /**
     * AI 证件照 - 文档证件卡片
     */
    private List<PortraitAndIDCardsResult> documentCardList = new ArrayList<>();

    public void requestDocumentCards(TypedCallback<List<PortraitAndIDCardsResult>> callback) {
        if (documentCardList.isEmpty()) {
            HashMap<String, String> storeMap = new HashMap<>();
            storeMap.put("appid", "YOUR_APP_ID");
            HttpClient.requestChatDefault(XzeApplication.getInstance2(), "1201", GsonUtils.beanToJson(storeMap), new ApiCallback() {
                @Override
                public void onFailed(String result) {
                    if (callback != null) {
                        callback.onFailed(result);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    BaseNetBean<List<PortraitAndIDCardsResult>> responseData = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<PortraitAndIDCardsResult>>>() {
                    }.getType());
                    if (responseData != null && callback != null) {
                        documentCardList = responseData.getData() != null ? responseData.getData() : documentCardList;
                        // Unlike requestPortraitCards, the callback gets the response data
                        // directly. That data can be null even while the cached field keeps its
                        // previous list.
                        callback.onSuccess(responseData.getData());
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(documentCardList);
            }
        }
    }

    /**
     * 照片工具
     */
    private HashMap<String, String> photoToolCache = new HashMap<>();

    public void requestPhotoTool(Context context, String type, Map<String, Object> reqMap, TypedCallback<String> callback) {
        // Cached by type only: reqMap is not part of the key, so a later call with the same type
        // but different parameters returns the earlier response string without a request.
        if (photoToolCache.get(type) != null) {
            if (callback != null) {
                callback.onSuccess(photoToolCache.get(type));
            }
        } else {
            // Uses the caller's context and HttpClient.requestPhotoTool with the map passed as
            // given; type is used only as the cache key and is not added to the request.
            HttpClient.requestPhotoTool(context, "17113", reqMap, new ApiCallback() {
                @Override
                public void onFailed(String result) {
                    if (callback != null) {
                        callback.onFailed(result);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (callback != null) {
                        // Stores the raw response text unparsed, and only when a callback exists;
                        // callers receive the same string from the cache later.
                        photoToolCache.put(type, result);
                        callback.onSuccess(result);
                    }
                }
            });
        }
    }


    // ========================= 视频生成 - Tab 配置 =========================

    /**
     * AI 视频生成 Tab 配置
     */
    public List<TextBean> getVideoTabs() {
        // Same layout as getSourceTabs with an extra tab whose int value is 4, placed second, so
        // here the int values no longer follow list position.
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean("AI绘画", 0, true));
        list.add(new TextBean("AI绘画Pro", 4, true));
        list.add(new TextBean("视频素材", 1, true));
        list.add(new TextBean("相册视频", 2, false));
        list.add(new TextBean("相册图片", 3, false));
        return list;
    }


    // ========================= 视频生成 - 提示词示例 =========================

    /**
     * 示例数据 - 传入为壁纸还是头像，type=1:壁纸,其余:头像
     */
    public List<AICopyWritingStyleScaleExample.TextSamplesBean> getTextSamples(int type) {
        // The samples carry resolution ids that match getResolutions for the same type. type 1
        // gives two "9:16" samples and one "16:9", matching the two wallpaper entries. Any other
        // type gives three "1:1" samples, matching the single square entry.
        List<AICopyWritingStyleScaleExample.TextSamplesBean> list = new ArrayList<>();
        if (type == 1) {
            AICopyWritingStyleScaleExample.TextSamplesBean tsb01 = new AICopyWritingStyleScaleExample.TextSamplesBean();
            tsb01.setName("幻彩猫咪");
            tsb01.setDesc("猫咪元素简笔画，简单，写实风，一套图，炫彩迷幻，艺术风，小众，美感");
            tsb01.setResolutionId("9:16");

            AICopyWritingStyleScaleExample.TextSamplesBean tsb02 = new AICopyWritingStyleScaleExample.TextSamplesBean();
            tsb02.setName("情侣壁纸");
            tsb02.setDesc("水墨画融合穆夏风格，二次元情侣，花，水流与霓虹烟雾融合，烟雾缭绕，柔和线条，背景纯黑，水墨意境，梦幻，超现实主义，意识流，神秘，唯美，极致细腻，超清");
            tsb02.setResolutionId("9:16");

            AICopyWritingStyleScaleExample.TextSamplesBean tsb03 = new AICopyWritingStyleScaleExample.TextSamplesBean();
            tsb03.setName("皮影戏");
            tsb03.setDesc("超美丽梦幻，奇幻世界，童话，幽灵粒子，光谱光，一闪一闪，花卉，虚幻，皮影戏，唯美，暖色灯光开放，辐射光超高清8k，魔幻现实，结构清晰，淡彩，长焦，多次曝光，俯瞰，慕夏");
            tsb03.setResolutionId("16:9");

            list.add(tsb01);
            list.add(tsb02);
            list.add(tsb03);
        } else {
            AICopyWritingStyleScaleExample.TextSamplesBean tsb11 = new AICopyWritingStyleScaleExample.TextSamplesBean();
            tsb11.setName("白发少年");
            tsb11.setDesc("头像插画 五官特写 面部特写 极致光影 逆光 白色长发 少年 45度仰望天空 蓝色纯色背景 笔刷画 笔触质感 虚焦 颗粒感 朦胧感 复古 做旧 极简主义");
            tsb11.setResolutionId("1:1");

            AICopyWritingStyleScaleExample.TextSamplesBean tsb12 = new AICopyWritingStyleScaleExample.TextSamplesBean();
            tsb12.setName("卡通少女");
            tsb12.setDesc("帮我画一个卡其色头发女生，轻小说画风，鲻鱼头，酷酷的女孩子，五官立体，棕色眼睛，瓜子脸，可爱画风，成熟靠谱的气质，简笔画手账，背景是街头涂鸦");
            tsb12.setResolutionId("1:1");

            AICopyWritingStyleScaleExample.TextSamplesBean tsb13 = new AICopyWritingStyleScaleExample.TextSamplesBean();
            tsb13.setName("招财猫咪");
            tsb13.setDesc("戴红围巾的招财猫特写, 金色铃铛项圈, 衔铜钱, 红灯笼背景, 眨眼卖萌");
            tsb13.setResolutionId("1:1");

            list.add(tsb11);
            list.add(tsb12);
            list.add(tsb13);
        }
        return list;
    }


    /**
     * 照片唱歌
     */
    private HashMap<String, PhotoSingingDataRsp> photoSingingCache = new HashMap<>();

    public void requestPhotoSinging(Context context, String type, TypedCallback<PhotoSingingDataRsp> callback) {
        // Cache keyed by the type string. A missing or null entry triggers a request; otherwise
        // the stored response answers immediately.
        if (photoSingingCache.get(type) == null) {
            Map<String, Object> storeMap = new HashMap<>();
            storeMap.put("belongtype", type);
            // The type is sent as "belongtype", together with a fixed "apiversion" value of "1".
            storeMap.put("apiversion", "1");
            HttpClient.requestChatDefault(context, "1244", GsonUtils.beanToJson(storeMap), new ApiCallback() {
                @Override
                public void onFailed(String result) {
                    if (callback != null) {
                        callback.onFailed(result);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    // Parsed with GsonUtils.jsonToBean straight into PhotoSingingDataRsp, not
                    // through the BaseNetBean wrapper that the other requests use.
                    PhotoSingingDataRsp rspInfo = GsonUtils.jsonToBean(result, PhotoSingingDataRsp.class);
                    if (callback != null) {
                        // Stored only when a callback is present. A null parse result is stored as
                        // null, which the check above treats as not cached.
                        photoSingingCache.put(type, rspInfo);
                        callback.onSuccess(rspInfo);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(photoSingingCache.get(type));
            }
        }
    }
}
