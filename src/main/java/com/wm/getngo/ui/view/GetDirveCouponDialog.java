/*
 * Fills a fixed dialog layout once from a coupon entry, showing its name, description and validity
 * range. Either button only closes the dialog.
 */
package com.wm.getngo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.wm.drive.entity.DriveCouponEntity;
import com.wm.getngo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tells the user a test-drive coupon was received: its name, description and validity.
 */
public class GetDirveCouponDialog extends Dialog {

    public GetDirveCouponDialog(Context context, DriveCouponEntity.CouponInfoBean.UserCouponsBean coupon) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.wm_dialog_drive_coupon);
        ((TextView) findViewById(R.id.tv_coupon_name)).setText(coupon.getName());
        ((TextView) findViewById(R.id.tv_coupon_hint)).setText(coupon.getDescription());
        // Start and end are passed to Date as epoch milliseconds and printed as a dot-separated
        // year, month and day. The fixed locale keeps that output the same whatever the device
        // setting.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        ((TextView) findViewById(R.id.tv_coupon_date)).setText(context.getString(R.string.wm_coupon_validity,
                format.format(new Date(coupon.getValidityStart())), format.format(new Date(coupon.getValidityEnd()))));
        // Confirm and close behave the same way: neither reports anything back, and both only
        // dismiss the dialog.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }
}
