/*
 * Builds a horizontally scrollable row of TextView tabs in one LinearLayout and draws an indicator
 * under the current tab in onDraw. Subclasses call setTitles to create the tabs, receive taps
 * through onTabClick, and move the selection with selectTab. selectTab recolours the tabs, redraws
 * the indicator and scrolls the strip towards the chosen tab. mCurrentTab is the only selection
 * state. The styling setters only store values and repaint. Tab width is applied to the tabs that
 * exist when it is set, and again whenever the titles are rebuilt.
 */
package com.wm.getngo.ui.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wm.getngo.R;

import java.util.List;

/**
 * Row of text tabs with an indicator line under the current one; the tab layouts of the app build
 * on it. Tabs share the width equally unless a tab width is set.
 */
abstract class TabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentTab;
    private float mTabWidthDp;
    private float mIndicatorWidthDp;
    private int mTextSelectColor;
    private int mTextUnselectColor;
    private int mIndicatorStartColor;
    private int mIndicatorEndColor;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets the tabs container stretch to the strip's width, so equal-weight tabs
        // fill the strip instead of shrinking to their text.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; clearing this flag is what lets the indicator be
        // drawn.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextSelectColor = ContextCompat.getColor(context, R.color.getngo_212121);
        mTextUnselectColor = ContextCompat.getColor(context, R.color.getngo_9e9e9e);
        mIndicatorStartColor = mIndicatorEndColor = ContextCompat.getColor(context, R.color.getngo_32d671);
    }

    void setTitles(List<String> titles) {
        mTabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Each click lambda captures its own final copy of the index, because the loop
            // variable itself cannot be captured.
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            mTabsContainer.addView(tab);
        }
        applyTabWidth();
        // Rebuilding the titles always starts from the first tab, whatever was selected before.
        mCurrentTab = 0;
        updateTabs();
    }

    abstract void onTabClick(int position);

    void selectTab(int position) {
        mCurrentTab = position;
        updateTabs();
        // An out-of-range index finds no view, so the strip doesn't scroll, but mCurrentTab still
        // changes and no tab is shown as selected.
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Aims to put the tab's centre at the strip's centre. A 200 px tab at left 600 in a
            // 400 px strip scrolls to 600 - (400 - 200) / 2 = 500. The scroll view clamps the
            // target to its range, so tabs near either end stay off centre.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    boolean isValidTab(int position) {
        return position >= 0 && position < getTabCount();
    }

    public int getTabCount() {
        return mTabsContainer.getChildCount();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setTabWidth(float tabWidthDp) {
        mTabWidthDp = tabWidthDp;
        applyTabWidth();
    }

    public void setIndicatorWidth(float indicatorWidthDp) {
        mIndicatorWidthDp = indicatorWidthDp;
        invalidate();
    }

    public void setTextSelectColor(int color) {
        mTextSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        mTextUnselectColor = color;
        updateTabs();
    }

    /**
     * Indicator drawn as a horizontal gradient from startColor to endColor.
     */
    public void setIndicatorSkinColor(int startColor, int endColor) {
        mIndicatorStartColor = startColor;
        mIndicatorEndColor = endColor;
        invalidate();
    }

    private void applyTabWidth() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = mTabWidthDp > 0
                    ? new LinearLayout.LayoutParams(dp2px(mTabWidthDp), LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            mTabsContainer.getChildAt(i).setLayoutParams(lp);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setSelected(i == mCurrentTab);
            tab.setTextColor(i == mCurrentTab ? mTextSelectColor : mTextUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The current index may point past the tabs, for example when there are none; then no
        // indicator is drawn.
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        // Without an indicator width, the line spans the whole tab. Otherwise it is centred: a 120
        // px tab with a 40 px line starts 40 px into the tab.
        float width = mIndicatorWidthDp > 0 ? dp2px(mIndicatorWidthDp) : tab.getWidth();
        float left = tab.getLeft() + (tab.getWidth() - width) / 2f;
        float height = dp2px(3);
        // The gradient is rebuilt on each draw because its end points follow the current tab's
        // position.
        mIndicatorPaint.setShader(new LinearGradient(left, 0, left + width, 0, mIndicatorStartColor,
                mIndicatorEndColor, Shader.TileMode.CLAMP));
        canvas.drawRect(left, getHeight() - height, left + width, getHeight(), mIndicatorPaint);
    }

    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.75 is 8.25,
        // which gives 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
