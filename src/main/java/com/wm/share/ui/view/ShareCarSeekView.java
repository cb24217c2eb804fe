/*
 * Shows the vehicle and a pick-up countdown for an order while its car is being sought, and turns
 * button taps into EventBus messages for other code to handle. setOrderInfoBean stores the order
 * and calls showUi, which fills the car fields and, on the first call, starts a one-second RxJava
 * timer through setCountTime and showInterval. That timer shares mCountTime and mDisposable with
 * these methods. Each tick shows the remaining time and subtracts a second, and at zero the timer
 * stops itself and posts the timeout event; finishInterval disposes it.
 */
package com.wm.share.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.ShareOrderInfo;
import com.wm.getngo.ui.view.MainXuHangView;
import com.wm.getngo.util.DateUtils;
import com.wm.share.config.ShareConstants;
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
 * 分时车寻车界面
 */
public class ShareCarSeekView extends LinearLayout implements View.OnClickListener {
    private LinearLayout mRlAvatar;

    private TextView mTvCarNum, mTvCarName;
    private ImageView mIvCarPowerType;

    private MainXuHangView mXhCarEndurance;
    private TextView mTvCarEndurance;
    private TextView mTvCarFlash;
    private LinearLayout mLlCarOpen;

    private TextView mTvDepositMinute, mTvDepositSecond;
    private TextView mTvCancelOrder;

    /**
     * Subscription of the running countdown, captured in onSubscribe; null until the first timer
     * starts.
     */
    Disposable mDisposable;

    /**
     * 订单数据
     */
    ShareOrderInfo mOrderInfoBean = null;

    private Context mContext;

    public ShareCarSeekView(Context context) {
        this(context, null);
    }

    public ShareCarSeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareCarSeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater =  (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children directly to it, which is
        // why initView can find them with findViewById.
        mInflater.inflate(R.layout.share_view_seek_car, this);

        initView();

    }

    /**
     * 初始化组件
     */
    private void initView() {
        mTvDepositMinute = (TextView) findViewById(R.id.tv_deposit_minute);
        mTvDepositSecond = (TextView) findViewById(R.id.tv_deposit_second);
        mTvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);

        mTvCarNum = (TextView) findViewById(R.id.tv_car_num);
        mTvCarName = (TextView) findViewById(R.id.tv_car_name);
        //车辆类型
        mIvCarPowerType = (ImageView)findViewById(R.id.iv_car_power_type);

        mRlAvatar = (LinearLayout) findViewById(R.id.rl_avatar);

        mXhCarEndurance = findViewById(R.id.xh_car_endurance);
        mTvCarEndurance = findViewById(R.id.tv_car_endurance);
        mTvCarFlash = findViewById(R.id.tv_car_flash);

        mLlCarOpen = findViewById(R.id.ll_car_open);


        mTvCancelOrder.setOnClickListener(this);
        mTvCarFlash.setOnClickListener(this);
        mLlCarOpen.setOnClickListener(this);
    }

    /**
     * 设置订单数据并刷新界面
     */
    public void setOrderInfoBean(ShareOrderInfo mOrderInfoBean) {
        this.mOrderInfoBean = mOrderInfoBean;
        showUi();
    }

    /**
     * 显示UI
     */
    private void showUi() {
        AuthVehicleListInfo orderVehicleInfo = null;
        Gson gson = new Gson();
        // Vehicle data arrives as a JSON string inside the order and is parsed with Gson only when
        // non-empty; otherwise orderVehicleInfo stays null and the icon below falls back to the
        // new-energy image.
        if(!TextUtils.isEmpty(mOrderInfoBean.getOrderInfo().getVehicleInfo())) {
            orderVehicleInfo = gson.fromJson(mOrderInfoBean.getOrderInfo().getVehicleInfo(), AuthVehicleListInfo.class);
            if (!TextUtils.isEmpty(orderVehicleInfo.getVno())) {
                // A space goes after the second character of the plate, so "AB1234" becomes "AB
                // 1234"; plates of two characters or fewer are shown unchanged.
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
        if (!TextUtils.isEmpty(mOrderInfoBean.getOrderInfo().getLastMileage())) {
            // Range left as a percent, truncated by the int cast: a last mileage of "150" against
            // a total of "400" gives 0.375 and a progress of 37.
            float a = Float.parseFloat(mOrderInfoBean.getOrderInfo().getLastMileage()) / Float.parseFloat(mOrderInfoBean.getOrderInfo().getLastMileageTotal());
            mXhCarEndurance.setProgressCount((int) (a * 100));
            mTvCarEndurance.setText(String.format(mContext.getResources().getString(R.string.share_unit_kilometre),mOrderInfoBean.getOrderInfo().getLastMileage()));
        }
        // Only an oil-or-EV value of "0" selects the oil icon; any other value, null, or missing
        // vehicle data shows the new-energy icon.
        if(orderVehicleInfo != null && orderVehicleInfo.getOilOrEv() != null && "0".equals(orderVehicleInfo.getOilOrEv())){
            mIvCarPowerType.setImageResource(R.drawable.wm_icon_type_new_oil);
        }else{
            mIvCarPowerType.setImageResource(R.drawable.wm_icon_type_new_energy);
        }

        //倒计时变成黑色
        mTvDepositMinute.setTextColor(mContext.getResources().getColor(R.color.getngo_212121));
        // Each refresh resets the digits to the dark color; the timer turns them red again once
        // two minutes or less remain.
        mTvDepositSecond.setTextColor(mContext.getResources().getColor(R.color.getngo_212121));
        // A positive count means the timer is already running, so a refresh only resets it for a
        // delayed order, to orderDelayedTime * 60 * 1000 ms (a value of 5 gives 300000). Otherwise
        // the count comes from the order: a pick time of 1000000 and a current time of 880000
        // leave 120000 ms. That call only acts while the count is still -1, so a count at 0 is
        // left alone.
        if (mCountTime > 0) {
            if (mOrderInfoBean.getOrderInfo().isDelay()) {
                mCountTime = ShareConstants.orderDelayedTime * 60 * 1000;
            }
        } else {
            setCountTime(Long.parseLong(mOrderInfoBean.getOrderInfo().getPickTime()) - mOrderInfoBean.getOrderInfo().getCurrentTime());
        }
    }

    /**
     * Each button only posts a MessageEvent with its code and label on the default EventBus;
     * subscribers to those events do the actual work.
     */
    @Override
    public void onClick(View view) {
        MessageEvent messageEvent = null;
        switch (view.getId()) {
            case R.id.tv_cancel_order://取消订单
                messageEvent = new MessageEvent("13", "找车中。。。取消订单");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_car_flash://双闪
                messageEvent = new MessageEvent("14", "找车中。。。双闪");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.ll_car_open://开锁
                messageEvent = new MessageEvent("15", "找车中。。。开锁");
                EventBus.getDefault().post(messageEvent);
                break;
        }

    }

    /**
     * 取车倒计时（毫秒）
     */
    private long mCountTime = -1;

    /**
     * 设置定时器
     *
     * @param countTime 剩余毫秒数
     */
    public void setCountTime(long countTime) {
        //只启动一次
        if (this.mCountTime < 0) {
            // Guarded by the -1 start value, so only the first call starts a timer. A pick time
            // already past gives a negative difference, which is clamped to 0 and makes the first
            // tick post the timeout event.
            this.mCountTime = Math.max(countTime, 0);
            showInterval();
        }
    }

    /**
     * 显示间隔时间
     */
    private void showInterval() {
        finishInterval();
        // The first tick comes at once and then one per second; ticks are produced on the io
        // scheduler but observed on the main thread, since the callbacks change views.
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
                        // The time is shown before the decrement, so a start of 2000 shows 2000,
                        // then 1000, then 0, and the tick that shows 0 is the one that stops the
                        // timer.
                        String[] strTime = DateUtils.formatOrderCountTime6(mCountTime);
                        mTvDepositMinute.setText(strTime[0]);
                        mTvDepositSecond.setText(strTime[1]);
                        if (mCountTime > 0) {
                            mCountTime = Math.max(mCountTime - 1000, 0);
                            // Red from the tick that brings the count to 120 s or less: 121000
                            // becomes 120000, and 120 <= 120.
                            if (mCountTime / 1000 <= 120) {
                                mTvDepositMinute.setTextColor(mContext.getResources().getColor(R.color.red));
                                mTvDepositSecond.setTextColor(mContext.getResources().getColor(R.color.red));
                            }
                        } else {
                            // Disposing before posting keeps the timeout event "17" to a single
                            // post for this timer.
                            finishInterval();
                            MessageEvent messageEvent = new MessageEvent("17", "超时取车 取消订单");
                            EventBus.getDefault().post(messageEvent);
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
     * Disposes the current timer if one is live; a second call does nothing. mCountTime is not
     * reset, so setCountTime will not start another timer afterwards.
     */
    public void finishInterval() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
