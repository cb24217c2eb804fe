/*
 * Keeps a tab strip and a ViewPager in step in both directions. A tab tap only sets the pager's
 * item. The pager's page-change listener then moves the strip's selection, which is how a tap's
 * selection takes effect.
 */
package com.wm.getngo.ui.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

/**
 * Tab bar over a ViewPager: a tap turns the pager, turning the pager moves the selection.
 */
public class SlidingTabLayout extends TabStrip {

    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        mViewPager = viewPager;
        setTitles(Arrays.asList(titles));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page beyond the titles leaves the selection where it is.
                if (isValidTab(position)) {
                    selectTab(position);
                }
            }
        });
        // setTitles has just reset the selection to 0, so the pager's current page is applied here
        // instead.
        selectTab(viewPager.getCurrentItem());
    }

    @Override
    void onTabClick(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }
}
