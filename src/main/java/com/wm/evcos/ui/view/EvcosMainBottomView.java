/*
 * A bottom overlay for the main charging map screen. It inflates its own layout and turns button
 * clicks into EventBus ChangeMainUIEvent codes or a jump to the scan page. After each layout it
 * reports where the scan and path-plan buttons sit in the window as EvcosGuideLocationEvent. It
 * registers with SkinManager once its children are found, and destroy() must be called to
 * unregister. showStationInfoUi and hideStationInfoUi keep at most one ChargeStationView in a
 * container; while a card exists, the large scan button becomes a small one and the location and
 * path-plan buttons move down.
 */
package com.wm.evcos.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.component.base.util.LogUtils;
import com.view.dialog.WMCommonDialog;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.pojo.StartChargingInfo;
import com.wm.evcos.pojo.ViewLocationInfo;
import com.wm.evcos.pojo.event.ChangeMainUIEvent;
import com.wm.evcos.pojo.event.EvcosGuideLocationEvent;
import com.wm.evcos.util.EvcosAnimUtils;
import com.wm.evcos.util.JumpUtil;
import com.wm.evcos.util.LoadingDialogHelp;
import com.wm.getngo.R;
import com.wm.getngo.pojo.ThemeInfo;
import com.wm.getngo.skin.ISkinChange;
import com.wm.getngo.skin.SkinImageLoader;
import com.wm.getngo.skin.SkinManager;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.view.WMPressImageView;
import com.wm.getngo.util.WMAnalyticsUtils;

import org.greenrobot.eventbus.EventBus;

public class EvcosMainBottomView extends FrameLayout implements ISkinChange, View.OnClickListener {

    private RelativeLayout mBottomLayout;
    private RelativeLayout mBottomViewTopLayout;
    private MainActivity mActivity;
    private WMPressImageView mPathPlanBtn;
    private WMPressImageView mScan;
    private WMPressImageView mLocationBtn;
    /**
     * Null means no station card is in the container, either because none was added yet or because
     * the hide animation has finished; showStationInfoUi uses it to choose between updating the
     * card and building a new one.
     */
    private ChargeStationView mStationView = null;
    private LinearLayout mStationInfoContaner;
    private WMPressImageView mScanSmall;
    private LoadingDialogHelp mLoadingDialogHelp;

    private View mAnchorView = null;

    public EvcosMainBottomView(Context context) {
        this(context, null);
    }

    public EvcosMainBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public EvcosMainBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated here in the constructor, so the child views exist before
        // onFinishInflate looks them up.
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout as this FrameLayout's children, which
        // is why findViewById on this view finds them later.
        inflater.inflate(R.layout.evcos_view_main_bottom_ui, this);
        mLoadingDialogHelp = new LoadingDialogHelp();
    }

    @Override
    protected void onFinishInflate() {
        // Android calls onFinishInflate only when this view is inflated from XML; a view built
        // with new in code never runs these lookups, and its button fields stay null.
        super.onFinishInflate();
        mBottomLayout = findViewById(R.id.ll_content_bottom);
        mBottomViewTopLayout = findViewById(R.id.ll_bottomview_top);
        mStationInfoContaner = findViewById(R.id.ll_station_info_container);
        mLocationBtn = findViewById(R.id.iv_location);
        mLocationBtn.setOnClickListener(this);
        mPathPlanBtn = findViewById(R.id.iv_path_plan);
        mPathPlanBtn.setOnClickListener(this);
        mScan = findViewById(R.id.btn_scan);
        mScan.setOnClickListener(this);
        mScanSmall = findViewById(R.id.iv_scan_small);
        mScanSmall.setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        // The small scan button starts hidden; adjustUI(true) shows it only while a station card
        // is on screen.
        mScanSmall.setVisibility(GONE);
        // Registration lasts until destroy() unregisters; changeSkin restyles all four buttons
        // whenever a theme is applied.
        SkinManager.getInstance().register(this);
        initPathPlanPosition();
        initScanPosition();
    }

    public void destroy() {
        SkinManager.getInstance().unRegister(this);
    }

    public void setmAnchor(View anchor) {
        this.mAnchorView = anchor;
    }

    //<editor-fold desc="换肤" defaultstate="collapsed">
    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean sticky) {
        // For each button, the theme's normal and highlight image URLs are passed along with the
        // bundled drawables for its normal and pressed look.
        SkinImageLoader.loadSkinUrl(getContext(), mScanSmall, themeInfo.getHome_charge_popScan_normal(),
                themeInfo.getHome_charge_popScan_helight(), R.drawable.evcos_btn_scan_small, R.drawable.evcos_btn_scan_small_pressed);
        SkinImageLoader.loadSkinUrl(getContext(), mLocationBtn, themeInfo.getHome_location_normal(),
                themeInfo.getHome_location_helight(), R.drawable.wm_icon_location_n, R.drawable.wm_icon_location_p);
        SkinImageLoader.loadSkinUrl(getContext(), mScan, themeInfo.getHome_charge_scan_normal(),
                themeInfo.getHome_charge_scan_helight(), R.drawable.evcos_scan_btn_n, R.drawable.evcos_scan_btn_p);
        SkinImageLoader.loadSkinUrl(getContext(), mPathPlanBtn, themeInfo.getHome_filter_normal(),
                themeInfo.getHome_filter_helight(), R.drawable.evcos_btn_filter, R.drawable.evcos_btn_filter_selected);
        LogUtils.i("SKIN_CHANGE", "changeSkin: EvcosMainBottomView");
    }
    //</editor-fold>

    //<editor-fold desc="遮罩搜索功能简介的高亮" defaultstate="collapsed">
    private void initPathPlanPosition() {
        // The listener is never removed, so a new position event goes out on every layout pass;
        // post delays the read until layout is finished so the window coordinates are final. Type
        // code 2 marks the path-plan button.
        mPathPlanBtn.addOnLayoutChangeListener(((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            mPathPlanBtn.post(() -> {
                int[] location = new int[2];
                // location holds window x and y, while getLeft/getTop/getRight/getBottom are
                // relative to the button's parent; both sets go into the event.
                mPathPlanBtn.getLocationInWindow(location);
                EvcosGuideLocationEvent evcosGuideLocationEvent = new EvcosGuideLocationEvent(2,
                        new ViewLocationInfo(location[0], location[1], mPathPlanBtn.getLeft(), mPathPlanBtn.getTop(),
                                mPathPlanBtn.getRight(), mPathPlanBtn.getBottom(),
                                mPathPlanBtn.getWidth(), mPathPlanBtn.getHeight()));
                EventBus.getDefault().post(evcosGuideLocationEvent);
            });
        }));
    }

    private void initScanPosition() {
        mScan.addOnLayoutChangeListener(((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            mScan.post(() -> {
                int[] location = new int[2];
                mScan.getLocationInWindow(location);
                // Type code 1 marks the scan button, so a subscriber can tell the two position
                // events apart.
                EvcosGuideLocationEvent evcosGuideLocationEvent = new EvcosGuideLocationEvent(1,
                        new ViewLocationInfo(location[0], location[1], mScan.getLeft(), mScan.getTop(),
                                mScan.getRight(), mScan.getBottom(), mScan.getWidth(), mScan.getHeight()));
                EventBus.getDefault().post(evcosGuideLocationEvent);
            });
        }));
    }

    private void initContentBottomPosition() {
        mBottomViewTopLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mBottomViewTopLayout.removeOnLayoutChangeListener(this);
                mBottomLayout.post(() -> {
                    FrameLayout.LayoutParams layoutParams = (LayoutParams) mBottomLayout.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.topMargin = mAnchorView.getBottom() - mBottomViewTopLayout.getHeight();
                    layoutParams.gravity = Gravity.NO_GRAVITY;
                    mBottomLayout.setLayoutParams(layoutParams);
                    mBottomLayout.setVisibility(View.VISIBLE);
                });
            }
        });
    }

    /**
     * Only the path-plan button is reloaded from the current theme; the other buttons keep
     * whatever the last changeSkin gave them.
     */
    public void showUI() {
        ThemeInfo.NewUIBean.AndroidBean themeInfo = SkinManager.getInstance().getThemeInfo();
        SkinImageLoader.loadSkinUrl(getContext(), mPathPlanBtn, themeInfo.getHome_filter_normal(),
                themeInfo.getHome_filter_helight(), R.drawable.evcos_btn_filter, R.drawable.evcos_btn_filter_selected);
    }

    public ImageView getPathPlanBtn() {
        return mPathPlanBtn;
    }
    //</editor-fold>

    @Override
    public void onClick(View v) {
        // Location, path-plan and help clicks only post an update code for EventBus subscribers to
        // act on; the two scan buttons open the scan page directly. Help logs no analytics event.
        switch (v.getId()) {
            //充电站筛选 btn
            case R.id.iv_path_plan:
                WMAnalyticsUtils.onEvent("3001006");
                sendUpdateUIEvent(ChangeMainUIEvent.PATH_PLAN_BTN_CLICK);
                break;
            //定位 btn
            case R.id.iv_location:
                WMAnalyticsUtils.onEvent("3001005");
                sendUpdateUIEvent(ChangeMainUIEvent.LOCATION_BTN_CLICK);
                break;
            //扫码
            case R.id.btn_scan:
                WMAnalyticsUtils.onEvent("3001015");
                // The activity passed to JumpUtil is the one given to setmActivity, so that must
                // be called before the user can tap scan.
                JumpUtil.gotoScanPage(mActivity);
                break;
            case R.id.iv_scan_small:
                WMAnalyticsUtils.onEvent("3001016");
                JumpUtil.gotoScanPage(mActivity);
                break;
            //搜索
            case R.id.iv_search:
                WMAnalyticsUtils.onEvent("3001008");
                sendUpdateUIEvent(ChangeMainUIEvent.SEARCH_BTN_CLICK);
                break;
            //帮助
            case R.id.iv_help:
                sendUpdateUIEvent(ChangeMainUIEvent.HELP_BTN_CLICK);
                break;
        }
    }

    public void setmActivity(Activity mActivity) {
        // The cast throws ClassCastException if the activity is not a MainActivity.
        this.mActivity = (MainActivity) mActivity;
    }

    /**
     * A new event object is posted for each click, carrying only the code string.
     */
    private void sendUpdateUIEvent(String updateCode) {
        ChangeMainUIEvent changeMainUIEvent = new ChangeMainUIEvent();
        changeMainUIEvent.mUpdateCode = updateCode;
        EventBus.getDefault().post(changeMainUIEvent);
    }

    public boolean isStationViewShow() {
        // When the container is empty, getChildAt(0) is null and no card counts as shown.
        View child = mStationInfoContaner.getChildAt(0);
        return child != null && child.getVisibility() == VISIBLE;
    }

    /**
     * With true, the large scan button is swapped for the small one, which grows in from nothing,
     * and both side buttons drop to a wm_x10 bottom margin. With false, this is reversed and the
     * margins go back to wm_x55.
     */
    private void adjustUI(boolean show) {
        if (show) {
            mScan.setVisibility(GONE);
            mScanSmall.setVisibility(VISIBLE);
            startScaleAnim(mScanSmall);
            adjustBtnLayout(mLocationBtn, (int) getResources().getDimension(R.dimen.wm_x10));
            adjustBtnLayout(mPathPlanBtn, (int) getResources().getDimension(R.dimen.wm_x10));
        } else {
            mScan.setVisibility(VISIBLE);
            mScanSmall.setVisibility(GONE);
            adjustBtnLayout(mLocationBtn, (int) getResources().getDimension(R.dimen.wm_x55));
            adjustBtnLayout(mPathPlanBtn, (int) getResources().getDimension(R.dimen.wm_x55));
        }
    }

    /**
     * The view's parent must be a RelativeLayout, or the cast fails; setLayoutParams is called
     * again so the new margin triggers a relayout.
     */
    private void adjustBtnLayout(View view, int newBottomMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = newBottomMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * If a card already exists, only its data is replaced: no animation and no button changes.
     * Otherwise the container is cleared, a fresh card is added, the buttons are adjusted, and the
     * slide-up runs after the next layout.
     */
    public void showStationInfoUi(ChargerStationDetail station) {
        if (mStationView != null) {
            mStationView.setStationDetail(station);
        } else {
            mStationInfoContaner.removeAllViews();
            mStationView = ChargeStationView.newInstance(getContext());
            mStationView.setStationDetail(station);
            mStationInfoContaner.addView(mStationView);
            adjustUI(true);
            mStationInfoContaner.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself so the slide-up runs once per new card; the
                    // container's measured height, used as the travel distance, is only known
                    // after layout.
                    mStationInfoContaner.removeOnLayoutChangeListener(this);
                    EvcosAnimUtils.showViewAnimVBottom2Top(mBottomLayout, mStationInfoContaner.getMeasuredHeight(), 300);
                }
            });
        }
    }

    private float getStationViewUIDeltaHeight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStationInfoContaner.getLayoutParams();
        return mStationInfoContaner.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
    }

    public void hideStationInfoUi() {
        // Nothing happens when no card is shown, so repeated hide calls do not start another
        // animation.
        if (mStationView != null && mStationInfoContaner.getChildCount() != 0) {
            EvcosAnimUtils.hideViewAnimVTop2Bottom(mBottomLayout, mStationView, 300, new EvcosAnimUtils.AnomationEnd() {
                @Override
                public void onAnimationEnd() {
                    // Cleanup waits for the end of the animation so the card stays visible while
                    // it slides down; clearing mStationView makes the next show build a new card
                    // and animate it in again.
                    adjustUI(false);
                    mStationInfoContaner.removeAllViews();
                    mStationView = null;
                }
            });

        }
    }

    private void showNoPayDialog(StartChargingInfo startChargingInfo) {
        WMCommonDialogUtil.getDialog(getContext(), getResources().getString(R.string.evcos_dialog_no_pay_title),
                getResources().getString(R.string.evcos_dialog_no_pay_content),
                getResources().getString(R.string.evcos_dialog_no_pay_go), new WMCommonDialog.OnBtnClickListener() {
                    @Override
                    public void onWmDialogBtnClickListener(View v) {
                        JumpUtil.gotoPay(startChargingInfo.orderNo, false);
                    }
                }).show();
    }

    private void showRecoverChargingDialog(StartChargingInfo startChargingInfo) {
        WMCommonDialogUtil.getDialog(getContext(), getResources().getString(R.string.evcos_dialog_recover_charging_title),
                getResources().getString(R.string.evcos_dialog_recover_charging_description2),
                getResources().getString(R.string.evcos_dialog_btn_go2), new WMCommonDialog.OnBtnClickListener() {
                    @Override
                    public void onWmDialogBtnClickListener(View v) {
                        ARouter.getInstance().build("/evcos/ChargingActivity")
                                .withSerializable("startInfo", startChargingInfo).navigation();
                    }
                }).show();
    }

    private void startScaleAnim(View view) {
        // The view scales from 0 to 1 on both axes around its own center over 500 ms, so the small
        // scan button appears to grow out of its middle.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        view.startAnimation(scaleAnimation);
    }
}
