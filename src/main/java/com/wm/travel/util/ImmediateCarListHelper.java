/*
 * Manages two bottom panels over the home map: a car list for a branch that has cars, and a no-car
 * panel for a branch without them. show and showNoCar first detach whatever is attached without
 * animation, then add their panel to container, slide it up, fill it with data and set their flag.
 * hideWithAnim slides the showing panel down, and the end listener of the shared out-animation
 * detaches each panel whose flag is off. The location button's bottom margin is animated up above
 * the panel when one appears and back to zero when it leaves. The car list's scroll callbacks swap
 * the arrow animation, toggle the title's intercept and tint a foreground layer added to the title
 * bar. Tapping a car opens the booking screen through ARouter, hides the panels and notifies
 * itemClickListener.
 */
package com.wm.travel.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.view.WMPressImageView;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.travel.model.ImmediateCarListInfo;
import com.wm.travel.model.ImmediateNetPointInfo;
import com.wm.travel.model.ImmediateParamBean;
import com.wm.travel.ui.adapter.ImmediateCarAdapter;
import com.wm.travel.view.HomeTitleLayout;
import com.wm.travel.view.ImmediateCarListView;

import java.util.List;

/**
 * Needs context to be an Activity whose decor view contains rl_title_bar; container may lack
 * iv_location, and the location button moves are then skipped.
 */
public class ImmediateCarListHelper {
    /**
     * Created once in the constructor and re-attached on each show.
     */
    private ImmediateCarListView        bottomView;       // 有车辆的view
    private ViewGroup                   noCarRootView;    // 无车辆的view
    /**
     * Only parent the panels are ever added to or removed from.
     */
    private ViewGroup                   container;        // view生成的位置(首页的根节点)
    private WMPressImageView            ivLocation;       // 首页定位按钮
    private ImmediateCarAdapter         adapter;          // 车辆list的adapter
    private TextView                    tvAddressName;    // 网点地址名称
    private TextView                    tvAddressDetail;  // 网点地址详情
    private TextView                    tvParkingSpace;   // 网点车位数
    private TextView                    tvNoCarAddressName;    // 无车辆网点地址名称
    private TextView                    tvNoCarAddressDetail;  // 无车辆网点地址详情
    private TextView                    tvNoCarParkingSpace;   // 无车辆网点车位数
    private ItemClickListener           itemClickListener;// item点击监听
    private TranslateAnimation          inAnimation;      // 移入动画
    private TranslateAnimation          outAnimation;     // 移出动画
    private Context                     context;
    private MainActivity                mActivity;
    private FrameLayout                 foreground;       // 标题栏上的前景层,随列表滚动变色
    private HomeTitleLayout             homeTitle;        // 首页标题
    private LottieAnimationView         lottie;           // 小箭头动画
    /**
     * True from show until the next hide; the out-animation listener reads it to decide whether
     * bottomView may be detached.
     */
    private boolean isShowing;
    /**
     * Same role as isShowing, but for noCarRootView.
     */
    private boolean isNoCarShowing;

    public ImmediateCarListHelper(MainActivity activity, Context context, ViewGroup container) {
        this.mActivity = activity;
        this.context = context;
        this.container = container;

        // attachToRoot is false, so the panels join container only in show and showNoCar.
        bottomView = (ImmediateCarListView) LayoutInflater.from(context).inflate(R.layout.layout_immediate_car_list, container, false);
        // The layout's own params are replaced with MATCH_PARENT FrameLayout params, so the panel
        // fills container.
        bottomView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        noCarRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.immediate_view_no_car, container, false);
        // 拦截点击,避免穿透到下层
        noCarRootView.findViewById(R.id.ll_no_car_view).setOnClickListener(view -> {
        });

        // initTitle sets foreground and homeTitle, which hideWithNoAnim and the scroll callbacks
        // use later.
        initTitle();
        initBottomView();
        initNoCarView();
    }

    /**
     * 有车辆的view显示
     *
     * @param data 网点车辆数据
     */
    public void show(ImmediateCarListInfo data) {
        // Detaching first avoids adding a view that still has a parent, which addView rejects with
        // an IllegalStateException, and resets state left by the other panel.
        hideWithNoAnim();
        // Lifts the location button from 0 to the car-panel height.
        moveIvLocation(true, true);
        container.addView(bottomView);
        // The in-animation starts at one parent height below and slides to rest in 300 ms.
        bottomView.startAnimation(getInAnim());
        initCarData(data);
        // Set after attaching, so an out-animation that ends later does not detach this freshly
        // shown panel.
        isShowing = true;
    }

    /**
     * 无车辆的view显示
     *
     * @param data 网点数据
     */
    public void showNoCar(ImmediateNetPointInfo data) {
        hideWithNoAnim();
        // Passing false uses the shorter dp_60 offset for the no-car panel.
        moveIvLocation(true, false);
        container.addView(noCarRootView);
        noCarRootView.startAnimation(getInAnim());
        initNoCarData(data);
        isNoCarShowing = true;
    }

    /**
     * 有动画将view移除
     */
    public void hideWithAnim() {
        // Each panel is checked on its own, though show and showNoCar keep at most one flag true
        // at a time.
        if (isShowing) {
            bottomView.startAnimation(getOutAnim());
            moveIvLocation(false, true);
            // The flag is cleared now, so when the out-animation ends its listener sees false and
            // removes the view.
            isShowing = false;
        }

        if (isNoCarShowing) {
            noCarRootView.startAnimation(getOutAnim());
            moveIvLocation(false, false);
            isNoCarShowing = false;
        }
    }

    /**
     * 无动画将view移除
     */
    public void hideWithNoAnim() {
        // Undoes the tint and title intercept the car list's scroll callbacks may have applied.
        foreground.setBackgroundColor(Color.TRANSPARENT);
        homeTitle.setIntercept(false);

        // Snaps the button down with no animation, unlike hideWithAnim.
        moveIvLocationWithNoAnim();
        // Panels still sliding out are stopped and detached as well.
        bottomView.clearAnimation();
        noCarRootView.clearAnimation();
        if (isShowing) {
            // The list view's own hide runs only while the car panel is showing.
            bottomView.hide();
        }
        container.removeView(bottomView);
        container.removeView(noCarRootView);
        // Both flags end false, matching the fact that neither panel is attached any more.
        isShowing = false;
        isNoCarShowing = false;
    }

    /**
     * 初始化title的布局,添加前景层
     */
    private void initTitle() {
        // The cast fails unless context is an Activity.
        ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        homeTitle = (HomeTitleLayout) rootView.findViewById(R.id.rl_title_bar);
        foreground = new FrameLayout(context);
        foreground.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        foreground.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams layoutParams = foreground.getLayoutParams();
        // Copies the title's measured height at construction time; before a measure pass
        // getMeasuredHeight returns 0.
        layoutParams.height = homeTitle.getMeasuredHeight();
        foreground.setLayoutParams(layoutParams);

        // The layer is added inside the title so that onColorChange can tint the title area.
        homeTitle.addView(foreground);
    }

    /**
     * 初始化有车辆的view
     */
    private void initBottomView() {
        // Looked up in container, not in the panel; the result may be null, and both move methods
        // guard against that.
        ivLocation = (WMPressImageView) container.findViewById(R.id.iv_location);

        RecyclerView rv = (RecyclerView) bottomView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setHasFixedSize(true);
        adapter = new ImmediateCarAdapter();
        rv.setAdapter(adapter);

        tvAddressName = (TextView) bottomView.findViewById(R.id.tv_address_name);
        tvAddressDetail = (TextView) bottomView.findViewById(R.id.tv_address_detail);
        tvParkingSpace = (TextView) bottomView.findViewById(R.id.tv_parking_space);
        lottie = (LottieAnimationView) bottomView.findViewById(R.id.lottie);

        bottomView.setOnBottomScrollListener(new ImmediateCarListView.BottomScrollListener() {
            @Override
            public void onScrollTop() {
                // Once the list reaches the top, the arrow points down, tapping it collapses the
                // list and the title intercepts touches.
                lottie.setAnimation("immediate_car_anim_down.json");
                lottie.playAnimation();
                lottie.setOnClickListener((v) -> bottomView.hide());
                homeTitle.setIntercept(true);
            }

            @Override
            public void onScrollBottom() {
                // On collapse the list jumps back to its first car, the arrow points up and
                // tapping it expands the list again.
                rv.scrollToPosition(0);
                lottie.setAnimation("immediate_car_anim_up.json");
                lottie.playAnimation();
                homeTitle.setIntercept(false);
                lottie.setOnClickListener((v) -> bottomView.show());
            }

            @Override
            public void onColorChange(int color) {
                // The title layer follows whatever colour the list reports while it scrolls.
                foreground.setBackgroundColor(color);
            }
        });
    }

    /**
     * 初始化无车辆的view
     */
    private void initNoCarView() {
        tvNoCarAddressName = (TextView) noCarRootView.findViewById(R.id.tv_address_name);
        tvNoCarParkingSpace = (TextView) noCarRootView.findViewById(R.id.tv_parking_space);
        tvNoCarAddressDetail = (TextView) noCarRootView.findViewById(R.id.tv_address_detail);
    }

    /**
     * 赋值有车辆的网点信息和list的数据
     *
     * @param data 网点信息和车辆数据
     */
    private void initCarData(ImmediateCarListInfo data) {
        // The adapter data and click handler are replaced on every show; the lambda captures this
        // call's vehicleList and branchInfo, so position indexes the same list the adapter
        // displays.
        adapter.setNewData(data.getVehicleList());
        ImmediateCarListInfo.BranchInfoBean branchInfo = data.getBranchInfo();
        List<ImmediateCarListInfo.VehicleListBean> vehicleList = data.getVehicleList();

        tvAddressName.setText(branchInfo.getName());
        tvAddressName.setSelected(true);
        // The parking count is substituted for %s in a fixed format string; the no-car panel uses
        // the same pattern.
        tvParkingSpace.setText(String.format("\u8f66\u4f4d\u6570:%s", branchInfo.getTotalParkingNum()));
        tvAddressDetail.setText(branchInfo.getAddress());
        adapter.setOnItemClickListener((WMBaseAdapter.OnItemClickListener) (adapter, view, position) -> {
            // Every field the booking screen needs is copied from the tapped vehicle and its
            // branch into one serializable bean.
            ImmediateCarListInfo.VehicleListBean bean = vehicleList.get(position);
            ImmediateParamBean immediateParamBean = new ImmediateParamBean();
            immediateParamBean.setPickBranch(branchInfo.getName());
            immediateParamBean.setPickCity(branchInfo.getCityName());
            immediateParamBean.setVehicleColor(bean.getColor());
            immediateParamBean.setVehicleEndurance(bean.getLastMileage());
            immediateParamBean.setVehicleImg(bean.getSmallImg());
            immediateParamBean.setVehicleModel(bean.getVtno());
            immediateParamBean.setVehiclePlate(bean.getVno());
            immediateParamBean.setVehicleSeat(bean.getSeat());
            immediateParamBean.setVehicleType(bean.getLabel());
            immediateParamBean.setVehicleSn(bean.getSn());
            immediateParamBean.setFromBno(branchInfo.getBno());
            immediateParamBean.setPickBranchCityCode(branchInfo.getCityCode());

            // The route path and the extra key "ImmediateParamBean" have to match what the booking
            // activity registers and reads.
            ARouter.getInstance().build("/travel/ImmediateBookingCarActivity").withSerializable("ImmediateParamBean", immediateParamBean).navigation();

            // The panels are removed before the listener runs, so the listener sees the home
            // screen already cleared.
            hideWithNoAnim();
            if (itemClickListener != null) {
                itemClickListener.onClick();
            }
        });
    }

    /**
     * 赋值无车辆的网点信息
     *
     * @param data 网点信息
     */
    private void initNoCarData(ImmediateNetPointInfo data) {
        tvNoCarAddressName.setText(data.name);
        tvNoCarAddressName.setSelected(true);
        // Reads the public fields of ImmediateNetPointInfo directly, unlike the getters used for
        // the car list.
        tvNoCarParkingSpace.setText(String.format("\u8f66\u4f4d\u6570:%s", data.totalParkingNum));
        tvNoCarAddressDetail.setText(data.address);
    }

    /**
     * 定位按钮的移动
     *
     * @param isOn true展示, false隐藏
     */
    private void moveIvLocation(boolean isOn, boolean hasCar) {
        // With no location button in container, this does nothing.
        if (ivLocation == null)
            return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivLocation.getLayoutParams();
        // With a 270 px offset and a 150 px button, start is 420; showing animates the margin 0 to
        // 420 and hiding animates 420 to 0.
        int start = hasCar ? (context.getResources().getDimensionPixelOffset(R.dimen.dp_90) + ivLocation.getMeasuredHeight())
                : (context.getResources().getDimensionPixelOffset(R.dimen.dp_60) + ivLocation.getMeasuredHeight());
        int end = 0;
        if (isOn) {
            end = start;
            start = 0;
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        // 280 ms, slightly shorter than the 300 ms panel slide, so the button settles before the
        // panel does.
        animator.setDuration(280).addUpdateListener((valueAnimator) -> {
            // The same params object is changed on every frame and reassigned so the button is
            // laid out again.
            layoutParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
            ivLocation.setLayoutParams(layoutParams);
        });
        animator.start();
    }

    /**
     * 定位按钮复位(无动画)
     */
    private void moveIvLocationWithNoAnim() {
        if (ivLocation == null)
            return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivLocation.getLayoutParams();
        // Forces the margin to 0 at once, even if an earlier animator is still running.
        layoutParams.bottomMargin = 0;
        ivLocation.setLayoutParams(layoutParams);
    }

    /**
     * 获取进场动画
     *
     * @return TranslateAnimation
     */
    private TranslateAnimation getInAnim() {
        if (inAnimation == null) {
            // Created lazily once and reused; x stays fixed while y goes from one parent height
            // down to 0 over 300 ms.
            inAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
            inAnimation.setDuration(300);
        }
        return inAnimation;
    }

    /**
     * 获取出场动画
     *
     * @return TranslateAnimation
     */
    private TranslateAnimation getOutAnim() {
        if (outAnimation == null) {
            // The reverse of the in-animation, from 0 to one parent height down; one instance with
            // one listener serves both panels.
            outAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
            outAnimation.setDuration(300);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation is shared, so each panel not shown again is removed. Removing a
                    // view that is not a child has no effect.
                    if (!isShowing) {
                        container.removeView(bottomView);
                    }
                    if (!isNoCarShowing) {
                        container.removeView(noCarRootView);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return outAnimation;
    }

    /**
     * Optional; a null listener is skipped after a car is tapped.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Called after a car tap has started navigation and hidden the panels.
     */
    public interface ItemClickListener {
        void onClick();
    }

}
