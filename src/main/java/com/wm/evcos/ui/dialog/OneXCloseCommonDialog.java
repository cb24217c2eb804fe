/*
 * Wraps a caller-supplied view in a scrolling dialog with a single close image. The content view
 * is added into the layout's ScrollView, and tapping the close image dismisses the dialog.
 */
package com.wm.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.wm.getngo.R;

public class OneXCloseCommonDialog extends Dialog implements View.OnClickListener{

    private final Context mContext;
    private ImageView mClose;

    public OneXCloseCommonDialog(Context context, View contentView) {
        super(context, R.style.EvcosCommonDialog);
        mContext = context;
        setContentView(R.layout.evcos_dialog_one_x_button);
        ((ScrollView) findViewById(R.id.sv_container)).addView(contentView);
        initView();
    }
    /**
     * Must run after setContentView so that btn_close can be found.
     */
    private void initView(){
        mClose = (ImageView) findViewById(R.id.btn_close);
        mClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.btn_close) {
            dismiss();
        }
    }
}
