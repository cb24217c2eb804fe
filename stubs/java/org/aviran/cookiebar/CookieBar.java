// Stands in for CookieBar (org.aviran.cookiebar.CookieBar), not served. A notice bar laid over the top (or the
// bottom) of the activity's window: a title and a message on a coloured background, or a caller's layout handed
// to its initializer. It goes away by itself after the duration (unless auto-dismiss is off), when swiped
// sideways or up (when swipe-to-dismiss is on), or on CookieBar.dismiss(activity).
package org.aviran.cookiebar;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class CookieBar {

    public static final int TOP = Gravity.TOP;
    public static final int BOTTOM = Gravity.BOTTOM;

    private static final String TAG = "org.aviran.cookiebar";

    public interface CustomViewInitializer {
        void initView(View view);
    }

    private final Activity activity;
    private String title;
    private String message;
    private int position = TOP;
    private int backgroundColorRes;
    private boolean autoDismiss = true;
    private boolean swipeToDismiss = true;
    private long duration = 2000;
    private int customViewRes;
    private CustomViewInitializer initializer;

    private CookieBar(Activity activity) {
        this.activity = activity;
    }

    public static CookieBar build(Activity activity) {
        return new CookieBar(activity);
    }

    /** Removes the bar shown in this activity, if any. */
    public static void dismiss(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar = decor.findViewWithTag(TAG);
        if (bar != null) {
            // Removal is immediate in this stub, unlike the library's dismiss, which animates the
            // cookie out first.
            decor.removeView(bar);
        }
    }

    public CookieBar setTitle(String title) {
        this.title = title;
        return this;
    }

    public CookieBar setMessage(String message) {
        this.message = message;
        return this;
    }

    public CookieBar setCookiePosition(int position) {
        this.position = position;
        return this;
    }

    public CookieBar setBackgroundColor(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public CookieBar setEnableAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public CookieBar setSwipeToDismiss(boolean swipeToDismiss) {
        this.swipeToDismiss = swipeToDismiss;
        return this;
    }

    public CookieBar setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public CookieBar setCustomView(int layoutRes) {
        this.customViewRes = layoutRes;
        return this;
    }

    public CookieBar setCustomViewInitializer(CustomViewInitializer initializer) {
        this.initializer = initializer;
        return this;
    }

    public CookieBar show() {
        dismiss(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar;
        if (customViewRes != 0) {
            bar = LayoutInflater.from(activity).inflate(customViewRes, decor, false);
        } else {
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            box.setBackgroundColor(backgroundColorRes != 0 ? ContextCompat.getColor(activity, backgroundColorRes) : 0xFF323232);
            if (title != null) {
                box.addView(text(title, 16));
            }
            if (message != null) {
                box.addView(text(message, 14));
            }
            bar = box;
        }
        if (initializer != null) {
            initializer.initView(bar);
        }
        bar.setTag(TAG);
        bar.setClickable(true);
        if (swipeToDismiss) {
            bar.setOnTouchListener(new SwipeListener());
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                (position == BOTTOM ? Gravity.BOTTOM : Gravity.TOP));
        // The bar is added to the decor view at once, without the slide-in animation that the
        // library plays when it shows a cookie.
        decor.addView(bar, lp);
        if (autoDismiss) {
            final View shown = bar;
            bar.postDelayed(() -> {
                if (shown.getParent() == decor) {
                    // Auto-dismiss removes the view at once here, while the library slides the
                    // cookie out before removing it.
                    decor.removeView(shown);
                }
            }, duration);
        }
        return this;
    }

    private TextView text(String text, int sizeSp) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    /** Removes the bar when a finger drags it a third of its width sideways or half its height up. */
    private static final class SwipeListener implements View.OnTouchListener {
        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    v.setTranslationX(event.getRawX() - downX);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float dx = Math.abs(event.getRawX() - downX);
                    float dy = downY - event.getRawY();
                    if ((dx > v.getWidth() / 3f || dy > v.getHeight() / 2f) && v.getParent() instanceof ViewGroup) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    } else {
                        v.setTranslationX(0);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
