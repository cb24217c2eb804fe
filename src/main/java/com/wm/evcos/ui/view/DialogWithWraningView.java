/*
 * Holds a warning message and one confirm button, handing the confirm tap to a caller-supplied
 * ClickListener. The message and button are bound in onFinishInflate, so the view must be inflated
 * from its layout.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;

public class DialogWithWraningView extends LinearLayout implements View.OnClickListener {
    private TextView mMessage;
    private TextView mConfirm;
    /**
     * Optional; with no listener set the confirm tap does nothing.
     */
    private ClickListener mConfirmClick;

    public DialogWithWraningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null root, so the layout params of the XML root are not applied; the cast holds only while
     * the layout's root is this class.
     */
    public static DialogWithWraningView newInstance(Context context) {
        return (DialogWithWraningView) LayoutInflater.from(context).inflate(R.layout.evcos_dialog_wraning, null);
    }

    public static DialogWithWraningView newInstance(ViewGroup parent) {
        return (DialogWithWraningView) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_dialog_wraning, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMessage = findViewById(R.id.tv_title);
        mConfirm = findViewById(R.id.action_confirm);
        mConfirm.setOnClickListener(this);
    }

    public void setMessage(String msg){
        mMessage.setText(msg);
    }

    public void setMessage(int resId){
        mMessage.setText(resId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_confirm:
                // Only forwards the tap; closing whatever holds this view is left to the listener.
                if(null != mConfirmClick){
                    mConfirmClick.onConfirmClick();
                }
                break;
            default:
                break;
        }
    }

    public void setConfirmClick(ClickListener clickListener){
        this.mConfirmClick = clickListener;
    }

    /**
     * Callback for the confirm button, set through setConfirmClick.
     */
    public interface ClickListener{
        public void onConfirmClick();
    }

}
