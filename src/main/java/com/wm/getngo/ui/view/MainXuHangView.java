/*
 * Draws a horizontal row of totalCount rounded blocks: every block is first painted in the grey
 * background color, then the first progressCount blocks are repainted with per-index colors.
 * setProgressCount turns a 0–100 percentage into a block count and invalidates, so onDraw picks up
 * the new count. Block sizes come from dp values converted once in initData.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.component.base.util.ScreenUtils;

/**
 * 主界面续航进度条
 */
public class MainXuHangView extends View {

    /**
     * Number of blocks; both drawing loops, the wrap_content width and the percent-per-block step
     * all depend on it.
     */
    int totalCount = 14;

    int progressCount = 0;
    int mRectHeight,mRectWidth,mScaleMargin;
    int mJiaodu;

    /**
     * The fill color for progress block i is colors[i]; only as many leading entries are used as
     * progressCount reaches.
     */
    int colors[] = new int[]{
            -9830492,
            -10158168,
            -10485842,
            -11206730,
            -11468871,
            -12189758,
            -12517432,
            -12582968,
            -12910644,
            -13172784,
            -13500459,
            -14221346,
            -14614558,
            -15007769,
            -15269909,
            -15597584,
            -15925260,
            -16711683,
            -15925260,
            -16318471
    };

    int bgColor = 0xffeeeeee;

    public MainXuHangView(Context context) {
        super(context);
        initData();
    }

    public MainXuHangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public MainXuHangView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    /**
     * Block height, block width, gap and corner radius in pixels, converted from dp once at
     * construction.
     */
    private void initData() {
        mRectHeight = ScreenUtils.dp2px(13);
        mRectWidth = ScreenUtils.dp2px(2.5f);
        mScaleMargin = ScreenUtils.dp2px(4);
        mJiaodu = ScreenUtils.dp2px(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(bgColor);
        mPaint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < totalCount; i++) {
            // Block i spans x from i*(width+gap) to that plus width; e.g. with a 2px width and a
            // 3px gap, block 2 runs from 10 to 12.
            RectF rectF = new RectF(mRectWidth * i + mScaleMargin * i, 0, mRectWidth + mRectWidth * i + mScaleMargin * i, mRectHeight);
            canvas.drawRoundRect(rectF, mJiaodu, mJiaodu, mPaint);
        }

        // The second pass overdraws the leading blocks, so the progress colors sit on top of the
        // grey track.
        for (int i = 0; i < progressCount; i++) {
            RectF rectF = new RectF(mRectWidth * i + mScaleMargin * i, 0, mRectWidth + mRectWidth * i + mScaleMargin * i, mRectHeight);
            mPaint.setColor(colors[i]);
            canvas.drawRoundRect(rectF, mJiaodu, mJiaodu, mPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mRectHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width that fits all blocks plus a trailing gap after the last one; applied only when the
        // layout asks for wrap_content.
        int measuredWidth = (mRectWidth + mScaleMargin) * totalCount;

        final ViewGroup.LayoutParams backgroundParams = getLayoutParams();
        if (backgroundParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(measuredWidth, heightMeasureSpec);
        }

    }

    public void setProgressCount(int jindu) {
        // Values outside 0–100 are ignored and leave the current count unchanged.
        if (jindu > 100 || jindu < 0) return;
        float mPer = 100f / totalCount;//每一块代表的百分比
        // Rounds up, so any nonzero percentage lights at least one block; e.g. 30 / (100/14 ≈
        // 7.14) = 4.2 gives 5 blocks, while 0 gives 0.
        progressCount = (int) Math.ceil(jindu / mPer);
        invalidate();
    }


}
