/*
 * Stores a recent-search list of names in shared preferences as JSON, newest first, capped at
 * MAX_SIZE entries. The constructor loads and sorts the list; each add either refreshes the
 * timestamp of a match found ignoring case or inserts a new item, then sorts and saves again.
 */
package com.wm.travel.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.component.base.util.SPUtils;
import com.wm.getngo.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImmediateSearchHistoryUtil {
    private String EVCOS_SP_SEARCH_HISTORY_KEY = "immediate_sp_search_history_key";
    private Context mContext;
    /**
     * Capacity of the history; the oldest entry makes room when a new name arrives while the list
     * is full.
     */
    private int MAX_SIZE = 10;
    private List<HistoryItem> mHistory;


    public ImmediateSearchHistoryUtil(Context context) {
        mContext = context;
        loadSeachHistoryFromSp();
        sortSearchHistory();
    }

    /**
     * Null, empty or whitespace-only names are ignored. A match ignoring case keeps its stored
     * spelling and only gets a new time.
     */
    public void addOrUpadateHistory(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        name = name.trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        boolean isFind = false;
        if (mHistory == null) {
            mHistory = new ArrayList<>();
        }
        for (int i = 0; i < mHistory.size(); i++) {
            HistoryItem item = mHistory.get(i);
            if (name.equalsIgnoreCase(item.mName)) {
                isFind = true;
                item.mLastTime = System.currentTimeMillis();
                sortSearchHistory();
                saveHistoryToSp();
                break;
            }
        }
        if (!isFind) {
            HistoryItem item = new HistoryItem();
            item.mName = name;
            item.mLastTime = System.currentTimeMillis();
            // The list is kept sorted newest first, so index MAX_SIZE-1 is the oldest entry.
            // Example: with 10 items a new name drops the tenth, is appended, and after sorting
            // comes first.
            if (mHistory.size() >= MAX_SIZE) {
                mHistory.remove(MAX_SIZE - 1);
            }
            mHistory.add(item);
            sortSearchHistory();
            saveHistoryToSp();
        }
    }


    public void deleteAllHistoryItem() {
        if (mHistory != null) {
            mHistory.clear();
        }
        saveHistoryToSp();
    }

    /**
     * Returns the live list, not a copy; it is null if loading failed and nothing has been added
     * since.
     */
    public List<HistoryItem> getSearchHistory() {
        return mHistory;
    }

    public static class HistoryItem {
        public String mName;
        public long mLastTime;
    }

    private void saveHistoryToSp() {
        String content = "[]";
        if (mHistory != null && mHistory.size() > 0) {
            content = JSON.toJSONString(mHistory);
        }
        SPUtils.saveString(mContext, EVCOS_SP_SEARCH_HISTORY_KEY, content);
    }

    private void loadSeachHistoryFromSp() {
        // The "[]" default parses to an empty list on first use. A parse failure is only logged
        // and leaves mHistory null.
        String jsonContent = SPUtils.getString(mContext, EVCOS_SP_SEARCH_HISTORY_KEY, "[]");
        try {
            mHistory = JSON.parseArray(jsonContent, HistoryItem.class);
        } catch (Exception e) {
            LogUtil.q("search history json:" + jsonContent);
            LogUtil.q("search history json exception" + e.getMessage());
        }
    }

    private void sortSearchHistory() {
        if (mHistory != null && mHistory.size() > 0) {
            // Sorts by mLastTime in descending order, so the most recent search comes first.
            Collections.sort(mHistory, new Comparator<HistoryItem>() {
                @Override
                public int compare(HistoryItem o1, HistoryItem o2) {
                    if (o1.mLastTime > o2.mLastTime) {
                        return -1;
                    } else if (o1.mLastTime < o2.mLastTime) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }
}
