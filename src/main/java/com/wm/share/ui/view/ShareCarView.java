/*
 * Switches the car area of the share screen between a default state and exactly one panel inside
 * mLlContentCar: a vehicle selection list, a seek-car panel or a use-car panel. Every show method
 * first empties the container, then adds its panel. The seek and use panels are kept in fields and
 * stopped with finishInterval before being dropped when another state takes over. The view
 * registers with SkinManager while it is built, so destory must be called to unregister it, and
 * the two image buttons only publish MessageEvents on the default EventBus.
 */
package com.wm.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.component.base.util.LogUtils;
import com.wm.getngo.R;
import com.wm.getngo.pojo.ShareOrderInfo;
import com.wm.getngo.pojo.ShareVehicleInfo;
import com.wm.getngo.pojo.ThemeInfo;
import com.wm.getngo.skin.ISkinChange;
import com.wm.getngo.skin.SkinImageLoader;
import com.wm.getngo.skin.SkinManager;
import com.wm.getngo.ui.view.WMPressImageView;
import com.wm.share.model.pojo.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *  Desc : 选择车辆控制类
 */
public class ShareCarView extends LinearLayout implements ISkinChange, View.OnClickListener {


    /**
     * Reused across showSeekCar calls so repeated order updates refresh one panel; cleared to null
     * after finishInterval whenever another state is shown.
     */
    private ShareCarSeekView mShareSeekCarView;
    /**
     * Same lifecycle as mShareSeekCarView, but driven by showUseCar.
     */
    private ShareCarUseView mShareUserCarView;

    private Context mContext;
    private LinearLayout mLlContentCar;
    private WMPressImageView mIvDefaultNavigation;
    private WMPressImageView mIvNowStart;
    private RelativeLayout mRlCarView;
 


    public ShareCarView(Context context) {
        this(context, null);
    }

    public ShareCarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareCarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Inflates the layout and binds the child fields, so the show methods can use them once
        // any constructor returns.
        init(context);
    }

    private void init(Context mContext) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children straight to this
        // LinearLayout, which is why findViewById below finds them.
        inflater.inflate(R.layout.share_view_car, this);
        initView();
    }

    private void initView() {
        mRlCarView = findViewById(R.id.rl_car_view);
        mIvDefaultNavigation = findViewById(R.id.iv_default_navigation);
        mIvNowStart = findViewById(R.id.iv_now_start);
        mLlContentCar = findViewById(R.id.ll_content_car);
        mIvDefaultNavigation.setOnClickListener(this);
        mIvNowStart.setOnClickListener(this);
        // From here on changeSkin can be called by SkinManager; destory undoes this registration.
        SkinManager.getInstance().register(this);
        // 设置默认布局
        showDefaultView();
    }


    /**
     * 页面销毁，释放吃资源
     */
    public void destory() {
        SkinManager.getInstance().unRegister(this);
    }

    /**
     * 关闭其他View,页面切换
     */
    public void closeOtherCarView() {
        // Only detaches the child panels; it does not stop their intervals, which the show methods
        // do separately.
        mLlContentCar.removeAllViews();
    }

    /**
     * 打开车辆View
     */
    public void showCarView() {
        // Clearing first keeps at most one panel in the container, since each caller adds exactly
        // one view after this.
        closeOtherCarView();
        mIvNowStart.setVisibility(View.GONE);
        mLlContentCar.setVisibility(VISIBLE);
    }

    /**
     * 显示默认View
     */
    public void showDefaultView() {
        closeOtherCarView();
        mIvNowStart.setVisibility(View.VISIBLE);
        mLlContentCar.setVisibility(GONE);
        // finishInterval stops the panel's repeating work before the reference is dropped; the
        // next showSeekCar builds a fresh instance.
        if (mShareSeekCarView != null) {
            mShareSeekCarView.finishInterval();
            mShareSeekCarView = null;
        }
        if (mShareUserCarView != null) {
            mShareUserCarView.finishInterval();
            mShareUserCarView = null;
        }
    }

    /**
     * 显示区间车车辆列表
     */
    public void showSelectRecyclerCar(List<ShareVehicleInfo> mDatas) {
        // A new selection view is built on every call and is not kept in a field.
        ShareCarSelectView view = new ShareCarSelectView(mContext);
        view.showView(mDatas);
        // 加载动画
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after the fade, so it clears the container again at that moment; any panel
                // added by another show method during the fade is removed here.
                showCarView();
                mLlContentCar.addView(view);
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
                mRlCarView.startAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRlCarView.startAnimation(anim);

        // These run right away, not after the animation, so seek and use panels stop as soon as
        // the selection starts.
        if (mShareSeekCarView != null) {
            mShareSeekCarView.finishInterval();
            mShareSeekCarView = null;
        }
        if (mShareUserCarView != null) {
            mShareUserCarView.finishInterval();
            mShareUserCarView = null;
        }
    }

    /**
     * 显示找车View
     */
    public void showSeekCar(ShareOrderInfo mShareOrderInfo) {
        // A null order leaves the current state untouched.
        if (mShareOrderInfo == null) {
            return;
        }
        if(mShareSeekCarView == null){
            mShareSeekCarView = new ShareCarSeekView(mContext);
        }
        mShareSeekCarView.setOrderInfoBean(mShareOrderInfo);
        showCarView();
        mLlContentCar.addView(mShareSeekCarView);
        // Only the seek panel is meant to run now, so the use panel's interval is stopped and
        // released.
        if (mShareUserCarView != null) {
            mShareUserCarView.finishInterval();
            mShareUserCarView = null;
        }
    }

    /**
     * 显示用车View
     */
    public void showUseCar(ShareOrderInfo mOrderInfoBean) {
        if(mOrderInfoBean == null){
            return;
        }
        if (mShareUserCarView == null) {
            mShareUserCarView = new ShareCarUseView(mContext);
        }
        mShareUserCarView.setOrderInfoBean(mOrderInfoBean);
        showCarView();
        mLlContentCar.addView(mShareUserCarView);

        // Mirror of showSeekCar: the seek panel is stopped once the use panel is shown.
        if (mShareSeekCarView != null) {
            mShareSeekCarView.finishInterval();
            mShareSeekCarView = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The view only publishes an event with a code and text; what follows depends on the
        // subscribers.
        if (id == R.id.iv_default_navigation) {
            MessageEvent messageEvent = new MessageEvent("01","定位到当前位置");
            EventBus.getDefault().post(messageEvent);
        } else if (id == R.id.iv_now_start) {
            MessageEvent messageEvent1 = new MessageEvent("11","立即下单");
            EventBus.getDefault().post(messageEvent1);
        }
    }
    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean refreshMarker) {
        // Each button receives the theme's normal and highlight images together with local
        // drawables for the same two states.
        SkinImageLoader.loadSkinUrl(mContext, mIvDefaultNavigation, themeInfo.getHome_location_normal(), themeInfo.getHome_location_helight(), R.drawable.wm_icon_location_n, R.drawable.wm_icon_location_p);
        SkinImageLoader.loadSkinUrl(mContext, mIvNowStart, themeInfo.getHome_getngo_normal(), themeInfo.getHome_getngo_helight(), R.drawable.home_share_getngo_icon_n, R.drawable.home_share_getngo_icon_p);

        LogUtils.i("SKIN_CHANGE","changeSkin: ShareCarView");
    }
}
