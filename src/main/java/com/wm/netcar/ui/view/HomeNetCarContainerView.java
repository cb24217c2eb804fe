/*
 * Content block of the home bottom panel that shows exactly one of three sections: the pick-up and
 * drop-off address chooser, a running-order summary, or a cannot-use-car message. Each public
 * state method sets the visibility of all three sections before filling text, so the last call
 * decides what is visible. Taps on the start point, end point and running-order row are posted on
 * the default EventBus as BottomViewEvents with codes "04", "05" and "06".
 */
package com.wm.netcar.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;
import com.wm.netcar.entity.BottomViewEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeNetCarContainerView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mTvCannotUseCar, mTvStartingPoint, mTvEntPoint,
            mTvDriverName, mTvDriverStar, mTvDriverAllOrderNum,
            mTvCarVno, mTvCarModel, mTvOrderDesc;
    private LinearLayout mChooseUpcarAddress, mLlRuningOrder;

    public HomeNetCarContainerView(Context context) {
        this(context, null);
    }

    public HomeNetCarContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNetCarContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as parent, so the ids found in initView belong to
        // its children.
        inflater.inflate(R.layout.netcar_view_shoose_upcar_address, this);
        initView();
    }

    private void initView() {
        mTvCannotUseCar = findViewById(R.id.tv_cannot_use_car);
        mChooseUpcarAddress = findViewById(R.id.choose_upcar_address);
        mTvStartingPoint = findViewById(R.id.tv_starting_point);
        mTvEntPoint = findViewById(R.id.tv_ent_point);

        mLlRuningOrder = findViewById(R.id.ll_runing_order);
        mTvOrderDesc = findViewById(R.id.tv_order_desc);
        mTvCarVno = findViewById(R.id.tv_car_vno);
        mTvCarModel = findViewById(R.id.tv_car_model);
        mTvDriverName = findViewById(R.id.tv_driver_name);
        mTvDriverStar = findViewById(R.id.tv_driver_star);
        mTvDriverAllOrderNum = findViewById(R.id.tv_driver_all_order_num);

        // Only these three views get the listener; the cannot-use-car text and the order detail
        // fields are not clickable.
        mTvStartingPoint.setOnClickListener(this);
        mTvEntPoint.setOnClickListener(this);
        mLlRuningOrder.setOnClickListener(this);
    }

    /**
     * 显示上下车地点
     */
    public void setUpCarAddress(String UpCarAddress, String entCarAddress) {
        //是否显示上下车选项
        mChooseUpcarAddress.setVisibility(VISIBLE);
        // Hiding the other two sections keeps the three states exclusive when switching from a
        // running order or an error message back to address selection.
        mLlRuningOrder.setVisibility(GONE);
        mTvCannotUseCar.setVisibility(GONE);

        //上下车点名
        mTvStartingPoint.setText(UpCarAddress);
        mTvEntPoint.setText(entCarAddress);
    }

    /**
     * 显示运行中的订单信息
     */
    public void setRunningOrder(String orderDesc, String carVno, String carModel, String driverName, String driverStar, String driverAllOrder) {
        //是否显示上下车选项
        mChooseUpcarAddress.setVisibility(GONE);
        // Driver fields are shown as given, including the star rating and order count, which
        // arrive as strings.
        mTvCannotUseCar.setVisibility(GONE);
        mLlRuningOrder.setVisibility(VISIBLE);

        //订单描述
        mTvOrderDesc.setText(orderDesc);

        mTvCarVno.setText(carVno);
        mTvCarModel.setText(carModel);
        mTvDriverName.setText(driverName);
        mTvDriverStar.setText(driverStar);
        mTvDriverAllOrderNum.setText(driverAllOrder);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_starting_point:
                // Start and end point taps post different codes, so a subscriber can open the
                // matching address picker.
                BottomViewEvent mCallCarEvent = new BottomViewEvent("04", "");
                EventBus.getDefault().post(mCallCarEvent);
                break;
            case R.id.tv_ent_point:
                BottomViewEvent mCallEntCarEvent = new BottomViewEvent("05", "");
                EventBus.getDefault().post(mCallEntCarEvent);
                break;
            case R.id.ll_runing_order:
                //点击运行中的订单
                BottomViewEvent mRunningEvent = new BottomViewEvent("06", "");
                EventBus.getDefault().post(mRunningEvent);
                break;
        }
    }

    //城市暂未开通服务
    public void cityNotOpen(String cityNotOpenMessage) {
        mChooseUpcarAddress.setVisibility(GONE);
        mLlRuningOrder.setVisibility(GONE);
        mTvCannotUseCar.setVisibility(VISIBLE);
        // A null or empty server message falls back to a built-in message, so the text is never
        // blank in this state.
        mTvCannotUseCar.setText(TextUtils.isEmpty(cityNotOpenMessage) ? "当前城市暂未开通服务，敬请期待" : cityNotOpenMessage);
    }

    //不在出发城市内
    public void notStartCity() {
        mChooseUpcarAddress.setVisibility(GONE);
        mLlRuningOrder.setVisibility(GONE);
        mTvCannotUseCar.setVisibility(VISIBLE);
        // The text is fixed here, unlike cityNotOpen, which accepts a message from the caller.
        mTvCannotUseCar.setText("当前位置不在出发城市，不能下单");
    }
}
