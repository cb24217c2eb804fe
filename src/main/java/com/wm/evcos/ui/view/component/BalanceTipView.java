/*
 * Balance tip banner that builds its own content in the constructor, so newInstance can create it
 * in code without an XML parent. Callers then set the description text and a handler for its
 * button.
 */
package com.wm.evcos.ui.view.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;

/**
 * 余额提示View
 */
public class BalanceTipView extends LinearLayout {

    private LinearLayout llContainer;
    private TextView tvContent;
    private TextView tvBtn;


    /**
     * The Activity overload delegates to the two-argument constructor with no attributes, just
     * like the plain Context one.
     */
    public BalanceTipView(Activity context) {
        this(context, null);
    }

    public BalanceTipView(Context context) {
        this(context, null);
    }


    public BalanceTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BalanceTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout here and returns this view, so the
        // lookups find the inflated children.
        View view = layoutInflater.inflate(R.layout.evcos_balance_tip_view, this);
        llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        tvContent = view.findViewById(R.id.tv_description);
        tvBtn = view.findViewById(R.id.tv_btn);
    }


    public void setTvContent(String content) {
        // String.valueOf makes a null content show as the text "null".
        tvContent.setText(String.valueOf(content));
    }

    public void setBtnOnClickListener(OnClickListener btnOnClickListener) {
        tvBtn.setOnClickListener(btnOnClickListener);
    }

    public static BalanceTipView newInstance(Context context) {
        return new BalanceTipView(context);
    }



}
