/*
 * Inflates a description and an action button into itself; init then fills them and attaches one
 * click listener to both the bar and the button. Build it through getView, which runs init,
 * because the bare constructor leaves the texts empty and sets no listener.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;

/**
 * Top bar telling of a running or unpaid order: a text and an action button; a tap anywhere on it
 * runs the listener.
 */
public class HomeTopOrderView extends LinearLayout {

    private TextView tvDesc;
    private TextView tvAction;

    public HomeTopOrderView(Context context) {
        this(context, null);
    }

    public HomeTopOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.home_top_order_view, this);
        tvDesc = findViewById(R.id.tv_order_desc);
        tvAction = findViewById(R.id.tv_order_action);
    }

    /**
     * Package-private, so only the factories here and in the subclass call it. The bar and the
     * button share one listener, so the handler can tell them apart only by the View passed in.
     */
    void init(String text, String btnText, int btnBgRes, OnClickListener listener) {
        tvDesc.setText(text);
        tvAction.setText(btnText);
        tvAction.setBackgroundResource(btnBgRes);
        setOnClickListener(listener);
        tvAction.setOnClickListener(listener);
    }

    public static HomeTopOrderView getView(Context context, String text, String btnText, int btnBgRes, OnClickListener listener) {
        HomeTopOrderView view = new HomeTopOrderView(context);
        view.init(text, btnText, btnBgRes, listener);
        return view;
    }
}
