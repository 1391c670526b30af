/*
 * Keeps the app's list of voice anchors, their tab types, and which anchor each creation category
 * currently uses, as a single shared instance whose constructor starts loading on a TaskExecutor
 * thread. Anchor details come from an encrypted one-record-per-line cache file when the locally
 * stored version is at least the remote-config version. Otherwise they come from request "1243",
 * and from the bundled "anchors.data" asset when both of those fail. Tab types follow the same
 * scheme with request "1242" and "type.data". Loaded details reach the anchors list only through
 * the DetailCallback that loadAnchors passes, which keeps anchors whose valid flag is "1".
 * Per-category selections, tab and list positions, volume and speed are stored through SPUtils,
 * and lookups fall back from the saved choice to a remote default id, then a fixed id, then the
 * first anchor.
 */
package com.my.xze.config;

import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.my.app.XzeApplication;
import com.my.xze.api.callback.Callback;
import com.my.xze.api.request.HttpClient;
import debug.log.util.DebugLog;
import com.my.xze.manager.bean.Anchor;
import com.my.xze.manager.bean.AnchorDetail;
import com.my.xze.manager.bean.AnchorDetails;
import com.my.xze.manager.bean.AnchorTypes;
import com.my.xze.utils.Base64DES;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.DownloadUtil;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 主播管理类，负责主播类型/详情加载、缓存与分类主播映射。
 */
public class AnchorManager {
    /**
     * Log tag passed to LogUtils when reading a cache or asset stream fails.
     */
    private static final String TAG = "soeOsossE";
    /**
     * Set true by the loadAnchors callback once details are parsed, and cleared again on each
     * failure path and in onFinished.
     */
    private volatile boolean loading;
    /**
     * True from the start of loadAnchors until details arrive or a load fails.
     */
    private volatile boolean refreshing;
    private volatile boolean paused;
    /**
     * Key for Base64DES on each cache line; loadAnchorsFromAssets and fetchAnchorDetailsRemote
     * encrypt with it and parseAnchorDetails decrypts with it, so all three must share it for the
     * cache to round-trip.
     */
    private static final String DES_KEY = "CHANGEME";

    private final Application app = XzeApplication.getInstance2();
    /**
     * Separate cached selections per category: emotionalTweetAnchor and goodsMixedAnchor serve
     * their named categories, and currentAnchor serves every other category, including the empty
     * one and "default_anchor". All are filled lazily by getAnchorForCategory.
     */
    private Anchor emotionalTweetAnchor;
    private Anchor goodsMixedAnchor;
    private Anchor currentAnchor;

    /**
     * Holds only valid anchors, in record order. It stays null until the first details load
     * delivers results, so getAnchors and the lookups treat null as not loaded yet.
     */
    private List<Anchor> anchors;
    private Map<String, Integer> tabPositions;

    /**
     * Tab types; getTypePosition matches anchor types against its items to find a tab.
     */
    private AnchorTypes anchorTypes;

    /**
     * Declared volatile so the double-checked locking in getInstance cannot publish a partly
     * constructed instance.
     */
    private static volatile AnchorManager instance = null; //声明成 volatile
    /**
     * Tells whether the fixed fallback id "al_sijia" is marked valid in the last loaded details,
     * and stays true when that id is absent. getAnchorNameById uses it to choose between that id
     * and the first anchor.
     */
    public boolean isAlSijiaValid = true; // 默认为true

    /**
     * 0 means not yet read from SPUtils; see getAnchorSpeed.
     */
    private int anchorSpeed = 0;

    /**
     * Construction starts a background load, so right after getInstance returns, anchors may still
     * be null and callers must expect empty or null results.
     */
    private AnchorManager() {
        loading = false;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadAnchors();
            }
        });
    }

    public static AnchorManager getInstance() {
        // The check runs once without the lock for speed, and again inside it so two racing
        // threads create only one instance.
        if (instance == null) {
            synchronized (AnchorManager.class) {
                if (instance == null) {
                    instance = new AnchorManager();
                }
            }
        }
        return instance;
    }

    public void setCurrentAnchor(Anchor mCurrentAnchor) {
        // Kept both in memory and in the unkeyed stored entry, which getCurrentAnchor and
        // getCurrentAnchorOrDefault read first.
        this.currentAnchor = mCurrentAnchor;
        SPUtils.putCurrentAnchor(GsonUtils.beanToJson(mCurrentAnchor));
    }

    public void saveAnchorPosition(String category, int tabPosition, int listPosition) {
        // An empty category shares the "default_anchor" keys, matching getTabPosition and
        // getListPosition. For example, "EmotionalTweetAnchor" writes
        // "EmotionalTweetAnchor_tabPosition" and "EmotionalTweetAnchor_listPosition".
        if (TextUtils.isEmpty(category)) {
            category = "default_anchor";
        }
        SPUtils.put(category + "_tabPosition", tabPosition);
        SPUtils.put(category + "_listPosition", listPosition);
    }

    public Anchor getAnchorForCategory(String anchorCategory) {
        // Each named category resolves against its own field and writes the result back, so the
        // stored JSON is read only until a non-empty anchor is cached. Every other string,
        // including "default_anchor", shares currentAnchor. The category must be non-null, because
        // a switch on a null String throws NullPointerException.
        switch (anchorCategory) {
            case "GoodsMixedCreateAnchor":
                goodsMixedAnchor = resolveAnchor(anchorCategory, goodsMixedAnchor);
                return goodsMixedAnchor;
            case "EmotionalTweetAnchor":
                emotionalTweetAnchor = resolveAnchor(anchorCategory, emotionalTweetAnchor);
                return emotionalTweetAnchor;
            default:
                // 默认锚点，优先复用currentAnchor
                currentAnchor = resolveAnchor(anchorCategory, currentAnchor);
                return currentAnchor;
        }
    }

    /**
     * Resolution order is the cached value, then the JSON stored for this category, then the
     * remote-config default id for the category, then the fixed id "al_sijia", then the first
     * loaded anchor. Each step runs only while the result is still null or has no detail. It
     * returns null when nothing matches and no anchors are loaded, for example before the
     * background load finishes.
     */
    private Anchor resolveAnchor(String anchorCategory, Anchor cachedAnchor) {
        Anchor resolved = cachedAnchor;
        if (resolved == null) {
            String jsonAnchor = SPUtils.getCurrentAnchor(anchorCategory);
            resolved = GsonUtils.jsonToBean(jsonAnchor, Anchor.class);
        }

        if (isEmptyAnchor(resolved)) {
            String defaultId;
            if (TextUtils.equals(anchorCategory, "GoodsMixedCreateAnchor")) {
                defaultId = RemoteConfig.getInstance().getGoodMixedDefaultAnchor();
            } else if (TextUtils.equals(anchorCategory, "EmotionalTweetAnchor")) {
                defaultId = RemoteConfig.getInstance().getEmotionalTwDefaultAnchor();
            } else {
                defaultId = RemoteConfig.getInstance().getDefaultAnchorId();
            }
            resolved = findAnchorById(defaultId);
        }

        if (isEmptyAnchor(resolved)) {
            resolved = findAnchorById("al_sijia");
        }

        if (isEmptyAnchor(resolved) && getAnchors() != null && !getAnchors().isEmpty()) {
            resolved = getAnchors().get(0);
        }

        return resolved;
    }

    /**
     * An anchor counts as empty when the anchor itself or its detail is missing.
     */
    private boolean isEmptyAnchor(Anchor anchor) {
        return anchor == null || anchor.getDetail() == null;
    }

    public void setAnchorForCategory(Anchor anchor, String anchorCategory) {
        // Computed before the switch because the empty string and "default_anchor" also land in
        // the default branch, but they additionally need the unkeyed stored entry updated below.
        boolean isDefaultCategory = TextUtils.isEmpty(anchorCategory) || TextUtils.equals(anchorCategory, "default_anchor");
        switch (anchorCategory) {
            case "GoodsMixedCreateAnchor":
                goodsMixedAnchor = anchor;
                break;
            case "EmotionalTweetAnchor":
                emotionalTweetAnchor = anchor;
                break;
            default:
                // 默认
                currentAnchor = anchor;
                break;
        }
        // Stored under the category key that resolveAnchor reads back; for default categories the
        // second write also updates the entry that getCurrentAnchor reads.
        SPUtils.putCurrentAnchor(anchorCategory, GsonUtils.beanToJson(anchor));
        if (isDefaultCategory) {
            currentAnchor = anchor;
            SPUtils.putCurrentAnchor(GsonUtils.beanToJson(anchor));
        }
    }

    /** Keeps the tab of the voice screen that the last choice was made on. */
    public void setTabIndex(int tabIndex) {
        SPUtils.put("anchor_tab_index", tabIndex);
    }

    public void setVolume(int volume) {
        SPUtils.put("anchor_volume", volume);
    }

    public int getVolume() {
        // Returns 50 until a volume has been saved.
        return (int) SPUtils.get("anchor_volume", 50);
    }

    public List<Anchor> getAnchorsByTypeWithFallback(String type) {
        // When anchors is null, this call also starts loadAnchors and returns an empty list.
        List<Anchor> list = getAnchorsByTypeLocal(type);
        if (list.size() == 0 && (anchors == null || anchors.isEmpty())) {
            File file = new File(CommonConfig.getAnchorsFilePath());
            // When no anchors are loaded at all, the cache file is removed and rebuilt from assets.
            // loadAnchorsFromAssets writes each line to this path with saveFile(..., true), so
            // deleting first keeps old lines out.
            file.delete();
            loadAnchorsFromAssets();
            list = getAnchorsByTypeLocal(type);
        }
        return list;
    }

    /**
     * 获取指定分类保存的主播 Tab 位置。
     */
    public int getTabPosition(String anchorCategory) {
        String key = anchorCategory;
        if (TextUtils.isEmpty(anchorCategory)) {
            key = "default_anchor";
        }
        // Defaults to tab 1 when nothing is saved; getTypePosition also counts tabs from 1.
        return (int) SPUtils.get(key + "_tabPosition", 1);
    }

    /**
     * 获取指定分类保存的主播列表位置。
     */
    public int getListPosition(String anchorCategory) {
        String key = anchorCategory;
        if (TextUtils.isEmpty(anchorCategory)) {
            key = "default_anchor";
        }
        // Defaults to list index 0 when nothing is saved.
        return (int) SPUtils.get(key + "_listPosition", 0);
    }

    /**
     * 获取指定分类当前主播所在的 Tab 位置。
     */
    public int getTypePosition(String anchorCategory) {
        // 0 doubles as "no match found"; any real match returns a value of at least 1.
        int tabPosition = 0;
        Anchor anchor = getAnchorForCategory(anchorCategory);
        if (isEmptyAnchor(anchor) || anchor.getDetail().getAnchor() == null) {
            tabPosition = getTabPosition(anchorCategory);
        } else {
            String type = anchor.getDetail().getAnchor().getType();
            if (TextUtils.isEmpty(type)) {
                tabPosition = getTabPosition(anchorCategory);
            } else {
                if (anchorTypes != null && anchorTypes.getItems() != null) {
                    // An anchor may list several comma-separated types. The first tab in item
                    // order whose type equals any of them wins, and the returned position is that
                    // item's index plus one. Example: with items typed "a", "b", "c" and an anchor
                    // typed "x,c", the match is at index 2, giving 3.
                    String[] split = type.split(",");
                    for (int i = 0; i < anchorTypes.getItems().size(); i++) {
                        String tabType = anchorTypes.getItems().get(i).getType();
                        //首页类型的 type
                        for (String anchorType : split) {
                            //主播类型的 type
                            if (TextUtils.equals(anchorType, tabType)) {
                                tabPosition = ++i;
                                return tabPosition;
                            }
                        }
                    }
                    // Always true here, since a match returns from inside the loop; no match falls
                    // back to the saved tab.
                    if (tabPosition == 0) {
                        tabPosition = getTabPosition(anchorCategory);
                    }
                } else {
                    tabPosition = getTabPosition(anchorCategory);
                }
            }
        }
        return tabPosition;
    }

    /**
     * 获取指定分类当前主播在该类型列表中的位置。
     */
    public int getListPositionForAnchor(String anchorCategory, String type) {
        // Returns the saved list position unless the category's anchor is found in the list for
        // the given tab type.
        int listPosition;
        Anchor anchor = getAnchorForCategory(anchorCategory);
        if (isEmptyAnchor(anchor) || anchor.getDetail().getAnchor() == null || TextUtils.isEmpty(type)) {
            listPosition = getListPosition(anchorCategory);
        } else {
            // May rebuild the cache from assets when nothing is loaded; see
            // getAnchorsByTypeWithFallback.
            List<Anchor> list = getAnchorsByTypeWithFallback(type);
            listPosition = getListPosition(anchorCategory);
            if (list != null) {
                String anchorId = anchor.getDetail().getAnchor().getId();
                // Entries without an anchor body are skipped but still count toward the index.
                // Example: in the list [A, entry without body, B] with current anchor B, the
                // result is 2.
                for (int index = 0; index < list.size(); index++) {
                    Anchor anchorInList = list.get(index);
                    if (isEmptyAnchor(anchorInList) || anchorInList.getDetail().getAnchor() == null) {
                        continue;
                    }
                    if (TextUtils.equals(anchorId, anchorInList.getDetail().getAnchor().getId())) {
                        listPosition = index;
                        break;
                    }
                }
            }
        }
        return listPosition;
    }

    /**
     * Types load first, then details. Either load may finish later through a network callback, so
     * anchors is replaced only when details arrive. When the cache file is current and present,
     * the callback runs before this method returns.
     */
    public void loadAnchors() {
        refreshing = true;
        loadAnchorTypes(null);
        loadAnchorDetails(new DetailCallback() {
            @Override
            public void onLoaded(List<AnchorDetail> details) {
                // 解析主播数据

                anchors = new ArrayList<>();
                for (AnchorDetail detail : details) {
                    // Records the fixed fallback id's validity before filtering, whatever its
                    // flag; every detail must carry an anchor body with an id.
                    if (detail.getAnchor().getId().equals("al_sijia")) {
                        isAlSijiaValid = "1".equals(detail.getAnchor().getVaild());
                    }
                    // Only anchors whose valid flag is exactly "1" are kept; any other value, or
                    // null, drops the anchor.
                    if ("1".equals(detail.getAnchor().getVaild())) {
                        Anchor anchor = new Anchor(detail);
                        anchors.add(anchor);
                    }
                }

                // Marks that details were delivered; onFinished below clears it on failure paths.
                loading = true;
                refreshing = false;
            }

            @Override
            public void onFinished() {
                loading = false;
                refreshing = false;
            }
        });
    }

    /**
     * 从assets目录加载默认主播数据
     */
    public void loadAnchorsFromAssets() {
        // Runs on the calling thread and reads the bundled asset as one plain JSON AnchorDetail
        // per line, skipping lines that Gson parses to null, such as blank lines.
        ArrayList<AnchorDetail> details = new ArrayList<>();
        try {
            AssetManager.AssetInputStream in = (AssetManager.AssetInputStream) app.getAssets().open("anchors.data");
            if (in != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(in);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    AnchorDetail detail = new Gson().fromJson(line, AnchorDetail.class);
                    if (detail != null) {
                        details.add(detail);
                    }
                }
                in.close();

                anchors = new ArrayList<>();
                for (AnchorDetail detail : details) {
                    if (detail.getAnchor().getId().equals("al_sijia")) {
                        isAlSijiaValid = "1".equals(detail.getAnchor().getVaild());
                    }
                    // Every record, valid or not, is re-encoded and appended to the cache file in
                    // the encrypted one-per-line form that parseAnchorDetails decrypts, so a later
                    // loadAnchorDetails can read this cache.
                    String encryptData = new Gson().toJson(detail);
                    encryptData = Base64DES.encrypt(encryptData, DES_KEY);

                    FileUtil.saveFile(CommonConfig.getAnchorsFilePath(), encryptData + "\n", true);
                    if ("1".equals(detail.getAnchor().getVaild())) {
                        Anchor anchor = new Anchor(detail);
                        anchors.add(anchor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getCurrentAnchor, but after the unkeyed stored entry it falls back to the
     * emotional-tweet default id from remote config instead of the general default id, and it
     * never reads the "default_anchor" entry. Each step runs only while the result is still empty.
     */
    public Anchor getCurrentAnchorOrDefault() {
        if (currentAnchor == null) {
            currentAnchor = GsonUtils.jsonToBean(SPUtils.getCurrentAnchor(), Anchor.class);
        }
        if (currentAnchor == null || currentAnchor.getDetail() == null) {
            currentAnchor = findAnchorById(RemoteConfig.getInstance().getEmotionalTwDefaultAnchor());
        }
        if (currentAnchor == null || currentAnchor.getDetail() == null) {
            currentAnchor = findAnchorById("al_sijia");
        }
        if (currentAnchor == null || currentAnchor.getDetail() == null) { //如果不存在这样的主播了,直接使用第一个
            if (getAnchors() != null && !getAnchors().isEmpty()) {
                currentAnchor = getAnchors().get(0);
            }
        }
        return currentAnchor;
    }


    /**
     * Tries the unkeyed stored entry, then the entry setAnchorForCategory writes for
     * "default_anchor", then the remote default id, the fixed id, and finally the first anchor.
     * Stored entries are read only while currentAnchor is null; a cached anchor without detail
     * goes straight to the id lookups.
     */
    public Anchor getCurrentAnchor() {
        if (currentAnchor == null) {
            currentAnchor = GsonUtils.jsonToBean(SPUtils.getCurrentAnchor(), Anchor.class);
            if (currentAnchor == null || currentAnchor.getDetail() == null) {
                currentAnchor = GsonUtils.jsonToBean(SPUtils.getCurrentAnchor("default_anchor"), Anchor.class);
            }
        }
        if (currentAnchor == null || currentAnchor.getDetail() == null) {
            currentAnchor = findAnchorById(RemoteConfig.getInstance().getDefaultAnchorId());
        }
        if (currentAnchor == null || currentAnchor.getDetail() == null) {
            currentAnchor = findAnchorById("al_sijia");
        }
        if (currentAnchor == null || currentAnchor.getDetail() == null) { //如果不存在这样的主播了,直接使用第一个
            if (getAnchors() != null && !getAnchors().isEmpty()) {
                currentAnchor = getAnchors().get(0);
            }
        }
        return currentAnchor;
    }


    public List<Anchor> getAnchorsByTypeLocal(String type) {
        // A null list triggers loadAnchors on this thread and returns this empty list, even if the
        // load completes before the return. Type "-1", the type of the single tab in
        // defaultAnchorTypes, returns the anchors list itself rather than a filtered copy, so
        // changes to the result affect the shared list.
        List<Anchor> list = new ArrayList<>();
        if (anchors == null) {
            loadAnchors();
        } else {
            if ("-1".equals(type)) {
                return anchors;
            }
            for (Anchor anchor : anchors) {
                // Example: type "3" matches an anchor typed "1,3" but not one typed "13", and the
                // break adds each anchor at most once. Every anchor needs a non-null type string
                // here.
                String typesStr = anchor.getDetail().getAnchor().getType();
                String[] anchorTypes = typesStr.split(",");
                for (String anchorType : anchorTypes) {
                    if (anchorType.equals(type)) {
                        list.add(anchor);
                        break;
                    }
                }
            }
        }
        return list;
    }

    public List<Anchor> findAnchorsByNameRegex(String name) {
        // Backslashes are removed first, so a backslash followed by d becomes just d. If the rest
        // is still not a valid pattern, it is matched literally; for example, "a(" fails to
        // compile and is quoted, matching names that contain "a(". find() accepts a match anywhere
        // in the name.
        if (!StringUtil.isEmpty(name)) {
            name = name.replaceAll("\\\\", "");
        }

        List<Anchor> list = new ArrayList<>();
        Pattern pattern;
        try {
            pattern = Pattern.compile(name);
        } catch (PatternSyntaxException e) {
            pattern = Pattern.compile(Pattern.quote(name));
        }
        for (int i = 0; i < anchors.size(); i++) {
            Anchor anchor = anchors.get(i);
            Matcher m = pattern.matcher(anchor.getDetail().getAnchor().getName());
            if (m.find()) {
                list.add(anchor);
            }
        }
        return list;
    }

    public List<Anchor> getAnchors() {
        // Returns the shared list itself, or null before the first load delivers anchors.
        return anchors != null ? anchors : null;
    }

    /**
     * Returns null when anchors are not loaded or no id matches; id must be non-null.
     */
    public Anchor findAnchorById(String id) {
        if (anchors != null) {
            for (Anchor anchor : anchors) {
                // An id starting with "yzs" has every "yzs" replaced by "xzs" before comparing, so
                // "yzs_a" is compared as "xzs_a". The rewrite happens inside the loop, so only
                // when at least one anchor is loaded.
                if (id.startsWith("yzs")) {
                    id = id.replace("yzs", "xzs");
                }
                if (anchor.getDetail().getAnchor().getId().equals(id)) {
                    return anchor;
                }
            }
        }
        return null;
    }

    public Anchor findAnchorByName(String name) {
        if (anchors != null) {
            for (Anchor anchor : anchors) {
                // Exact, case-sensitive name match that returns the first hit; resolvePriceTiers
                // looks anchors up through it.
                if (anchor.getDetail().getAnchor().getName().equals(name)) {
                    return anchor;
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 when the id is absent or nothing is loaded, the same value as a match on the first
     * anchor.
     */
    public int findAnchorIndexById(String id) {
        if (anchors != null) {
            for (int i = 0; i < anchors.size(); i++) {
                if (anchors.get(i).getDetail().getAnchor().getId().equals(id)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Applies the same "yzs" rewrite as findAnchorById. With no match it also sets the voice
     * person id in CommonSetting: to the fixed id when isAlSijiaValid is set, otherwise to the
     * first loaded anchor's id, and it returns the matching name.
     */
    public String getAnchorNameById(String id) {
        if (anchors != null && anchors.size() > 0) {
            for (Anchor anchor : anchors) {
                if (id.startsWith("yzs")) {
                    id = id.replace("yzs", "xzs");
                }
                if (anchor.getDetail().getAnchor().getId().equals(id)) {
                    return anchor.getDetail().getAnchor().getName();
                }
            }
        }
        if (isAlSijiaValid) {
            CommonSetting.instance().setVoicePersonId("al_sijia");
            return "思佳";
        } else {
            CommonSetting.instance().setVoicePersonId(anchors.get(0).getDetail().getAnchor().getId());
            return anchors.get(0).getDetail().getAnchor().getName();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Reuses the cache file only when the version saved after the last successful fetch is at
     * least the remote-config version; otherwise the file is deleted and details are fetched
     * again. A current version with no file also fetches.
     */
    public void loadAnchorDetails(DetailCallback callback) {
        // 首先获取当前详情版本
        String filePath = CommonConfig.getAnchorsFilePath();
        File file = new File(filePath);
        if (CommonSetting.instance().getAnchorDetailVersion() >= RemoteConfig.getInstance().getAnchorDetailVersion()) {
            try {
                if (file.exists()) {
                    InputStream inputStream = new FileInputStream(file);
                    parseAnchorDetails(callback, inputStream, true);
                } else {
                    fetchAnchorDetailsRemote(callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFinished();
                }
                loading = false;
                refreshing = false;
            }
        } else {
            file.delete();
            fetchAnchorDetailsRemote(callback);
        }
    }


    /**
     * Same scheme as loadAnchorDetails, using the types file and its own stored version but
     * compared against the same remote anchor detail version. Unlike details, a read failure
     * reports onFailed and then still tries the network.
     */
    private void loadAnchorTypes(LoadCallback<AnchorTypes> callback) {
        String filePath = CommonConfig.getAnchorsTypesFilePath();
        File file = new File(filePath);
        if (CommonSetting.instance().getAnchorTypeDetailVersion() >= RemoteConfig.getInstance().getAnchorDetailVersion()) {
            try {
                if (file.exists()) {
                    InputStream inputStream = new FileInputStream(file);
                    loadTypesFromStream(inputStream, callback);
                } else {
                    fetchTypesFromNetwork(filePath, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailed();
                }
                fetchTypesFromNetwork(filePath, callback);
            }
        } else {
            file.delete();
            fetchTypesFromNetwork(filePath, callback);
        }
    }

    /**
     * Every line is parsed and overwrites anchorTypes, so the last line wins;
     * fetchTypesFromNetwork writes the file as a single line. If the stream has no lines,
     * anchorTypes keeps its earlier value and the check below tests that value.
     */
    private boolean loadTypesFromStream(InputStream in, LoadCallback<AnchorTypes> callback) {
        if (in != null) {
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(in);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    anchorTypes = new Gson().fromJson(line, AnchorTypes.class);
                }
                in.close();
                // Without items, the file is deleted and loadAnchorTypes runs again, which now
                // fetches from the network because the file is gone or the version is stale.
                // Returns true only in this retry case.
                if (anchorTypes == null || anchorTypes.getItems() == null || anchorTypes.getItems().size() == 0) {
                    FileUtil.delFile(CommonConfig.getAnchorsTypesFilePath());
                    loadAnchorTypes(callback);
                    return true;
                }
                // Callers get onLoaded followed by onFinished; errors after the stream opens are
                // only logged, with no callback.
                if (callback != null) {
                    callback.onLoaded(anchorTypes);
                    callback.onFinished();
                }
                return false;

            } catch (Exception e) {
                LogUtils.d(TAG, "Read anchor file error: " + e.getMessage());
            }
        }
        return false;
    }

    private void downloadAnchorDetails(int version, DetailCallback callback) {
        FileUtil.delFile(CommonConfig.getAnchorsFilePath());
        DebugLog.logInfo("开始下载 " + CommonConfig.getAnchorsFilePath());
        String url = RemoteConfig.getInstance().getAnchorsDownloadUrl();
        try {
            DownloadUtil.get().download(new URL(url), CommonConfig.getConfPath2(), "anchors.data",
                    new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            DebugLog.logInfo("下载成功 " + CommonConfig.getAnchorsFilePath());
                            DebugLog.logInfo("下载成功 " + FileUtil.isExist(CommonConfig.getAnchorsFilePath()));
                            CommonSetting.instance().setAnchorDetailVersion(version);
                            try {
                                parseAnchorDetails(callback, new FileInputStream(file), true);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            DebugLog.logInfo("onDownloadFailed = " + e.getMessage());
                            DebugLog.logInfo("onDownloadFailed = " + e.getMessage());
                            try {
                                parseAnchorDetails(callback, app.getAssets().open("anchors.data"), false);
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                            }
                        }

                        @Override
                        public void onDownloading(int progress) {
                            DebugLog.logInfo("progress = " + progress);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each line is one JSON AnchorDetail, Base64DES-decrypted first when isEncryption is set;
     * cache files are encrypted and the bundled asset is not. Null parse results are skipped.
     */
    private void parseAnchorDetails(final DetailCallback callback, InputStream in, boolean isEncryption) {
        final ArrayList<AnchorDetail> details = new ArrayList<>();
        try {
            DebugLog.logDebug("time " + System.currentTimeMillis());
            if (in != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(in);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    if (isEncryption) line = Base64DES.decrypt(line, DES_KEY);
                    AnchorDetail detail = new Gson().fromJson(line, AnchorDetail.class);
                    if (detail != null) {
                        details.add(detail);
                    }
                }
                in.close();

                DebugLog.logDebug("details.size() = " + details.size());
                // A stream with no usable records is replaced by the bundled asset, read without
                // decryption, so an empty cache still yields the shipped anchors. Only onLoaded is
                // called on success; onFinished is left to the failure path below.
                if (details.size() > 0) {
                    callback.onLoaded(details);
                } else {
                    in = app.getAssets().open("anchors.data");
                    parseAnchorDetails(callback, in, false);
                }
            }
            DebugLog.logInfo("time " + System.currentTimeMillis());
        } catch (Exception e) {
            LogUtils.d(TAG, "Read anchor file error: " + e.getMessage());
            if (callback != null) {
                callback.onFinished();
            }
            loading = false;
            refreshing = false;
        }
    }

    public void setAnchorSpeed(int anchorSpeed) {
        // Cached in the field so getAnchorSpeed can skip SPUtils while the value is non-zero.
        this.anchorSpeed = anchorSpeed;
        SPUtils.putAnchorSpeed(anchorSpeed);
    }


    public int getAnchorSpeed() {
        // 0 is the unset marker, so a stored speed of 0 is read from SPUtils again on every call.
        if (anchorSpeed == 0) {
            anchorSpeed = SPUtils.getAnchorSpeed();
        }
        return anchorSpeed;
    }

    /**
     * Builds a one-item type list whose type "-1" makes getAnchorsByTypeLocal return every loaded
     * anchor; it is parsed fresh on each call.
     */
    public AnchorTypes defaultAnchorTypes() {
        String json = "{\n" +
                "  \"status\": \"0\",\n" +
                "  \"descinfo\": \"success\",\n" +
                "  \"items\": [\n" +
                "    {\n" +
                "      \"id\": \"9999\",\n" +
                "      \"name\": \"全部\",\n" +
                "      \"type\": \"-1\",\n" +
                "      \"tag\": null\n" +
                "    }\n" +
                "  ]\n" +
                "}";

        return new Gson().fromJson(json, AnchorTypes.class);
    }

    /**
     * 根据价格计算主播收费 ，根据字符长度
     */
    public int[] resolvePriceTiers(String txt, int len) {
        // The result is {rate, tier upper length}. It starts as the remote default price with 1,
        // and stays that way when no anchor has exactly the name txt.
        int rateAndMaxWordCount[] = new int[]{RemoteConfig.getInstance().getDefaultPrice(), 1};
        Anchor currentAnchor = findAnchorByName(txt);
        if (currentAnchor != null) {
            // The price string holds "|"-separated tiers of "length,rate". An anchor without a
            // body uses the first anchor's price, or the built-in table when that is missing too.
            String price = "";
            if (currentAnchor.getDetail().getAnchor() != null) {
                price = currentAnchor.getDetail().getAnchor().getPrice();
            } else {
                if (anchors.size() > 0) {
                    Anchor currentAnchor2 = anchors.get(0);
                    if (currentAnchor2.getDetail().getAnchor() != null) {
                        price = currentAnchor2.getDetail().getAnchor().getPrice();
                    } else {
                        price = "20,40|50,80|100,160|300,240|1000,400|5000,560|20000,1040";
                    }
                } else {
                    price = "20,40|50,80|100,160|300,240|1000,400|5000,560|20000,1040";
                }
            }

            String[] tires = price.split("\\|");
            int maxprice = 0;
            int maxTireLen = 0;
            String preTireLen = "0";
            // Tiers are scanned in order, and a tier matches when len is above the previous tier's
            // length and at most its own. Example with the built-in table and len 60: 60 > 50 and
            // 60 <= 100, giving {160, 100}. A len of 0 or below matches nothing and keeps the
            // default.
            for (String tire : tires) {
                String[] tires2 = tire.split(",");
                String tireLen = tires2[0];
                if (len > Integer.parseInt(preTireLen) && len <= Integer.parseInt(tireLen)) {
                    rateAndMaxWordCount[0] = Integer.parseInt(tires2[1]);
                    rateAndMaxWordCount[1] = Integer.parseInt(tireLen);
                    return rateAndMaxWordCount;
                } else {
                    if (Integer.parseInt(tireLen) > maxTireLen) {
                        maxTireLen = Integer.parseInt(tireLen);
                        maxprice = Integer.parseInt(tires2[1]);
                    }

                }
                preTireLen = tireLen;
            }

            //超出最大值
            if (len > maxTireLen) {
                rateAndMaxWordCount[0] = maxprice;
                rateAndMaxWordCount[1] = maxTireLen;
            }
        }
        return rateAndMaxWordCount;
    }


    /**
     * Sends request "1243" with an empty JSON object as the body. On success the cache is
     * rewritten from scratch and the stored version is set to the remote one, so the next
     * loadAnchorDetails reads the file instead of fetching. callback must be non-null here.
     */
    public void fetchAnchorDetailsRemote(DetailCallback callback) {
        String filePath = CommonConfig.getAnchorsFilePath();
        DebugLog.logInfo("开始请求 " + filePath);
        Map<String, String> map = new HashMap<>();

        HttpClient.requestChatDefault(XzeApplication.getInstance2(), "1243", GsonUtils.beanToJson(map), new Callback() {
            @Override
            public void onSuccess(String s) {
                String filePath = CommonConfig.getAnchorsFilePath();


                AnchorDetails details = GsonUtils.jsonToBean(s, AnchorDetails.class);

                FileUtil.delFile(filePath);

                final ArrayList<AnchorDetail> listDetails = new ArrayList<>();
                Gson gson = new Gson();
                // Each bean is serialized and read back as an AnchorDetail, and the same JSON is
                // appended encrypted as one cache line, matching what parseAnchorDetails decrypts.
                for (AnchorDetails.AnchorsBean anchorsBean : details.getAnchors()) {
                    String data2 = gson.toJson(anchorsBean);
                    DebugLog.logInfo(data2);
                    AnchorDetail detail = gson.fromJson(data2, AnchorDetail.class);

                    listDetails.add(detail);

                    String encryptData = Base64DES.encrypt(data2, DES_KEY);
                    FileUtil.saveFile(filePath, encryptData + "\n", true);
                }

                // Set only after every line has been written.
                CommonSetting.instance().setAnchorDetailVersion(RemoteConfig.getInstance().getAnchorDetailVersion());

                callback.onLoaded(listDetails);
            }

            @Override
            public void onFailed(String msg) {
                // On failure the bundled asset is parsed without decryption, and the cache file is
                // left untouched.
                LogUtils.d(TAG, "Anchor details download error");
                try {
                    InputStream in = app.getAssets().open("anchors.data");
                    parseAnchorDetails(callback, in, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends request "1242" with an empty body. On success the types replace anchorTypes and are
     * written as a single fastjson line, which loadTypesFromStream reads back as the last line;
     * the stored type version is updated after the callbacks run.
     */
    private void fetchTypesFromNetwork(String filePath, LoadCallback<AnchorTypes> callback) {
        HttpClient.requestChatDefault(XzeApplication.getInstance2(), "1242", "", new Callback() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                anchorTypes = gson.fromJson(s, AnchorTypes.class);
                FileUtil.saveFile(filePath, JSON.toJSONString(anchorTypes), false);
                if (callback != null) {
                    callback.onLoaded(anchorTypes);
                    callback.onFinished();
                }

                CommonSetting.instance().setAnchorTypeDetailVersion(RemoteConfig.getInstance().getAnchorDetailVersion());

            }

            @Override
            public void onFailed(String msg) {
                // Callers see onFailed first, and may then see onLoaded and onFinished from the
                // bundled "type.data" asset.
                if (callback != null) {
                    callback.onFailed();
                }
                try {
                    InputStream in = app.getAssets().open("type.data");
                    loadTypesFromStream(in, callback);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cached types get only onLoaded, without onFinished; otherwise the full loadAnchorTypes path
     * runs and its callbacks apply.
     */
    public void getAnchorTypes(LoadCallback<AnchorTypes> callback) {
        if (anchorTypes != null && anchorTypes.getItems() != null && !anchorTypes.getItems().isEmpty()) {
            callback.onLoaded(anchorTypes);
        } else {
            loadAnchorTypes(callback);
        }
    }

    /**
     * Package-private callback for detail loads. onLoaded receives every parsed record, invalid
     * ones included, and onFinished is called only on failure paths.
     */
    interface DetailCallback {
        default void onFinished() { // 加载结束后的回调
        }

        default void onLoaded(List<AnchorDetail> details) { // 加载完成后的回调
        }
    }

    /**
     * Callback for tab-type loads; every method is a no-op by default, so callers override only
     * what they need.
     */
    public interface LoadCallback<T> {
        default void onLoaded(T obj) { // 加载完成后的回调
        }

        default void onFinished() { // 加载结束后的回调
        }

        default void onFailed() { // 加载失败的回调
        }

    }
}
