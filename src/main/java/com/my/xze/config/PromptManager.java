/*
 * Loads sort.json from the assets once into a String, then derives from it a cached tool list and,
 * on each call, an assistant list whose selected flags follow the ids stored through SPUtils.
 * Every lookup goes through getSortInfos, so the first lookup triggers the file read and the
 * parse. Collected ids are kept as one comma-joined string that collected splits back into a list.
 */
package com.my.xze.config;

import android.text.TextUtils;

import com.my.app.XzeApplication;
import com.my.xze.network.requests.bean.SortInfo;
import com.my.xze.network.requests.bean.ToolsBean;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.GsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import debug.log.util.DebugLog;

/**
 * The writing tools' prompt table, shipped in the app's assets (sort.json): a root whose sorts are
 * the tools, each with its prompt id, title, category, form fields and examples. It is read once
 * and kept.
 */
public class PromptManager {

    private static final String SORT_FILE = "sort.json";
    private static PromptManager instance;

    private String sortJson;
    private List<SortInfo> sortInfos;

    public static synchronized PromptManager getInstance() {
        if (instance == null) {
            instance = new PromptManager();
        }
        return instance;
    }

    /** The table as JSON; an unreadable file counts as an empty table. */
    public synchronized String getSortJson() {
        // Read lazily under the instance lock; a failed read caches the empty object, so later
        // calls do not retry the file.
        if (sortJson == null) {
            try (InputStream in = XzeApplication.getInstance2().getAssets().open(SORT_FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Stops once read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The bytes are gathered whole before decoding, so a UTF-8 character split across
                // two buffers is not broken.
                sortJson = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                DebugLog.error("prompt table unreadable: " + e.getMessage());
                sortJson = "{}";
            }
        }
        return sortJson;
    }

    /**
     * Every tool of the table, in the table's order, then the work screens (works). The tool search's
     * creation screens (negative ids) are left out: only its AI创作 list, which reads the table itself,
     * routes them.
     */
    public synchronized List<SortInfo> getSortInfos() {
        if (sortInfos == null) {
            SortInfo root = GsonUtils.jsonToBean(getSortJson(), SortInfo.class);
            // A missing file or root gives an empty list, which is cached as well.
            sortInfos = root == null || root.sorts == null ? new ArrayList<>() : root.sorts;
            // Runs before works are appended, so only the root's sorts are filtered and a work
            // with a negative id stays.
            sortInfos.removeIf(info -> info.promptId.startsWith("-"));
            if (root != null && root.works != null) {
                sortInfos.addAll(root.works);
            }
        }
        return sortInfos;
    }

    /** The tool with that prompt id, or null when the table has none. */
    public SortInfo getSortInfo(String promptId) {
        // First match wins; sub-tools nested in sorts are not searched here, findSubSortInfo does
        // that.
        for (SortInfo info : getSortInfos()) {
            if (TextUtils.equals(info.promptId, promptId)) {
                return info;
            }
        }
        return null;
    }

    /** The tool with that prompt id among the tools' sub-tools (sorts), or null when none has it. */
    public SortInfo findSubSortInfo(String promptId) {
        // Searches one level down only, and includes the works appended to the list.
        for (SortInfo info : getSortInfos()) {
            if (info.sorts != null) {
                for (SortInfo sub : info.sorts) {
                    if (TextUtils.equals(sub.promptId, promptId)) {
                        return sub;
                    }
                }
            }
        }
        return null;
    }

    private static final String COLLECT_KEY = "assistant_collect";

    /** The assistants of the table, each marked selected when the user collected it. */
    public synchronized List<ToolsBean> getTools() {
        // Parsed afresh on every call rather than cached, so each call returns new ToolsBean
        // objects whose selected flags reflect the current collection.
        SortInfo root = GsonUtils.jsonToBean(getSortJson(), SortInfo.class);
        List<ToolsBean> tools = root == null || root.tools == null ? new ArrayList<>() : root.tools;
        List<String> collected = collected();
        for (ToolsBean tool : tools) {
            // Ids are compared as strings, so tool id 7 matches the stored "7".
            tool.selected = collected.contains(String.valueOf(tool.id));
        }
        return tools;
    }

    public void addCollect(int id) {
        List<String> collected = collected();
        // Duplicates are skipped, then the whole list is written back; for example, stored "3,5"
        // plus 7 becomes "3,5,7".
        if (!collected.contains(String.valueOf(id))) {
            collected.add(String.valueOf(id));
        }
        SPUtils.put(COLLECT_KEY, TextUtils.join(",", collected));
    }

    public void removeCollect(int id) {
        List<String> collected = collected();
        // Removes the first matching string; removing an id that is not stored rewrites the same
        // value.
        collected.remove(String.valueOf(id));
        SPUtils.put(COLLECT_KEY, TextUtils.join(",", collected));
    }

    /** The ids of the collected assistants. */
    private static List<String> collected() {
        String stored = (String) SPUtils.get(COLLECT_KEY, "");
        List<String> ids = new ArrayList<>();
        // Empty pieces are dropped, so an empty stored value or a stray comma yields no ids.
        for (String id : stored.split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }
}
