/*
 * Keeps up to ten search terms, each with the time it was last used, in a list ordered newest
 * first and saved as a JSON array in shared preferences. The constructor loads and sorts the
 * stored list. addOrUpadateHistory and deleteAllHistoryItem each change the list and write it
 * back, and addOrUpadateHistory also re-sorts it, so memory and storage match after each call.
 * getSearchHistory returns the live list itself, not a copy.
 */
package com.wm.evcos.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.component.base.util.SPUtils;
import com.wm.getngo.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchHistoryUtil {
    /**
     * Stays null when the stored JSON fails to parse, so callers of getSearchHistory must allow
     * for null.
     */
    private List<HistoryItem> mHistory ;
    private String EVCOS_SP_SEARCH_HISTORY_KEY = "evcos_sp_search_history_key";
    private int MAX_SIZE = 10 ;
    private Context mContext ;
    public SearchHistoryUtil(Context context){
        this.mContext = context ;
        loadSeachHistoryFromSp();
        sortSearchHistory();
    }

    public void addOrUpadateHistory(String newHistoryItem){
        if(TextUtils.isEmpty(newHistoryItem)){
            return;
        }
        // Input of only spaces, such as "   ", trims to empty and is dropped by the second check.
        newHistoryItem = newHistoryItem.trim();
        if(TextUtils.isEmpty(newHistoryItem)){
            return;
        }
        if(this.mHistory == null){
            this.mHistory = new ArrayList<>();
        }
        for(int i=0 ; i< mHistory.size(); i++){
            HistoryItem item = mHistory.get(i);
            // The match ignores case, so "Park" refreshes an existing "park" entry and keeps its
            // stored spelling instead of adding a duplicate.
            if(newHistoryItem.equalsIgnoreCase(item.mName)){
                //update
                item.mLastTime = System.currentTimeMillis();
                sortSearchHistory();
                saveHistoryToSp();
                return;
            }
        }
        //add
        HistoryItem item = new HistoryItem();
        item.mName = newHistoryItem ;
        item.mLastTime = System.currentTimeMillis();
        // The list is sorted newest first, so with ten entries index 9 is the oldest and is
        // removed before the new item is appended. Sorting then moves the new item to the front.
        if(mHistory.size() >= MAX_SIZE){
            mHistory.remove(MAX_SIZE-1);
        }
        mHistory.add(item);
        sortSearchHistory();
        saveHistoryToSp();
    }

    public void deleteAllHistoryItem(){
        if(mHistory != null){
            mHistory.clear();
        }
        saveHistoryToSp();
    }

    public List<HistoryItem> getSearchHistory(){
        return mHistory ;
    }

    private void saveHistoryToSp(){
        // An empty or null list is stored as "[]", the same value used as the default when
        // loading.
        String proArray = "[]" ;
        if(mHistory != null && mHistory.size() > 0) {
            proArray = JSON.toJSONString(mHistory);
        }
        SPUtils.saveString(mContext,EVCOS_SP_SEARCH_HISTORY_KEY,proArray);
    }

    private void loadSeachHistoryFromSp(){
        String json = SPUtils.getString(mContext,EVCOS_SP_SEARCH_HISTORY_KEY,"[]");
        try {
            mHistory = JSON.parseArray(json, HistoryItem.class) ;
        }catch (Exception e){
            LogUtil.q("search history json:" + json);
            LogUtil.q("search history json exception" + e.getMessage());
        }
    }

    private void sortSearchHistory(){
        if(mHistory != null && mHistory.size() > 0) {
            Collections.sort(mHistory, new Comparator<HistoryItem>() {
                @Override
                public int compare(HistoryItem o1, HistoryItem o2) {
                    // Larger timestamps sort first, so items used at 200 and 100 end up in the
                    // order 200, 100.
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

    public static class HistoryItem{
        public String mName ;
        public long mLastTime;
    }
}
