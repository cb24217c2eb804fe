/*
 * Wraps an inflated EditText and a counter, and a TextWatcher refreshes the counter and calls the
 * listener after every edit. Setup methods return this for chaining. setMaxWordNum both limits
 * input and starts filling in the counter text.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;

/**
 * Multi-line text input with an optional "typed/max" counter. The change listener hears, after
 * every edit, whether there is text (blank text counts as none) and the text itself.
 */
public class WMInputView extends LinearLayout {

    private final EditText etInput;
    private final TextView tvWordNum;
    /**
     * Integer.MAX_VALUE means no limit; while it holds, updateWordNum leaves the counter text
     * untouched.
     */
    private int mMaxWordNum = Integer.MAX_VALUE;
    private TextChangeListener mTextChangeListener;

    public WMInputView(Context context) {
        this(context, null);
    }

    public WMInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.wm_view_input, this);
        etInput = findViewById(R.id.et_input);
        tvWordNum = findViewById(R.id.tv_word_num);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateWordNum();
                if (mTextChangeListener != null) {
                    // Blank or whitespace-only text reports enabled as false: for "  " it is false
                    // while content is still "  ".
                    mTextChangeListener.onEnabled(!TextUtils.isEmpty(s.toString().trim()), s.toString());
                }
            }
        });
    }

    public WMInputView setHints(String hint) {
        etInput.setHint(hint);
        return this;
    }

    /**
     * Changes only visibility. The counter gets numbers only after setMaxWordNum, so showing it
     * without a limit leaves whatever text it already had.
     */
    public WMInputView isShowWordNum(boolean isShow) {
        tvWordNum.setVisibility(isShow ? VISIBLE : GONE);
        return this;
    }

    public WMInputView setMaxWordNum(int maxWordNum) {
        mMaxWordNum = maxWordNum;
        // Replaces every filter on the field, including any set in the layout. With 200, no more
        // than 200 characters can be typed or pasted.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxWordNum)});
        // Refreshes at once, so the counter shows 0 of 200 before any typing.
        updateWordNum();
        return this;
    }

    /**
     * Height of the input box in pixels.
     */
    public void setInputViewHeight(int height) {
        // Relies on the field already having layout params, which it gets from being inflated into
        // this view.
        ViewGroup.LayoutParams params = etInput.getLayoutParams();
        params.height = height;
        etInput.setLayoutParams(params);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void setOnEditTextClickListener(OnClickListener listener) {
        etInput.setOnClickListener(listener);
    }

    public void setEtText(String text) {
        // Goes through the TextWatcher, so the counter and the listener also see text set from
        // code.
        etInput.setText(text);
    }

    public String getInputText() {
        return etInput.getText().toString();
    }

    private void updateWordNum() {
        if (mMaxWordNum != Integer.MAX_VALUE) {
            tvWordNum.setText(getContext().getString(R.string.wm_input_word_num, etInput.length(), mMaxWordNum));
        }
    }

    public interface TextChangeListener {
        void onEnabled(boolean enabled, String content);
    }
}
