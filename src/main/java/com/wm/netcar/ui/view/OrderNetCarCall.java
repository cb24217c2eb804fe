/*
 * Bottom panel that switches between a call-car section and a seek-car section, and reports its
 * clicks as BottomViewEvent posts on the default EventBus instead of acting on them itself.
 * showCallCarView fills the estimated price row, while showSeekCarView seeds mCountTime and starts
 * a one-second RxJava ticker that redraws the elapsed-time text on the main thread. The ticker's
 * Disposable is kept in mDisposable, so starting a new ticker, calling finishInterval or detaching
 * from the window stops the running one.
 */
package com.wm.netcar.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wm.getngo.R;
import com.wm.getngo.util.DateUtils;
import com.wm.netcar.entity.BottomViewEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 网约车呼叫/寻车View
 */

public class OrderNetCarCall extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mLlCallNetcar, mLlEstimatePrice;
    private TextView mTvEstimatePrice, mTvDerateAmount, mTvCallNetcar;
    private LinearLayout mLlSeekCar;
    private TextView mTvSeekTime, mTvCancelOrder;
    private ProgressBar mPbLoad;
    /**
     * Counter shown in the seek panel and advanced by 1000 on each tick. It stays -1 until
     * showSeekCarView sets it, and stopping the ticker does not reset it.
     */
    private long mCountTime = -1;
    /**
     * Subscription of the current ticker. It is null until the first ticker subscribes.
     */
    Disposable mDisposable;

    public OrderNetCarCall(Context context) {
        this(context, null);
    }

    public OrderNetCarCall(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OrderNetCarCall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    /**
     * The layout is inflated with this view as root, so its children attach directly here.
     * initView must run afterwards because findViewById can only see views that are already
     * inflated.
     */
    private void init(Context mContext) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.netcar_view_call_netcar,this);
        initView();
    }

    private void initView() {
        mLlCallNetcar = (LinearLayout) findViewById(R.id.ll_call_netcar);
        mLlEstimatePrice = (LinearLayout) findViewById(R.id.ll_estimate_price);
        mTvEstimatePrice = (TextView) findViewById(R.id.tv_estimate_price);
        mTvDerateAmount = (TextView) findViewById(R.id.tv_derate_amount);
        mTvCallNetcar = (TextView) findViewById(R.id.tv_call_netcar);


        mLlSeekCar = (LinearLayout) findViewById(R.id.ll_seek_car);
        mTvSeekTime = (TextView) findViewById(R.id.tv_seek_time);
        mTvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        mPbLoad = (ProgressBar) findViewById(R.id.pb_load);

        mLlEstimatePrice.setOnClickListener(this);
        mTvCallNetcar.setOnClickListener(this);
        mTvCancelOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click maps to a BottomViewEvent with a fixed code and an empty second argument.
        // Listeners on the bus decide what happens, and ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.ll_estimate_price:
                BottomViewEvent mBottomViewDetailsEvent = new BottomViewEvent("5","");
                EventBus.getDefault().post(mBottomViewDetailsEvent);
                break;
            case R.id.tv_call_netcar:
                BottomViewEvent mBottomFindDriverEvent = new BottomViewEvent("6","");
                EventBus.getDefault().post(mBottomFindDriverEvent);
                break;
            case  R.id.tv_cancel_order:
                BottomViewEvent mCancelOrderEvent = new BottomViewEvent("7","");
                EventBus.getDefault().post(mCancelOrderEvent);
                break;
        }
    }

    /**
     * A null or empty price shows the spinner and hides the price row. Otherwise the price is
     * parsed with Double.valueOf, so a non-numeric value throws NumberFormatException, and the
     * derate amount is parsed the same way.
     */
    public void showCallCarView(final String price, final String derate_amount){
        mLlSeekCar.setVisibility(View.GONE);
        mLlCallNetcar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(price)){
            mPbLoad.setVisibility(View.VISIBLE);
            mLlEstimatePrice.setVisibility(View.GONE);
        }else {
            mLlEstimatePrice.setVisibility(View.VISIBLE);
            mTvEstimatePrice.setText(String.format(getResources().getString(R.string.share_price_style),Double.valueOf(price)));
            if (!TextUtils.isEmpty(derate_amount)){
                mTvDerateAmount.setText(" 已优惠"+String.format(getResources().getString(R.string.share_unit_yuan),Double.valueOf(derate_amount)));
            }else {
                // Clears any derate text left over from an earlier call.
                mTvDerateAmount.setText("");
            }
        }

    }

    /**
     * time is parsed with Long.valueOf, so null or non-numeric text throws. Each call restarts the
     * ticker from the new value.
     */
    public void showSeekCarView(String time){
        mLlSeekCar.setVisibility(View.VISIBLE);
        mLlCallNetcar.setVisibility(View.GONE);

        mCountTime = Long.valueOf(time);
        showInterval();

    }


    private void showInterval() {
        // The initial delay is 0, so the first tick draws the text at once. observeOn moves onNext
        // to the main thread because it writes to a TextView.
        Observable.interval(0, 1,TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())//设置被观察者在io线程中进行
                .observeOn(AndroidSchedulers.mainThread())//设置观察者在主线程中进行
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposes the previous ticker before storing the new one. Without this,
                        // repeated showSeekCarView calls would leave several tickers all advancing
                        // mCountTime.
                        finishInterval();
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The text is drawn before the increment, so the first tick shows the
                        // starting value.
                        mTvSeekTime.setText(String.format(DateUtils.netCarCallCarTime(mCountTime)));
                        // The counter only advances when the starting value is zero or above. A
                        // start of -1 stays frozen and never reaches the limit below.
                        if (mCountTime>=0){
                            mCountTime += 1000;
                        }
                        // This uses integer division and matches while the counter is between
                        // 902000 and 902999. Starting from 0, the 902nd tick raises the counter to
                        // 902000, which stops the ticker and posts code "23". A start above 902999
                        // never matches, so the ticker runs until finishInterval or detach.
                        if (mCountTime/1000 == 902){
                            finishInterval();
                            BottomViewEvent mBottomViewDetailsEvent = new BottomViewEvent("23","");
                            EventBus.getDefault().post(mBottomViewDetailsEvent);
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

    public void finishInterval() {
        // Does nothing when no ticker has started or it is already disposed, so callers may invoke
        // it repeatedly.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        finishInterval();
    }
}
