/*
 * Static helpers around InputMethodManager. observeSoftKeyboard registers a layout listener on the
 * decor view that measures the hidden part of the window after every layout pass. The caller must
 * keep the listener it returns and pass the same object to removeSoftKeyboardObserver, or the
 * listener stays attached to the window.
 */
package com.wm.getngo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard: show, hide, and watch it open and close.
 */
public class KeyBoardUtils {

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible);
    }

    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (view != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            } else {
                // With no focused view there is nothing to show input for, so the keyboard is
                // toggled instead.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view's window token lets hiding work even when no view has focus.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void closeSoftInputKeyboard(Activity activity) {
        hideKeyBoard(activity);
    }

    /**
     * Calls listener whenever the keyboard opens or closes (measured from the window's visible
     * frame); the returned listener is what removeSoftKeyboardObserver takes.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener observeSoftKeyboard(Activity activity,
                                                                             final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starting at -1 means the first layout always reports, even when the keyboard is
            // closed.
            private int previousHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // The root view height minus the bottom of the visible frame is the height covered
                // by the keyboard, plus any system bar below it.
                int keyboardHeight = decorView.getRootView().getHeight() - rect.bottom;
                // Only a change is reported. The stored value is the raw difference, so a small
                // change while closed reports (0, false) again.
                if (keyboardHeight != previousHeight) {
                    // Counted as open only above a quarter of the root height. With a 2000 px root
                    // the limit is 500, so a 120 px bottom bar reports 0 and not visible.
                    boolean visible = keyboardHeight > decorView.getRootView().getHeight() / 4;
                    previousHeight = keyboardHeight;
                    listener.onSoftKeyBoardChange(visible ? keyboardHeight : 0, visible);
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void removeSoftKeyboardObserver(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (listener != null) {
            // Removal needs the exact object that observeSoftKeyboard returned.
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
