/*
 * Shows a help dialog with three tappable rows: two open in-app web pages for charging rules and
 * charging flow, and one offers the customer service phone number. Every tap first dismisses this
 * dialog. The two web rows then check network connectivity and build an AppWebViewActivity intent
 * through goWebUrl. The phone row opens a second, untitled dialog whose button places the call.
 */
package com.wm.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.view.dialog.CommonDialogUtil;
import com.wm.evcos.config.H5Urls;
import com.wm.getngo.R;
import com.wm.getngo.config.Constants;
import com.wm.getngo.ui.activity.AppWebViewActivity;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.PhoneUtils;
import com.wm.getngo.util.StringUtils;

public class HelpAndExplainDialog extends Dialog implements View.OnClickListener {

    /**
     * Used after dismiss() to start activities and show the follow-up phone dialog, so it is
     * stored rather than read from the closed dialog.
     */
    private final Context mContext;
    private TextView mServiceTel, mChargeFlow, mChargeRule;

    public HelpAndExplainDialog(Context context) {
        super(context, R.style.EvcosCommonDialog);
        mContext = context;
        // The layout must be set before the findViewById calls below; otherwise they find no views
        // and the listener calls would fail.
        setContentView(R.layout.evcos_dialog_help_explain);
        mServiceTel = (TextView) findViewById(R.id.tv_service_tel);
        mServiceTel.setOnClickListener(this);
        mChargeFlow = (TextView) findViewById(R.id.tv_charge_flow);
        mChargeFlow.setOnClickListener(this);
        mChargeRule = (TextView) findViewById(R.id.tv_charge_rule);
        mChargeRule.setOnClickListener(this);
    }

    private void showContactPhoneDialog() {
        // The dialog body shows the number formatted by PhoneUtils.getCustomPhone, but the button
        // dials the raw Constants.CUSTOMER_PHONE value.
        CommonDialogUtil.showNoTitleDialog(
                mContext,
                PhoneUtils.getCustomPhone(Constants.CUSTOMER_PHONE),
                mContext.getString(R.string.wm_call),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneUtils.callPhoneNOAct(
                                mContext,
                                Constants.CUSTOMER_PHONE
                        );
                    }
                });
    }

    /**
     * Puts the title, the URL resolved by StringUtils.getTargetUrl and two boolean flags under the
     * keys title, url, isAutoTitle and isContactPhone, then starts the activity from the stored
     * context.
     */
    public void goWebUrl(String title, String url, boolean isAutoTitle, boolean isContactPhone) {
        Intent intent = new Intent(mContext, AppWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", StringUtils.getTargetUrl(url));
        intent.putExtra("isAutoTitle", isAutoTitle);
        intent.putExtra("isContactPhone", isContactPhone);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the switch so the dialog closes even when a web row returns early
        // because the device is offline.
        dismiss();

        switch (v.getId()) {
            case R.id.tv_charge_rule: // 充电规则
                // When offline, the method returns here: the dialog is already closed and no page
                // is opened.
                if (!AppUtils.isNetworkConnectedHasToast(mContext)) {
                    return;
                }
                // Passes false for isAutoTitle and true for isContactPhone; the charge flow page
                // below uses the same flag pair.
                goWebUrl(mContext.getResources().getString(R.string.evcos_help_charge_rule), H5Urls.CHARGE_RULE,false,true);
                break;
            case R.id.tv_charge_flow: // 充电流程
                if(!AppUtils.isNetworkConnectedHasToast(mContext)){
                    return;
                }
                goWebUrl(mContext.getResources().getString(R.string.evcos_charge_flow_title), H5Urls.CHARGE_DESCRIPTION,false,true);
                break;
            case R.id.tv_service_tel: // 客服电话
                showContactPhoneDialog();
                break;
            default:
                break;
        }


    }
}
