/*
 * Builds a charging-module dialog that shows a content text and either one button or a left/right
 * pair of buttons, chosen once at construction. init inflates the layout, keeps the views in
 * public fields, picks which button row is visible and starts with the title hidden. Setting a
 * title makes it visible and changes the content's top margin from 35dp to 10dp, so each state has
 * its own spacing. The button setters only set text and listener. The close icon is the only view
 * this class wires to dismiss().
 */
package com.wm.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.evcos.util.Dimensions;
import com.wm.getngo.R;

/**
 * 描述：充电模块通用弹窗，无Title，但是可以替换成Title。有两个按钮。
 */
public class Evcos2BtnCommonDialog extends Dialog implements View.OnClickListener {
    public TextView mOneBtn;
    public ImageView mIvClose;
    public TextView mTitle;
    public TextView mContent;
    public LinearLayout m2btnLayout;
    public TextView mLeftBtn;
    public TextView mRightBtn;

    /**
     * isTwoBtn is applied once in init and nothing here switches it later, so in a one-button
     * dialog the left/right setters update views that stay gone.
     */
    public Evcos2BtnCommonDialog(Context context, boolean isTwoBtn) {
        super(context, R.style.EvcosCommonDialog);
        init(isTwoBtn);
    }

    private void init(boolean isTwoBtn) {
        setContentView(R.layout.evcos_dialog_2_btn_common);
        mIvClose = (ImageView) findViewById(R.id.btn_close);
        mIvClose.setOnClickListener(this);
        m2btnLayout = (LinearLayout) findViewById(R.id.ll_action);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mContent = (TextView) findViewById(R.id.tv_content);

        mOneBtn = (TextView) findViewById(R.id.btn_one);
        mLeftBtn = (TextView) findViewById(R.id.btn_left);
        mRightBtn = (TextView) findViewById(R.id.btn_right);

        // The two rows are exclusive: true shows the pair and hides the single button, and false
        // does the reverse.
        m2btnLayout.setVisibility(isTwoBtn ? View.VISIBLE : View.GONE);
        mOneBtn.setVisibility(isTwoBtn ? View.GONE : View.VISIBLE);
        hideTitle();
    }

    // 隐藏标题
    private void hideTitle() {
        mTitle.setVisibility(View.GONE);
        // The margin is 35dp here and 10dp in both setTitle overloads; whichever of these ran last
        // decides the content's position.
        setmContentTopMargin(35);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        setmContentTopMargin(10);
    }

    /**
     * Overrides Dialog.setTitle(int) so the resource text goes into the layout's own title view
     * rather than the window title, with the same 10dp content margin as the String overload.
     */
    @Override
    public void setTitle(int title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        setmContentTopMargin(10);
    }

    /**
     * The cast needs the content view to be a direct child of a RelativeLayout. The dp value goes
     * through Dimensions.dip2px before it is stored as the pixel margin.
     */
    private void setmContentTopMargin(int topMarginDp) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContent.getLayoutParams();
        layoutParams.topMargin = Dimensions.dip2px(topMarginDp);
        mContent.setLayoutParams(layoutParams);
    }

    public void setmContent(String content) {
        mContent.setText(content);
    }

    public void setmContent(int content) {
        mContent.setText(content);
    }

    public void setmLeftBtn(String content, View.OnClickListener listener) {
        mLeftBtn.setText(content);
        mLeftBtn.setOnClickListener(listener);
    }

    public void setmLeftBtn(int content, View.OnClickListener listener) {
        mLeftBtn.setText(content);
        mLeftBtn.setOnClickListener(listener);
    }

    public void setmRightBtn(String content, View.OnClickListener listener) {
        mRightBtn.setText(content);
        mRightBtn.setOnClickListener(listener);
    }

    public void setmRightBtn(int content, View.OnClickListener listener) {
        mRightBtn.setText(content);
        mRightBtn.setOnClickListener(listener);
    }

    public void showCloseBtn(boolean isShow) {
        mIvClose.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setmOneBtn(String content, View.OnClickListener listener) {
        mOneBtn.setText(content);
        mOneBtn.setOnClickListener(listener);
    }

    public void setmOneBtn(int content, View.OnClickListener listener) {
        mOneBtn.setText(content);
        mOneBtn.setOnClickListener(listener);
    }

    /**
     * Only the close icon has this class as its listener, so any other id falls through to the
     * no-op default.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            default:
                break;
        }
    }

}
