/*
 * Builds a payment panel for an order. It shows either a 15-minute pay countdown or the unpaid
 * time-out and parking fees. It lets the user pick one of three payment rows and reports cancel
 * and pay taps as ImmediateBottomViewEvent posts on the default EventBus. The constructor chain
 * inflates the layout, caches every child view and selects row 1 before any caller can act.
 * Callers then fill the panel with one show method. showNoPayView starts an RxJava interval that
 * lowers countTime once a second on the main thread until it reaches zero or finishInterval
 * disposes it.
 */
package com.wm.travel.view;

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
import com.wm.getngo.R;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.travel.ui.event.ImmediateBottomViewEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ImmediatePayView extends LinearLayout implements View.OnClickListener{
    /**
     * Handle of the running countdown subscription, set in onSubscribe. It is null until
     * showInterval first runs, which is why finishInterval checks for null.
     */
    Disposable mDisposable;
    private Context mContext;
    private ImageView mIvBalanceChoose;
    private RelativeLayout mRvBalance;
    private ImageView mIvBalanceIcon;
    private TextView mTvBalanceAmount;
    private RelativeLayout mRvWechar;
    private ImageView mIvWecharIcon;
    private ImageView mIvWecharChoose;
    private RelativeLayout mRvAlipay;
    private ImageView mIvAlipayIcon;
    private ImageView mIvAlipayChoose;
    private TextView mTvAllSpace;
    private TextView mPayBtn;
    private LinearLayout mLlPayCountdown;
    private TextView mTvPayCountdown;
    private TextView mTvCancelOrder;
    private LinearLayout mLlNoPay;
    private TextView mTvStopOutTakeCity;
    private TextView mTvStopOutReturnCity;
    private TextView mTvReturnTime;
    private TextView mTvTimeOut;
    private TextView mTvOvertimeServiceAmount;
    private TextView mTvStopOutAmount;
    private TextView mTvTimeOutAmount;
    private ImageView mIvStopOutAmountInfo;
    private ImageView mIvTimeOutAmountInfo;
    private TextView mTvNoPayDesc;
    private TextView mTvCancelInfo;
    private LinearLayout mLlTimeOutTitle;
    private LinearLayout mLlTimeOutService;
    private LinearLayout mLlPayTimeOut;
    private LinearLayout mLlStopOutTitle;
    private TextView mTvStopOutTakeAddress;
    private TextView mTvStopOutReturnAddress;
    private View mViewBlank;
    private View mViewLine;
    private LinearLayout mLlPayStopOut;
    /**
     * Milliseconds left on the pay countdown. showNoPayView sets it, and each timer tick reads it
     * and lowers it by 1000 on the main thread.
     */
    private long countTime;//计时总时间

    /**
     * Index of the selected payment row, matching positions in imgs and the values clickPay takes.
     * The starting value -1 means none, so the first clickPay call from initView always passes its
     * duplicate check.
     */
    protected int currentPayPos = -1;

    /**
     * Check-mark images for rows 0, 1 and 2, so clickPay can mark a row by index.
     */
    private ImageView[] imgs;

    public ImmediatePayView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Every constructor ends here, so inflation and view lookup happen once per instance, before
     * any show method can run.
     */
    public ImmediatePayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(mContext);
    }

    public ImmediatePayView(Context context) {
        this(context,null);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as parent attaches the layout's children, so the findViewById
        // calls in initView can reach them.
        inflater.inflate(R.layout.immediate_view_no_pay,this);
        initView();
    }

    private void initView() {
        mLlPayCountdown = (LinearLayout) findViewById(R.id.ll_pay_countdown);
        mTvPayCountdown = (TextView) findViewById(R.id.tv_pay_countdown);
        mTvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        mTvCancelInfo = (TextView) findViewById(R.id.tv_cancel_info);
        mLlNoPay = (LinearLayout) findViewById(R.id.ll_nopay);
        mTvNoPayDesc = (TextView) findViewById(R.id.tv_no_pay_desc);
        //停车费
        mLlPayStopOut = (LinearLayout) findViewById(R.id.ll_pay_stop_out);
        mLlStopOutTitle = (LinearLayout) findViewById(R.id.ll_stop_out_title);
        mTvStopOutAmount = (TextView) findViewById(R.id.tv_stop_out_amount);
        mTvStopOutTakeCity = (TextView) findViewById(R.id.tv_stop_out_take_city);
        mTvStopOutTakeAddress = (TextView) findViewById(R.id.tv_stop_out_take_address);
        mTvStopOutReturnCity = (TextView) findViewById(R.id.tv_stop_out_return_city);
        mTvStopOutReturnAddress = (TextView) findViewById(R.id.tv_stop_out_return_address);
        //超时费
        mLlPayTimeOut = (LinearLayout) findViewById(R.id.ll_pay_time_out);
        mLlTimeOutTitle = (LinearLayout) findViewById(R.id.ll_time_out_title);
        mLlTimeOutService = (LinearLayout) findViewById(R.id.ll_overtime_service_title);
        mTvTimeOutAmount = (TextView) findViewById(R.id.tv_time_out_amount);
        mTvReturnTime = (TextView) findViewById(R.id.tv_return_time);
        mViewLine = findViewById(R.id.view_line);
        mIvStopOutAmountInfo = (ImageView) findViewById(R.id.iv_stop_out_amount_info);
        mIvTimeOutAmountInfo = (ImageView) findViewById(R.id.iv_time_out_amount_info);
        mTvTimeOut = (TextView) findViewById(R.id.tv_time_out);
        mTvOvertimeServiceAmount = (TextView) findViewById(R.id.tv_overtime_service_amount);
        mViewBlank = findViewById(R.id.view_blank);
        mRvBalance = (RelativeLayout) findViewById(R.id.rv_balance);
        mIvBalanceIcon = (ImageView) findViewById(R.id.iv_balance_icon);
        mTvBalanceAmount = (TextView) findViewById(R.id.tv_balance_amount);
        mIvBalanceChoose = (ImageView) findViewById(R.id.iv_balance_choose);
        mRvWechar = (RelativeLayout) findViewById(R.id.rv_wechar);
        mIvWecharIcon = (ImageView) findViewById(R.id.iv_wechar_icon);
        mIvWecharChoose = (ImageView) findViewById(R.id.iv_wechar_choose);
        mRvAlipay = (RelativeLayout) findViewById(R.id.rv_alipay);
        mIvAlipayIcon = (ImageView) findViewById(R.id.iv_alipay_icon);
        mIvAlipayChoose = (ImageView) findViewById(R.id.iv_alipay_choose);
        mTvAllSpace = (TextView) findViewById(R.id.tv_all_space);
        mPayBtn = (TextView) findViewById(R.id.pay_btn);
        // The array order fixes the index that each row's clickPay call uses in onClick.
        imgs = new ImageView[]{mIvBalanceChoose, mIvWecharChoose, mIvAlipayChoose};
        mTvCancelOrder.setOnClickListener(this);
        mTvCancelInfo.setOnClickListener(this);
        mRvBalance.setOnClickListener(this);
        mRvWechar.setOnClickListener(this);
        mRvAlipay.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
        mIvStopOutAmountInfo.setOnClickListener(this);
        mIvTimeOutAmountInfo.setOnClickListener(this);

        // The balance row starts hidden and row 1 starts selected. Because currentPayPos is still
        // -1, clickPay(1) is never skipped here.
        mRvBalance.setVisibility(GONE);
        clickPay(1);
    }

    @Override
    public void onClick(View v) {
        // Each id given this listener in initView maps to one action. The three payment rows map
        // to indices 0, 1 and 2.
        switch (v.getId()){
            case R.id.tv_cancel_order:
                // The order is not cancelled here. The view only posts an event and leaves the
                // handling to its EventBus subscribers.
                ImmediateBottomViewEvent originalEvent =new ImmediateBottomViewEvent("5_3","取消订单");
                EventBus.getDefault().post(originalEvent);
                break;
            case R.id.tv_cancel_info://取消订单说明
                showDialog(1);
                break;
            case R.id.iv_stop_out_amount_info:
                showDialog(3);
                break;
            case R.id.iv_time_out_amount_info:
                showDialog(2);
                break;
            case R.id.rv_balance:
                clickPay(0);
                break;
            case R.id.rv_wechar:
                clickPay(1);
                break;
            case R.id.rv_alipay:
                clickPay(2);
                break;
            case R.id.pay_btn:
                ImmediateBottomViewEvent immediateBottomViewEvent =new ImmediateBottomViewEvent("5_4","找车中。。。开锁");
                // The selected index is set on the event class through a static call before
                // posting. If the user never changed rows, it is 1.
                ImmediateBottomViewEvent.setPayType(currentPayPos);
                EventBus.getDefault().post(immediateBottomViewEvent);
                break;
        }
    }

    /**
     * 待支付倒计时
     * @param orderTime 下单时间
     * @param currentTime 当前时间
     * @param waitAmount 未支付金额
     */
    public void showNoPayView(Long orderTime, Long currentTime, String waitAmount){
        mLlPayCountdown.setVisibility(VISIBLE);
        // This text is only a placeholder. interval emits its first tick with no delay, and that
        // tick overwrites it with the formatted countTime.
        mTvPayCountdown.setText("14 分 32 秒");
        // For an order placed 5 minutes earlier, 900000 - 300000 leaves 600000 ms. If more than 15
        // minutes have passed, the value is negative and the first tick stops the timer and clamps
        // it to 0. Null arguments throw on unboxing.
        countTime = 15 * 60 * 1000 - (currentTime - orderTime);//15分钟倒计时
        // waitAmount goes into the wm_yuan_string format as text, without being parsed.
        mTvAllSpace.setText(String.format(mContext.getString(R.string.wm_yuan_string), waitAmount));
        showInterval();
        mLlNoPay.setVisibility(GONE);
    }

    /**
     * 超时
     * @param returnTime 实际还车时间
     * @param overTime 超时时间
     * @param overtimeServiceAmount 超时服务费
     * @param timeOutAmount 超时费
     * @param waitAmount 未支付金额
     */
    public void showTimeOutView(String returnTime, String overTime, String timeOutAmount, String overtimeServiceAmount, String waitAmount) {
        mLlPayCountdown.setVisibility(GONE);
        mLlNoPay.setVisibility(VISIBLE);
        mTvReturnTime.setText("实际还车时间：" + DateUtils.formatInvoiceTime(returnTime));
        mTvTimeOut.setText("超时：" + overTime);
        mTvNoPayDesc.setText("费用待支付");
        // mLlPayStopOut is not touched, so it keeps whatever visibility the layout or an earlier
        // show call gave it.
        mLlPayTimeOut.setVisibility(VISIBLE);
        mLlTimeOutService.setVisibility(VISIBLE);
        mLlStopOutTitle.setVisibility(GONE);
        mTvAllSpace.setText(String.format(mContext.getString(R.string.wm_yuan_string), waitAmount));
        mLlTimeOutTitle.setVisibility(VISIBLE);
        // Float.valueOf throws NumberFormatException for a non-numeric amount and
        // NullPointerException for null, so both fee strings must hold numbers such as "12.5".
        mTvTimeOutAmount.setText(String.format(mContext.getString(R.string.wm_yuan_float),Float.valueOf(timeOutAmount)));
        mTvOvertimeServiceAmount.setText(String.format(mContext.getString(R.string.wm_yuan_float),Float.valueOf(overtimeServiceAmount)));
    }

    /**
     *  停车费
     *  * @param  pickCity 取车城市
     *  * @param  pickAddress 取车点
     *  * @param  returnCity 还车城市
     *  * @param  returnAddress 还车点
     */
    public void showStopOutView(String pickCity,String pickAddress,String returnCity,String returnAddress, String waitAmount, String stopOutAmount) {
        mLlPayCountdown.setVisibility(GONE);
        mLlNoPay.setVisibility(VISIBLE);
        mTvNoPayDesc.setText("费用待支付");
        mTvStopOutTakeCity.setText(pickCity);
        mTvStopOutTakeAddress.setText(pickAddress);
        mTvStopOutReturnCity.setText(returnCity);
        mTvStopOutReturnAddress.setText(returnAddress);
        // Only the overtime service row is hidden here. The time-out group mLlPayTimeOut keeps its
        // earlier visibility.
        mLlTimeOutService.setVisibility(GONE);
        // Unlike showTimeOutView, this method parses waitAmount and formats it as a float, so it
        // must be numeric.
        mTvAllSpace.setText(String.format(mContext.getString(R.string.wm_yuan_float),Float.valueOf(waitAmount)));
        mTvStopOutAmount.setText(String.format(mContext.getString(R.string.wm_yuan_float),Float.valueOf(stopOutAmount)));
        mLlPayStopOut.setVisibility(VISIBLE);
        mLlStopOutTitle.setVisibility(VISIBLE);
    }

    /**
     * 超时和停车费
     * @param returnTime 实际还车时间
     * @param overTime 超时时间
     * @param pickCity 取车城市
     * @param pickAddress 取车点
     * @param returnCity 还车城市
     * @param returnAddress 还车点
     * @param timeOutAmount 超时费
     * @param stopOutAmount 停车费
     * @param overtimeServiceAmount 超时服务费
     * @param waitAmount 未支付金额
     */
    public void showStopAndTimeOutView(String returnTime, String overTime, String pickCity, String pickAddress, String returnCity, String returnAddress, String timeOutAmount, String stopOutAmount, String overtimeServiceAmount, String waitAmount) {
        // Shows both fee groups at once. Of the show methods, only this one makes mViewBlank and
        // mViewLine visible.
        mLlPayCountdown.setVisibility(GONE);
        mLlNoPay.setVisibility(VISIBLE);
        mTvNoPayDesc.setText("费用待支付");
        //超时
        mLlPayTimeOut.setVisibility(VISIBLE);
        mLlTimeOutService.setVisibility(VISIBLE);
        //停车费
        mLlPayStopOut.setVisibility(VISIBLE);
        mLlTimeOutTitle.setVisibility(VISIBLE);
        mLlStopOutTitle.setVisibility(VISIBLE);
        mViewBlank.setVisibility(VISIBLE);
        mViewLine.setVisibility(VISIBLE);

        //超时
        mTvReturnTime.setText("实际还车时间：" + DateUtils.formatInvoiceTime(returnTime));
        mTvTimeOut.setText("超时：" + overTime);
        //停车费
        mTvStopOutTakeCity.setText(pickCity);
        mTvStopOutTakeAddress.setText(pickAddress);
        mTvStopOutReturnCity.setText(returnCity);
        mTvStopOutReturnAddress.setText(returnAddress);

        mTvTimeOutAmount.setText(String.format(mContext.getString(R.string.wm_yuan_float),Float.valueOf(timeOutAmount)));
        mTvOvertimeServiceAmount.setText(String.format(mContext.getString(R.string.wm_yuan_float),Float.valueOf(overtimeServiceAmount)));
        mTvStopOutAmount.setText(String.format(mContext.getString(R.string.wm_yuan_float),Float.valueOf(stopOutAmount)));

        // The total is parsed as a float, so waitAmount must be numeric like the three fee
        // strings.
        mTvAllSpace.setText(String.format(mContext.getString(R.string.wm_yuan_float),Float.valueOf(waitAmount)));
    }

    private void clickPay(int pos) {
        // Tapping the row that is already selected returns early, so the images are not rewritten.
        if (pos == currentPayPos){ //已是当前选中的支付方式
            return;
        }

        currentPayPos = pos;

        // Every row's image is rewritten: the chosen index gets the _p drawable and the others get
        // the _n drawable. With pos 2, the rows show n, n, p.
        for (int i = 0;i < imgs.length;i++){
            if (i == pos){
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            }else{
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
            }
        }
    }

    private void showInterval(){
        // Any earlier timer is disposed first, so repeated showNoPayView calls never leave two
        // timers lowering countTime.
        finishInterval();
        // Ticks start at once and repeat every second on an io scheduler. observeOn moves them to
        // the main thread, so countTime and the TextView are only touched there.
        Observable.interval(0, 1, TimeUnit.SECONDS) // 间隔1s
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // On each tick, doOnNext runs before the observer's onNext. A countTime that is
                // already negative, as when more than 15 minutes have passed, disposes the timer
                // here.
                if (countTime < 0) {
                    finishInterval();
                }
            }
        }).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keeping this Disposable is what lets finishInterval stop the timer.
                mDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                // Trace from 3000: the ticks show 3000, 2000, 1000 and 0. The fourth tick takes
                // the else branch and stops, so N whole seconds take N+1 ticks.
                mTvPayCountdown.setText(String.format(DateUtils.formatImmediateOrderCountTime(countTime)));
                if (countTime > 0) {
                    countTime = countTime - 1000; //每次循环-1s
                } else {
                    //倒计时结束后调用finishInterval,通过dispose取消订阅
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
     * Public so the owner can stop the timer, which otherwise keeps ticking. Once the timer is
     * disposed, further calls do nothing.
     */
    public void finishInterval() {
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private void showDialog(int dialog){
        // Code 1 opens a web page. Codes 2 and 3 show a popup built from rule text in DataUtil's
        // config, titled with a string resource. Any other value does nothing.
        switch (dialog){
            case 1://取消订单说明
                PageJumpUtil.goWebUrl(mContext,"取消规则", H5Config.H5_TRAVEL_IMMEDIATE_CANCEL_RULE,"取消规则",true);
                break;
            case 2: //超时费用说明
                WMCommonDialogUtil.showPopupWindow(mContext,initRuleView(DataUtil.getConfigInfo().getJs().getTimeoutRule()),mContext.getResources().getString(R.string.travel_overtime_price)).show();
                break;
            case 3://停车费用说明
                WMCommonDialogUtil.showPopupWindow(mContext,initRuleView(DataUtil.getConfigInfo().getJs().getSuperStopRule()),mContext.getResources().getString(R.string.travel_stop_overtime_price)).show();
                break;
        }
    }
    /**
     *  规则说明视图
     * @param rule 规则内容
     * @return 规则视图
     */
    private View initRuleView(String rule) {
        // The layout is inflated with a null root, so it is not attached here; it is returned to
        // be shown in the popup.
        View ruleLayout = LayoutInflater.from(mContext).inflate(R.layout.common_view_use_rule,null);
        // An empty or null rule leaves the layout's own text in tv_content.
        if (!TextUtils.isEmpty(rule)) {
            ((TextView)ruleLayout.findViewById(R.id.tv_content)).setText(rule);
        }
        return ruleLayout;
    }
}
