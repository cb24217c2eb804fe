/*
 * Shows a first-run guide: three inflated pages in a ViewPager with a circle indicator. Leaving
 * the guide happens through the btn_enter button on the third page, which saves false under the
 * guide preference key, opens MainActivity and finishes this screen. The indicator is hidden on
 * the last page.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.component.base.util.SPUtils;
import com.wm.getngo.R;
import com.wm.getngo.ui.adapter.ViewPageAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

@Route(path = "/getngo/AppGuideActivity")
public class AppGuideActivity extends BaseNewActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager vpGuide;
    private ViewPageAdapter mAdapter;
    private CircleIndicator viewIndicator;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        vpGuide = findViewById(R.id.vp_guide);
        viewIndicator = findViewById(R.id.view_indicator);
        List<View> mDatas = new ArrayList<>();
        // The third page is kept in a variable so its enter button can be wired after the pager is
        // set up.
        View v3 = LayoutInflater.from(this).inflate(R.layout.wm_layout_guide3, null);
        mDatas.add(LayoutInflater.from(this).inflate(R.layout.wm_layout_guide1, null));
        mDatas.add(LayoutInflater.from(this).inflate(R.layout.wm_layout_guide2, null));
        mDatas.add(v3);

        mAdapter = new ViewPageAdapter(mDatas);
        vpGuide.setAdapter(mAdapter);
        viewIndicator.setViewPager(vpGuide);
        v3.findViewById(R.id.btn_enter).setOnClickListener(this);
        vpGuide.setOnPageChangeListener(this);

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    public void onClick(View v) {
        goToNext();
    }

    private void goToNext() {
        // Stores false under the guide flag key, then replaces this screen with MainActivity with
        // no transition animation.
        SPUtils.saveBoolean(mContext, "isShowGuide_v2.1.0", false);
        goActivityAndFinish("/getngo/MainActivity");
        overridePendingTransition(R.anim.noanim, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 2 is the third page (v3), where the indicator is removed; it shows again on
        // pages 0 and 1.
        viewIndicator.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
