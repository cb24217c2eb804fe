/*
 * A full-screen Dialog hosting a fixed layout whose panel is 72% of the screen width. Callers
 * switch parts of it on: a title, a content frame filled by addContentView, a limit-line section,
 * or a paging area of caller-supplied views with indicator dots. Both constructors inflate and
 * bind every view in init, so any setter may be called right after construction. setChargingViews
 * only stores views; setDialogPage with PAGE_CHARGING_RULE then builds the pager and dots from
 * that stored list, which is why setChargingViews must come first. The close icon dismisses the
 * dialog unless setCloseListener replaces its handler.
 */
package com.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.view.dialog.adapter.ViewPageAdapter;
import com.view.dialog.util.ScreenUtil;

import java.util.ArrayList;

public class WMCommonPopupWindow extends Dialog {

    private ViewPager vpCharging;

    private TextView tvTitle;

    private LinearLayout llInstruction;

    private LinearLayout llInfo;

    private FrameLayout llContentInfo;

    private LinearLayout llLimitLine;

    private RelativeLayout rlCharging;

    private ImageView llClose;

    /**
     * Pages for the charging pager. setChargingViews fills it, and it is read only when
     * initChargingView runs.
     */
    private ArrayList<View> mViewDatas = new ArrayList<>();

    /**
     * One dot per page, rebuilt by initChargingView. onPageSelected reads it to mark the current
     * page.
     */
    private ImageView[] mInstructionViews;

    public enum PopupWinowPage {
        PAGE_CHARGING_RULE, //充电规则
        LIMIT_LINE_RULE, // 限行页面
        PAGE_AMOUNT_DETAILS, // 金额明细
        PAGE_LIMIT_DETAILS // 限行时间规则
    }

    public WMCommonPopupWindow(Context context) {
        super(context, R.style.CommonDialog);
        init();
    }

    public WMCommonPopupWindow(Context context,int themeResId){
        super(context,themeResId);
        init();
    }

    /**
     * The window is set to MATCH_PARENT in both directions so the dialog covers the screen. The
     * visible panel is sized separately just below.
     */
    private void init() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.wm_popwindow_common, null);
        llInfo = (LinearLayout) view.findViewById(R.id.ll_info);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llInfo.getLayoutParams();
        // Example: a screen 1080 px wide gives 1080 * 0.72 = 777.6, which the cast truncates to
        // 777 px.
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.72f);
        llInfo.setLayoutParams(layoutParams);

        tvTitle = (TextView) view.findViewById(R.id.tv_popupwindow_title);
        vpCharging = (ViewPager) view.findViewById(R.id.vp_charging);
        llInstruction = (LinearLayout) view.findViewById(R.id.ll_instruction);

        llContentInfo = (FrameLayout) view.findViewById(R.id.ll_popupwindow_info);
        llLimitLine = (LinearLayout) view.findViewById(R.id.ll_limit_line);
        rlCharging = (RelativeLayout) view.findViewById(R.id.rl_popupwindow_charging);
        llClose = (ImageView) view.findViewById(R.id.btn_popupwindow_close);

        setContentView(view);
        // The isShowing check turns a tap on an already dismissed dialog into a no-op.
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WMCommonPopupWindow.this.isShowing()) {
                    dismiss();
                }
            }
        });

        //设置内容布局 点击对话框外部不消失
        setContentView(view);
        // Taps outside the window do not cancel the dialog. This call does not affect the back
        // key.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 自定义关闭事件
     *
     * @param onClickListener
     */
    public void setCloseListener(View.OnClickListener onClickListener) {
        // Replaces the default dismiss handler rather than adding to it, so the new listener must
        // call dismiss itself if the dialog should close.
        llClose.setOnClickListener(onClickListener);
    }

    /**
     * 添加内容
     *
     * @param layoutId
     */
    public void addContentView(int layoutId) {
        // Each call appends another view to the frame; earlier content stays in place.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        llContentInfo.addView(view);
        llContentInfo.setVisibility(View.VISIBLE);
    }

    /**
     * 添加内容
     *
     * @param view
     */
    public void addContentView(View view) {
        llContentInfo.addView(view);
        llContentInfo.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitleText(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 设置内容布局宽度
     * @param width
     */
    public void setLayoutWidth(int width){
        // The width is in pixels and overrides the 72%-of-screen width set in init.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llInfo.getLayoutParams();
        layoutParams.width = width;
        llInfo.setLayoutParams(layoutParams);
    }

    /**
     * 设置内容布局高度
     * @param height
     */
    public void setLayoutHeight(int height){
        // Sets the height of the content frame only, not the whole panel. The cast requires that
        // frame to sit inside a LinearLayout in the inflated layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llContentInfo.getLayoutParams();
        layoutParams.height = height;
        llContentInfo.setLayoutParams(layoutParams);
    }

    /**
     * 设置充电规则页面视图
     *
     * @param viewDatas
     */
    public void setChargingViews(ArrayList<View> viewDatas) {
        // The references are copied into this class's own list, so later changes to the caller's
        // list do not change mViewDatas.
        mViewDatas.clear();
        mViewDatas.addAll(viewDatas);
    }

    /**
     * 设置Dialog页面 PAGE_CHARGING_RULE 充电规则
     *
     * @param dialogPage
     */
    public void setDialogPage(PopupWinowPage dialogPage) {
        // Only PAGE_CHARGING_RULE builds the pager. The other pages only reveal the limit-line
        // section, and of those only LIMIT_LINE_RULE also sets a title. Sections are made visible
        // here but never hidden, so two calls with different pages leave both sections showing.
        switch (dialogPage) {
            case PAGE_CHARGING_RULE:
                tvTitle.setText(R.string.wm_dialog_charging_rule);
                rlCharging.setVisibility(View.VISIBLE);
                initChargingView();
                break;
            case LIMIT_LINE_RULE:
                tvTitle.setText(R.string.wm_dialog_limit_line_rule);
                llLimitLine.setVisibility(View.VISIBLE);
                break;
            case PAGE_AMOUNT_DETAILS:
                llLimitLine.setVisibility(View.VISIBLE);
                break;
            case PAGE_LIMIT_DETAILS:
                llLimitLine.setVisibility(View.VISIBLE);
                break;

        }
    }

    private void initChargingView() {
        ViewPageAdapter adapter = new ViewPageAdapter(mViewDatas);
        vpCharging.setAdapter(adapter);

        vpCharging.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly the dot at the selected index ends up selected; every other dot is
                // cleared.
                for (int i = 0; i < mInstructionViews.length; i++) {
                    mInstructionViews[i].setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Returns before creating any dots when the layout has no indicator container.
        if (llInstruction == null) {
            return;
        }

        llInstruction.removeAllViews();

        // Each dot is 8 dp square with 4 dp margins on each side. One params object is shared by
        // every dot.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                dp2px(getContext(), 8), dp2px(getContext(), 8));
        layoutParams.setMargins(dp2px(getContext(), 4), 0, dp2px(getContext(), 4), 0);

        mInstructionViews = new ImageView[mViewDatas.size()];
        for (int j = 0; j < mViewDatas.size(); j++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.wm_selector_instruction);
            // The first dot starts selected because the pager opens on page 0.
            if (j == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            mInstructionViews[j] = imageView;
            llInstruction.addView(imageView);
        }
    }


    /**
     * dp 转换为 px
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return px值
     */
    private int dp2px(Context context, float dpValue) {
        //获取屏幕的密度，就是dpi值和像素密度的那个
        //屏幕的像素密度=dpi/160
        float scale = context.getResources().getDisplayMetrics().density;
        //返回+0.5是为了不到1的时候四舍五入
        return (int) (dpValue * scale + 0.5f);
    }

}
