/*
 * Shows a custom centred toast with a message and an optional type icon, with at most one instance
 * held at a time. showToast first calls initToast, which cancels whatever toast the static field
 * holds. It then builds a fresh instance from the layout and stores both the toast and its icon
 * view in static fields. showToast then sets the duration and the icon through those fields and
 * shows the toast, so the two static fields are only meaningful right after initToast has run.
 */
package com.wm.evcos.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wm.getngo.R;

public class EvcosToast extends Toast{
    private static EvcosToast toast;
    private static ImageView mType;
    public final static int TYPE_ERROR = 0;
    public final static int TYPE_HIDE = -1;

    /**
     * Construct an empty Toast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use.  Usually your {@link Application}
     *                or {@link Activity} object.
     */
    public EvcosToast(Context context) {
        super(context);
    }


    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Both cancel and show swallow any exception from the platform call, so dismissing or
     * displaying a toast never passes an error back to the caller.
     */
    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
        }

    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    private static void initToast(Context context, CharSequence text) {
        try {
            cancelToast();

            toast = new EvcosToast(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.evcos_toast_layout, null);
            mType = (ImageView) view.findViewById(R.id.im_type);
            TextView tv_msg = (TextView) view.findViewById(cn.udesk.R.id.tv_message);
            tv_msg.setText(text);
            toast.setView(view);
            // The toast is centred on screen with a y offset of -100.
            toast.setGravity(Gravity.CENTER, 0, -100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, CharSequence text, int duration, int type) {
        initToast(context, text);
        // Any duration other than LENGTH_LONG, including an arbitrary millisecond value, becomes
        // LENGTH_SHORT.
        if (duration == Toast.LENGTH_LONG) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // TYPE_HIDE removes the icon and TYPE_ERROR sets the error drawable. Any other type shows
        // the icon with whatever background the freshly inflated layout gives it.
        if (type == TYPE_HIDE) {
            mType.setVisibility(View.GONE);
        } else {
            if (type == TYPE_ERROR) {
                mType.setBackgroundResource(R.drawable.evcos_toast_type_error);
            }
            mType.setVisibility(View.VISIBLE);
        }
        toast.show();
    }
}
