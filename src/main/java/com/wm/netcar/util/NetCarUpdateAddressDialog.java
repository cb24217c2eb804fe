/*
 * Builds a full-screen modal dialog that asks to confirm a changed address and its amount. Both
 * texts come from format string resources filled with the address and amount, each bolded from a
 * fixed character offset to its end. Cancel dismisses the dialog itself, while confirm only runs
 * the caller's listener, so that listener decides whether to dismiss. Touches outside the content
 * do not close it.
 */
package com.wm.netcar.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.wm.getngo.R;

public class NetCarUpdateAddressDialog extends Dialog {
    private TextView mTvAddress;
    private TextView mTvAmount;
    private TextView mTvDialogCancel;
    private TextView mTvDialogCommit;

    public NetCarUpdateAddressDialog(Context context,String address,String amount, View.OnClickListener clickListener) {
        super(context, R.style.CommonDialog);
        init(context,address,amount, clickListener);
    }

    private void init(Context context,String address,String amount, View.OnClickListener clickListener) {

        // Window size is set to fill the screen before the content view is attached.
        WindowManager.LayoutParams wlp = getWindow()
                .getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wlp);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.netcar_update_address_dialog, null);
        mTvAddress = rootView.findViewById(R.id.tv_address);
        mTvAmount = rootView.findViewById(R.id.tv_amount);

        SpannableString spannableString;
         spannableString = new SpannableString(String.format(context.getResources().getString(R.string.text_update_address),address));
         // Bold runs from index 6 to the end, so the formatted text must be at least 6 characters
         // long or setSpan throws.
         spannableString.setSpan(new StyleSpan(Typeface.BOLD), 6, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvAddress.setText(spannableString);
        spannableString = new SpannableString(String.format(context.getResources().getString(R.string.text_update_address_amount),amount));
        // Same rule with offset 3 for the amount text.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mTvAmount.setText(spannableString);

        mTvDialogCancel = rootView.findViewById(R.id.tv_dialog_cancel);
        mTvDialogCommit = rootView.findViewById(R.id.tv_dialog_commit);


        mTvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss only runs while the dialog is visible.
                if (isShowing()) {
                    dismiss();
                }
            }


        });
        mTvDialogCommit.setOnClickListener(clickListener);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);

    }

}
