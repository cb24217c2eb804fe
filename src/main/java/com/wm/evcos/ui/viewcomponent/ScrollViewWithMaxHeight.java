/*
 * A ScrollView whose height is capped by an optional maximum read from its styleable attributes.
 * onMeasure rewrites the height MeasureSpec so that no mode lets the view grow past that maximum,
 * then passes the result to ScrollView. A maximum of 0 (the default) leaves measuring unchanged.
 */
package com.wm.evcos.ui.viewcomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.wm.getngo.R;

public class ScrollViewWithMaxHeight extends ScrollView {

    private Context mContext;
    /**
     * Maximum height in pixels from getDimension; values at or below 0.01 turn the cap off.
     */
    private float mMaxHeight=0;

    public ScrollViewWithMaxHeight(Context context) {
        super(context);
        init(context);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init(context);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init(context);
    }

    /**
     * 初始化
     */
    private  void init(Context context) {
        this.mContext = context;
    }

    /**
     * 获取自定义属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollViewWithMaxHeight);
        int count = a.getIndexCount();
        for(int i = 0; i < count; i++){
            int attr = a.getIndex(i);
            switch (attr) {
                // Index 0 is the first attribute of the styleable, read as a dimension already
                // converted to pixels.
                case 0:
                    //获取最大高度
                    mMaxHeight = a.getDimension(attr,0);
                    break;
                default:
                    break;
            }
        }
        a.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(mMaxHeight>0.01) {
            try {
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
                // An exact size above the maximum is cut to the maximum and the mode stays
                // EXACTLY, so the view then takes exactly the maximum height.
                if (mode==MeasureSpec.EXACTLY){
                    // For a bounded mode only the size is lowered and the mode is kept. For example, AT_MOST 800 with
                    // a max of 300.7 becomes AT_MOST 300, because the cast truncates.
                    if (!(sizeHeight <= mMaxHeight)) {
                        sizeHeight = (int) mMaxHeight;
                    }
                }
                // An unbounded parent, such as another scroll container, gets AT_MOST max instead,
                // so the content can be shorter but never taller.
                if (mode==MeasureSpec.UNSPECIFIED){
                    sizeHeight = (int) mMaxHeight;
                    mode = MeasureSpec.AT_MOST;
                }
                // This check also runs for a spec just converted from UNSPECIFIED; there the size
                // already equals the maximum, so nothing changes.
                if (mode==MeasureSpec.AT_MOST){
                    if (!(sizeHeight <= mMaxHeight)) {
                        sizeHeight = (int) mMaxHeight;
                    }
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight, mode);

            }catch (Exception e){
                // heightMeasureSpec is reassigned only at the end of the try block, so if anything
                // before that throws, the original spec is measured unchanged.
                e.printStackTrace();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
