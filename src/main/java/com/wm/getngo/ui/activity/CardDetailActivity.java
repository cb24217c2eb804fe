/*
 * Fetches the card and its consumption records as two independent requests started together in
 * httpGetData. Either may arrive first, and if one fails the other is still shown. The card answer
 * decides whether the activate button appears. A CardActivateEvent triggers activateMemberCard for
 * this cardId. On success, other card lists are told to reload and both requests run again so the
 * page shows the new state.
 */
package com.wm.getngo.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.ConsumingRecordInfo;
import com.wm.getngo.pojo.CouponCardInfo;
import com.wm.getngo.pojo.event.CardActivateEvent;
import com.wm.getngo.pojo.event.UpdateMyCardListEvent;
import com.wm.getngo.ui.adapter.ConsumingRecordAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.CardActivateDialog;
import com.wm.getngo.ui.view.CouponCardView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.RxUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A member card (String cardId): the card, its use records; a card to be activated (appStatus 1)
 * is activated through the rules dialog (CardActivateDialog → CardActivateEvent), after which the
 * card lists reload (UpdateMyCardListEvent).
 */
@Route(path = "/getngo/CardDetailActivity")
public class CardDetailActivity extends BaseNewActivity {

    private String cardId;
    private CouponCardView cardView;
    private View tvActivate;
    private ConsumingRecordAdapter recordAdapter;

    @Override
    protected void initVariable() {
        // One id serves the detail, records and activation requests alike.
        cardId = getIntent().getStringExtra("cardId");
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_card_detail;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_card_detail));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        cardView = findViewById(R.id.cardView);
        tvActivate = findViewById(R.id.tv_activate);
        // Each tap opens a fresh dialog; activation itself starts only when its event arrives in
        // onCardActivateEvent.
        tvActivate.setOnClickListener(v -> new CardActivateDialog(this).show());
        RecyclerView rvRecord = findViewById(R.id.rv_record);
        rvRecord.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new ConsumingRecordAdapter();
        rvRecord.setAdapter(recordAdapter);
    }

    @Override
    protected void httpGetData() {
        addSubscribe(Api.getInstance2().cardDetail(cardId)
                .compose(RxUtil.<Result<CouponCardInfo.CardsBean>>rxSchedulerHelper())
                .compose(RxUtil.<CouponCardInfo.CardsBean>handleResult())
                .subscribeWith(new CommonSubscriber<CouponCardInfo.CardsBean>(this) {
                    @Override
                    public void onNext(CouponCardInfo.CardsBean card) {
                        cardView.showForDetail(card);
                        // appStatus 1 means the card still needs activating; any other value hides
                        // the button, so it disappears once a successful activation reloads the
                        // card.
                        tvActivate.setVisibility(card.getAppStatus() == 1 ? View.VISIBLE : View.GONE);
                    }
                }));
        // The records request is independent of the detail request, and each reload replaces the
        // list through setNewData.
        addSubscribe(Api.getInstance2().getConsumingRecord(cardId)
                .compose(RxUtil.<Result<List<ConsumingRecordInfo>>>rxSchedulerHelper())
                .compose(RxUtil.<List<ConsumingRecordInfo>>handleResult())
                .subscribeWith(new CommonSubscriber<List<ConsumingRecordInfo>>(this) {
                    @Override
                    public void onNext(List<ConsumingRecordInfo> records) {
                        recordAdapter.setNewData(records);
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardActivateEvent(CardActivateEvent event) {
        showDialog();
        addSubscribe(Api.getInstance2().activateMemberCard(cardId)
                .compose(RxUtil.<Result<Object>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<Object>>(this) {
                    @Override
                    public void onNext(Result<Object> result) {
                        closeDialog();
                        // "10000" marks success: show a toast, tell the card lists to refresh,
                        // then reload this page's card and records.
                        if ("10000".equals(result.status)) {
                            showToast(R.string.wm_card_activated);
                            EventBus.getDefault().post(new UpdateMyCardListEvent());
                            httpGetData();
                        } else {
                            showToast(result.msg);
                        }
                    }
                }));
    }
}
