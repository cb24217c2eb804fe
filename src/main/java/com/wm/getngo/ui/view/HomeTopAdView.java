/*
 * Reuses EvcosHomeTopAdView's advert strip but empties the marquee before each fill, so calling
 * initValue again replaces the adverts instead of adding to them.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.wm.getngo.R;
import com.wm.getngo.pojo.AdInfo;

import java.util.List;

/**
 * Flipping advert strip of the rental tabs: the same view as EvcosHomeTopAdView, refilled (not
 * appended to) by each initValue.
 */
public class HomeTopAdView extends EvcosHomeTopAdView {

    public HomeTopAdView(Context context) {
        super(context);
    }

    public HomeTopAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without the clear, a second call would leave the earlier adverts in the marquee next to the
     * new ones.
     */
    @Override
    public void initValue(List<AdInfo> ads) {
        ((MarqueeView) findViewById(R.id.marqueeView)).removeAllViews();
        super.initValue(ads);
    }

    public static HomeTopAdView getView(Context context, List<AdInfo> datas) {
        HomeTopAdView homeTopAdView = new HomeTopAdView(context);
        homeTopAdView.initValue(datas);
        return homeTopAdView;
    }
}
