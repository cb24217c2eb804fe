/*
 * Wraps the amount input of a prepay screen. onFinishInflate binds the child views and installs a
 * TextWatcher, and text changes then flow through that watcher. On each edit the watcher swaps the
 * hint and the delete icon, strips a leading zero, colours the text by checkInputAmount and
 * forwards the text to the registered OnTextChanged. checkInputAmount compares the input with the
 * minimum and maximum from the shared config info. resetEditText and the delete icon both work by
 * clearing the text, so the watcher does the rest.
 */
package com.wm.evcos.ui.view.composeView;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.evcos.util.DataTransformUtil;
import com.wm.getngo.R;
import com.wm.getngo.util.DataUtil;

/**
 * 充值页面的EditView
 */
public class PrepayEditView extends RelativeLayout implements View.OnClickListener {

    private EditText etIntput;
    private TextView tvHint;
    private TextView tvUnit;
    private ImageView ivDelete;
    private TextView tvTip;

    private OnTextChanged mOnTextChanged;

    public PrepayEditView(Context context) {
        this(context, null);
    }

    public PrepayEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrepayEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater infla = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infla.inflate(R.layout.evcos_editview_prepay_layout, this);
    }

    /**
     * The parent supplies the context only, and the view is not attached, so the caller must
     * add the returned view itself.
     */
    public static PrepayEditView newInstance(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        PrepayEditView v = new PrepayEditView(context);
        // The framework calls onFinishInflate only after XML inflation, so a code-built instance
        // calls it here to bind the children and add the text watcher; without this call every
        // child field stays null.
        v.onFinishInflate();
        return v;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        etIntput = findViewById(R.id.et_input);
        tvHint = findViewById(R.id.tv_hint);
        tvUnit = findViewById(R.id.tv_unit);
        ivDelete = findViewById(R.id.iv_delete);
        tvTip = findViewById(R.id.tv_tip);

        ivDelete.setOnClickListener(this);

        initEditView();
    }

    private void clearEditViewCursor() {
        tvUnit.requestFocus();
    }

    private void initEditView() {
        initEditViewTextChanged();
    }

    private void initEditViewTextChanged() {
        etIntput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs for every edit, including programmatic setText, so clearing the text shows
                // the hint and hides the delete icon.
                showUI(TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable = getInputText();
                if (!TextUtils.isEmpty(editable)) {
                    String str = editable.toString();
                    // Removes one leading zero and writes the rest back; that setText re-enters
                    // this watcher, so "005" becomes "05" and then "5" through nested calls, and a
                    // lone "0" becomes empty.
                    if (str.startsWith("0")) {
                        String txt = str.length() > 1 ? str.substring(1) : "";
                        etIntput.setText(txt);

                    }
                }
                // After a strip, the nested call has already coloured and reported the cleaned
                // text, and this outer call repeats both, so the listener can receive the same
                // text more than once for one keystroke.
                adjustEditViewTextColor();
                if (mOnTextChanged != null) {
                    mOnTextChanged.onTextChanged(getInputText());
                }
            }
        });
    }


    /**
     * 根据输入框内容调整字体
     */
    private void adjustEditViewTextSize() {
        if (TextUtils.isEmpty(getInputText())) {
            etIntput.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.wm_text_px16));
        } else {
            etIntput.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.wm_text_px24));
        }
    }

    /**
     * 调整输入框文字颜色
     */
    private void adjustEditViewTextColor() {
        //金额合法就正常显示,否则显示红色
        if (!checkInputAmount()) {
            etIntput.setTextColor(getContext().getResources().getColor(R.color.getngo_ff384a));
        } else {
            etIntput.setTextColor(getContext().getResources().getColor(R.color.getngo_162a5a));
        }

    }

    public EditText getInputEditText() {
        return etIntput;
    }

    /**
     * 校验输入金额金额
     */
    public boolean checkInputAmount() {
        // Empty input counts as invalid, so a cleared field gets the red colour in
        // adjustEditViewTextColor.
        if (TextUtils.isEmpty(getInputText())) {
            return false;
        }
        //输入的充值金额
        float minAmount = DataTransformUtil.transformFlot(getInputText());
        //最小充值金额
        float minAmountServer = DataTransformUtil.transformFlot(DataUtil.getConfigInfo().getMinAmount());
        //最大充值金额
        float maxAmount = DataTransformUtil.transformFlot(DataUtil.getConfigInfo().getMaxAmount());

        // Both bounds are inclusive: with a configured minimum of 10 and maximum of 5000, "10" and
        // "5000" pass while "9.5" and "5001" fail.
        if (minAmount >= minAmountServer && minAmount <= maxAmount) {   //合法
            return true;
        } else {                //不合法
            return false;
        }
    }

    /**
     * 输入为空时显示提示语,否则显示删除按钮
     */
    private void showUI(boolean isEmpty) {
        ivDelete.setVisibility(isEmpty ? GONE : VISIBLE);
        tvHint.setVisibility(isEmpty ? VISIBLE : GONE);
    }

    public void setOnTextChanged(OnTextChanged mOnTextChanged) {
        this.mOnTextChanged = mOnTextChanged;
    }

    public void resetEditText() {
        // Clearing the text triggers the watcher, which restores the hint, hides the delete icon
        // and reports an empty string to the listener. Focus then moves to the unit label so the
        // cursor leaves the input, which only takes effect if the layout makes that label
        // focusable.
        etIntput.setText("");
        clearEditViewCursor();
        tvTip.setText("");
    }

    public String getInputText() {
        // Never returns null, so checkInputAmount and other callers can test for emptiness with
        // TextUtils.isEmpty alone.
        return etIntput.getText() == null ? "" : etIntput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete) {
            // Goes through setText so the watcher updates the hint, icon, colour and listener just
            // as it does for typed input.
            etIntput.setText("");
        }
    }

    /**
     * 设置提示语
     */
    public void setTip(String strContent) {
        tvTip.setText(strContent);
    }


    /**
     * Receives the current input string after a watcher pass, with a leading zero already
     * stripped.
     */
    public interface OnTextChanged {
        void onTextChanged(String input);
    }
}
