/*
 * A one-item popup menu: setMenu supplies the label and the tap handler for its single text view.
 * getPopupView exposes the inflated root for measuring or positioning. The constructor inflates
 * the layout and looks up the view, so setMenu may be called before the window is shown.
 */
package com.wm.evcos.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wm.getngo.R;

public class SingleMenuPopupWindow extends PopupWindow {

    private Context mContext;
    private View vPopView;

    private TextView tvContent;

    public SingleMenuPopupWindow(Context activity) {
        super(activity);
        mContext = activity;
        LayoutInflater mLayoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vPopView = LayoutInflater.from(activity).inflate(R.layout.evcos_popupwindows_single_menu, null);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置外部可点击
        this.setBackgroundDrawable(new ColorDrawable(0x00000000)); //点击外部空白区域，退出当前popwindow
        this.setFocusable(true);//是否获取焦点，默认否
        this.setOutsideTouchable(true);

        this.setContentView(vPopView);
        init(vPopView);
    }

    private void init(View popView) {
        tvContent = (TextView) popView.findViewById(R.id.tv_title);
    }

    /**
     * The window does not close on the item tap by itself; the listener must call
     * dismissPopupWindow if it should close. Calling setMenu again replaces both the label and the
     * listener.
     */
    public void setMenu(String menuName, View.OnClickListener mListener) {
        tvContent.setText(menuName);
        tvContent.setOnClickListener(mListener);
    }

    public View getPopupView() {
        return vPopView;
    }

    public void dismissPopupWindow() {
        dismiss();
    }

}
