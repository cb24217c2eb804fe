/*
 * Exposes the dialog library's view pager adapter in this package and passes the page views
 * straight through.
 */
package com.wm.getngo.ui.adapter;

import android.view.View;

import java.util.List;

/**
 * The app's name for the dialog library's view pager adapter: pages are the given views.
 */
public class ViewPageAdapter extends com.view.dialog.adapter.ViewPageAdapter {

    public ViewPageAdapter(List<View> views) {
        super(views);
    }
}
