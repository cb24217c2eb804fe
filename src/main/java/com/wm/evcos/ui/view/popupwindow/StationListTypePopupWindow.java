/*
 * A full-screen, transparent popup that shows five station-list sort and filter options in a menu
 * that slides down from a top offset. show() measures the menu's natural height, refreshes the
 * check marks from mSelectItemTag, and grows the menu from 0 to that height. Tapping a row stores
 * its tag, restyles every row, passes the row to the ItemSelect listener and starts the collapse
 * animation; the real dismiss() runs only when the collapse ends. Tapping the backdrop only
 * collapses. The "GO_RECENTLY" row needs a logged-in user; without one it opens the login route
 * instead of selecting.
 */
package com.wm.evcos.ui.view.popupwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.util.DataUtil;

/**
 * desc   : 充电站列表筛选
 */
public class StationListTypePopupWindow extends PopupWindow implements View.OnClickListener{

    private Context mContext;
    /**
     * Top margin in pixels given to the menu in init; because the window is placed at 0,0 and
     * fills the screen, this is the menu's distance from the screen top.
     */
    private int mMarginTop;

    private LinearLayout llContentView,llMenu;
    private RelativeLayout rlRecentGo,rlRecommed,rlDistanceFirst,rlPriceFirst,rlMoreStation;
    private ImageView ivRecentGo,ivRecommed,ivDistanceFirst,ivPriceFirst,ivMoreStation;
    private TextView tvRecentGo,tvRecommed,tvDistanceFirst,tvPriceFirst,tvMoreStation;
    private View vPopView;

    /**
     * Tag of the selected row, compared with each row's tag by isSelectItem; while it is null no
     * row is highlighted, since equals(null) is false.
     */
    private String mSelectItemTag;

    public StationListTypePopupWindow(Context context, int marginTop) {
        super(context);
        this.mContext = context;
        this.mMarginTop = marginTop;
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vPopView = LayoutInflater.from(context).inflate(R.layout.evcos_popupwindows_station_list_type, null);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // PopupWindow needs a non-null background to react to outside touches and the back key;
        // zero alpha keeps it invisible. The back key calls dismiss() directly, with no collapse
        // animation.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(vPopView);
        init(vPopView);
    }

    private void init(View view) {
        llContentView = view.findViewById(R.id.ll_content_view);
        // The window fills the screen, so any tap outside the menu lands on this backdrop and
        // starts the animated close.
        llContentView.setOnClickListener(this);

        llMenu = view.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) llMenu.getLayoutParams();
        llParams.setMargins(0,mMarginTop,0,0);
        llMenu.setLayoutParams(llParams);

        rlRecentGo = view.findViewById(R.id.rl_recent_go);
        // Each row's tag is both the key that isSelectItem compares and the value a listener reads
        // from the View it receives.
        rlRecentGo.setTag("GO_RECENTLY");
        rlRecentGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem(view);
            }
        });
        ivRecentGo = view.findViewById(R.id.iv_recent_go);
        tvRecentGo = view.findViewById(R.id.tv_recent_go);

        rlRecommed = view.findViewById(R.id.rl_recommend);
        rlRecommed.setTag("RECOMMEND");
        rlRecommed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem(view);
            }
        });
        ivRecommed = view.findViewById(R.id.iv_recommend);
        tvRecommed = view.findViewById(R.id.tv_recommend);

        rlDistanceFirst = view.findViewById(R.id.rl_distance_first);
        rlDistanceFirst.setTag("DISTANCE_PRIOR");
        rlDistanceFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem(view);
            }
        });
        ivDistanceFirst = view.findViewById(R.id.iv_distance_first);
        tvDistanceFirst = view.findViewById(R.id.tv_distance_first);

        rlPriceFirst = view.findViewById(R.id.rl_price_first);
        rlPriceFirst.setTag("PRICE_PRIOR");
        rlPriceFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem(view);
            }
        });
        ivPriceFirst = view.findViewById(R.id.iv_price_first);
        tvPriceFirst = view.findViewById(R.id.tv_price_first);

        rlMoreStation = view.findViewById(R.id.rl_more_available_station);
        rlMoreStation.setTag("CHARGE_SUFFICIENT");
        rlMoreStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem(view);
            }
        });
        ivMoreStation = view.findViewById(R.id.iv_more_available_station);
        tvMoreStation = view.findViewById(R.id.tv_more_available_station);
    }

    private void clickItem(View view) {
        mSelectItemTag = (String) view.getTag();
        if(mSelectItemTag.equals("GO_RECENTLY")){
            // With no current user the row is not applied: the login screen opens, the listener is
            // not notified, and the popup closes.
            if(DataUtil.getCurrentUser() == null){
                ARouter.getInstance().build("/getngo/UserLoginActivity").navigation();
                dismissPopupWindow();
                return;
            }
        }
        // Rows are restyled before the listener runs, and the collapse starts only after the
        // listener returns.
        updateUi();
        if(null != mItemSelect){
            mItemSelect.OnItemSelect(view);
        }
        dismissPopupWindow();
    }

    public View getPopupView() {
        return vPopView;
    }

    /**
     * Lets a caller preset the highlighted row; it shows only on the next show() or click, because
     * updateUi runs only there.
     */
    public void setmSelectItemTag(String mSelectItemTag) {
        this.mSelectItemTag = mSelectItemTag;
    }

    private void updateUi() {
        updateItemUI(ivRecentGo,tvRecentGo,rlRecentGo);
        updateItemUI(ivRecommed,tvRecommed,rlRecommed);
        updateItemUI(ivDistanceFirst,tvDistanceFirst,rlDistanceFirst);
        updateItemUI(ivPriceFirst,tvPriceFirst,rlPriceFirst);
        updateItemUI(ivMoreStation,tvMoreStation,rlMoreStation);
    }

    /**
     * A selected row shows its check image and the dark text color; every other row hides the
     * image and uses the grey color.
     */
    private void updateItemUI(ImageView ivRight, TextView tvTitle, View tagView){
        ivRight.setVisibility(isSelectItem(tagView) ? View.VISIBLE : View.GONE);
        int colorId = isSelectItem(tagView) ? R.color.getngo_0a0526 : R.color.getngo_616161;
        tvTitle.setTextColor(mContext.getResources().getColor(colorId));
    }

    private boolean isSelectItem(View view){
        return view.getTag().equals(mSelectItemTag);
    }

    /**
     * 弹窗消失
     */
    public void dismissPopupWindow() {
        // Starts the collapse; the popup stays showing for about 200 ms until the animation ends.
        closeAnimate(llMenu);
    }

    /**
     * 弹窗显示
     */
    public void show(View rootView) {
        if (!this.isShowing()) {
            // An UNSPECIFIED spec makes the menu report its full content height, even though the
            // last collapse left its height parameter at 0.
            llMenu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            updateUi();
            // The animation starts before the window is attached, so the first frame sets the
            // height from 0 and the full menu never appears.
            openAnim(llMenu,llMenu.getMeasuredHeight());
            showAtLocation(rootView, Gravity.NO_GRAVITY,0 , 0);
        }
    }

    /**
     * 弹出动画
     */
    private void openAnim(View destView,int height) {
        ValueAnimator va = createDropAnimator(destView, 0, height);
        va.start();
    }

    /**
     * 收起动画
     */
    private void closeAnimate(final View destView) {
        // The current laid-out height is the start value, so a close during an unfinished open
        // collapses from the partial height.
        int origHeight = destView.getHeight();

        ValueAnimator animator = createDropAnimator(destView, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                StationListTypePopupWindow.this.dismiss();
            }
        });
        animator.start();
    }

    /**
     * 创建高度从 start 变化到 end 的动画
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        // Each frame writes the animated int into the view's height and reapplies the params,
        // which causes a relayout. For 0 to 480 px over 200 ms, the default accelerate-decelerate
        // interpolator gives 240 px at 100 ms.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                int value = (int) arg0.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    @Override
    public void onClick(View view) {
        // Only the backdrop is routed here; the five rows have their own listeners that call
        // clickItem.
        switch (view.getId()){
            case R.id.ll_content_view:
                contentViewClick();
                break;
        }
    }

    private void contentViewClick() {
        dismissPopupWindow();
    }
    /**
     * Optional listener; clickItem skips the call when it is null.
     */
    private ItemSelect mItemSelect;
    public void setmItemSelect(ItemSelect mItemSelect) {
        this.mItemSelect = mItemSelect;
    }

    public interface ItemSelect{
        void OnItemSelect(View view);
    }
}
