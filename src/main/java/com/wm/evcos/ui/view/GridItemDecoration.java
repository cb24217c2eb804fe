/*
 * Leaves gaps between grid cells in getItemOffsets and paints them in onDraw; both work from each
 * child's adapter position and the grid's span count. The offsets split each column gap across the
 * cells of a row. Drawing paints each column gap from the cell on its left, and the row gap above
 * every cell past the first row. Instances are made only through Builder; unset colours stay 0 and
 * unset sizes give no gap.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a grid: verSize px (in verColor) between columns, horSize px (in
 * horColor) between rows; none at the outer edges.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mHorPaint = new Paint();
    private final Paint mVerPaint = new Paint();
    private final int mHorSize;
    private final int mVerSize;

    private GridItemDecoration(Builder builder) {
        mHorPaint.setColor(builder.horColor);
        mVerPaint.setColor(builder.verColor);
        mHorSize = builder.horSize;
        mVerSize = builder.verSize;
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any layout manager that is not a grid counts as a single column, so only the row gaps
        // remain.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed or not yet bound has no adapter position and gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spans = spanCount(parent);
        int column = position % spans;
        // Each cell gives up an equal share, so all columns stay the same width.
        int left = column * mVerSize / spans;
        // For 3 spans and a 30 px column gap, the columns get (left, right) offsets of (0, 20),
        // (10, 10) and (20, 0). Every cell loses 20 px, and the two sides of every gap add up to
        // 30.
        int right = mVerSize - (column + 1) * mVerSize / spans;
        // The first spans positions form the top row and get no top gap. This holds only when
        // every item takes exactly one span.
        int top = position >= spans ? mHorSize : 0;
        outRect.set(left, top, right, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int spans = spanCount(parent);
            if (position >= spans) {
                // The row gap fills the space the top offset left above the child, as wide as the
                // child.
                c.drawRect(child.getLeft(), child.getTop() - mHorSize, child.getRight(), child.getTop(), mHorPaint);
            }
            // The column gap is painted to the right of every cell except the last in its row, and
            // spans the child's height.
            if (position % spans != spans - 1) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mVerSize, child.getBottom(), mVerPaint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int horColor;
        private int verColor;
        private int horSize;
        private int verSize;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder horColorRes(int colorRes) {
            // Colours are resolved to colour ints right away through the builder's context, so
            // that context is only used while building.
            horColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder verColorRes(int colorRes) {
            verColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** Gap between rows, px. */
        public Builder horSize(int size) {
            horSize = size;
            return this;
        }

        /** Gap between columns, px. */
        public Builder verSize(int size) {
            verSize = size;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
