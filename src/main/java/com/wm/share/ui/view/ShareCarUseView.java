/*
 * Shows the vehicle, elapsed trip time and running cost of an order in use, turns button taps into
 * EventBus messages and opens a cost breakdown popup. setOrderInfoBean stores the order and calls
 * showUi, which fills the fields and, on the first call, starts a one-second RxJava timer through
 * setCountTime and showInterval. Each tick shows the elapsed time, may post a fee refresh event
 * and adds a second. mCountTime and mDisposable are shared by these methods, and finishInterval
 * stops the timer. initAmountDetails reads the stored order's fee details JSON to build the
 * breakdown.
 */
package com.wm.share.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.evcos.util.DataTransformUtil;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.ShareOrderInfo;
import com.wm.getngo.ui.view.MainXuHangView;
import com.wm.getngo.ui.view.WMPressImageView;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.share.model.pojo.MessageEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 分时车用车界面
 */
public class ShareCarUseView extends LinearLayout implements View.OnClickListener {

    private TextView mTvCarNum, mTvCarName;

    private MainXuHangView mXhCarEndurance;
    private TextView mTvCarEndurance;
    private WMPressImageView mIvOpenCar, mIvCloseCar;
    private TextView mAllMoney;
    private TextView mTvAllMoney;
    private TextView mTvAllTiime;
    private TextView mTvFinishTrip;
    private RelativeLayout mRlAllMoeny;
    /**
     * Subscription of the trip timer, captured in onSubscribe and disposed by finishInterval or
     * when a new timer starts.
     */
    Disposable mDisposable;


    /**
     * 订单数据
     */
    private ShareOrderInfo mShareOrderInfo = null;

    private Context mContext;

    public ShareCarUseView(Context context) {
        this(context, null);
    }

    public ShareCarUseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareCarUseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater =  (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.share_view_use_car, this);

        initView();

    }

    /**
     * 初始化组件
     */
    private void initView() {
        mTvCarNum = (TextView) findViewById(R.id.tv_car_num);
        mTvCarName = (TextView) findViewById(R.id.tv_car_name);
        mXhCarEndurance = findViewById(R.id.xh_car_endurance);
        mTvCarEndurance = findViewById(R.id.tv_car_endurance);
        mIvOpenCar = findViewById(R.id.iv_open_car);
        mIvCloseCar = findViewById(R.id.iv_close_car);
        mAllMoney = findViewById(R.id.all_money);
        mTvAllMoney = findViewById(R.id.tv_all_money);
        mTvAllTiime = findViewById(R.id.tv_all_tiime);
        mTvFinishTrip = findViewById(R.id.tv_finish_trip);
        mRlAllMoeny = findViewById(R.id.rl_all_moeny);


        // The first three characters of the total label are drawn at 14 dp (the true flag makes
        // the size device-independent); the rest keeps the layout's size.
        String string = String.format(mContext.getResources().getString(R.string.share_all_money));
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAllMoney.setText(spannableString);


        mIvOpenCar.setOnClickListener(this);
        mIvCloseCar.setOnClickListener(this);
        mTvFinishTrip.setOnClickListener(this);
        // The total-cost row opens the breakdown inside this view; the other three taps are
        // forwarded as events.
        mRlAllMoeny.setOnClickListener(this);
    }

    public void setOrderInfoBean(ShareOrderInfo orderInfoBean) {
        // The order and its getOrderInfo() must be non-null, since showUi reads them unchecked;
        // initAmountDetails later reads this same stored order.
        mShareOrderInfo = orderInfoBean;
        showUi();
    }

    /**
     * 显示UI
     */
    private void showUi() {
        ShareOrderInfo.OrderInfoBean orderInfo = mShareOrderInfo.getOrderInfo();
        Gson gson = new Gson();
        // Parsed as in the seek view: the plate gets a space after its second character ("AB1234"
        // becomes "AB 1234") and model and series are joined with no separator.
        if(!TextUtils.isEmpty(orderInfo.getVehicleInfo())) {
            AuthVehicleListInfo orderVehicleInfo = gson.fromJson(orderInfo.getVehicleInfo(), AuthVehicleListInfo.class);
            if (!TextUtils.isEmpty(orderVehicleInfo.getVno())) {
                StringBuilder stringBuilder = new StringBuilder(orderVehicleInfo.getVno());
                if (stringBuilder.length() > 2) {
                    stringBuilder.insert(2, " ");
                }
                mTvCarNum.setText(stringBuilder);
            }
            if (!TextUtils.isEmpty(orderVehicleInfo.getModel())) {
                mTvCarName.setText(orderVehicleInfo.getModel() + orderVehicleInfo.getSeries());
            }
        }
        if (!TextUtils.isEmpty(orderInfo.getLastMileage())) {
            // Range left as a truncated percent, e.g. "150" of "400" gives 37.
            float a = Float.parseFloat(orderInfo.getLastMileage()) / Float.parseFloat(orderInfo.getLastMileageTotal());
            mXhCarEndurance.setProgressCount((int) (a * 100));
        }
        // Runs outside the mileage check, so the unit text is set on every refresh from whatever
        // last mileage the order holds.
        mTvCarEndurance.setText(String.format(mContext.getResources().getString(R.string.share_unit_kilometre),orderInfo.getLastMileage()));
        // Elapsed time is current time minus pick time: 1300000 minus 1000000 gives 300000 ms,
        // five minutes. Once the count is 0 or above, later refreshes do not reset it and the
        // timer keeps its own count.
        setCountTime(orderInfo.getCurrentTime() - Long.parseLong(orderInfo.getPickTime()));

        // The total is converted with transformFlot and shown with two decimals, so 12.5 becomes
        // "12.50".
        mTvAllMoney.setText(String.format("%.2f", DataTransformUtil.transformFlot(orderInfo.getTotalAmount())));
    }



    /**
     * 设置定时器
     *
     * @param countTime 已用车毫秒数
     */
    public void setCountTime(long countTime) {
        //只启动一次
        if (this.mCountTime < 0) {
            // Stored as given with no clamp; the timer counts upward from this value.
            this.mCountTime = countTime;
            showInterval();
        }
    }

    /**
     * 已用车时长（毫秒），每秒递增
     */
    private long mCountTime = -1;
    /**
     * 显示间隔时间
     */
    private void showInterval() {
        // Disposes any earlier subscription first, so two timers never add to the same count.
        finishInterval();
        Observable.interval(0, 1, TimeUnit.SECONDS)//每隔一秒发送一次
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        if (mCountTime < 0) {
                            finishInterval();
                        }
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The time is shown before the second is added, so the first tick, which
                        // comes at once, shows the starting value.
                        mTvAllTiime.setText(String.format(DateUtils.formatOrderCountTime3(mCountTime)));

                        // 每分钟请求一次费用更新
                        if (DateUtils.formatOrderCountSeconds(mCountTime) % 60 == 1) {
                            MessageEvent messageEvent = new MessageEvent("22", "用车中。。。更新费用");
                            EventBus.getDefault().post(messageEvent);
                        }
                        // A count of 0 or above steps. A negative start stops the timer on its
                        // first tick.
                        if (mCountTime >= 0) {
                            mCountTime = mCountTime + 1000;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Disposes the trip timer if it is live; mCountTime keeps its value, so setCountTime will not
     * start another timer once the count is 0 or above.
     */
    public void finishInterval() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }


    @Override
    public void onClick(View view) {
        MessageEvent messageEvent = null;
        switch (view.getId()) {
            // Only this case is handled inside the view; the others post a MessageEvent with code
            // 18, 19 or 20 on the default EventBus for subscribers to act on.
            case R.id.rl_all_moeny://查看总费用
                initAmountDetails();
                break;
            case R.id.iv_open_car://开锁
                messageEvent = new MessageEvent("18", "用车中。。。开锁");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.iv_close_car://关锁
                messageEvent = new MessageEvent("19", "用车中。。。关锁");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_finish_trip://结束订单
                messageEvent = new MessageEvent("20", "用车中。。。结束订单");
                EventBus.getDefault().post(messageEvent);
                break;
        }
    }

    /******************************************************************************************
     * 费用明细
     ******************************************************************************************/

    /**
     * 查看费用明细
     */
    public void initAmountDetails(){
        if(mShareOrderInfo == null){
            return;
        }

        if(mShareOrderInfo == null){
            return;
        }

        // Inflated with no parent because the view is handed to the popup built at the end.
        View views = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_expenses_desc, null);

        TextView mTvTimeExpenses = views.findViewById(R.id.tv_time_expenses);
        TextView mTvTimeExpensesDesc = views.findViewById(R.id.tv_time_expenses_desc);

        RelativeLayout mLlCompensationExpenses = views.findViewById(R.id.ll_compensation_expenses);
        View mvView_line = views.findViewById(R.id.view_line);
        TextView mTvCompensationExpenses = views.findViewById(R.id.tv_compensation_expenses);

        TextView mTvAllExpenses = views.findViewById(R.id.tv_all_expenses);

        // Fee details is a JSON object: "totalAmount" holds the total as a string, array "1" holds
        // the time fee amount at index 0 and its description at index 1, and array "3" holds an
        // amount at index 0.
        String mTotalAmount = mShareOrderInfo.getFeeDetails().get("totalAmount").getAsString();
        JsonArray mTimeCost = mShareOrderInfo.getFeeDetails().getAsJsonArray("1");
        JsonArray isDelayAmount = mShareOrderInfo.getFeeDetails().getAsJsonArray("3");
        if (mTimeCost != null) {
            // toString on a JSON string element keeps its quotes, so they are stripped before
            // display.
            mTvTimeExpensesDesc.setText(mTimeCost.get(1).toString().replaceAll("\"", ""));

            String amount = String.format(getResources().getString(R.string.evcos_unit_yuan), Double.valueOf(mTimeCost.get(0).toString()));
            SpannableString spannableString = new SpannableString(amount);
            // Only the last character of the formatted amount is drawn at 12 dp.
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTimeExpenses.setText(spannableString);
        }

        // The second fee row and its divider show only when array "3" is present and its amount is
        // not zero; otherwise both are set to GONE so they take no space.
        if (isDelayAmount != null && Double.valueOf(isDelayAmount.get(0).toString()) != 0.0) {
            String amount = String.format(getResources().getString(R.string.evcos_unit_yuan), Double.valueOf(isDelayAmount.get(0).toString()));
            SpannableString spannableString = new SpannableString(amount);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvCompensationExpenses.setText(spannableString);

            mLlCompensationExpenses.setVisibility(VISIBLE);
            mvView_line.setVisibility(VISIBLE);
        } else {
            mLlCompensationExpenses.setVisibility(GONE);
            mvView_line.setVisibility(GONE);
        }

        // An empty total leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mTotalAmount)) {
            String amount = String.format(getResources().getString(R.string.evcos_unit_yuan), Double.valueOf(mTotalAmount));
            SpannableString spannableString = new SpannableString(amount);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvAllExpenses.setText(spannableString);
        }
        WMAnalyticsUtils.onEvent("06004005");
        // The analytics event is logged before the popup is built with the breakdown view and its
        // title string and shown.
        WMCommonDialogUtil.showPopupWindow(mContext, views, getResources().getString(R.string.wm_dialog_amount_details)).show();
    }
}
