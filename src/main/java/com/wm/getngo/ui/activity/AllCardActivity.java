/*
 * Loads the card list each time httpGetData runs, picking the usable or the unavailable query by
 * cardType, and hands the cards to a CardAdapter. Meanwhile the LoadingLayout switches between
 * loading, error, empty and content. Retry and the update event both call httpGetData again, and
 * each answer replaces the adapter's data.
 */
package com.wm.getngo.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.CouponCardInfo;
import com.wm.getngo.pojo.event.UpdateMyCardListEvent;
import com.wm.getngo.ui.adapter.CardAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.RxUtil;

import ezy.ui.layout.LoadingLayout;

import io.reactivex.Flowable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All the user's member cards (int card_type: 1 the usable ones, otherwise the used-up and expired
 * ones); a card opens its detail (CouponCardView). Reloaded on UpdateMyCardListEvent.
 */
@Route(path = "/getngo/AllCardActivity")
public class AllCardActivity extends BaseNewActivity {

    private int cardType;
    private CardAdapter cardAdapter;
    private LoadingLayout loadingLayout;

    @Override
    protected void initVariable() {
        // A missing extra defaults to 1, so the usable list is shown unless another value is
        // passed.
        cardType = getIntent().getIntExtra("card_type", 1);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_all_card;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_all_card));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        RecyclerView rvCard = findViewById(R.id.rv_card);
        rvCard.setLayoutManager(new LinearLayoutManager(this));
        cardAdapter = new CardAdapter(2);
        rvCard.setAdapter(cardAdapter);
        loadingLayout = findViewById(R.id.loading);
        // Retry shows the spinner first and then repeats the same request.
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMyCardListEvent(UpdateMyCardListEvent event) {
        httpGetData();
    }

    @Override
    protected void httpGetData() {
        // Both queries take "-1" and "card" and differ only in endpoint: cardType 1 uses
        // myCardAndCoupons, and any other value uses unAvailableCardAndCoupons.
        Flowable<Result<CouponCardInfo>> call = cardType == 1 ? Api.getInstance2().myCardAndCoupons("-1", "card")
                : Api.getInstance2().unAvailableCardAndCoupons("-1", "card");
        addSubscribe(call.compose(RxUtil.<Result<CouponCardInfo>>rxSchedulerHelper())
                .compose(RxUtil.<CouponCardInfo>handleResult())
                .subscribeWith(new CommonSubscriber<CouponCardInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error state keeps the retry listener active for another attempt.
                        loadingLayout.showError();
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                    }

                    @Override
                    public void onNext(CouponCardInfo info) {
                        // A null or empty card list shows the empty state with the no-card text;
                        // setNewData runs either way, replacing the previous data.
                        if (AppUtils.listIsEmpty(info.getCards())) {
                            loadingLayout.showEmpty();
                            loadingLayout.setEmptyText(getString(R.string.wm_no_card));
                        } else {
                            loadingLayout.showContent();
                        }
                        cardAdapter.setNewData(info.getCards());
                    }
                }));
    }
}
