/*
 * Inflates a home top-ad row whose layout root is this view, caches its text and arrow children in
 * onFinishInflate, and fills them through showUi, which therefore only works after inflation.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.getngo.R;

public class AdViewItem extends RelativeLayout {

    private TextView tvContent;
    private ImageView ivRight;

    public AdViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static AdViewItem newInstance(Context context) {
        // With no parent, the root gets no layout params from a container; the cast only holds
        // while the layout's root element is AdViewItem.
        return (AdViewItem) LayoutInflater.from(context).inflate(R.layout.home_top_ad_item,
                null);
    }

    public static AdViewItem newInstance(ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false builds matching layout params but leaves
        // adding the view to the caller.
        return (AdViewItem) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_top_ad_item, viewGroup,
                false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvContent = findViewById(R.id.home_top_ad_tv);
        ivRight = findViewById(R.id.home_top_ad_iv);
    }

    public void showUi(String tip, boolean isShowIv) {
        // String.valueOf shows a null tip as the text "null" instead of throwing.
        tvContent.setText(String.valueOf(tip));
        ivRight.setVisibility(isShowIv ? View.VISIBLE : View.GONE);
    }
}
