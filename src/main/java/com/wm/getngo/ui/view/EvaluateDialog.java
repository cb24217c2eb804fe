/*
 * Bottom-sheet dialog for evaluating an order. It shows a two-column grid of selectable evaluation
 * tags and a free-text box, and enables the evaluate button once any tag is selected or text is
 * entered. Callers fill the tags through setDatas and attach the tag and button listeners. The
 * dialog rechecks the button by itself only on text changes, so tag changes rely on the caller
 * invoking setBtnEnable. showSuccess swaps the form for a success panel, and dismissing swaps them
 * back so the dialog reopens on the form.
 */
package com.wm.getngo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.pojo.EvaluateInfo;
import com.wm.getngo.ui.adapter.EvaluateAdapter;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.ScreenUtils;
import com.wm.getngo.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateDialog extends Dialog implements DialogInterface.OnDismissListener {

    private RecyclerView rvEvaluate;
    /**
     * The adapter holds this same list, so setDatas clears and refills it in place instead of
     * replacing the reference.
     */
    private List<EvaluateInfo> mDatas = new ArrayList();
    private EvaluateAdapter mAdapter;
    private TextView tvEvaluate;
    private WMInputView wmInputView;
    private LinearLayout llInfo, llSuccess;

    public EvaluateDialog(Context context) {
        super(context, R.style.SheetDialogStyle);
        initView();
    }

    /**
     * The input box gets a hint, no word counter, a 300-character limit and a height of 200. The
     * window is set to bottom gravity, full width and wrap-content height after the content view
     * is in place.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_order_evaluate, null);
        ImageView ivCancel = view.findViewById(R.id.iv_cancel);
        rvEvaluate = view.findViewById(R.id.rv_evaluate);
        llInfo = view.findViewById(R.id.ll_info);
        llSuccess = view.findViewById(R.id.ll_success);
        tvEvaluate = view.findViewById(R.id.tv_evaluate);
        wmInputView = view.findViewById(R.id.wm_input_view);
        wmInputView.setHints("其他感受与建议").isShowWordNum(false).setMaxWordNum(300).setInputViewHeight(200);
        wmInputView.setTextChangeListener(new WMInputView.TextChangeListener() {
            @Override
            public void onEnabled(boolean enabled, String content) {
                LogUtil.m("isEnabled: " + enabled);
                setBtnEnable();
            }
        });
        // Registers the dialog itself so onDismiss resets the panels. A later outside call to
        // setOnDismissListener replaces this registration.
        setOnDismissListener(this);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        mAdapter = new EvaluateAdapter(mDatas);
        rvEvaluate.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvEvaluate.setAdapter(mAdapter);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    public void setDatas(List<EvaluateInfo> list) {
        mDatas.clear();
        mDatas.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnEvaluateClickListener(View.OnClickListener onEvaluateClickListener) {
        tvEvaluate.setOnClickListener(onEvaluateClickListener);
    }

    public void setOnItemClickListener(WMBaseAdapter.OnItemClickListener onItemClickListener) {
        mAdapter.setOnItemClickListener(onItemClickListener);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the text and every tag's selected flag, then starts two 250 ms slides. Example: with
     * a 1080 px screen, the form moves from 0 to -1080 while the success panel moves from 1080 to
     * 0. The visibilities swap immediately, and the animations play on the next draw.
     */
    public void showSuccess() {
        wmInputView.setEtText("");
        if (!AppUtils.listIsEmpty(mDatas)) {
            for (EvaluateInfo info : mDatas) {
                if (info.isSelect()) {
                    info.setSelect(false);
                }
            }
        }
        TranslateAnimation animationLeft = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                -ScreenUtils.getScreenWidth(getContext()), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

        animationLeft.setDuration(250);//设置动画持续时间
        llInfo.setAnimation(animationLeft);

        TranslateAnimation animationRight = new TranslateAnimation(Animation.ABSOLUTE,
                ScreenUtils.getScreenWidth(getContext()),
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);
        animationRight.setDuration(250);//设置动画持续时间
        llSuccess.setAnimation(animationRight);
        llSuccess.setVisibility(View.VISIBLE);
        llInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true as soon as one tag is selected or the input text is non-empty, and false for an
     * empty list with no text.
     */
    private boolean checkBtnEnable() {
        for (EvaluateInfo info : mDatas) {
            if (info.isSelect()) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(wmInputView.getInputText())) {
            return true;
        }
        if (!TextUtils.isEmpty(getContentText())) {
            return true;
        }
        return false;
    }

    public void setBtnEnable() {
        tvEvaluate.setEnabled(checkBtnEnable());
    }

    public String getContentText() {
        return wmInputView.getInputText();
    }

    /**
     * Joins the ids of the selected tags, in list order, with the comma helper. It returns null,
     * never an empty string, when the list is empty or nothing is selected.
     */
    public String getSelectDatas() {
        if (AppUtils.listIsEmpty(mDatas)) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (EvaluateInfo info : mDatas) {
            if (info.isSelect()) {
                ids.add(info.getId());
            }
        }
        if (AppUtils.listIsEmpty(ids)) {
            return null;
        }
        return StringUtils.arrayToStrWithComma(ids);
    }

    /**
     * Restores the form and hides the success panel, so a reopened dialog does not start on the
     * success view.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        llSuccess.setVisibility(View.GONE);
        llInfo.setVisibility(View.VISIBLE);
    }
}
