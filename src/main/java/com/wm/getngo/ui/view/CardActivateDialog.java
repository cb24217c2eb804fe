/*
 * Shows a card activation dialog with an agreement checkbox that the user must tick before
 * confirming. Confirm posts a CardActivateEvent on the default EventBus and dismisses only when
 * the box is ticked; otherwise it shows a toast and stays open. Close and cancel log an analytics
 * event and dismiss. The rules link opens a web page and leaves the dialog open.
 */
package com.wm.getngo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wm.getngo.R;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.event.CardActivateEvent;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import org.greenrobot.eventbus.EventBus;

public class CardActivateDialog extends Dialog implements View.OnClickListener{

    private ImageView ivSelect;
    private ImageView ivClose;
    private TextView tvRules;
    private TextView tvCancel;
    private TextView tvConfirm;
    private boolean select;

    private Context context;
    private TextView tvTemp;

    public CardActivateDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_card_activate);
        // Back press and outside touches are disabled, so only close, cancel or a ticked confirm
        // can dismiss the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        ivSelect = (ImageView) findViewById(R.id.ivSelect);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvRules = (TextView) findViewById(R.id.tvRules);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvTemp = (TextView) findViewById(R.id.tvTemp);

        // The box starts unticked each time the view is built, and select mirrors the image's
        // selected state so confirm can read the flag without querying the view.
        ivSelect.setSelected(false);
        select = false;

        ivSelect.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvRules.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvTemp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivSelect:
            // Tapping either the checkbox image or the tvTemp text toggles the same flag, keeping
            // select and the image state in step.
            case R.id.tvTemp:
                if (select) {
                    select = false;
                    ivSelect.setSelected(false);
                } else {
                    select = true;
                    ivSelect.setSelected(true);
                }
                break;
            case R.id.ivClose:
                WMAnalyticsUtils.onEvent("03021003");
                dismiss();
                break;
            case R.id.tvRules:
                // Does not dismiss, so the user can still tick the box and confirm afterwards.
                PageJumpUtil.goWebUrl(context, "使用规则", H5Config.H5_CARD_RULE, "", false);
                break;
            case R.id.tvCancel:
                WMAnalyticsUtils.onEvent("03021004");
                dismiss();
                break;
            case R.id.tvConfirm:
                // Without the tick, no event is posted and the dialog stays up.
                if (select) {
                    WMAnalyticsUtils.onEvent("03021005");
                    EventBus.getDefault().post(new CardActivateEvent());
                    dismiss();
                } else {
                    ToastUtil.showToast("请先勾选已阅读并同意使用规则");
                }
                break;
        }
    }
}
