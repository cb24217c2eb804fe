/*
 * The top of the home screen: a search view plus a container that shows either an ad banner or one
 * unfinished-order prompt. mUnfinishedType picks the mode. refreshAdView and refreshOrderView both
 * clear the container, and each hands off to the other when the stored state belongs to the other
 * mode. The last ad list and order listener are remembered, so either mode can be rebuilt later.
 * Views built in code do not get onFinishInflate from an inflater, so both newInstance factories
 * call it to fill the child fields before any refresh or setter runs.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wm.evcos.mapmarker.SearchMarkerManager;
import com.wm.evcos.ui.dialog.EvcosRightsDialog;
import com.wm.evcos.ui.view.composeView.MainTopSearchView;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.ui.view.EvcosHomeTopAdView;
import com.wm.getngo.ui.view.EvcosHomeTopOrderView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.List;

public class EvcosTopLayout extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private LinearLayout vTopAdOrderContainer;
    private MainTopSearchView vMainTopSearchView;
    public EvcosHomeTopAdView homeTopAdView;
    /**
     * Passed to the ad view as its switch interval when there are more than two ads.
     */
    public int ADVIEW_SWITCH_INTARVAL = 2000;
    private SearchMarkerManager mSearchMarkerManager;
    private List<AdInfo> mAdInfoLst = null;
    public static int UNFINISHED_NO_PAY = 1;    //订单未支付
    public static int UNFINISHED_CHANGING = 0;  //订单充电中
    public static int UNFINISHED_NULL = -1;     //没有订单
    /**
     * Starts in ad mode, so the first refreshAdView shows ads.
     */
    private int mUnfinishedType = UNFINISHED_NULL;
    private View.OnClickListener mOrderClickListener = null;
    private View.OnClickListener mAdViewCkickListener = null;

    public EvcosTopLayout(Context context) {
        this(context, null);
    }

    public EvcosTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvcosTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    public void setmSearchMarkerManager(SearchMarkerManager smm) {
        mSearchMarkerManager = smm;
        // Needs vMainTopSearchView, which is only set after onFinishInflate.
        vMainTopSearchView.setmSearchMarkerManager(mSearchMarkerManager);
    }

    public void refreshAdView(List<AdInfo> adInfoLst) {
        vTopAdOrderContainer.removeAllViews();
        // The list is stored even in order mode, so that a later return to ad mode can show it.
        mAdInfoLst = adInfoLst;
        //初始化adView
        if (mUnfinishedType == UNFINISHED_NULL) {
            // A null or empty list leaves the container empty in ad mode.
            if (!AppUtils.listIsEmpty(adInfoLst)) {
                // The ad view is created once and reused; initValue reloads it with the new list.
                if (homeTopAdView == null) {
                    homeTopAdView = EvcosHomeTopAdView.getView(mContext, mAdInfoLst);
                } else {
                    homeTopAdView.initValue(mAdInfoLst);
                }
                homeTopAdView.setOnItemClickListener(new EvcosHomeTopAdView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // mAdInfoLst is read at click time, so a later refresh changes which ad a
                        // position maps to. Ads with extendType "1" open the rights dialog, and
                        // otherwise a non-empty forward URL logs an event and opens the web page.
                        if ("1".equalsIgnoreCase(mAdInfoLst.get(position).getExtendType())) {
                            EvcosRightsDialog.showRightsDialog(getContext());
                        } else if (!TextUtils.isEmpty(mAdInfoLst.get(position).getForwardUrl())) {
                            //首页顶部广告
                            WMAnalyticsUtils.onEvent("03001001");
                            //H5跳转
                            PageJumpUtil.goWebUrlWithShare(EvcosTopLayout.this.getContext(), mAdInfoLst.get(position), "evcosAd");

                        }
                    }
                });
                // Rotation is set only for more than two ads; for example, 3 ads get the 2000
                // interval, while 2 ads get no call.
                if (adInfoLst.size() > 2) {
                    homeTopAdView.setSwitchAdViewInterval(ADVIEW_SWITCH_INTARVAL);
                }

                vTopAdOrderContainer.addView(homeTopAdView);
            }
        } else {
            // In order mode the prompt is rebuilt with the saved listener, and the ad list only
            // stays stored.
            refreshOrderView(mUnfinishedType, mOrderClickListener);
        }
    }

    /**
     * Returns null when the ad is neither a rights ad nor has a forward URL.
     */
    private OnClickListener initAdViewClickListener(final AdInfo item) {
        OnClickListener listener = null;
        if ("1".equalsIgnoreCase(item.getExtendType())) {
            //领取权益
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EvcosRightsDialog.showRightsDialog(getContext());
                }
            };
        } else if (!TextUtils.isEmpty(item.getForwardUrl())) {
            //其他H5广告
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageJumpUtil.goWebUrlWithShare(getContext(), item, "helpFeedback");
                }
            };
        }

        return listener;
    }

    public void refreshOrderView(int unfinishedType, OnClickListener clickListener) {
        vTopAdOrderContainer.removeAllViews();
        mUnfinishedType = unfinishedType;
        mOrderClickListener = clickListener;

        // Going back to ad mode rebuilds from the last ad list; since the type is now
        // UNFINISHED_NULL, refreshAdView does not call back here.
        if (unfinishedType == UNFINISHED_NULL) {
            refreshAdView(mAdInfoLst);
            return;
        }
        //初始化orderview
        if (unfinishedType == UNFINISHED_NO_PAY) {
            EvcosHomeTopOrderView orderView = EvcosHomeTopOrderView.getView(getContext(), getResources().getString(R.string.evcos_have_no_pay_order_description), getResources().getString(R.string.evcos_click_to_pay), R.drawable.evcos_top_bar_btn_bg2, clickListener);
            vTopAdOrderContainer.addView(orderView);
        } else if (unfinishedType == UNFINISHED_CHANGING) {
            EvcosHomeTopOrderView orderView = EvcosHomeTopOrderView.getView(getContext(), getResources().getString(R.string.evcos_have_charging_order_description), getResources().getString(R.string.evcos_click_to_view), R.drawable.evcos_top_bar_btn_bg1, clickListener);
            vTopAdOrderContainer.addView(orderView);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.evcos_main_top_layout, this);
    }

    public static EvcosTopLayout newInstance(Context context) {
        // The constructor inflates the layout; the child views are then looked up.
        EvcosTopLayout topLayout = new EvcosTopLayout(context);
        // The constructor inflates the layout, but no inflater calls onFinishInflate here, so it
        // is called directly to fill the child fields.
        topLayout.onFinishInflate();
        return topLayout;
    }

    public static EvcosTopLayout newInstance(ViewGroup parent) {
        EvcosTopLayout topLayout = new EvcosTopLayout(parent.getContext());
        topLayout.onFinishInflate();
        return topLayout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both fields stay null until this runs, and refreshAdView, refreshOrderView and
        // setmSearchMarkerManager all use them.
        vTopAdOrderContainer = (LinearLayout) findViewById(R.id.home_evcos_top_ad_order_container_view);
        vMainTopSearchView = (MainTopSearchView) findViewById(R.id.evcos_main_top_search_view);
    }
}
