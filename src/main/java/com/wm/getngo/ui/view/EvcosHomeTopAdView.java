/*
 * Top strip of the home screen that rotates ad descriptions in a MarqueeView. initValue builds one
 * row per ad, tags each row with its index, and forwards row clicks to the listener by that index.
 * Flipping starts only when there is more than one ad. The view registers with SkinManager when
 * built and unregisters when detached, and changeSkin does nothing.
 */
package com.wm.getngo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wm.getngo.R;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.ThemeInfo;
import com.wm.getngo.skin.ISkinChange;
import com.wm.getngo.skin.SkinManager;
import com.wm.getngo.util.AppUtils;

import java.util.List;

public class EvcosHomeTopAdView extends LinearLayout implements ISkinChange {
    private RelativeLayout rlInfo;
    private View view;
    private MarqueeView mMarqueeView;
    private Context context;

    public EvcosHomeTopAdView(Context context) {
        this(context, null);
    }

    public EvcosHomeTopAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvcosHomeTopAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    /**
     * Delegates to the context and attribute-set constructor with no attributes.
     */
    public EvcosHomeTopAdView(Activity context) {
        this(context, null);
    }

    private void init(Context context) {
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
               .inflate(R.layout.evcos_home_top_ad_layout, this);
        rlInfo = view.findViewById(R.id.rl_info);
        mMarqueeView = view.findViewById(R.id.marqueeView);
        // Paired with unRegister in onDetachedFromWindow.
        SkinManager.getInstance().register(this);
    }

    public void setSwitchAdViewInterval(int leeps) {
        mMarqueeView.setSwitchViewInterval(leeps);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.getInstance().unRegister(this);
    }

    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean androidBean, boolean isChange) {

    }

    /**
     * A null or empty list returns without touching the marquee. Each call appends rows to the
     * marquee and keeps any rows already added.
     */
    public void initValue(List<AdInfo> ads) {
        if (AppUtils.listIsEmpty(ads)) {
            return;
        }
        for (int i = 0; i < ads.size(); i++) {
            EvcosAdViewItem item = EvcosAdViewItem.newInstance(this);
            // This index is what the click listener reports, so callers map it back to the
            // position in the ads list.
            item.setTag(i);
            AdInfo ad = ads.get(i);
            TextUtils.isEmpty(ad.getForwardUrl());
            // 是否显示有个箭头
            item.showUi(ad.getDescribe(),false);

            // -1 is MATCH_PARENT for both the width and the height.
            item.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            mMarqueeView.addView(item);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The listener is read at click time, so it can be set after initValue.
                        onItemClickListener.onItemClick((Integer) item.getTag());
                    }
                }
            });
        }
        if (ads.size() > 1) {
            mMarqueeView.startFlipping();
        }

    }

    /**
     * Builds the strip in code and fills it in one step; the caller still sets the click listener
     * and adds the view to a layout.
     */
    public static EvcosHomeTopAdView getView(Context context, List<AdInfo> datas) {
        EvcosHomeTopAdView evcosHomeTopAdView = new EvcosHomeTopAdView(context);
        evcosHomeTopAdView.initValue(datas);
        return evcosHomeTopAdView;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int tag);
    }

}
