package com.wm.getngo.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.wm.getngo.R;

/**
 * 带有enable属性的 TextView ，可以根据不同状态设置文字颜色
 */
public class WMEnableColorTextView extends WMFullLineTextView {

    /**
     * 在代码中只有代码中需要动态new时使用这个
     *
     * @param context the context where the text is located
     */
    public WMEnableColorTextView(Context context) {
        this(context, null);
    }

    /**
     * 系统new 使用这个构造方法
     *
     * @param context the context where the text is located
     * @param attrs   the attributes of the XML tag that is inflating the view
     */
    public WMEnableColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param attrs   the attributes of the XML tag that is inflating the view
     * @param context the context where the text is located
     */
    public WMEnableColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //得到对应的属性
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attrs is null for the one-argument constructor, so both colors then use their defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WMEnableColorTextView);
        //默认值获取
        int normalColor = typedArray.getColor(R.styleable.WMEnableColorTextView_normalColor, ContextCompat.getColor(getContext(), R.color.getngo_212121));

        int unenabledColor = typedArray.getColor(R.styleable.WMEnableColorTextView_unenabledColor, ContextCompat.getColor(getContext(), R.color.getngo_9e9e9e));

        typedArray.recycle();
        // The state list replaces any text color set by the XML textColor attribute.
        setTextColor(createDrawable(unenabledColor, normalColor));

    }

    public ColorStateList createDrawable(int unenabled, int normal) {
        /*使某些不同状态有不同颜色*/
        int[] color = {normal, unenabled};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_enabled};
        states[1] = new int[]{};
        return new ColorStateList(states, color);
    }

}
