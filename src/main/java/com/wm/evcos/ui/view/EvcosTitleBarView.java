/*
 * A title bar that inflates evcos_titlebar into itself and offers setters for the title, a
 * right-side image or text, and click listeners. The children are looked up in onFinishInflate, so
 * every setter depends on that having run. The right side starts hidden, and showRightText and
 * showRightImage each make exactly one of the two right views visible.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.getngo.R;

public class EvcosTitleBarView extends RelativeLayout {
  private ImageView mIvLeft;
  private ImageView mIvRight;
  private TextView mTvRight;

  private TextView mTitle;

  public EvcosTitleBarView(Context context) {
    this(context, null);
  }

  public EvcosTitleBarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EvcosTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    mIvLeft = (ImageView)findViewById(R.id.iv_title_left);
    mIvRight = (ImageView)findViewById(R.id.iv_title_right);
    mTvRight = (TextView) findViewById(R.id.tv_toolbar_text_right);

    // The title is found by an id from cn.udesk.R, so the inflated layout has to use that id.
    mTitle = (TextView)findViewById(cn.udesk.R.id.tv_title);

    hideRight();
  }

  public void setTitle(String strTitle) {
    mTitle.setText(strTitle);
  }

  public void setTitle(int strId) {
    mTitle.setText(strId);
  }

  /**
   * Changes only the image; the icon stays hidden until showRightImage makes it visible.
   */
  public void setRightIco(int imageId) {
    mIvRight.setImageResource(imageId);
  }

  public void hideRight() {
    mIvRight.setVisibility(GONE);
    mTvRight.setVisibility(GONE);
  }

  public void showRightText(int resId) {
    mIvRight.setVisibility(GONE);
    mTvRight.setVisibility(VISIBLE);
    mTvRight.setText(resId);
  }

  public void showRightImage(int resId) {
    mIvRight.setImageResource(resId);
    mIvRight.setVisibility(VISIBLE);
    mTvRight.setVisibility(GONE);
  }

  public void setLeftClickListener(OnClickListener listener) {
    mIvLeft.setOnClickListener(listener);
  }

  public void setRightIcoClickListener(OnClickListener listener) {
    mIvRight.setOnClickListener(listener);
  }

  public void setRightTextClickListener(OnClickListener listener) {
    mTvRight.setOnClickListener(listener);
  }

  private void init(Context context) {
    LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.evcos_titlebar, this);
  }
}
