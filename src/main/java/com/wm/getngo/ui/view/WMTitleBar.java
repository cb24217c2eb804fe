/*
 * Wraps a title bar already present in an Activity's layout (the view with id layout_titlebar) and
 * exposes setters for its title, side icons, side texts, back-home text, close icon and divider.
 * The constructor looks up every child view once, so the Activity's content view must already be
 * set when it is built. Setters only change visibility, text, image or click listener. Most of
 * them reveal their view, and only setRightImgInvisible, init with a null id and the boolean
 * visibility setters hide one again.
 */
package com.wm.getngo.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wm.getngo.R;

public class WMTitleBar {

    /**
     * Used only to find the title bar view at construction.
     */
    private Activity  mContext;
    private TextView  tvTitle;
    private View mView;
    private ImageView ivLeft;
    private ImageView ivRight;
    private ImageView ivClose;
    private TextView  tvBackHome;
    private TextView  tvLeft;
    private TextView  tvRight;
    private View      viewLine;

    /**
     * 更改左侧按钮配置
     */
    public void setOnClickLeftListener(View.OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    /**
     * 更改右侧按钮配置
     */
    public void setOnClickRightListener(View.OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }


    /**
     * 设置右侧文字
     */
    public void setRightTextOnClick(View.OnClickListener listener) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(text);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(text);
        tvRight.setOnClickListener(listener);
    }

    /**
     * 设置右侧图片
     */
    public void setRightImg(Integer drawableID, View.OnClickListener listener) {
        // A null drawable keeps the current image, but the icon is still shown and its listener
        // still replaced.
        if (drawableID != null) {
            ivRight.setImageResource(drawableID);
        }
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(listener);
    }

    public void setRightImgInvisible() {
        ivRight.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置左侧
     */
    public void setLeftTextOnClick(View.OnClickListener listener) {
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(listener);
    }

    public void setLeftText(String text, View.OnClickListener listener) {
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(text);
        tvLeft.setOnClickListener(listener);
    }

    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setRightTextEnabled(boolean enabled) {
        tvRight.setEnabled(enabled);
    }

    public void setBackText(String text) {
        tvBackHome.setText(text);
    }

    public void setBackHomeOnClick(View.OnClickListener listener) {
        // A null listener leaves the back-home text's visibility and listener as they were.
        if (listener == null) {
            return;
        }
        tvBackHome.setVisibility(View.VISIBLE);
        tvBackHome.setOnClickListener(listener);
    }


    public WMTitleBar(Activity context) {
        this.mContext = context;
        initViews();
    }

    public void init(Integer leftID, Integer rightID) {
        setMenu(leftID, rightID);
    }

    private void setMenu(Integer leftID, Integer rightID) {
        // A null id makes the icon INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (leftID != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(leftID);
        } else {
            ivLeft.setVisibility(View.INVISIBLE);
        }
        if (rightID != null) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(rightID);
        } else {
            ivRight.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        // mView is only set here, so the lookup always runs; if the Activity has no
        // layout_titlebar view, the child lookups below throw a NullPointerException.
        if (mView == null) {
            mView = mContext.findViewById(R.id.layout_titlebar);
        }
        tvTitle = mView.findViewById(R.id.tv_title);
        ivClose = mView.findViewById(R.id.iv_title_close);
        ivLeft = mView.findViewById(R.id.iv_title_left);
        ivRight = mView.findViewById(R.id.iv_title_right);
        tvBackHome = mView.findViewById(R.id.tv_title_back_home);
        tvLeft = mView.findViewById(R.id.tv_title_left);
        tvRight = mView.findViewById(R.id.tv_title_right);
        viewLine = mView.findViewById(R.id.view_line);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleLineVisible(boolean isVisible) {
        // The null checks let a layout omit the divider or the close icon without these calls
        // failing.
        if (viewLine != null) {
            viewLine.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Returns the live title view, so callers can style it beyond setTitle.
     */
    public TextView getTitleView() {
        return this.tvTitle;
    }

    public void setViewVisible(boolean isVisible) {
        if (mView != null) {
            mView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCloseVisible(boolean isVisible, View.OnClickListener listener) {
        if (ivClose != null) {
            ivClose.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // The listener is set even when hiding, and may be null.
            ivClose.setOnClickListener(listener);
        }
    }
}
