/*
 * Shows a free-rights-card dialog where the user activates the card after ticking a rule checkbox.
 * If the rule view is selected, a tap on the activate view sizes the success panel to the active
 * panel's height and shows a loading dialog. It then calls activeFreeRights for the current user
 * on an IO thread and handles the reply on the main thread. A "10000" status slides the active
 * panel out to the left and the success panel in from the right, then posts
 * FreeCardActiveSuccessEvent on EventBus. Any other status, or an error, only shows a toast. The
 * back key still closes the dialog even though the dialog is not cancelable.
 */
package com.wm.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.WMCommonPopupWindow;
import com.wm.evcos.pojo.event.FreeCardActiveSuccessEvent;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.ui.view.Loadingdialog;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：免费权益卡弹窗。
 */
public class EvcosRightsDialog extends Dialog implements View.OnClickListener {
    private LinearLayout mActiveLayout;
    private LinearLayout mActiveSuccessLayout;
    private TextView mActiveBtn;
    private ImageView mCloseBtn;
    private TextView mSelectRule;
    private TextView mUseRule;
    /**
     * Created on the first showDialog call and reused after that, so one loading dialog serves
     * every request.
     */
    private Loadingdialog mLoadingDialog;

    public EvcosRightsDialog(Context context) {
        super(context, R.style.EvcosCommonDialog);
        init();
    }

    private void init() {
        setContentView(R.layout.evcos_dialog_rights);
        mActiveLayout = findViewById(R.id.ll_active);
        mActiveSuccessLayout = findViewById(R.id.ll_active_success);

        mActiveBtn = findViewById(R.id.tv_active);
        mActiveBtn.setOnClickListener(this);
        mSelectRule = findViewById(R.id.tv_read_rule);
        mSelectRule.setOnClickListener(this);
        mCloseBtn = findViewById(R.id.tv_close);
        mCloseBtn.setOnClickListener(this);
        mUseRule = findViewById(R.id.tv_use_rule);
        mUseRule.setOnClickListener(this);
        // With cancel turned off, neither back nor an outside tap cancels the dialog.
        // onBackPressed below restores closing on back.
        setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.tv_active:
                clickActiveBtn();
                break;
            case R.id.tv_read_rule:
                clickReadRule();
                break;
            case R.id.tv_use_rule:
                clickUseRule();
                break;
        }
    }

    private void clickUseRule() {
        // The popup gets its content from initRuleView, a title string, a dimension and a style.
        // Its width is then set to the active panel's measured width.
        WMCommonPopupWindow popupWindow = WMCommonDialogUtil.showPopupWindow(getContext(), initRuleView(), getContext().getString(R.string.evcos_rights_use_rule_dialog_title), getContext().getResources().getDimensionPixelSize(R.dimen.wm_x780), R.style.CommonDialogNoMask);
        popupWindow.setLayoutWidth(mActiveLayout.getWidth());
        popupWindow.show();
    }

    private View initRuleView() {
        View ruleView = LayoutInflater.from(getContext()).inflate(R.layout.common_view_use_rule, null);
        // If the configured rule text is null or empty, the text that the rule layout already has
        // in tv_content is kept.
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getEvcosRule())) {
            TextView content = ruleView.findViewById(R.id.tv_content);
            content.setText(DataUtil.getConfigInfo().getEvcosRule());
        }
        return ruleView;
    }

    private void clickReadRule() {
        // The selected flag is what clickActiveBtn checks. The background change only makes the
        // activate button's look follow that flag.
        boolean isSelect = mSelectRule.isSelected();
        mSelectRule.setSelected(!isSelect);
        if (!isSelect) {
            mActiveBtn.setBackgroundResource(R.drawable.common_bg_circular_162a5a_r180);
        } else {
            mActiveBtn.setBackgroundResource(R.drawable.wm_bg_circular_bdbdbd_r180);
        }
    }

    private void clickActiveBtn() {
        if (!mSelectRule.isSelected()) {
            ToastUtil.showToast(getContext().getString(R.string.evcos_rights_read_rule_tip));
            return;
        }
        // The height is copied before the request, while the active panel is still shown and
        // measured, so the success panel later slides in at the same height.
        setSuccessPageHeight();
        showDialog(getContext().getString(R.string.evcos_rights_activing));
        // If there is no current user, an empty id is sent instead of stopping here.
        String userId = DataUtil.getCurrentUser() == null ? "" : DataUtil.getCurrentUser().getId();
        // The request runs on the IO scheduler and its callbacks on the main thread, so onNext and
        // onError can hide the loading dialog and show toasts directly.
        Api.getInstance().activeFreeRights(userId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                closeDialog();
                ToastUtil.showToast(getContext().getString(R.string.http_no_net_tip));
            }

            @Override
            public void onNext(Result result) {
                closeDialog();
                // Only status "10000" counts as success. Any other value, null included, leads to
                // the failure toast.
                if ("10000".equals(result.status)) {
                    goSuccessPage();
                    EventBus.getDefault().post(new FreeCardActiveSuccessEvent());
                } else {
                    ToastUtil.showToast(getContext().getString(R.string.evcos_rights_active_fail));
                }
            }
        });
    }

    private void setSuccessPageHeight() {
        ViewGroup.LayoutParams layoutParams = mActiveSuccessLayout.getLayoutParams();
        layoutParams.height = mActiveLayout.getHeight();
        mActiveSuccessLayout.setLayoutParams(layoutParams);
    }

    private void goSuccessPage() {
        // Both animations move along X relative to the parent over 250 ms each. The active panel
        // goes from 0 to -1 (one parent width to the left) while the success panel comes in from 1
        // to 0, so the two move side by side.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(250);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The active panel is hidden only when its slide ends, so it stays visible while
                // it moves out.
                mActiveLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mActiveLayout.setAnimation(translateAnimation);

        TranslateAnimation successAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1f, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        successAnimation.setDuration(250);
        mActiveSuccessLayout.setAnimation(successAnimation);
        mActiveSuccessLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses one loading dialog and only updates its hint text. show() is skipped when the dialog
     * is already showing, so repeated calls never stack loading dialogs.
     */
    public void showDialog(String text) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new Loadingdialog(getContext(), text);
        } else {
            mLoadingDialog.setLoadingHintText(text);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Does nothing when no loading dialog has been created or it is already hidden.
     */
    public void closeDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Builds and shows the dialog in one call, and returns it so the caller can dismiss it later.
     */
    public static EvcosRightsDialog showRightsDialog(Context context) {
        EvcosRightsDialog dialog = new EvcosRightsDialog(context);
        dialog.show();
        return dialog;
    }
}
