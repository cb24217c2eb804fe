/*
 * Compound view that shows either a no-parking placeholder or a content row with the user's
 * vehicle plate and model, and opens the vehicle info page when that row is tapped. The
 * constructor inflates the child layout into this view, onFinishInflate binds the children, and
 * showNoPark or setCarInfoData then choose which half is visible. The car data stored by
 * setCarInfoData is read again on click to decide which extras the route carries.
 */
package com.wm.evcos.ui.view.composeView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.pojo.UserVehicleInfoData;
import com.wm.getngo.util.WMAnalyticsUtils;

public class ChargeParkInfo extends RelativeLayout implements View.OnClickListener {
    private LinearLayout llCarIno;
    private RelativeLayout rlContent;
    private TextView tvCarPlate, tvCarDes;
    /**
     * Last data passed to setCarInfoData; null until then, which both the display and the click
     * handler treat as no vehicle entered.
     */
    private UserVehicleInfoData mCarInfo;
    private TextView tvNoInputCar;
    private View vNoPark;

    public ChargeParkInfo(Context context) {
        this(context, null);
    }

    public ChargeParkInfo(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeParkInfo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout's children directly to this view, so findViewById on this view can
        // find them later.
        inflater.inflate(R.layout.evcos_park_info_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        // The child lookups happen only here, which the framework calls once this view's own XML
        // inflation finishes; the constructor has already inflated the children by then.
        super.onFinishInflate();
        vNoPark = findViewById(R.id.v_no_park_info);
        rlContent = findViewById(R.id.rl_content);
        rlContent.setOnClickListener(this);
        tvCarPlate = findViewById(R.id.tv_car_plate);
        tvCarDes = findViewById(R.id.tv_car_des);
        llCarIno = findViewById(R.id.ll_car_info);
        tvNoInputCar = findViewById(R.id.tv_no_car_input);
    }

    /**
     * Hides the content row and shows the placeholder; setCarInfoData reverses both.
     */
    public void showNoPark(){
        rlContent.setVisibility(GONE);
        vNoPark.setVisibility(VISIBLE);
    }


    public void setCarInfoData(UserVehicleInfoData carInfo) {
        this.mCarInfo = carInfo;
        showCarInfUI();
    }

    private void showCarInfUI() {
        rlContent.setVisibility(VISIBLE);
        vNoPark.setVisibility(GONE);
        // A null data object, null car or empty plate all count as no vehicle: e.g. plate "" hides
        // the info block and shows the prompt. The click handler repeats this check, so the two
        // must change together.
        if (mCarInfo == null || mCarInfo.car == null || TextUtils.isEmpty(mCarInfo.car.vehiclePlate)){
            llCarIno.setVisibility(GONE);
            tvNoInputCar.setVisibility(VISIBLE);
        }else{
            llCarIno.setVisibility(VISIBLE);
            tvNoInputCar.setVisibility(GONE);
            tvCarPlate.setText(mCarInfo.car.vehiclePlate);
            tvCarDes.setText(mCarInfo.car.vehicleModel);
        }

    }

    public RelativeLayout getRlContent() {
        return rlContent;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_content){
            clickCarContentLayout();
        }
    }

    private void clickCarContentLayout() {
        WMAnalyticsUtils.onEvent("3007007");
        // Same no-vehicle test as showCarInfUI; without a plate the page opens with no extras,
        // otherwise plate and model go along as string extras.
        if (mCarInfo == null || mCarInfo.car == null || TextUtils.isEmpty(mCarInfo.car.vehiclePlate)) {
            ARouter.getInstance().build("/getngo/VehicleInfoActivity").navigation();
        }else{
            ARouter.getInstance().build("/getngo/VehicleInfoActivity").withString("vehiclePlate",mCarInfo.car.vehiclePlate).withString("vehicleModel",mCarInfo.car.vehicleModel).navigation();

        }
    }
}
