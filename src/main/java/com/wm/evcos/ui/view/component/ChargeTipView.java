/*
 * Charging-screen tip banner whose child views are resolved once inflation from its layout
 * finishes. Callers set the tip text through setTipString and can get the container and content
 * views through the getters.
 */
package com.wm.evcos.ui.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.getngo.R;

/**
 * 充电界面提示View
 */
public class ChargeTipView extends LinearLayout {

    private LinearLayout llContainer;
    private RelativeLayout rlContent;
    private ImageView ivTipIcon;
    private TextView tvContent;

    public ChargeTipView(Context context) {
        this(context, null);
    }

    public ChargeTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(ViewGroup root) {
        LayoutInflater.from(root.getContext()).inflate(R.layout.evcos_charge_tip_layout, root, false);

    }

    /**
     * Fields are set only here, so setTipString and the getters need an instance inflated from the
     * layout, such as one from newInstance.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        ivTipIcon = (ImageView) findViewById(R.id.iv_inform);
        tvContent = (TextView) findViewById(R.id.tv_tip);

    }

    public void setTipString(String tipContent) {
        tvContent.setText(tipContent);
    }

    /**
     * Returns null until inflation has finished.
     */
    public RelativeLayout getRlContent() {
        return rlContent;
    }

    public LinearLayout getLlContainer() {
        return llContainer;
    }

    public static ChargeTipView newInstance(ViewGroup parent) {
        // Inflates without attaching, so the caller must add the result to parent. The cast needs
        // the layout's root element to be this class.
        return (ChargeTipView) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_charge_tip_layout, parent, false);
    }
}
