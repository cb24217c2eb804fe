/*
 * Search screen where typed text is sent to EvcosApi.getSearchStationList, and the reply is shown
 * in one of three panels: a no-network panel, a no-result panel or the SearchResultView. A search
 * starts from the keyboard's search action, the retry button, or a tap on a SearchHistoryView
 * entry, which fills the box and replays the search action. The history view appears when the box
 * gains focus or is clicked, and after a non-empty search it is hidden and given the new term.
 * Every handler uses views looked up in initView, so initView must run before any of them.
 * Analytics events are sent on cancel, when a request starts and when results arrive.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.SearchResultData;
import com.wm.evcos.ui.view.SearchHistoryView;
import com.wm.evcos.ui.view.composeView.SearchResultView;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.XEditText;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/evcos/EvcosSearchActivity")
public class EvcosSearchActivity extends BaseNewActivity implements TextView.OnEditorActionListener {
    /**
     * The panels rlNoResult, llNoNetwork and searchResultView are toggled together so one is
     * VISIBLE and the others GONE; a non-"10000" reply and empty input leave them unchanged.
     */
    private XEditText etSearch;
    private TextView tvCancel;
    private RelativeLayout rlNoResult;
    private LinearLayout llNoNetwork;
    private TextView tvRetry;
    private SearchHistoryView searchHistoryView;
    private SearchResultView searchResultView;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with WMAnalyticsUtils.onPause below so the analytics tool sees each resume
        // matched by a pause.
        WMAnalyticsUtils.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPause(this);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_search;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        // The casts assume these ids exist in evcos_activity_search with these view types; a
        // mismatch throws ClassCastException here.
        etSearch = (XEditText) findViewById(R.id.et_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        rlNoResult = (RelativeLayout) findViewById(R.id.rl_no_result);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_no_network);
        tvRetry = (TextView) findViewById(R.id.retry_button);
        // Retry re-runs the search with whatever text is in the box now; if the box has been
        // emptied it shows the input toast instead of requesting.
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpSearchData();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event 3001010 records the trimmed text at cancel time, which may be empty,
                // before the screen closes.
                Map<String, Object> eventMap = new HashMap<>();
                eventMap.put("Input destination address", getSearchContent());
                WMAnalyticsUtils.onEvent("3001010", eventMap);
                finish();
            }
        });

        searchResultView = (SearchResultView) findViewById(R.id.view_search_result_history);
        searchResultView.setmBaseActivity(this);

        searchHistoryView = (SearchHistoryView) findViewById(R.id.view_search_history);

        // History listeners are attached before the editor listener; both only need the views
        // found above.
        initSeatchHistoryUI();
        etSearch.setOnEditorActionListener(this);// 设置监听
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);

    }

    /**
     * Focus gain or a click shows history; losing focus does nothing, so the panel stays up until
     * a non-empty search hides it.
     */
    private void initSeatchHistoryUI() {
        etSearch.setOnFocusListener(new XEditText.OnFocusListener() {
            @Override
            public void onFocusChange(boolean b) {
                if (b) {
                    searchHistoryView.setVisibility(View.VISIBLE);
                    searchHistoryView.showSearchHistoryUI();
                }
            }
        });


        etSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                searchHistoryView.setVisibility(View.VISIBLE);
                searchHistoryView.showSearchHistoryUI();
            }
        });


        searchHistoryView.setOnHistoryItemClicKListener(new SearchHistoryView.OnHistoryItemClicKListener() {

            @Override
            public void onHistoryItemClicKListener(String name) {
                // Filling the box first matters: onEditorAction reads the term back through
                // getSearchContent, and it ignores its view and event arguments, so passing null
                // is enough.
                etSearch.setText(name);
                onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null);
            }
        });
    }

    /**
     * Trimmed text, so input like "  " counts as empty; each call re-reads the box rather than
     * caching.
     */
    private String getSearchContent() {
        return etSearch.getText().toString().trim();
    }

    private void httpSearchData() {
        // The network check comes before the empty-text check, so offline the no-network panel
        // appears even with nothing typed.
        if (!AppUtils.isNetworkConnected(this)) {
            llNoNetwork.setVisibility(View.VISIBLE);
            rlNoResult.setVisibility(View.GONE);
            searchResultView.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(getSearchContent())) {
                ToastUtil.showToast(getString(R.string.evcos_input_destination2));
                return;
            }
            // The dialog opened here is closed in onNext or onError, except when the activity is
            // finishing.
            showDialog();
            // Previous results are reset before the request so the old list is not paired with the
            // new term.
            searchResultView.setData(null);
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("Input destination address", getSearchContent());
            WMAnalyticsUtils.onEvent("3001008", eventMap);

            // The city comes from DataUtil.getLocInfo(); TextUtils.isEmpty treats null and ""
            // alike, so either sends the literal "全国" instead.
            addSubscribe(EvcosApi.getInstance().getSearchStationList(getSearchContent(), !TextUtils.isEmpty(DataUtil.getLocInfo().city) ? DataUtil.getLocInfo().city : "全国")
                    .compose(RxUtil.<Result<SearchResultData>>rxSchedulerHelper())
                    .subscribeWith(new CommonSubscriber<Result<SearchResultData>>(this) {
                        @Override
                        public void onError(Throwable throwable) {
                            // The reply can arrive after the user has left, so views are left
                            // alone once the activity is finishing.
                            if (isFinishing()) return;
                            LogUtil.q("throwable -->" + throwable.toString());
                            closeDialog();
                            llNoNetwork.setVisibility(View.VISIBLE);
                            rlNoResult.setVisibility(View.GONE);
                            searchResultView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(Result<SearchResultData> result) {
                            if (isFinishing()) return;
                            closeDialog();
                            // Comparing on the literal keeps a null status from throwing; it falls
                            // to the else branch and only shows result.msg, leaving the panels
                            // unchanged.
                            if ("10000".equals(result.status)) {
                                if (result.data != null) {
                                    handleSearchResult(result.data);
                                } else {
                                    // A success status with no data body is shown as "no result",
                                    // not as an error.
                                    rlNoResult.setVisibility(View.VISIBLE);
                                    llNoNetwork.setVisibility(View.GONE);
                                    searchResultView.setVisibility(View.GONE);
                                }
                            } else {
                                ToastUtil.showToast(result.msg);
                            }
                        }
                    }));
        }
    }

    /**
     * Results are shown if either list has entries: places empty and stations of size 3 shows the
     * result view and logs "01"; both null or empty shows the no-result panel and logs "02". Event
     * 3032001 is sent in both cases, 3001022 only when there are hits.
     */
    private void handleSearchResult(SearchResultData resultData) {
        Map<String, Object> eventMap = new HashMap<>();
        if ((resultData.places != null && resultData.places.size() != 0)
                || (resultData.stations != null && resultData.stations.size() != 0)) {
            searchResultView.setData(resultData);
            Map<String, Object> eventAttrs = new HashMap<>();
            eventAttrs.put("keyword", getSearchContent());
            eventAttrs.put("searchResult", resultData);
            WMAnalyticsUtils.onAnalysisEvent("3001022", eventAttrs);

            rlNoResult.setVisibility(View.GONE);
            llNoNetwork.setVisibility(View.GONE);
            searchResultView.setVisibility(View.VISIBLE);
            eventMap.put("search result", "01");
        } else {
            rlNoResult.setVisibility(View.VISIBLE);
            llNoNetwork.setVisibility(View.GONE);
            searchResultView.setVisibility(View.GONE);
            eventMap.put("search result", "02");
        }
        WMAnalyticsUtils.onEvent("3032001", eventMap);
    }

    @Override
    protected void httpGetData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search starts before the history update, and the history is still updated when
        // offline or when the request later fails, as long as the text is non-empty.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            httpSearchData();
            if (!TextUtils.isEmpty(getSearchContent())) {
                searchHistoryView.setVisibility(View.GONE);
                searchHistoryView.updateSearchHistory(getSearchContent());
            }
            // Returning true consumes the search action; any other action returns false so the
            // default handling runs.
            return true;
        }
        return false;
    }

}
