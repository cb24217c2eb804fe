/*
 * Full-width drop-down popup that lists TravelCityBean cities in a RecyclerView through a
 * SelectCityAdapter. initViews builds the content view and the adapter from the current data list.
 * setDatas rebuilds both, so the item listener from setOnItemClickListener has to be set again
 * afterwards. showAsDropDown plays an enter animation on the list, and dismiss plays an exit
 * animation and closes the window only when that animation ends.
 */
package com.wm.travel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.netcar.ui.adapter.SelectCityAdapter;
import com.wm.travel.model.TravelCityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共选择城市的类型
 */
public class CommonSelectCityPopupWindow extends PopupWindow {

    private Context mContext;
    private View popView;
    private OnDismissListener mOnDismissListener;
    private SelectCityAdapter mAdapter;
    /**
     * Item clicks look up the tapped position in this list, so it must match what the adapter was
     * built with.
     */
    private List<TravelCityBean> mDatas = new ArrayList<>();
    RecyclerView rvDate;

    public CommonSelectCityPopupWindow(Context context, List<TravelCityBean> data,
                                       OnDismissListener dismissListener){
          this.mContext = context;
          this.mOnDismissListener = dismissListener;
          this.mDatas = data;
          initViews();
    }

    /**
     * A null listener is ignored. Each click hands the city at that position to the listener and
     * then tells the adapter that all its data changed.
     */
    public void setOnItemClickListener(final OnDateItemClickListener listener){
        if(listener != null){
            mAdapter.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int type, View view, int position) {
                    listener.onDateItemClick(mDatas.get(position));
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void initViews() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popView = LayoutInflater.from(mContext).inflate(R.layout.common_invoice_popupwindow, null);
        rvDate = popView.findViewById(R.id.rv_date);
        mAdapter = new SelectCityAdapter(mDatas);
        rvDate.setLayoutManager(new LinearLayoutManager(mContext));
        rvDate.setAdapter(mAdapter);

        setContentView(popView);
        // The background drawable is set together with outside-touchable and focusable, so a tap
        // outside the window or the back key can close the popup.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
    }

    /**
     * Replaces the list and reruns initViews, which creates a new content view and a new adapter;
     * the previous item click listener does not carry over.
     */
    public void setDatas(List<TravelCityBean> datas){
        this.mDatas = datas;
        initViews();
    }

    public RecyclerView getPopView(){
       return rvDate;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // The enter animation runs on the list after the window is shown, and is skipped if the
        // list view is null.
        if(rvDate != null){
            Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.travel_popup_enter);
            rvDate.startAnimation(animation);
        }
    }

    @Override
    public void dismiss() {
        // Closing is animated: the animation's end calls dismiss2, which reaches
        // PopupWindow.dismiss directly instead of entering this override again. The dismiss
        // listener is told before the animation starts, while the window is still visible.
        if(rvDate != null){
            Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.travel_popup_exit);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss2();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mOnDismissListener.OnDismissListener();
            rvDate.startAnimation(animation);
        }

    }

    private void dismiss2(){
        super.dismiss();
    }

    public interface OnDismissListener{
        void OnDismissListener();
    }

    public interface OnDateItemClickListener{
       void onDateItemClick(TravelCityBean citytr);
    }
}
