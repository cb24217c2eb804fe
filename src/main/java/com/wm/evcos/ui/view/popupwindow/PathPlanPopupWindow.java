/*
 * A small popup that inflates a fixed layout, closes itself when its content is tapped, and is
 * placed relative to an anchor view. The constructor builds and configures the window once.
 * show(View) then reads the anchor's on-screen position and places the window from it, doing
 * nothing while the window is already visible.
 */
package com.wm.evcos.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.wm.getngo.R;

public class PathPlanPopupWindow extends PopupWindow {

    private Context mContext;

    public PathPlanPopupWindow(Context activity) {
        super();
        mContext = activity;
        initViews();
    }
    /**
     * Runs once from the constructor; mContext must already be set, because inflation uses it.
     */
    private void initViews() {
        //1.设置窗口大小
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //2.加载popupwindow的布局
        View mMenuView = LayoutInflater.from(mContext).inflate(R.layout.evcos_path_plan_popupwindow, null);
        this.setContentView(mMenuView);
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //3.设置窗口的出场动画
        this.setAnimationStyle(R.anim.anim_no);

        //4.设置窗口背景
        this.setBackgroundDrawable(new BitmapDrawable());

        //5.设置外部不可点击
        this.setOutsideTouchable(false);
        //设置可获取焦点
        this.setFocusable(true);
    }

    public void show(View parent) {
        if (!this.isShowing()) {
            int[] location = new int[2];
            // Offsets are taken from the anchor's top-left screen corner: with the anchor at (500,
            // 800) and a size of 100x60, the window goes to (500-100-30, 800-60+30) = (370, 770).
            parent.getLocationOnScreen(location);
            // 显示在parent的左上方
            this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - parent.getWidth() - 30, location[1] - parent.getHeight() + 30);
        }
    }
}
