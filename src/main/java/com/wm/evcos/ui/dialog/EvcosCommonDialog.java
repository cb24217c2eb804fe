/*
 * Builds a charging-module dialog with a title, a content text, two action buttons and a close
 * icon, plus a frame that can replace the whole text area with a view the caller supplies. init
 * only looks the views up. Each setter both fills its view and makes it visible, so until a setter
 * runs, the layout's default visibility decides what appears. addCustomContainer hides the text
 * area, adds the custom view and then sets the close icon's visibility, and hiding the icon also
 * moves the content container's top margin. The close icon is the only view this class wires to
 * dismiss().
 */
package com.wm.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.evcos.util.Dimensions;
import com.wm.getngo.R;

/**
 * 描述：充电模块通用弹窗。
 */
public class EvcosCommonDialog extends Dialog implements View.OnClickListener {
    public ImageView mIvClose;
    public TextView mTitle;
    public TextView mContent;
    public TextView mLeftBtn;
    public TextView mRightBtn;
    public LinearLayout mContentContainer;
    public FrameLayout mCustomContainer;

    public EvcosCommonDialog(Context context) {
        super(context, R.style.EvcosCommonDialog);
        init();
    }

    private void init() {
        setContentView(R.layout.evcos_dialog_common);
        mIvClose = (ImageView) findViewById(R.id.btn_close);
        mIvClose.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mContent = (TextView) findViewById(R.id.tv_content);
        mLeftBtn = (TextView) findViewById(R.id.btn_left);
        mRightBtn = (TextView) findViewById(R.id.btn_right);
        mContentContainer = findViewById(R.id.ll_content_container);
        mCustomContainer = findViewById(R.id.fl_custom_container);
    }

    /**
     * Showing a title also sets the content's top margin to 10dp. The cast requires the content
     * view to sit in a RelativeLayout.
     */
    public void setmTitle(String title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContent.getLayoutParams();
        layoutParams.topMargin = layoutParams.topMargin = Dimensions.dip2px(10);
        mContent.setLayoutParams(layoutParams);
    }

    public void setmTitle(int title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContent.getLayoutParams();
        layoutParams.topMargin = layoutParams.topMargin = Dimensions.dip2px(10);
        mContent.setLayoutParams(layoutParams);
    }

    /**
     * Each call makes the content visible as well as setting its text, so the text shows whatever
     * the view's earlier visibility was.
     */
    public void setmContent(String content) {
        mContent.setVisibility(View.VISIBLE);
        mContent.setText(content);
    }

    public void setmContent(int content) {
        mContent.setVisibility(View.VISIBLE);
        mContent.setText(content);
    }

    /**
     * The caller's listener replaces any earlier one. This class does not close the dialog on
     * button clicks, so the listener must call dismiss() if the dialog should close.
     */
    public void setmLeftBtn(String content, View.OnClickListener listener) {
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setText(content);
        mLeftBtn.setOnClickListener(listener);
    }

    public void setmLeftBtn(int content, View.OnClickListener listener) {
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setText(content);
        mLeftBtn.setOnClickListener(listener);
    }

    public void setmRightBtn(String content, View.OnClickListener listener) {
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(content);
        mRightBtn.setOnClickListener(listener);
    }

    public void setmRightBtn(int content, View.OnClickListener listener) {
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(content);
        mRightBtn.setOnClickListener(listener);
    }

    /**
     * 添加自定义视图。
     * @param customView 自定义的视图
     * @param isShowClose 自定义视图是否显示关闭弹窗按钮
     */
    public void addCustomContainer(View customView, boolean isShowClose) {
        // Each call adds one more child to the frame without removing earlier ones, so two calls
        // stack two views. Nothing in this class makes the text area visible again afterwards.
        mContentContainer.setVisibility(View.GONE);
        mCustomContainer.setVisibility(View.VISIBLE);
        mCustomContainer.addView(customView);
        showCloseBtn(isShowClose);
    }

    /**
     * 添加自定义视图。
     * @param layoutId 自定义的视图的id
     * @param isShowClose 自定义视图是否显示关闭弹窗按钮
     */
    public void addCustomContainer(int layoutId, boolean isShowClose) {
        mContentContainer.setVisibility(View.GONE);
        mCustomContainer.setVisibility(View.VISIBLE);
        // Because the parent is null, the XML root's layout_* attributes are not applied. addView
        // then gives the view the frame's default layout params.
        View customView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        mCustomContainer.addView(customView);
        showCloseBtn(isShowClose);
    }

    /**
     * Hiding the icon sets the content container's top margin to 10dp. Showing it again does not
     * change the margin back. The cast requires the container to sit in a RelativeLayout.
     */
    public void showCloseBtn(boolean isShow) {
        mIvClose.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentContainer.getLayoutParams();
            layoutParams.topMargin = Dimensions.dip2px(10);
            mContentContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only the close icon is registered with this listener, so other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
        }
    }

}
