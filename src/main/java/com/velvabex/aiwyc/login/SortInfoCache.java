/*
 * Loads the template tree from the asset newsort.data on the first lookup, keeps the top-level
 * list in memory, and finds a template by promptId with a depth-first search.
 */
package com.velvabex.aiwyc.login;

import com.google.gson.Gson;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.requests.bean.SortInfo;
import com.velvabex.aiwyc.utils.FileUtil;
import com.velvabex.aiwyc.utils.StringUtil;

import java.util.List;

/**
 * The writing templates of the asset "newsort.data" (the list the sort screens show), read once
 * and looked up by prompt id.
 */
public class SortInfoCache {

    private static final SortInfoCache INSTANCE = new SortInfoCache();

    private List<SortInfo> sorts;

    private SortInfoCache() {
    }

    public static SortInfoCache getInstance() {
        return INSTANCE;
    }

    /**
     * The template whose promptId is id, searched through the nested lists, or null.
     */
    public synchronized SortInfo findSortById(String id) {
        // Only a successful read sets sorts. An empty file, a null parse or a root without sorts
        // leaves it null, and the next call reads the file again.
        if (sorts == null) {
            String json = FileUtil.readJson(BaseApplication.getInstance(), "newsort.data");
            if (StringUtil.isEmpty(json)) {
                return null;
            }
            SortInfo root = new Gson().fromJson(json, SortInfo.class);
            if (root == null) {
                return null;
            }
            sorts = root.sorts;
        }
        return find(sorts, id);
    }

    private static SortInfo find(List<SortInfo> list, String id) {
        if (list == null) {
            return null;
        }
        for (SortInfo sort : list) {
            // id must not be null. Each node is tested before its children, so when ids repeat the
            // first match in file order wins.
            if (id.equals(sort.promptId)) {
                return sort;
            }
            SortInfo nested = find(sort.sorts, id);
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }
}
