/*
 * Callbacks for tab taps and selections; a tap on another tab reports onTabChangeSelect first and
 * onTabSelect after the switch.
 */
package com.wm.getngo.ui.view.tablayout.listener;

public interface OnTabSelectListener {
    /**
     * A tab became the current one (by a tap or by setCurrentTab).
     */
    void onTabSelect(int position);

    /**
     * The current tab was tapped again.
     */
    void onTabReselect(int position);

    /**
     * A tap on a tab other than the current one, before it is selected.
     */
    void onTabChangeSelect(int position);
}
