/*
 * A tip bubble that shows a coupon message with a pointer triangle. The constructor inflates the
 * layout and looks up both views, so setCouponTip and setTriangleX can be called right away.
 * getPopupView exposes the inflated root so the caller can measure or position it before showing
 * the window.
 */
package com.wm.evcos.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wm.getngo.R;

public class PayCouponTipPopupWindow extends PopupWindow {

    private Context mContext;
    private View vPopView;

    private ImageView tvTriangle;
    private TextView tvTip;

    public PayCouponTipPopupWindow(Context activity) {
        super(activity);
        mContext = activity;
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vPopView = LayoutInflater.from(activity).inflate(R.layout.evcos_view_pay_coupon_tip, null);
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
        tvTriangle = (ImageView) popView.findViewById(R.id.im_triangle);
        tvTip = (TextView) popView.findViewById(R.id.tv_coupon_tip);
    }

    public void setCouponTip(String content) {
        tvTip.setText(content);
    }

    /**
     * x is in pixels relative to the triangle's parent inside the popup, which lets the caller
     * line the pointer up with the view it points at.
     */
    public void setTriangleX(float x) {
        tvTriangle.setX(x);
    }

    public View getPopupView() {
        return vPopView;
    }

    public void dismissPopupWindow() {
        dismiss();
    }
}
