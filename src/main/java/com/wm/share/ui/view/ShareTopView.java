/*
 * Drives the top banner of the share screen, which shows one item at a time in mLlShareTopContent:
 * an ad carousel, a navigation tip, a return-car tip or an unpaid-order prompt. Each show method
 * empties the container, fills it, and fades it in when the mode differs from mCurrentViewModel,
 * then records the new mode. The tip modes share one reused view, mLlShareNaviTips, which is
 * detached and re-added on each call. Taps on the navigation text and on the pay prompt post
 * MessageEvents to the default EventBus.
 */
package com.wm.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.ShareOrderInfo;
import com.wm.getngo.ui.view.HomeTopAdView;
import com.wm.getngo.ui.view.HomeTopOrderView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.share.model.pojo.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc : 顶部提示控制类
 */
public class ShareTopView extends LinearLayout implements View.OnClickListener {
    /**
     * 设置页面的样式,默认为广告
     */
    private static final int VIEW_NO_PAY = 0;
    /**
     * Mode values compared against mCurrentViewModel to decide whether a fade-in is needed.
     */
    private static final int VIEW_ADVERT = 1;
    private static final int VIEW_NAVI = 2;
    private static final int VIEW_TIPS = 3;

    private TextView mTvNavigation;
    private TextView mTvShareTopTips;
    private LinearLayout mLlShareNaviTips;
    private LinearLayout mLlShareTopContent;
    private ImageView mIvTipsImag;

    private Context mContext;

    /**
     * Created lazily by the first showAdvertisement with a non-empty list and reused after that.
     */
    public HomeTopAdView homeTopAdView;

    /**
     * Static, so one mode is shared by all ShareTopView instances. It starts at VIEW_ADVERT, so
     * the first showAdvertisement does not fade in.
     */
    private static int mCurrentViewModel = 1;

    //分时订单详情类
    ShareOrderInfo.OrderInfoBean mOrderInfoBean = null;
    /**
     * Holds the last navigation event posted from onClick.
     */
    private MessageEvent messageEvent = null;

    public ShareTopView(Context context) {
        this(context, null);
    }

    public ShareTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
    }

    private void init(Context mContext) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.share_view_top, this);
        initView();
    }

    private void initView() {
        mLlShareTopContent = findViewById(R.id.ll_share_top_content);
        mLlShareNaviTips = findViewById(R.id.ll_share_navi_tips);
        mTvShareTopTips = findViewById(R.id.tv_share_top_tips);
        mIvTipsImag = findViewById(R.id.iv_tips_imag);
        mTvNavigation = findViewById(R.id.tv_navigation);
        mTvShareTopTips.setSelected(true);


        mTvNavigation.setOnClickListener(this);
    }

    /**
     * 加载广告的值
     *
     * @param banner_info
     */
    public void showAdvertisement(final List<AdInfo> banner_info) {
        // 关闭除广告外其他页面
        removeViews();

        // The container was already cleared above, so an empty or null list leaves the banner
        // blank. The mode is not updated: after showTips (VIEW_TIPS) this returns with VIEW_TIPS
        // still recorded.
        if (AppUtils.listIsEmpty(banner_info)) {
            return;
        }
        // Reusing the ad view keeps one instance; initValue loads the new list into it.
        if (homeTopAdView == null) {
            homeTopAdView = HomeTopAdView.getView(mContext, banner_info);
        } else {
            homeTopAdView.initValue(banner_info);
        }

        // The listener is replaced on every call so that index looks up the list passed this time.
        homeTopAdView.setOnItemClickListener(index -> PageJumpUtil.goWebUrlWithShare(mContext, banner_info.get(index), "shareAd"));

        // Re-adding works because removeViews above detached the ad view from this container.
        mLlShareTopContent.addView(homeTopAdView);
        // 判断view是否改变
        if (mCurrentViewModel != VIEW_ADVERT) {
            // 增加动画
            showAnimation();
        }
        mCurrentViewModel = VIEW_ADVERT;
    }

    /**
     * 显示导航提示语
     *
     * @param tips
     */
    public void showNaviTips(String tips) {
        // 关闭操全部view
        removeViews();
        mIvTipsImag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_list_location));
        mTvShareTopTips.setText(tips);
        mTvNavigation.setVisibility(View.VISIBLE);
        mLlShareNaviTips.setVisibility(View.VISIBLE);
        mTvShareTopTips.setTextColor(getResources().getColor(R.color.getngo_212121));
        // The same tip view is used by showNaviTips, showTips and setTip; removeViews detaches it
        // and each call adds it back.
        mLlShareTopContent.addView(mLlShareNaviTips);
        // Fades in on every call, even when the mode was already VIEW_NAVI.
        showAnimation();

        //判断是否发生了变化
        if (mCurrentViewModel != VIEW_NAVI) {
            // 加载动画
            showAnimation();
        }
        mCurrentViewModel = VIEW_NAVI;
    }

    /**
     * 状态为已取车时，显示提示语
     */
    public void showTips() {
        removeViews();
        mIvTipsImag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.immediate_top_tips_icon));
        mTvShareTopTips.setText("还车需在网点范围内，点击地图上网点可导航至还车网点");
        mTvNavigation.setVisibility(View.GONE);
        mLlShareNaviTips.setVisibility(View.VISIBLE);
        // Same tip view as showNaviTips, here without the navigation button.
        mLlShareTopContent.addView(mLlShareNaviTips);

        // 判断是否发生了变化
        if (mCurrentViewModel != VIEW_TIPS) {
            // 加载动画
            showAnimation();
        }
        mCurrentViewModel = VIEW_TIPS;
    }


    /**
     * 是否在网点附近
     *
     * @param bIsNetPointAvailable true 网点可用/ false 网点不可用
     */
    public void setTip(boolean bIsNetPointAvailable, String overStopMessage) {
        // 关闭操全部view
        removeViews();

        // true gives the tip icon, the default string resource and dark text; false gives the
        // warning icon, overStopMessage and red text.
        mIvTipsImag.setImageResource(bIsNetPointAvailable ? R.drawable.immediate_return_car_tip : R.drawable.immediate_return_car_warnning);
        String string = getResources().getString(R.string.immediate_return_car_tip);
        String message = bIsNetPointAvailable ? string : overStopMessage;
        mTvShareTopTips.setText(message);
        int color = bIsNetPointAvailable ? R.color.getngo_212121 : R.color.getngo_ff384a;
        mTvShareTopTips.setTextColor(getResources().getColor(color));
        mTvNavigation.setVisibility(View.GONE);//不显示导航按钮
        mLlShareNaviTips.setVisibility(View.VISIBLE);//显示提示tip

        mLlShareTopContent.addView(mLlShareNaviTips);
        // 判断是否发生了变化
        if (mCurrentViewModel != VIEW_TIPS) {
            // 加载动画
            showAnimation();
        }
        mCurrentViewModel = VIEW_TIPS;
    }

    /**
     * 显示未支付订单提示View
     */
    public void showNoPayOrder() {
        removeViews();
        // A new order prompt is built on every call; tapping its button posts event "03".
        mLlShareTopContent.addView(HomeTopOrderView.getView(getContext(),
                "您当前有未支付的分时订单",
                "去支付",
                R.drawable.evcos_top_promption_btn_red_bg,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageEvent messageEvent = new MessageEvent("03", "有未支付的订单 ");
                        EventBus.getDefault().post(messageEvent);
                    }
                }));
        // Fades in on every call, in addition to the mode check below.
        showAnimation();

        if (mCurrentViewModel != VIEW_NO_PAY) {
            // 加载动画
            showAnimation();
        }
        mCurrentViewModel = VIEW_NO_PAY;
    }

    private void showAnimation() {
        // Guards calls made before initView has bound the container.
        if (mLlShareTopContent != null) {
            Animation alphaInAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);

            mLlShareTopContent.startAnimation(alphaInAnim);
        }
    }

    /**
     * Public, so callers can clear the banner without changing mCurrentViewModel; the next show
     * call still compares against the old mode.
     */
    public void removeViews() {
        mLlShareTopContent.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_navigation) {
            // Kept in the field as well as posted, so each tap replaces the stored event.
            messageEvent = new MessageEvent("02", "找车中。。。导航");
            EventBus.getDefault().post(messageEvent);
        }
    }
}
