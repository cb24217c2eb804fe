/*
 * Inflates its menu layout as a focusable, wrap-content popup that closes when touched outside and
 * is placed at a fixed vertical offset given at construction. Both entries route through
 * onItemClick, so dismissal always happens before the listener hears of the choice.
 */
package com.wm.travel.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.wm.getngo.R;

/**
 * The "more" menu of a rental order: rules (0) and cancel the order (1). Picking an item closes
 * the menu and reports its tag.
 */
public class OrderPopupWindow extends PopupWindow {

    private final int mYOffset;
    private OnItemClickListener mListener;

    public OrderPopupWindow(Activity activity, int yOffset) {
        super(LayoutInflater.from(activity).inflate(R.layout.travel_popup_order, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mYOffset = yOffset;
        View view = getContentView();
        view.findViewById(R.id.tv_rule).setOnClickListener(v -> onItemClick(0));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> onItemClick(1));
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup on older
        // Android versions.
        setBackgroundDrawable(new ColorDrawable());
    }

    private void onItemClick(int tag) {
        // Dismissing first means the listener can open another window or screen without this menu
        // left on top; with no listener set, a click only closes the menu.
        dismiss();
        if (mListener != null) {
            mListener.setOnItemClickListener(tag);
        }
    }

    /**
     * Shown at the top right of the anchor's window, yOffset pixels down.
     */
    public void showPopupWindow(View anchor) {
        showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, mYOffset);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void setOnItemClickListener(int tag);
    }
}
