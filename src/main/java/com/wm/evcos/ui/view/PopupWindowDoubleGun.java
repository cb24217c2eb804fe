/*
 * Shows a bottom sheet with a vertical list of charge ports, lets the user pick one and reports
 * the choice through ClickConfirmListener. The caller builds the window and then calls setData,
 * which fills the adapter and registers the listener. Taps go through onClick to one of two paths.
 * The confirm path asks the adapter for its selected port and passes that port's portId. The close
 * path reports no selection and dismisses the window. The adapter's item-click callback enables
 * the confirm button once a non-null port is picked.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.pojo.ChargePort;
import com.wm.evcos.ui.adapter.EvcosMultiGunAdapter;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.LinearItemDecoration;

import java.util.List;

/**
 * 双枪选枪弹框
 */
public class PopupWindowDoubleGun extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private LinearLayout llPoplayout;
    private ImageView ivClose;
    private TextView tvConfirm;
    private View vTopview;

    private RecyclerView recyclerViewGun;
    private EvcosMultiGunAdapter mAdapter;

    /**
     * This stays null until setData runs. Both click paths check it, so taps before setData send
     * no callback.
     */
    private ClickConfirmListener mClickConfirmListener = null;

    public PopupWindowDoubleGun(Context context) {
        super(context);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.evcos_view_double_gun_popupwindows, null);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable and outside-touchable, lets touches
        // outside the window dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        init(view);

    }

    private void init(View view) {
        llPoplayout = (LinearLayout) view.findViewById(R.id.ll_popup);
        // The slide-in animation runs on the inner layout, not on the window itself.
        // dismissPopupWindow clears it.
        Animation logoAnimation = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
        llPoplayout.startAnimation(logoAnimation);

        vTopview = view.findViewById(R.id.top_view);
        // The top area and the close icon share the close path in onClick.
        vTopview.setOnClickListener(this);
        ivClose = (ImageView) view.findViewById(R.id.im_close);
        ivClose.setOnClickListener(this);


        recyclerViewGun = (RecyclerView) view.findViewById(R.id.rv_gun);
        initRecyclerView();

        tvConfirm = (TextView) view.findViewById(R.id.btn_confirm);
        tvConfirm.setOnClickListener(this);
    }

    private void initRecyclerView() {
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(mContext)
                .colorRes(R.color.app_line_color3)
                .dividerSize(mContext.getResources().getDimensionPixelSize(R.dimen.app_line_height))
                .build();
        recyclerViewGun.addItemDecoration(itemDecoration);
        mAdapter = new EvcosMultiGunAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewGun.setLayoutManager(layoutManager);
        recyclerViewGun.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EvcosMultiGunAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChargePort data) {
                // Only a non-null port enables confirm, and this class never disables the button
                // again.
                if (data != null) {
                    tvConfirm.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int iD = v.getId();
        if (iD == R.id.btn_confirm) {
            clickConfirmBtn();
        } else if (iD == R.id.im_close || iD == R.id.top_view) {
            clickClose();
        }
    }

    /**
     * OnNoSelect is sent before dismissing, so the listener runs while the window is still
     * showing.
     */
    private void clickClose() {
        if (mClickConfirmListener != null) {
            mClickConfirmListener.OnNoSelect();
        }
        dismissPopupWindow();
    }

    /**
     * Confirm does not dismiss the window. Nothing is sent when no listener is set or when the
     * adapter has no selected port.
     */
    private void clickConfirmBtn() {
        if (mClickConfirmListener != null) {
            ChargePort data = mAdapter.getSeletedData();
            if (data != null) {
                String id = data.portId;
                mClickConfirmListener.OnClickConfirm(id);
            }
        }
    }

    public void setData(List<ChargePort> listBeans, ClickConfirmListener listener) {
        mAdapter.setData(listBeans);
        mClickConfirmListener = listener;
    }

    /**
     * The window is dismissed first, then the slide-in animation is cleared from the inner layout.
     */
    public void dismissPopupWindow() {
        dismiss();
        llPoplayout.clearAnimation();
    }

    /**
     * setData hands this in. OnClickConfirm receives the chosen port's id, and OnNoSelect fires on
     * close or on a tap on the top area.
     */
    public interface ClickConfirmListener {
        void OnClickConfirm(String portId);

        void OnNoSelect();
    }
}
