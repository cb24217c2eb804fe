/*
 * A search screen for destination places. Typing and pressing the keyboard search action, picking
 * a history entry, and tapping retry all lead to httpSearchData. That method checks connectivity
 * and non-empty input, requests places for the current location's city, and then shows the results
 * panel, the no-result panel or the no-network panel. The history panel appears when the edit box
 * gains focus or is clicked. A non-empty search hides it and records the query in it. Response
 * callbacks return early once the activity is finishing, and the request's disposable goes to
 * addSubscribe.
 */
package com.wm.travel.ui.activity;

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
import com.wm.travel.ui.view.ImmediateSearchHistoryView;
import com.wm.travel.ui.view.ImmediateSearchResultView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/travel/ImmediateSearchActivity")
public class ImmediateSearchActivity extends BaseNewActivity implements TextView.OnEditorActionListener {

    private XEditText etSearch;
    private TextView tvCancel;
    private ImmediateSearchResultView searchResultView;
    /**
     * rlNoResult, llNoNetwork and searchResultView are used as a set: each outcome below makes one
     * of them visible and hides the other two.
     */
    private RelativeLayout rlNoResult;
    private LinearLayout llNoNetwork;
    private ImmediateSearchHistoryView searchHistoryView;
    private TextView tvRetry;

    @Override
    public void onResume() {
        super.onResume();
        WMAnalyticsUtils.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPause(this);
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {

    }


    @Override
    protected int setContentViewId() {
        return R.layout.immediate_activity_search;
    }

    @Override
    protected void initView() {
        etSearch = (XEditText) findViewById(R.id.et_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        rlNoResult = (RelativeLayout) findViewById(R.id.rl_no_result);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_no_network);
        tvRetry = (TextView) findViewById(R.id.retry_button);
        // Retry runs the whole search again, including the connectivity and empty-input checks, so
        // it can land on any of the three panels.
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpSearchData();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current trimmed input is logged even when it is empty, and it is logged
                // before finish closes the screen.
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put(
                        "Input destination address", getSearchContent());
                WMAnalyticsUtils.onEvent(
                        "3001010", eventMap);
                finish();
            }
        });
        searchResultView = (ImmediateSearchResultView) findViewById(R.id.view_search_result_history);
        searchResultView.setmBaseActivity(this);
        searchHistoryView = (ImmediateSearchHistoryView) findViewById(R.id.view_search_history);
        initSeatchHistoryUI();
        etSearch.setOnEditorActionListener(this);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    private void initSeatchHistoryUI() {
        etSearch.setOnFocusListener(new XEditText.OnFocusListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Only gaining focus shows the history; losing focus leaves the panel as it is.
                if (hasFocus) {
                    searchHistoryView.setVisibility(View.VISIBLE);
                    searchHistoryView.showSearchHistoryUI();
                }
            }
        });
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHistoryView.setVisibility(View.VISIBLE);
                searchHistoryView.showSearchHistoryUI();
            }
        });
        searchHistoryView.setOnHistoryItemClicKListener(new ImmediateSearchHistoryView.OnHistoryItemClicKListener() {
            @Override
            public void onHistoryItemClicKListener(String historyItemName) {
                etSearch.setText(historyItemName);
                // Passing null for the view and event works because onEditorAction reads only
                // actionId. The history pick therefore runs the same search-and-record path as the
                // keyboard.
                onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null);
            }
        });
    }

    private String getSearchContent() {
        // Trimming makes whitespace-only input count as empty, for example "  " becomes "", which
        // blocks the search and skips the history update.
        String content = etSearch.getText().toString().trim();
        return content;
    }

    @Override
    protected void httpGetData() {

    }

    private void httpSearchData() {
        // The network check comes before the empty-input check. With no network and empty text,
        // the no-network panel shows and no toast appears.
        if (!AppUtils.isNetworkConnected(this)) {
            llNoNetwork.setVisibility(View.VISIBLE);
            rlNoResult.setVisibility(View.GONE);
            searchResultView.setVisibility(View.GONE);
            return;
        }

        if (TextUtils.isEmpty(getSearchContent())) {
            ToastUtil.showToast(getString(R.string.immediate_input_destination));
            return;
        }

        // The dialog is opened only after both checks pass. Every path that reaches the request
        // closes it in onError or onNext, unless the activity is finishing.
        showDialog();

        searchResultView.setData(null);

        // The city name comes from the stored location info. A fixed fallback string is sent when
        // the city is empty.
        String city = !TextUtils.isEmpty(DataUtil.getLocInfo().city) ? DataUtil.getLocInfo().city : "\u5168\u56fd";

        Disposable disposable = EvcosApi.getInstance()
                .getSearchPlacesList(getSearchContent(), city)
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        // Once finishing, the callback returns without touching views or closing
                        // the dialog.
                        if (isFinishing()) {
                            return;
                        }

                        LogUtil.q("throwable -->" + throwable.toString());
                        // Any error, whatever its cause, is shown with the same no-network panel
                        // as the offline case.
                        closeDialog();
                        llNoNetwork.setVisibility(View.VISIBLE);
                        rlNoResult.setVisibility(View.GONE);
                        searchResultView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Result result) {
                        if (isFinishing()) {
                            return;
                        }

                        closeDialog();
                        // Only status "10000" is treated as success. Any other status only shows
                        // the server message as a toast, and the panels keep their previous
                        // visibility.
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                handleSearchResult((SearchResultData) result.data);
                            } else {
                                rlNoResult.setVisibility(View.VISIBLE);
                                llNoNetwork.setVisibility(View.GONE);
                                searchResultView.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                });
        addSubscribe(disposable);
    }

    private void handleSearchResult(SearchResultData result) {
        // A null or empty places list gets the same no-result panel as a null data field in
        // onNext.
        if (result.places == null || result.places.size() == 0) {
            rlNoResult.setVisibility(View.VISIBLE);
            llNoNetwork.setVisibility(View.GONE);
            searchResultView.setVisibility(View.GONE);
            return;
        }
        // Data is set before the view is made visible, so the panel never shows with an empty
        // list.
        searchResultView.setData(result);
        rlNoResult.setVisibility(View.GONE);
        llNoNetwork.setVisibility(View.GONE);
        searchResultView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The search is started first. The history update below depends only on the input
            // text, so an offline search or a failed request is still recorded and still hides the
            // history panel.
            httpSearchData();
            if (!TextUtils.isEmpty(getSearchContent())) {
                searchHistoryView.setVisibility(View.GONE);
                searchHistoryView.updateSearchHistory(getSearchContent());
            }
            // Only the search action is consumed; any other action returns false.
            handled = true;
        }
        return handled;
    }

}
