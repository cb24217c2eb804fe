/*
 * A single marquee row holding a text and an optional right-hand icon. Each row is created by
 * inflating its layout, and its children are bound once inflation finishes.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.getngo.R;

public class EvcosAdViewItem extends RelativeLayout{

    public EvcosAdViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates without a parent, so the XML root's layout params are dropped. The cast requires
     * the layout's root to be this class.
     */
    public static EvcosAdViewItem newInstance(Context context){
        return (EvcosAdViewItem) LayoutInflater.from(context).inflate(R.layout.evcos_home_top_ad_item,null);
    }

    /**
     * Uses the parent for layout params but does not attach the row to it.
     */
    public static EvcosAdViewItem newInstance(ViewGroup parent) {
        return (EvcosAdViewItem) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_home_top_ad_item, parent, false);
    }

    private TextView tvContent;
    private ImageView ivRight;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvContent = findViewById(R.id.home_top_ad_tv);
        ivRight = findViewById(R.id.home_top_ad_iv);
    }

    /**
     * String.valueOf shows a null tip as the text "null" rather than failing.
     */
    public void showUi(String tipContent,boolean showIv){
        tvContent.setText(String.valueOf(tipContent));
        ivRight.setVisibility(showIv?VISIBLE:GONE);
    }
}
