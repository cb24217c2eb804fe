/*
 * A bottom-panel view with two actions, reserve and immediate use, each posted on the default
 * EventBus as an ImmediateBottomViewEvent code and label. The view takes part in theming through
 * SkinManager. It registers when it is built, swaps the immediate button's background in
 * changeSkin, and unregisters when it is detached from the window.
 */
package com.wm.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.getngo.R;
import com.wm.getngo.pojo.ThemeInfo;
import com.wm.getngo.skin.ISkinChange;
import com.wm.getngo.skin.SkinImageLoader;
import com.wm.getngo.skin.SkinManager;
import com.wm.travel.ui.event.ImmediateBottomViewEvent;

import org.greenrobot.eventbus.EventBus;

public class ImmediateDefaultView extends LinearLayout implements ISkinChange, View.OnClickListener {
    private LinearLayout llContent;
    private RelativeLayout mRlImmediateView;
    private TextView tvImmediate;
    private ImmediatePayView mNoPayView;
    private ImmediatePayView ImmediateCarUseView;
    private ImmediatePayView ImmediateCarSeekView;
    private Context mContext;

    public ImmediateDefaultView(Context context) {
        this(context,null);
    }

    public ImmediateDefaultView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ImmediateDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.immediate_view_default, this);
        initView();
    }

    private void initView() {
        llContent = (LinearLayout)findViewById(R.id.ll_content);

        mRlImmediateView = (RelativeLayout)findViewById(R.id.rl_immediate_view);


        tvImmediate = (TextView)findViewById(R.id.tv_immediate);
        tvImmediate.setOnClickListener(this);

        findViewById(R.id.ll_reserve).setOnClickListener(this);

        // Registration happens in the constructor path, and the only matching unRegister is in
        // onDetachedFromWindow.
        SkinManager.getInstance().register(this);

    }

    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean isChangeSkin) {
        // Loads the themed background URL into the immediate button, with immediate_use_car_bg as
        // the fallback drawable.
        SkinImageLoader.loadSkinUrl(mContext, tvImmediate, themeInfo.getImmediate_use_car_bg(), R.drawable.immediate_use_car_bg);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.getInstance().unRegister(this);
    }

    @Override
    public void onClick(View v) {
        ImmediateBottomViewEvent immediateBottomViewEvent;
        // "5_1" is posted for the reserve row and "5_2" for the immediate-use button. Other ids
        // are ignored.
        switch (v.getId()){
            case R.id.ll_reserve:
                immediateBottomViewEvent = new ImmediateBottomViewEvent("5_1", "预约");
                EventBus.getDefault().post(immediateBottomViewEvent);
                break;
            case R.id.tv_immediate:
                immediateBottomViewEvent = new ImmediateBottomViewEvent("5_2", "即时用车");
                EventBus.getDefault().post(immediateBottomViewEvent);
                break;
            default:break;
        }
    }
}
