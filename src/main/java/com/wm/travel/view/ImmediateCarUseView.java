/*
 * Shows the car currently in use, with its image, plate, model, colour and seats, and turns taps
 * on the unlock, lock, horn and end-order controls into ImmediateBottomViewEvent posts on the
 * default EventBus. setCarMsg picks the layout by status: planned return time for "2", or an
 * overtime counter and overtime cost for "9". In the "9" case showInterval starts a
 * once-per-second RxJava interval that keeps increasing countTime and rewriting the overtime text.
 * The subscription is held in mDisposable until finishInterval disposes it.
 */
package com.wm.travel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.view.dialog.WMCommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.travel.ui.event.ImmediateBottomViewEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ImmediateCarUseView extends LinearLayout implements View.OnClickListener {

    private ImageView mIvCarIcon;
    private TextView mTvCarVno;
    private TextView mTvCarModel;
    private TextView mTvCarColor;
    private TextView mTvCarSeat;
    private TextView mTvReturnCarTime;
    private ImageView mIvOpenCar;
    private ImageView mIvCloseCar;
    private ImageView mIvHonkingCar;
    private TextView mTvFinishUseCar;
    private LinearLayout mLlReturnCarOverTime;
    private TextView mTvReturnCarOverTime;

    private LinearLayout mLlTimeOutCost;
    private TextView mTvTimeOutCost;

    private Context mContext;
    /**
     * Overtime already elapsed, in the same unit as the timestamps; each tick adds 1000, so the
     * code treats it as milliseconds.
     */
    private long countTime;
    private ImageView mIvTimeOutCost;

    public ImmediateCarUseView(Context context) {
        this(context,null);
    }

    public ImmediateCarUseView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ImmediateCarUseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to this view, which is why
        // initView can find them with findViewById.
        inflater.inflate(R.layout.immediate_view_use_car, this);
        initView();

    }

    private void initView() {
        mIvCarIcon = findViewById(R.id.iv_car_icon);
        mTvCarVno = (TextView) findViewById(R.id.tv_car_vno);
        mTvCarModel = (TextView) findViewById(R.id.tv_car_model);
        mTvCarColor = (TextView) findViewById(R.id.tv_car_color);
        mTvCarSeat = (TextView) findViewById(R.id.tv_car_seat);
        mTvReturnCarTime = (TextView) findViewById(R.id.tv_return_car_time);

        mIvOpenCar = (ImageView) findViewById(R.id.iv_open_car);
        mIvCloseCar = (ImageView) findViewById(R.id.iv_close_car);
        mIvHonkingCar = (ImageView) findViewById(R.id.iv_honking_car);
        mTvFinishUseCar = (TextView) findViewById(R.id.tv_finish_use_car);

        mLlReturnCarOverTime = (LinearLayout)findViewById(R.id.ll_return_car_over_time);
        mTvReturnCarOverTime = (TextView)findViewById(R.id.tv_return_car_over_time);

        mLlTimeOutCost = (LinearLayout)findViewById(R.id.ll_return_car_overtime_cost);
        mTvTimeOutCost = (TextView)findViewById(R.id.tv_return_car_overtime_cost);
        mIvTimeOutCost = (ImageView)findViewById(R.id.iv_overtime_help);
        mIvTimeOutCost.setOnClickListener(this);

        mIvOpenCar.setOnClickListener(this);
        mIvCloseCar.setOnClickListener(this);
        mIvHonkingCar.setOnClickListener(this);
        mTvFinishUseCar.setOnClickListener(this);
    }

    /**
     * Requires a non-null status and info; planReturnTime must parse as a long for both handled
     * statuses. Any status other than "2" or "9" leaves visibility and the overtime counter as the
     * last call left them.
     */
    public void setCarMsg(AuthVehicleListInfo mVehicleListInfo,String status,String planReturnTime,long currentTime,String timeoutCost){
        if (!TextUtils.isEmpty(mVehicleListInfo.getSmallImg())){
            GlideImageLoader.loadImageAsBitmap(mContext ,mIvCarIcon, mVehicleListInfo.getSmallImg());
        }

        mTvCarVno.setText(mVehicleListInfo.getVno());
        mTvCarColor.setText(mVehicleListInfo.getColor());
        // Model and series are joined with no separator.
        mTvCarModel.setText(mVehicleListInfo.getModel()+mVehicleListInfo.getSeries());
        mTvCarSeat.setText(mVehicleListInfo.getSeat());
        if (status.equals("2")){
            // In-use state: both overtime rows are hidden and only the planned return time shows.
            mLlTimeOutCost.setVisibility(GONE);
            mLlReturnCarOverTime.setVisibility(GONE);
            mTvReturnCarTime.setVisibility(VISIBLE);
            mTvReturnCarTime.setText("预计还车时间："+ DateUtils.formatTime(Long.valueOf(planReturnTime)));
        } else if (status.equals("9")){
            // Overtime state: the planned time row is hidden and the elapsed overtime and cost
            // rows are shown.
            mLlReturnCarOverTime.setVisibility(VISIBLE);
            mTvReturnCarTime.setVisibility(GONE);
            mLlTimeOutCost.setVisibility(VISIBLE);
            // timeoutCost is parsed as a float and put into the wm_yuan_float format string; a
            // non-numeric value throws NumberFormatException.
            mTvTimeOutCost.setText(String.format(mContext.getString(R.string.wm_yuan_float),Float.valueOf(timeoutCost)));
            // Example: currentTime 1,000,000 and planReturnTime 940,000 give countTime 60,000, a
            // minute overdue when read as milliseconds.
            countTime = currentTime - Long.valueOf(planReturnTime);
            showInterval();
        }
    }

    @Override
    public void onClick(View v) {
        ImmediateBottomViewEvent immediateBottomViewEvent;
        // Each control posts its own code and label pair, such as "5_8" for unlock and "5_10" for
        // ending the order. The receiver decides what to do with it.
        switch (v.getId()) {
            case R.id.iv_close_car:
                immediateBottomViewEvent = new ImmediateBottomViewEvent("5_9", "用车中 > 关锁");
                EventBus.getDefault().post(immediateBottomViewEvent);
                break;
            case R.id.iv_honking_car:
                immediateBottomViewEvent = new ImmediateBottomViewEvent("5_13", "用车中 > 鸣笛");
                EventBus.getDefault().post(immediateBottomViewEvent);
                break;
            case R.id.iv_open_car:
                immediateBottomViewEvent = new ImmediateBottomViewEvent("5_8", "用车中 > 开锁");
                EventBus.getDefault().post(immediateBottomViewEvent);
                break;
            case R.id.tv_finish_use_car:
                immediateBottomViewEvent = new ImmediateBottomViewEvent("5_10", "用车中 > 结束订单");
                EventBus.getDefault().post(immediateBottomViewEvent);
                break;
            case R.id.iv_overtime_help:
                //超时费说明
                WMCommonDialogUtil.showPopupWindow(mContext,initRuleView(DataUtil.getConfigInfo().getJs().getTimeoutRule()),mContext.getResources().getString(R.string.travel_overtime_price)).show();
                break;
            default:
                break;
        }
    }

    private void showInterval() {
        // Disposes any earlier counter first, so repeated setCarMsg calls don't leave two
        // subscriptions writing the same TextView.
        finishInterval();
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // A negative countTime, such as when the planned return time is later than
                        // currentTime, stops the counter on its first tick.
                        if (countTime < 0) {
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
                    public void onNext(Long value) {
                        // The current value is shown before it is advanced. With countTime 60,000
                        // the first tick displays 60,000 and stores 61,000.
                        mTvReturnCarOverTime.setText(String.format(DateUtils.formatOrderCountTime3(countTime)));
                        if (countTime > 0) {
                            countTime += 1000;
                        } else {
                            // A zero or negative value is clamped to 0 and the counter stops, so
                            // it never counts down.
                            countTime = 0;
                            finishInterval();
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
     * Set in onSubscribe; it stays null until the first showInterval.
     */
    Disposable mDisposable;

    /**
     * Public so the owner can stop the counter; it does nothing when no counter was started or it
     * was already disposed.
     */
    public void finishInterval() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
    private View initRuleView(String timeOutRule) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_view_use_rule, null);
        // With an empty rule the layout's own tv_content text is kept.
        if (!TextUtils.isEmpty(timeOutRule)) {
            TextView content = view.findViewById(R.id.tv_content);
            content.setText(timeOutRule);
        }
        return view;
    }

}
