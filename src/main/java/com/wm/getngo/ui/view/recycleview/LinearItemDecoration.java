/*
 * Reserves room under each row of a RecyclerView and paints a solid bar in it. getItemOffsets
 * leaves a bottom gap under every adapter position except the last, and onDraw paints a rectangle
 * of the same height into that gap. The rectangle spans the list's width inside its padding. Both
 * methods use the same position test, which keeps each bar inside its gap. Instances come only
 * from Builder, because the constructor is private, and Builder resolves the colour resource
 * against its context.
 */
package com.wm.getngo.ui.view.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of dividerSize pixels in the given colour below every item of a vertical list but the
 * last.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    /**
     * Height of both the reserved gap and the painted bar, in pixels; it is 1 unless the builder
     * set another value.
     */
    private final int mDividerSize;

    private LinearItemDecoration(Builder builder) {
        mPaint.setColor(builder.color);
        mPaint.setStyle(Paint.Style.FILL);
        mDividerSize = builder.dividerSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item (position itemCount - 1) and views no longer bound to an adapter position
        // get no gap. With 5 items, positions 0 to 3 get the gap and 4 gets none; with an empty
        // list the bound is -1, so nothing does.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // The bar starts below the child's bottom margin, which is where the offset from
            // getItemOffsets begins, and runs mDividerSize pixels down. ItemDecoration.onDraw
            // paints beneath the children, so a child that overlaps the gap covers the bar.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mDividerSize, mPaint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Resolved ARGB colour; it stays 0 until colorRes is called.
         */
        private int color;
        private int dividerSize = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder colorRes(int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /**
         * Divider height in pixels.
         */
        public Builder dividerSize(int dividerSize) {
            this.dividerSize = dividerSize;
            return this;
        }

        public LinearItemDecoration build() {
            return new LinearItemDecoration(this);
        }
    }
}
