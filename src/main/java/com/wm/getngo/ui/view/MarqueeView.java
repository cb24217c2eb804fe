/*
 * A ViewFlipper whose flip interval, animation duration and direction come from MarqueeViewStyle
 * XML attributes. init reads these attributes, maps the direction to a matching pair of enter and
 * exit animations, and installs both with the configured duration. Direction values 0–3 select
 * bottom-to-top, top-to-bottom, right-to-left and left-to-right, and any other value falls back to
 * bottom-to-top. The interval can be changed later with setSwitchViewInterval.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.wm.getngo.R;

public class MarqueeView extends ViewFlipper {

    /**
     * Delay between flips passed to setFlipInterval, in milliseconds; these defaults stay in place
     * for attributes missing from XML.
     */
    private int mInterval = 5000;
    private int mDirection = DIRECTION_BOTTOM_TO_TOP;
    private int mInAnimResId = R.anim.marqueeview_anim_bottom_in;
    private int mOutAnimResId = R.anim.marqueeview_anim_top_out;
    /**
     * Duration applied to both loaded animations, overriding whatever their resources declare.
     */
    private int mAnimDuration = 500;

    private static final int DIRECTION_BOTTOM_TO_TOP = 0;
    private static final int DIRECTION_TOP_TO_BOTTOM = 1;
    private static final int DIRECTION_RIGHT_TO_LEFT = 2;
    private static final int DIRECTION_LEFT_TO_RIGHT = 3;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * 设置翻页的时间间隔
     */
    public void setSwitchViewInterval(int mInterval) {
        // Zero or negative intervals are rejected, so the current interval stays in effect.
        if (mInterval <= 0){
            return;
        }
        this.mInterval = mInterval;
        setFlipInterval(mInterval);
    }

    /**
     * 初始化属性
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        mInterval = typedArray.getInteger(R.styleable.MarqueeViewStyle_marqueeInterval, mInterval);
        mAnimDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_animDuration, mAnimDuration);
        mDirection = typedArray.getInt(R.styleable.MarqueeViewStyle_direction, mDirection);

        switch (mDirection) {
            case DIRECTION_BOTTOM_TO_TOP:
                mInAnimResId = R.anim.marqueeview_anim_bottom_in;
                mOutAnimResId = R.anim.marqueeview_anim_top_out;
                break;
            case DIRECTION_TOP_TO_BOTTOM:
                mInAnimResId = R.anim.marqueeview_anim_top_in;
                mOutAnimResId = R.anim.marqueeview_anim_bottom_out;
                break;
            case DIRECTION_RIGHT_TO_LEFT:
                mInAnimResId = R.anim.marqueeview_anim_right_in;
                mOutAnimResId = R.anim.marqueeview_anim_left_out;
                break;
            case DIRECTION_LEFT_TO_RIGHT:
                mInAnimResId = R.anim.marqueeview_anim_left_in;
                mOutAnimResId = R.anim.marqueeview_anim_right_out;
                break;
            default:
                mInAnimResId = R.anim.marqueeview_anim_bottom_in;
                mOutAnimResId = R.anim.marqueeview_anim_top_out;
                break;
        }
        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be accessed again.
        typedArray.recycle();
        // The interval and animations are installed last so they reflect the values just read from
        // XML.
        setFlipInterval(mInterval);
        setInAndOutAnimation(mInAnimResId, mOutAnimResId);
    }

    /**
     * 设置进入和退场动画
     */
    private void setInAndOutAnimation(int inAnimResId, int outAnimResID) {
        // Each animation is loaded fresh from its resource and given mAnimDuration before being
        // handed to the flipper.
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), inAnimResId);
        inAnim.setDuration(mAnimDuration);
        setInAnimation(inAnim);

        Animation outAnim = AnimationUtils.loadAnimation(getContext(), outAnimResID);
        outAnim.setDuration(mAnimDuration);
        setOutAnimation(outAnim);
    }

}
