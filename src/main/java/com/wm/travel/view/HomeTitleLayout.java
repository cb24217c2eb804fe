/*
 * Title bar layout whose touch handling is switched by setIntercept. While the flag is set, it
 * claims every touch from its children and consumes it itself; otherwise the RelativeLayout
 * defaults apply.
 */
package com.wm.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The home title bar. While the immediate-rent car list is pulled up over the map, the title
 * takes the touches so that they do not reach its buttons.
 */
public class HomeTitleLayout extends RelativeLayout {

    private boolean mIntercept;

    public HomeTitleLayout(Context context) {
        super(context);
    }

    public HomeTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture away from the child views.
        return mIntercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true also keeps the touch from passing on to the parent.
        return mIntercept || super.onTouchEvent(event);
    }
}
