/*
 * LayoutManager that lays out children as LinearLayoutManager does, but reports no scrolling in
 * either direction while scrolling is disabled.
 */
package com.wm.getngo.ui.view.recycleview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager whose scrolling can be switched off (e.g. a list inside a scroll
 * view).
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the orientation must allow scrolling, so enabling scroll on a vertical
        // manager still leaves horizontal scrolling off.
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }
}
