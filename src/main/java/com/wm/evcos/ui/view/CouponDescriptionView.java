/*
 * Drives a one-line coupon description row made of a text view with an optional leading icon and a
 * trailing icon. Callers set the text and toggle either icon, or use preset states for the
 * card-free and travel-coupon rows; the child views are bound in onFinishInflate, so instances
 * come from inflating its layout.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;

public class CouponDescriptionView extends LinearLayout {
    private TextView mContent;
    private ImageView mFrontIcon;
    private ImageView mIcon;

    public CouponDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static CouponDescriptionView newInstance(Context context) {
        return (CouponDescriptionView) LayoutInflater.from(context).inflate(R.layout.evcos_coupon_description, null);
    }

    public static CouponDescriptionView newInstance(ViewGroup parent) {
        return (CouponDescriptionView) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_coupon_description, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.tv_content);
        mFrontIcon = findViewById(R.id.iv_icon_front);
        mIcon = findViewById(R.id.iv_icon);
    }

    /**
     * An icon of zero or less keeps the current image and only changes visibility, so passing 0
     * with false hides the icon without touching it.
     */
    public  void showFrontIcon(int icon, boolean visable){
        if(icon > 0){
            mFrontIcon.setImageResource(icon);
        }
        mFrontIcon.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    public  void showIcon(int icon, boolean visable){
        if(icon > 0){
            mIcon.setImageResource(icon);
        }
        mIcon.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    public void setContent(String strContent){
        mContent.setText(strContent);
    }

    /**
     * Shows the given text with the leading icon, leaving the trailing icon's image and visibility
     * as they were.
     */
    public void showCardFreeUI(String num){
        mContent.setText(num);
        mFrontIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the fixed card-free text and card icon and makes the trailing icon visible.
     */
    public void showCardFreeUI(){
        mContent.setText(R.string.evcos_rights_card_free);
        mIcon.setImageResource(R.drawable.evcos_card_free);
        mIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the trailing icon but leaves the leading icon as it was.
     */
    public void showTravelCouponContentUI(){
        mContent.setText(R.string.evcos_travel_coupon_title);
        mIcon.setVisibility(View.GONE);
    }

}
