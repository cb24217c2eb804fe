/*
 * Shows the card for a ride-hailing order: car and driver details, a row of three action buttons
 * (plus an address button), and a price section. The order data comes in through the constructor
 * and is kept in mOrderInfo. After construction, call one of the show methods to pick the order
 * stage. Each show method fills in the car details, relabels the action buttons through
 * setBottomStyle, and shows or hides the price, coupon, prepaid, pay and evaluate parts. Taps are
 * mostly turned into BottomViewEvent posts with a string code on the default EventBus. The action
 * buttons pick their code from the label currently on the button.
 */
package com.wm.netcar.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.view.dialog.WMCommonDialogUtil;
import com.wm.evcos.ui.view.component.RatingBar;
import com.wm.getngo.R;
import com.wm.getngo.pojo.MaxDiscountModel;
import com.wm.getngo.ui.view.imageview.RoundedImageView;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.netcar.entity.BottomViewEvent;
import com.wm.netcar.entity.OrderInfoEntity;

import org.greenrobot.eventbus.EventBus;

public class OrderNetCarRunning extends LinearLayout implements View.OnClickListener {
    private LinearLayout mLlCallNetcar;
    private TextView mTvCarVno;
    private TextView mTvCarModel;
    private TextView mTvDriverName;
    private TextView mTvDriverStar;
    private TextView mTvDriverAllOrderNum;
    private LinearLayout mLlBottomOne;
    private ImageView mIvBottomOne;
    private TextView mTvBottomOne;
    private LinearLayout mLlBottomTwo;
    private ImageView mIvBottomTwo;
    private TextView mTvBottomTwo;
    private LinearLayout mLlBottomThree;
    private View mViewThree;
    private ImageView mIvBottomThree;
    private TextView mTvBottomThree;
    private LinearLayout mLlBottomUpdateAddress;
    private ImageView mIvBottomUpdateAddress;
    private TextView mTvBottomUpdateAddress;
    private LinearLayout mLlBottomStyle;
    private LinearLayout mLlAllPrice;
    private TextView mTvAllPrice;
    private LinearLayout mLlCoupon;
    private TextView mTvCouponPrice;
    private ImageView ivCouponMore;
    private LinearLayout mLlPrepaid;
    private TextView mTvPrepaid;
    private LinearLayout mLlRefundAmount;
    private TextView mTvRefundAmount;
    private TextView mTvPayPrice;
    private TextView mTvGoPay;
    private View mViewLine;
    private TextView mTvGoEvaluate;
    private RelativeLayout mLlCompleteEvaluate;
    private RatingBar mStarBar;
    private TextView mTvRating;
    private LinearLayout mLlAuthProposal;
    private ImageView mIvDriverCar;
    private RoundedImageView mIvDriverHead;


    private Context mContext;
    /**
     * Decides whether a tap on the coupon row posts an event. It starts as true. showNoPay sets it
     * to false when the model's coupon count is -1. showGoEvaluate and showCompleteEvaluate set it
     * to false whenever they show a coupon, so the coupon row is read-only after payment.
     */
    private boolean isChooseCoupon = true;
    private OrderInfoEntity mOrderInfo;

    public OrderNetCarRunning(Context context, OrderInfoEntity info) {
        this(context, null, info);
    }

    public OrderNetCarRunning(Context context, AttributeSet attrs, OrderInfoEntity info) {
        this(context, attrs, 0,info);
    }

    /**
     * The context and order are stored before init runs, so later show calls can read resources
     * and order fields.
     */
    public OrderNetCarRunning(Context context, AttributeSet attrs, int defStyleAttr,OrderInfoEntity info) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mOrderInfo = info;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this LinearLayout, which is
        // what lets initView find them with findViewById.
        inflater.inflate(R.layout.netcar_view_running_netcar, this);
        initView();
    }

    private void initView() {
        mLlCallNetcar = findViewById(R.id.ll_call_netcar);
        mTvCarVno = findViewById(R.id.tv_car_vno);
        mTvCarModel = findViewById(R.id.tv_car_model);
        mTvDriverName = findViewById(R.id.tv_driver_name);
        mTvDriverStar = findViewById(R.id.tv_driver_star);
        mTvDriverAllOrderNum = findViewById(R.id.tv_driver_all_order_num);
        mLlBottomOne = findViewById(R.id.ll_bottom_one);
        mIvBottomOne = findViewById(R.id.iv_bottom_one);
        mTvBottomOne = findViewById(R.id.tv_bottom_one);
        mLlBottomTwo = findViewById(R.id.ll_bottom_two);
        mIvBottomTwo = findViewById(R.id.iv_bottom_two);
        mTvBottomTwo = findViewById(R.id.tv_bottom_two);
        mLlBottomThree = findViewById(R.id.ll_bottom_three);
        mViewThree = findViewById(R.id.view_three);
        mIvBottomThree = findViewById(R.id.iv_bottom_three);
        mTvBottomThree = findViewById(R.id.tv_bottom_three);
        mLlBottomUpdateAddress = findViewById(R.id.ll_bottom_update_address);
        mIvBottomUpdateAddress = findViewById(R.id.iv_bottom_update_address);
        mTvBottomUpdateAddress = findViewById(R.id.tv_bottom_update_address);
        mLlBottomStyle = findViewById(R.id.ll_bottom_style);
        mLlAllPrice = findViewById(R.id.ll_all_price);
        mTvAllPrice = findViewById(R.id.tv_all_price);
        mLlCoupon = findViewById(R.id.ll_coupon);
        mTvCouponPrice = findViewById(R.id.tv_coupon_price);
        ivCouponMore = findViewById(R.id.iv_coupon_more);
        mLlPrepaid = findViewById(R.id.ll_prepaid);
        mTvPrepaid = findViewById(R.id.tv_prepaid);
        mLlRefundAmount = findViewById(R.id.ll_refund_amount);
        mTvRefundAmount = findViewById(R.id.tv_refund_amount);
        mTvPayPrice = findViewById(R.id.tv_pay_price);
        mTvGoPay = findViewById(R.id.tv_go_pay);
        mViewLine = findViewById(R.id.view_line);
        mTvGoEvaluate = findViewById(R.id.tv_go_evaluate);
        mLlCompleteEvaluate = findViewById(R.id.ll_complete_evaluate);
        mStarBar = findViewById(R.id.starBar);
        mTvRating = findViewById(R.id.tv_rating);
        mLlAuthProposal = findViewById(R.id.ll_auth_proposal);
        mIvDriverCar = findViewById(R.id.iv_driver_car);
        mIvDriverHead = findViewById(R.id.iv_driver_head);

        // tv_refund and ll_pay_price are not kept as fields. onClick recognises them only by their
        // view id.
        findViewById(R.id.tv_refund).setOnClickListener(this);
        findViewById(R.id.ll_pay_price).setOnClickListener(this);
        mLlAuthProposal.setOnClickListener(this);
        mLlBottomOne.setOnClickListener(this);
        mLlBottomTwo.setOnClickListener(this);
        mLlBottomThree.setOnClickListener(this);
        mLlCoupon.setOnClickListener(this);
        mTvGoPay.setOnClickListener(this);
        mTvGoEvaluate.setOnClickListener(this);
        mLlBottomUpdateAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Most cases only post a BottomViewEvent whose code is "3", "19", "22", "12", "13" or
        // "14", and leave the handling to the subscriber. tv_refund is the exception: it opens a
        // local dialog instead. Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.ll_auth_proposal:
                BottomViewEvent auth = new BottomViewEvent("3", "");
                EventBus.getDefault().post(auth);
                break;
            case R.id.tv_refund:
                initPrepaidView();
                break;
            case R.id.tv_go_evaluate:   //去评价
                BottomViewEvent mEvent = new BottomViewEvent("19", "");
                EventBus.getDefault().post(mEvent);
                break;
            case R.id.ll_bottom_one:
                // The action button slots have no fixed action, because setBottomStyle puts
                // different actions in the same slot for each order type. The label text currently
                // shown decides which event is sent.
                onClickCheck(mTvBottomOne.getText().toString());
                break;
            case R.id.ll_bottom_two:
                onClickCheck(mTvBottomTwo.getText().toString());
                break;
            case R.id.ll_bottom_three:
                onClickCheck(mTvBottomThree.getText().toString());
                break;
            case R.id.ll_bottom_update_address:  //修改地址
                BottomViewEvent mAddress = new BottomViewEvent("22", "");
                EventBus.getDefault().post(mAddress);
                break;
            case R.id.ll_coupon:   //优惠券
                // For example, after showNoPay with a coupon count of -1, the flag is false, so a
                // tap on the coupon row posts nothing.
                if (isChooseCoupon) {
                    BottomViewEvent event = new BottomViewEvent("12", "");
                    EventBus.getDefault().post(event);
                }
                break;
            case R.id.ll_pay_price:
                BottomViewEvent PriceEvent = new BottomViewEvent("13", "");
                EventBus.getDefault().post(PriceEvent);
                break;
            case R.id.tv_go_pay://去支付
                BottomViewEvent payEvent = new BottomViewEvent("14", "");
                EventBus.getDefault().post(payEvent);
                break;
        }
    }

    private void onClickCheck(String title) {
        // Matches the visible label against fixed Chinese strings: cancel order posts "7", call
        // the police "10", contact customer service "11", call the driver "8", share the trip "9".
        // Those string resources must render exactly these texts. Any other label falls through
        // and posts nothing.
        switch (title) {
            case "取消订单"://取消订单
                BottomViewEvent cancelEvent = new BottomViewEvent("7", "");
                EventBus.getDefault().post(cancelEvent);
                break;
            case "一键报警"://一键报警
                BottomViewEvent policeEvent = new BottomViewEvent("10", "");
                EventBus.getDefault().post(policeEvent);
                break;
            case "联系客服"://联系客服
                BottomViewEvent cusEvent = new BottomViewEvent("11", "");
                EventBus.getDefault().post(cusEvent);
                break;
            case "打给司机"://打给司机
                BottomViewEvent driverEevent = new BottomViewEvent("8", "");
                EventBus.getDefault().post(driverEevent);
                break;
            case "行程分享"://行程分享
                BottomViewEvent shareEvent = new BottomViewEvent("9", "");
                EventBus.getDefault().post(shareEvent);
                break;
        }
    }



    /**
     * Does nothing when there is no order. Otherwise it fills the vehicle line as color·model
     * followed by series, with no space. For example, "White", "Sedan" and "S1" give
     * "White·SedanS1". The order count gets the 单 suffix. The driver photo is loaded only when the
     * image URL is non-empty; otherwise the existing image is left as it is.
     */
    private void setCarMessage() {
        if (mOrderInfo == null) {
            return;
        }
        mTvCarVno.setText(mOrderInfo.getVehicleInfo().getVno());
        mTvCarModel.setText(mOrderInfo.getVehicleInfo().getColor() + "·" + mOrderInfo.getVehicleInfo().getModel() + mOrderInfo.getVehicleInfo().getSeries());
        mTvDriverName.setText(mOrderInfo.getDriverName());
        mTvDriverStar.setText(mOrderInfo.getScore());
        mTvDriverAllOrderNum.setText(mOrderInfo.getOrderCount()+"单");
        if (!TextUtils.isEmpty(mOrderInfo.getDriverImg())){
            GlideImageLoader.loadSmallImage(mContext,mIvDriverHead,mOrderInfo.getDriverImg());
        }
    }
    /**
     * The address button and its divider are visible only for type 2. Type 1 shows call driver,
     * share trip and cancel order. Type 2 shows share trip, call the police and contact customer
     * service. Type 3 shows call driver, call the police and contact customer service. Any other
     * value changes only the two visibilities.
     */
    private void setBottomStyle(int orderType) {
        mLlBottomUpdateAddress.setVisibility(orderType == 2 ? View.VISIBLE : View.GONE);
        mViewThree.setVisibility(orderType == 2 ? View.VISIBLE : View.GONE);
        switch (orderType) {
            case 1://即时派单 订单成立
                mIvBottomOne.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_order_call_driver));
                mTvBottomOne.setText(mContext.getResources().getString(R.string.netcar_call_phone));

                mIvBottomTwo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nercar_order_share_icon));
                mTvBottomTwo.setText(mContext.getResources().getString(R.string.netcar_trip_share));

                mIvBottomThree.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_cancel_order_icon));
                mTvBottomThree.setText(mContext.getResources().getString(R.string.netcar_cancel_order));
                break;

            case 2: // 行程中
                mIvBottomOne.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nercar_order_share_icon));
                mTvBottomOne.setText(mContext.getResources().getString(R.string.netcar_trip_share));

                mIvBottomTwo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_order_police_icon));
                mTvBottomTwo.setText(mContext.getResources().getString(R.string.netcar_call_the_police));

                mIvBottomThree.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_order_call_customer_service));
                mTvBottomThree.setText(mContext.getResources().getString(R.string.netcar_contact_service));
                break;
            case 3: //已下单 未支付
                mIvBottomOne.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_order_call_driver));
                mTvBottomOne.setText(mContext.getResources().getString(R.string.netcar_call_phone));

                mIvBottomTwo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_order_police_icon));
                mTvBottomTwo.setText(mContext.getResources().getString(R.string.netcar_call_the_police));

                mIvBottomThree.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_order_call_customer_service));
                mTvBottomThree.setText(mContext.getResources().getString(R.string.netcar_contact_service));
                break;
        }
    }


    public void setOrderInfo(OrderInfoEntity mOrderInfo) {

    }

    /**
     * Order-placed stage: type 1 buttons, and the price section hidden. Passing true hides the
     * authorisation proposal row; passing false shows it.
     */
    public void showNotStart(boolean isShow) {
        // 即时派单 订单成立
        setCarMessage();
        setBottomStyle(1);
        mLlBottomStyle.setVisibility(View.GONE);
        isGoneDriverAuth(isShow);
    }

    /**
     * Trip-in-progress stage: type 2 buttons, which also brings in the address button, and the
     * price section hidden.
     */
    public void showRunningStyle(boolean isShow) {
        //行程中
        setCarMessage();
        setBottomStyle(2);
        mLlBottomStyle.setVisibility(View.GONE);
        isGoneDriverAuth(isShow);
    }


    /**
     * Unpaid stage. The payable total is taken from mOrderInfo, so the order must not be null
     * here, and the price to pay is taken from the discount model. An empty model id means no
     * coupon is selected. In that case the coupon count picks the text: -1 shows "no discount"
     * with the row disabled, 0 shows "no coupons available" with the row still tappable, and n
     * shows "n available" in red. With a selected coupon, the discount is shown as a minus amount
     * instead.
     */
    public void showNoPay(MaxDiscountModel model) {
        //未支付
        setCarMessage();
        setBottomStyle(3);
        mLlBottomStyle.setVisibility(View.VISIBLE);
        mLlAllPrice.setVisibility(View.VISIBLE);
        //应付款
        mTvAllPrice.setText(String.format(getResources().getString(R.string.share_unit_yuan_unchanged), mOrderInfo.getTotalAmount()));
        if (TextUtils.isEmpty(model.getId())) {
            if (model.getCouponNum() == -1) {
                mTvCouponPrice.setText("无优惠");
                mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
                ivCouponMore.setVisibility(View.GONE);
                isChooseCoupon = false;
            } else if (model.getCouponNum() == 0) {
                mTvCouponPrice.setText("无可用优惠券");
                mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
                ivCouponMore.setVisibility(View.VISIBLE);
                isChooseCoupon = true;
            } else {
                mTvCouponPrice.setText(model.getCouponNum() + "张可用");
                mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.app_red));
                ivCouponMore.setVisibility(View.VISIBLE);
                isChooseCoupon = true;
            }
        } else {
            StringBuilder builder = new StringBuilder(String.format(getResources().getString(R.string.share_unit_yuan_minus), model.getDiscount()));
            // Because of String.valueOf, the comparison works whatever type the coupon type has.
            // Type 4 also appends the model's description after a space.
            if (String.valueOf(model.getCouponType()).equals("4")) {
                builder.append(" " + model.description);
            }
            mTvCouponPrice.setText(builder);
            mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.app_red));
            ivCouponMore.setVisibility(View.VISIBLE);
            isChooseCoupon = true;
        }

        mTvPayPrice.setText(String.format(getResources().getString(R.string.share_price_style), model.getAmount()));
        // Passing true always hides the refund row at this stage, so only the prepaid row can
        // appear.
        isShowPrepaid(true);
        mTvGoPay.setVisibility(View.VISIBLE);
        mViewLine.setVisibility(View.GONE);
        mTvGoEvaluate.setVisibility(View.GONE);
        mLlCompleteEvaluate.setVisibility(View.GONE);
        mLlAuthProposal.setVisibility(View.GONE);
    }

    /**
     * Paid but not yet rated. The coupon row appears only when the order has coupon ids. It shows
     * the order's derate amount as a negative figure, in grey, without the arrow, and cannot be
     * tapped. The shown amount is the paid amount, and the evaluate button replaces the pay
     * button.
     */
    public void showGoEvaluate() {
        //已下单未评价
        setCarMessage();
        setBottomStyle(3);
        mLlBottomStyle.setVisibility(View.VISIBLE);
        mLlAllPrice.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mOrderInfo.getCouponIds())) {
            mLlCoupon.setVisibility(View.VISIBLE);
            isChooseCoupon = false;
            ivCouponMore.setVisibility(View.GONE);
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(getResources().getString(R.string.netcar_unit_yuan_unchanged_negative),mOrderInfo.getDerateAmount()));
            // For coupon type 4, the order's coupon discount is appended after a space, in the
            // same way showNoPay appends the description.
            if (String.valueOf(mOrderInfo.getCouponsType()).equals("4")) {
                builder.append(" " + mOrderInfo.getCouponsDiscount());
            }
            mTvCouponPrice.setText(builder);
            mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
        } else {
            mLlCoupon.setVisibility(View.GONE);
        }
        mTvPayPrice.setText(mOrderInfo.getPaidAmount());
        mTvGoPay.setVisibility(View.GONE);
        mViewLine.setVisibility(View.VISIBLE);
        mTvGoEvaluate.setVisibility(View.VISIBLE);
        mLlCompleteEvaluate.setVisibility(View.GONE);
        mLlAuthProposal.setVisibility(View.GONE);
        // With false, the refund row can also appear, depending on the order's estimated refund.
        isShowPrepaid(false);
    }

    /**
     * Rated stage. This follows showGoEvaluate, but instead of the evaluate button it shows the
     * completed-rating block. The score is set on the star bar, and the text is shown with the 分
     * suffix, so "4.5" becomes "4.5分".
     */
    public void showCompleteEvaluate(float satrtMark, String text) {
        // 已评价
        setCarMessage();
        setBottomStyle(3);
        mLlBottomStyle.setVisibility(View.VISIBLE);
        mLlAllPrice.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mOrderInfo.getCouponIds())) {
            mLlCoupon.setVisibility(View.VISIBLE);
            isChooseCoupon = false;
            ivCouponMore.setVisibility(View.GONE);
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(getResources().getString(R.string.netcar_unit_yuan_unchanged_negative),mOrderInfo.getDerateAmount()));
            if (String.valueOf(mOrderInfo.getCouponsType()).equals("4")) {
                builder.append(" " + mOrderInfo.getCouponsDiscount());
            }
            mTvCouponPrice.setText(builder);
            mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
        } else {
            mLlCoupon.setVisibility(View.GONE);
        }
        mTvPayPrice.setText(mOrderInfo.getPaidAmount());
        mTvGoPay.setVisibility(View.GONE);
        mViewLine.setVisibility(View.VISIBLE);
        mTvGoEvaluate.setVisibility(View.GONE);
        mLlCompleteEvaluate.setVisibility(View.VISIBLE);
        mStarBar.setStarMark(satrtMark);
        mTvRating.setText(text + "分");
        mLlAuthProposal.setVisibility(View.GONE);
        isShowPrepaid(false);
    }


    /**
     * The prepaid row is hidden when the prepaid amount is empty or exactly the string "0.00". The
     * check compares text, so "0" or "0.0" would still show the row. The refund row is hidden when
     * isPay is true or the estimated refund is empty or "0.00". When the row is shown, its figure
     * comes from getRefundAmount, not from the estimate. mOrderInfo must be non-null.
     */
    public void isShowPrepaid(boolean isPay) {
        if (TextUtils.isEmpty(mOrderInfo.getPrePayAmount()) || mOrderInfo.getPrePayAmount().equals("0.00")) {
            mLlPrepaid.setVisibility(View.GONE);
        } else {
            mLlPrepaid.setVisibility(View.VISIBLE);
            mTvPrepaid.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged, mOrderInfo.getPrePayAmount()));
        }
        if (isPay || (TextUtils.isEmpty(mOrderInfo.getEstimateRefundAmount()) || mOrderInfo.getEstimateRefundAmount().equals("0.00"))) {
            mLlRefundAmount.setVisibility(View.GONE);
        } else {
            mLlRefundAmount.setVisibility(View.VISIBLE);
            mTvRefundAmount.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged, mOrderInfo.getRefundAmount()));
        }
    }

    /**
     * The flag has inverted sense: true hides the authorisation proposal row and false shows it.
     */
    public void isGoneDriverAuth(boolean isShow) {
        mLlAuthProposal.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens when tv_refund is tapped. It inflates a separate dialog layout with no parent and
     * fills in an order-completed status line. It then fills the dialog's own prepaid and refund
     * amount views from the order, which are separate from this card's fields of the same names.
     * Finally it shows the dialog through WMCommonDialogUtil with the refund-query title.
     */
    private void initPrepaidView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.netcar_dialog_prepaid_pay_view, null);

        TextView mTvOrderStatus = view.findViewById(R.id.tv_order_status);
        mTvOrderStatus.setText("您的订单已完成");
        TextView mTvPrePayAmount = view.findViewById(R.id.tv_prepaid);
        mTvPrePayAmount.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged, mOrderInfo.getPrePayAmount()));
        TextView mTvRefundAmount = view.findViewById(R.id.tv_refund_amount);
        mTvRefundAmount.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged, mOrderInfo.getRefundAmount()));

        WMCommonDialogUtil.showPopupWindow(mContext, view, mContext.getResources().getString(R.string.text_refund_money_query)).show();
    }
}
