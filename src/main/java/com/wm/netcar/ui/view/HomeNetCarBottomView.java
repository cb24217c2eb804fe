/*
 * Bottom panel for the home net-car screen, which inflates netcar_view_bottom, hides its
 * order-description strip and places a HomeNetCarContainerView inside ll_container. The public
 * state methods (city not open, not in start city, addresses, running order) forward straight to
 * that container, which switches what it shows. Taps on the navigation icon, safety center and
 * driver-auth entry are posted on the default EventBus as BottomViewEvents with codes "02", "01"
 * and "03". Any registered NetcarOrderFragment also receives these and reloads its list.
 */
package com.wm.netcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.wm.getngo.R;
import com.wm.getngo.ui.view.WMPressImageView;
import com.wm.netcar.entity.BottomViewEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeNetCarBottomView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private HomeNetCarContainerView mContainerView;
    private LinearLayout mLlContainer, mLlAuthProposal, mLlSafetyCenter;
    private WMPressImageView mIvDefaultNavigation;

    public HomeNetCarBottomView(Context context) {
        this(context, null);
    }

    public HomeNetCarBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the layout is inflated and the child views are bound whether
     * the view is built in code or from XML.
     */
    public HomeNetCarBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.netcar_view_bottom, this);
        initView();
    }

    private void initView() {
        mLlContainer = findViewById(R.id.ll_container);
        mLlAuthProposal = findViewById(R.id.ll_auth_proposal);
        mLlSafetyCenter = findViewById(R.id.ll_safety_center);
        mIvDefaultNavigation = findViewById(R.id.iv_default_navigation);

        // The container is created in code with this view's context rather than inflated from the
        // layout, so every call that forwards to it depends on this step having run.
        mContainerView = new HomeNetCarContainerView(mContext);
        // INVISIBLE rather than GONE keeps the strip's space in the shared layout while hiding it
        // on the home screen.
        findViewById(R.id.ll_order_desc).setVisibility(INVISIBLE);
        mLlContainer.addView(mContainerView);

        mContainerView.setOnClickListener(this);
        mLlAuthProposal.setOnClickListener(this);
        mLlSafetyCenter.setOnClickListener(this);
        mIvDefaultNavigation.setOnClickListener(this);
    }

    /**
     * 城市暂未开通服务
     */
    public void cityNotOpen(String cityNotOpenMessage) {
        mContainerView.cityNotOpen(cityNotOpenMessage);
    }

    /**
     * 当前位置不在出发城市
     */
    public void notStartCity() {
        mContainerView.notStartCity();
    }

    /**
     * 显示上下车地点
     */
    public void setUpCarAddress(String UpCarAddress, String entCarAddress) {
        mContainerView.setUpCarAddress(UpCarAddress, entCarAddress);
    }

    /**
     * 显示运行中的订单信息
     */
    public void setRunningOrder(String orderDesc, String carVno, String carModel, String driverName, String driverStar, String driverAllOrder) {
        mContainerView.setRunningOrder(orderDesc, carVno, carModel, driverName, driverStar, driverAllOrder);
    }

    @Override
    public void onClick(View v) {
        // These codes use two digits, while OrderNetCarBottomView posts "1" and "2" for the same
        // buttons, so subscribers can tell the two panels apart.
        switch (v.getId()) {
            case R.id.iv_default_navigation:
                BottomViewEvent mNavigationEvent = new BottomViewEvent("02", "");
                EventBus.getDefault().post(mNavigationEvent);
                break;
            case R.id.ll_safety_center:
                BottomViewEvent mSafetyEvent = new BottomViewEvent("01", "");
                EventBus.getDefault().post(mSafetyEvent);
                break;
            case R.id.ll_auth_proposal:
                BottomViewEvent mAuthEvent = new BottomViewEvent("03", "");
                EventBus.getDefault().post(mAuthEvent);
                break;
        }
    }

    public void isGoneDriverAuth(boolean isGone) {
        // GONE removes the driver-auth entry from the layout entirely, so the neighbouring items
        // reflow.
        mLlAuthProposal.setVisibility(isGone ? GONE : VISIBLE);
    }

    /**
     * 开启view显示动画
     */
    public void showAnimation() {
        // showAnimation slides in only the embedded container, not the whole panel.
        if (mContainerView != null) {
            Animation translateAnim = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
            mContainerView.startAnimation(translateAnim);
        }
    }
}
