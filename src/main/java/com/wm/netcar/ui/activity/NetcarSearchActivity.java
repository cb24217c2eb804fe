/*
 * Lets the user pick a place by typing. Each text change sends a Baidu suggestion search limited
 * to the intent's city, and showSuggestions turns the replies that have coordinates into
 * NetCarAddressPointInfo rows of the SearchAdapter. Tapping a row stamps it with the intent's
 * searchType and isUpdateAddress, posts it on EventBus for whichever screen listens, and closes
 * this one. The SuggestionSearch is created in initView and destroyed in onDestroy.
 */
package com.wm.netcar.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.netcar.entity.NetCarAddressPointInfo;
import com.wm.netcar.ui.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 网约车地点搜索：在 selectCityName 城市内按输入词联想地点，选中的地点以 NetCarAddressPointInfo 事件交回
 * （searchType "0" 上车点、"1" 目的地；isUpdateAddress "1" 为行程中修改目的地）。
 */
@Route(path = "/netcar/NetcarSearchActivity")
public class NetcarSearchActivity extends BaseNewActivity {

    private String mCityName;
    private String mSearchType;
    private String mIsUpdateAddress;
    private SearchAdapter mAdapter;
    private final List<NetCarAddressPointInfo> mDatas = new ArrayList<>();
    private SuggestionSearch mSuggestionSearch;

    @Override
    protected void initVariable() {
        // Each of the three extras is read as a string; one passed under another type reads as
        // null.
        mCityName = getIntent().getStringExtra("selectCityName");
        mSearchType = getIntent().getStringExtra("searchType");
        mIsUpdateAddress = getIntent().getStringExtra("isUpdateAddress");
    }

    @Override
    protected int setContentViewId() {
        return R.layout.netcar_activity_search;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        // Only "0" gives the pick-up title; null or any other value shows the destination title.
        titleBar.setTitle("0".equals(mSearchType) ? "您在哪儿上车" : "您要去哪儿");
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_search_city)).setText(mCityName);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new SearchAdapter(mDatas);
        mAdapter.setOnItemClickListener((int viewId, android.view.View view, int position) -> choose(mAdapter.getData().get(position)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this::showSuggestions);
        EditText etSearch = findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only input clears the list without searching, so erasing the
                // text never triggers the not-found toast.
                if (s.toString().trim().isEmpty()) {
                    mAdapter.setNewData(new ArrayList<>());
                    return;
                }
                // One request goes out per text change, with the trimmed keyword; citylimit(true)
                // keeps the results inside mCityName, and the replies come back through
                // showSuggestions.
                mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
                        .keyword(s.toString().trim()).city(mCityName).citylimit(true));
            }
        });
    }

    @Override
    protected void httpGetData() {
    }

    private void showSuggestions(SuggestionResult result) {
        List<NetCarAddressPointInfo> points = new ArrayList<>();
        // A null result, an error code or a missing list all end in an empty list and the toast.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllSuggestions() != null) {
            for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
                // Suggestions without coordinates are skipped, since a chosen point needs lat and
                // lng.
                if (info.getPt() == null) {
                    continue;
                }
                NetCarAddressPointInfo point = new NetCarAddressPointInfo();
                point.setName(info.getKey());
                // City and district are joined with no separator, so city "A" and district "B"
                // give "AB".
                point.setAddress(info.getCity() + info.getDistrict());
                point.setLat(info.getPt().latitude);
                point.setLng(info.getPt().longitude);
                // Longitude first, the same order as the order's point texts: lng 116.4 and lat
                // 39.9 give "116.4,39.9".
                point.setParkingLngLat(info.getPt().longitude + "," + info.getPt().latitude);
                points.add(point);
            }
        }
        // This check runs for every reply, so each keystroke whose search finds nothing shows the
        // toast again.
        if (points.isEmpty()) {
            showToast("当前城市未找到该地点");
        }
        mAdapter.setNewData(points);
    }

    private void choose(NetCarAddressPointInfo point) {
        point.setSearchType(mSearchType);
        point.setIsUpdateAddress(mIsUpdateAddress);
        // The point itself is the event, so subscribers tell pick-up from destination by
        // searchType and not by event class.
        EventBus.getDefault().post(point);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Covers onDestroy running before initView has created the search.
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        super.onDestroy();
    }
}
