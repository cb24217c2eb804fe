/*
 * Inflates a two-item menu into a focusable popup anchored to the top end of the window. Each item
 * maps to a fixed index, which onItemClick forwards to the listener after closing the menu;
 * touches outside also close it.
 */
package com.wm.getngo.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.wm.getngo.R;

/**
 * Help menu under the title bar: feedback (0) and the assistant page (1). Picking an item closes
 * the menu and reports its index.
 */
public class HelpPopupWindow extends PopupWindow {

    /**
     * Pixels below the window top where the menu appears; fixed at construction.
     */
    private final int mYOffset;
    private OnItemClickListener mListener;

    public HelpPopupWindow(Activity activity, int yOffset) {
        super(LayoutInflater.from(activity).inflate(R.layout.wm_popup_help, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mYOffset = yOffset;
        View view = getContentView();
        view.findViewById(R.id.tv_feedback).setOnClickListener(v -> onItemClick(0));
        view.findViewById(R.id.tv_helper).setOnClickListener(v -> onItemClick(1));
        setOutsideTouchable(true);
        // Outside touches close the popup through this background together with
        // setOutsideTouchable; even an empty drawable is enough.
        setBackgroundDrawable(new ColorDrawable());
    }

    private void onItemClick(int which) {
        // Dismissing first means the menu is already gone whatever the listener then does, for
        // example opening a new screen.
        dismiss();
        if (mListener != null) {
            mListener.setOnItemClickListener(which);
        }
    }

    /**
     * Shown at the top right of the parent's window, yOffset pixels down.
     */
    public void showPopupWindow(View parent) {
        showAtLocation(parent, Gravity.TOP | Gravity.END, 0, mYOffset);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives 0 for the feedback item or 1 for the helper item.
         */
        void setOnItemClickListener(int which);
    }
}
