/*
 * A LinearLayout that, once inflated, fills its operator icon and name from OperatorUtil using the
 * fixed code "ANYO". The two newInstance factories inflate evcos_scan_charge_tip_layout and cast
 * its root to this class, so that layout's root must be this view. Its click handler does nothing.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.evcos.util.OperatorUtil;
import com.wm.getngo.R;

/**
 * 卡运营商
 */
public class ScanChargeTipView extends LinearLayout implements View.OnClickListener {

    public ScanChargeTipView(Context context) {
        this(context, null);
    }

    public ScanChargeTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanChargeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onFinishInflate() {
        // The children are looked up here because they exist only once inflation has finished.
        super.onFinishInflate();
        ImageView ivOperator = findViewById(R.id.im_operator);
        TextView tvName = findViewById(R.id.tv_operator);
        OperatorUtil.loadCardOperatorImage(ivOperator,"ANYO");
        tvName.setText(OperatorUtil.getOperatorName("ANYO"));
    }

    public static ScanChargeTipView newInstance(Context context) {
        return (ScanChargeTipView) LayoutInflater.from(context).inflate(R.layout.evcos_scan_charge_tip_layout, null);

    }
    public static ScanChargeTipView newInstance(ViewGroup group) {
        // With attachToRoot false, the group's layout params are applied, but the caller must add
        // the view itself.
        return (ScanChargeTipView) LayoutInflater.from(group.getContext()).inflate(R.layout.evcos_scan_charge_tip_layout, group,false);

    }
}
