/*
 * Bottom panel on the return-point map that shows one point-info card and a location button.
 * showNetPointInfoView creates the card on first use and refreshes its contents. If the card is
 * not yet visible, it is put in the container and the bottom layout slides up by the container's
 * height after the next layout pass. hideStationInfoUi slides it down and then discards the card,
 * so the next show starts fresh. A location click posts an ImmediateReturnCarNetPointUpdateUIEvent
 * with LOCATION_BTN_CLICK.
 */
package com.wm.travel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wm.evcos.util.EvcosAnimUtils;
import com.wm.getngo.R;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.view.WMPressImageView;
import com.wm.travel.model.ImmediateNetPointInfo;
import com.wm.travel.ui.event.ImmediateReturnCarNetPointUpdateUIEvent;
import com.wm.travel.view.ImmediateReturnCarNetPointInfoView;

import org.greenrobot.eventbus.EventBus;

/**
 * @Desc 立即用车 还车点位 地图下部的view
 * 点位信息
 */
public class ImmediateReturnCarNetPointBottomView extends FrameLayout implements View.OnClickListener {

    private MainActivity mActivity;
    private LinearLayout llBottomLayout;  //底部布局
    private LinearLayout llContentViewContaner;
    private ImmediateReturnCarNetPointInfoView viewNetPointInfo = null;
    private View mAnchorView = null;

    private WMPressImageView imLocationBtn;

    public ImmediateReturnCarNetPointBottomView(Context context) {
        this(context, null);
    }

    public ImmediateReturnCarNetPointBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmediateReturnCarNetPointBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.immediate_view_return_car_net_point_buttom_ui, this);
    }


    @Override
    protected void onFinishInflate() {
        // This runs after the view is inflated from XML, and the field lookups and click listener
        // below depend on that happening.
        super.onFinishInflate();
        llBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        llContentViewContaner = (LinearLayout) findViewById(R.id.ll_bottom_container);
        imLocationBtn = (WMPressImageView) findViewById(R.id.iv_location);
        imLocationBtn.setOnClickListener(this);
    }

    /**
     * 设置锚点View
     */
    public void setmAnchor(View at) {
        mAnchorView = at;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:
                clickLocation();
                break;
        }
    }

    private void clickLocation() {
        ImmediateReturnCarNetPointUpdateUIEvent returnCarNetPointUpdateUIEvent = new ImmediateReturnCarNetPointUpdateUIEvent();
        returnCarNetPointUpdateUIEvent.mUpdateCode = ImmediateReturnCarNetPointUpdateUIEvent.LOCATION_BTN_CLICK;
        EventBus.getDefault().post(returnCarNetPointUpdateUIEvent);
    }

    public void showNetPointInfoView(ImmediateNetPointInfo netPointInfo) {
        //下动画
        if (viewNetPointInfo == null) {
            viewNetPointInfo = ImmediateReturnCarNetPointInfoView.newInstance(getContext());
        }
        viewNetPointInfo.showUi(netPointInfo);

        // isShown is true only when the card is attached and it and all its ancestors are visible;
        // then the in-place refresh above is enough and nothing is re-added or animated.
        if (viewNetPointInfo.isShown()) {
            //如果当前界面正在显示，就不显示动画了
            return;
        }

        llContentViewContaner.removeAllViews();
        llContentViewContaner.addView(viewNetPointInfo);

        // The container's height is only known after layout, so this waits for the first layout
        // change, removes itself so it runs once, and animates the bottom layout up by that height
        // over 300 ms.
        llContentViewContaner.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                llContentViewContaner.removeOnLayoutChangeListener(this);
                EvcosAnimUtils.showViewAnimVBottom2Top(llBottomLayout, llContentViewContaner.getMeasuredHeight(), 300);
            }
        });
    }

    /**
     * 隐藏点位信息
     */
    public void hideStationInfoUi() {

        // Nothing to hide if the card was never created or has already been removed.
        if (viewNetPointInfo == null || llContentViewContaner.getChildCount() == 0) {
            return;
        }

        EvcosAnimUtils.hideViewAnimVTop2Bottom(llBottomLayout, viewNetPointInfo, 300, new EvcosAnimUtils.AnomationEnd() {
            @Override
            public void onAnimationEnd() {
                llContentViewContaner.removeAllViews();
                // Clearing the reference makes the next show create a new card and take the
                // animated path again.
                viewNetPointInfo = null;
            }
        });
    }


}
