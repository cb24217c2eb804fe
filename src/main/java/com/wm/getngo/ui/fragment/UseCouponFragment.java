/*
 * Shows the cards or coupons that can be applied to one order, using an int mode and a CardParam
 * taken from the fragment arguments. When the view is created it registers on EventBus, sets up
 * the list, and requests the available items using the order's amounts, location and order number.
 * It then flags the item whose id matches the param's current model as selected. When a
 * CouponCardSelectEvent arrives, the picked item is turned into a MaxDiscountModel, posted back on
 * EventBus, and the host activity is finished. initData and the event handler read cardParam
 * without a null check, so the fragment is expected to be built through newInstance.
 */
package com.wm.getngo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.CardParam;
import com.wm.getngo.pojo.CouponCardInfo;
import com.wm.getngo.pojo.MaxDiscountModel;
import com.wm.getngo.pojo.event.CouponCardSelectEvent;
import com.wm.getngo.ui.adapter.CardAdapter;
import com.wm.getngo.ui.adapter.CouponAdapter2;
import com.wm.getngo.ui.view.recycleview.LinearItemDecoration;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UseCouponFragment extends Fragment {
    private CardParam cardParam;
    private CouponAdapter2 couponAdapter;
    private CardAdapter cardAdapter;
    private RecyclerView rvCoupon;

    /**
     * Page mode given to CouponAdapter2 in initView.
     */
    public static final int PAGE_SELECT = 100;
    public static final String CARD_TYPE = "card_type";
    private static final String CARD_PARAM = "card_param";

    /**
     * Mode from the arguments: 0 means cards, any other value means coupons. The event handler
     * only builds a coupon result when this is exactly 1.
     */
    private int type;
    private Disposable mDisposable;


    /**
     * Puts the mode and the parcelable param into the arguments so onCreate can read them back,
     * including after the system recreates the fragment.
     */
    public static UseCouponFragment newInstance(int type, CardParam param) {
        Bundle args = new Bundle();
        args.putInt(CARD_TYPE, type);
        args.putParcelable(CARD_PARAM, param);

        UseCouponFragment fragment = new UseCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(CARD_TYPE, 0);
            cardParam = getArguments().getParcelable(CARD_PARAM);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so selection events reach this instance
        // only while it is alive.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_use_coupon, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        rvCoupon = view.findViewById(R.id.recyclerView);
        rvCoupon.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The 10dp background-coloured spacing is added only in card mode.
        if (type == 0) {
            LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(getActivity())
                    .colorRes(R.color.app_bg_color)
                    .dividerSize(getResources().getDimensionPixelSize(R.dimen.dp_10))//分割线高度
                    .build();
            rvCoupon.addItemDecoration(itemDecoration);
        }
        // Both adapters are always created because onError sets an empty view on each of them, but
        // only the one matching the mode is attached.
        cardAdapter = new CardAdapter(true);
        couponAdapter = new CouponAdapter2();
        couponAdapter.setPage(PAGE_SELECT);

        if (type == 0) {
            rvCoupon.setAdapter(cardAdapter);
        } else {
            rvCoupon.setAdapter(couponAdapter);
        }
    }

    /**
     * Handles a pick from the list. A "no use" event returns without posting anything or
     * finishing. A card event counts only in mode 0 and a coupon event only in mode 1. Any other
     * event that is not "no use" still finishes the activity without posting a result.
     */
    @Subscribe
    public void onCouponCardSelectEvent(CouponCardSelectEvent event) {
        if (event.isNoUse) {
            //不使用选卡
            return;
        }
        if (event.isCard && type == 0) {
            //选的是卡
            MaxDiscountModel maxOftenDiscountModel = new MaxDiscountModel();
            maxOftenDiscountModel.orderNo = cardParam.getOrderNo();
            maxOftenDiscountModel.id = event.card.getId();
            maxOftenDiscountModel.description = event.card.getBriefIntroduction();
            maxOftenDiscountModel.amount = event.card.getPayAmount();
            maxOftenDiscountModel.cardType = event.card.getType();
            maxOftenDiscountModel.benefitScope = event.card.getBenefitScope();
            maxOftenDiscountModel.discountAmount = event.card.getDiscountAmount();
            maxOftenDiscountModel.limitAmountToast = event.card.getLimitAmountToast();
            maxOftenDiscountModel.name = event.card.getName();
            // Tag type 2 reports the real discount amount. Every other tag reports the plain
            // discount amount.
            if (event.card.getTagType() == 2) {
                maxOftenDiscountModel.discount = event.card.getRealDiscountAmount();
            } else {
                maxOftenDiscountModel.discount = event.card.getDiscountAmount();
            }
            // A tag type 3 item in the card list is posted as a coupon with flag 1. All other card
            // items are posted with type "card".
            if (event.card.getTagType() == 3) {
                maxOftenDiscountModel.flag = 1;
                maxOftenDiscountModel.type = "coupon";
            } else
                maxOftenDiscountModel.type = "card";

            EventBus.getDefault().post(maxOftenDiscountModel);
        }

        if (!event.isCard && type == 1) {
            //选的是优惠券
            MaxDiscountModel maxOftenDiscountModel = new MaxDiscountModel();
            maxOftenDiscountModel.orderNo = cardParam.getOrderNo();
            maxOftenDiscountModel.id = event.coupon.getId();
            // Discount coupons (type 4) show their amount as a rate instead of the text
            // description. For example, an amount printed as 8.0 becomes "(8折)".
            maxOftenDiscountModel.description = event.coupon.getCouponType() == 4 ?
                    "("+ String.valueOf(event.coupon.getAmount()).replace(".0","")+"折)": event.coupon.getDescription();
            maxOftenDiscountModel.amount = event.coupon.getPayAmount();
            maxOftenDiscountModel.discount = event.coupon.getDiscountAmount();
            maxOftenDiscountModel.name = event.coupon.getName();
            maxOftenDiscountModel.type = "coupon";
            maxOftenDiscountModel.couponType = event.coupon.getCouponType();

            EventBus.getDefault().post(maxOftenDiscountModel);
        }
        // Finishing the activity returns the user to the screen that listens for the posted
        // MaxDiscountModel.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void initData() {
        // The kind string sent to the server must match the mode: "card" for 0, otherwise
        // "coupon".
        String type1 = "coupon";
        if (type == 0) {
            type1 = "card";
        }
        // The subscription is kept so onDestroy can dispose it and a late response cannot reach
        // the adapters.
        mDisposable = Api.getInstance2()
                .availableCardAndCoupons(cardParam.getBusinessType(),
                        type1, cardParam.getOrderAmount(), cardParam.getServiceAmount(),
                        cardParam.getChargingDegree(), cardParam.getProvinceCode(),
                        cardParam.getCityCode(), cardParam.getOrderNo())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CouponCardInfo>() {
                    @Override
                    public void onNext(CouponCardInfo couponCardInfo) {
                        // Fills only the adapter that is attached for the current mode. An empty
                        // or null list shows that mode's empty view instead.
                        if (type == 0) {
                            if (couponCardInfo.getCards() == null || couponCardInfo.getCards().size() == 0) {
                                cardAdapter.setEmptyView(getEmptyView(1));
                            } else {
                                // 标记当前已选中的卡
                                Observable.fromIterable(couponCardInfo.getCards()).filter(cardsBean -> {
                                    // Null entries are filtered out before their id is compared.
                                    if (cardsBean == null) {
                                        return false;
                                    } else {
                                        return cardsBean.getId().equals(cardParam.getModel().getId());
                                    }
                                }).subscribe(cardsBean -> cardsBean.setSelect(true));
                                // fromIterable with no scheduler runs synchronously, so the
                                // selected flag is already set before the list is handed to the
                                // adapter.
                                cardAdapter.setNewData(couponCardInfo.getCards());
                            }
                        } else {
                            if (couponCardInfo.getCoupons() == null || couponCardInfo.getCoupons().size() == 0) {
                                couponAdapter.setEmptyView(getEmptyView(2));
                            } else {
                                // 标记当前已选中的优惠券
                                Observable.fromIterable(couponCardInfo.getCoupons())
                                        .filter(cardsBean -> cardsBean.getId().equals(cardParam.getModel().getId()))
                                        .subscribe(cardsBean -> cardsBean.setSelect(true));
                                // Coupons are marked the same way, by matching the id of
                                // cardParam's current model, before they are shown.
                                couponAdapter.setNewData(couponCardInfo.getCoupons());
                            }
                        }
                    }

                    // The error text is shown as a toast, and both adapters get empty views
                    // because the handler does not check which one is attached.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(e.getMessage());
                        cardAdapter.setEmptyView(getEmptyView(1));
                        couponAdapter.setEmptyView(getEmptyView(2));
                    }
                });
    }

    /**
     * The parameter shadows the field: 1 builds the "no cards" view, and any other value builds
     * the "no coupons" view. Inflating with a null root gives a detached view that the adapter can
     * attach.
     */
    private View getEmptyView(int type) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_empty_view, null);
        ImageView ivType = emptyView.findViewById(R.id.ivType);
        TextView tvDes = emptyView.findViewById(R.id.tvDes);
        if (type == 1) {
            ivType.setImageResource(R.drawable.icon_card);
            tvDes.setText("暂无可用卡");
        } else {
            ivType.setImageResource(R.drawable.icon_coupon);
            tvDes.setText("暂无可用优惠券");
        }

        return emptyView;
    }

    /**
     * Unregisters from EventBus and cancels the pending request, which pairs with the registration
     * in onCreateView and the subscription in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
