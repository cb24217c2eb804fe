/*
 * Lets the user type a charging device number, pick an operator from the operator config and
 * request charging for that pair. initView builds one selectable chip per online operator, and
 * showUiStatus enables the confirm button only while the field has text and a chip is chosen; both
 * the text watcher and the chip clicks call it. Confirming calls applyCharging. A reply of 10000
 * opens the start-charge screen, and a reply of 80001 shows a gun picker whose choice is sent
 * through applyCharging again. A global layout listener shrinks the container to the visible
 * window while the keyboard is up and restores it when the keyboard closes.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.ChargingStationInfo;
import com.wm.evcos.pojo.OperatorConfigInfo;
import com.wm.evcos.ui.view.InputDeviceOperatorView;
import com.wm.evcos.ui.view.PopupWindowDoubleGun;
import com.wm.evcos.ui.viewcomponent.FlowLayout;
import com.wm.evcos.util.EvcosToast;
import com.wm.evcos.util.OperatorConfigUtil;
import com.wm.evcos.util.StringUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/evcos/InputDeviceIdActivity")
public class InputDeviceIdActivity extends BaseNewActivity implements View.OnClickListener{

    private String TAG = "InputDeviceIdActivity";

    private EditText mDeviceID;
    private ImageView mDeleteAll;
    private TextView mOK;
    private FlowLayout flowLayoutOperator;
    private LinearLayout mContainer;
    private ScrollView scrollView;

    /**
     * Key into mOperetorDataList for the chosen chip. It stays null until a chip is clicked, which
     * keeps confirm disabled.
     */
    private String mSelectOperatorKey;
    /**
     * Holds one view per online operator, in map order. Each view's tag is its map key, so
     * showSelectedOperatorUi can compare it with mSelectOperatorKey.
     */
    private List<InputDeviceOperatorView> mOperatorViewList = new ArrayList<>();
    private LinkedHashMap<String, OperatorConfigInfo> mOperetorDataList;

    /**
     * Height of the visible window frame, taken on the first layout pass. Zero means it has not
     * been measured yet, and getSoftKeyBoardHeight subtracts against it.
     */
    private int mContainerH = 0;
    private int mSoftKeyBoardHeight = 0;
    private boolean mPreKeyBoardShowStauts = false;
    /**
     * Kept in a field so onDestroy can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.evcos_input_device_id));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WMAnalyticsUtils.onEvent("3006001");
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mDeviceID.getWindowToken(), 0);//强制隐藏键盘
                goBack();
            }
        });

        titleBar.setOnClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactPhoneDialog("3006002");
            }
        });
    }

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_input_device_id;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WMAnalyticsUtils.onPageInEvent("3006");

    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3006");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeOnGlobalLayoutListener exists only from API 16, so on older versions the listener
        // is left attached.
        if(Build.VERSION.SDK_INT >= 16){
            mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (isFinishing()) { return; }
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Returns without sending anything when there is no network.
                if (!AppUtils.isNetworkConnectedHasToast(this)) { return; }
                clickConfirm();
                break;
            case R.id.iv_delete_all:
                clickDeleteAll();
                break;
            case R.id.et_device_id:
                Map<String,String> deviceNumberMap = new HashMap<>();
                // Reads the text null-safely, since this fires on any tap of the field, even an
                // empty one.
                deviceNumberMap.put("equipment  ID", mDeviceID.getText() == null ? "" : mDeviceID.getText().toString());
                WMAnalyticsUtils.onEvent("03006003", deviceNumberMap);
                break;

            default:
                break;
        }
    }

    private void clickConfirm(){
        Map<String,String> map = new HashMap<>();
        mDeviceID.clearFocus();
        // Needs mSelectOperatorKey to be set. The button is enabled only then, because
        // showUiStatus checks it. The operator's type field is what goes to the server, not the
        // map key.
        String operator = mOperetorDataList.get(mSelectOperatorKey).type;
        map.put("power station", operator);
        map.put("equipment  ID", mDeviceID.getText().toString());
        WMAnalyticsUtils.onEvent("03006004", map);
        // The field text is sent as the pile number, with type "1". The gun-picker retry sends "1"
        // as well.
        applyCharging(mDeviceID.getText().toString(),operator, "1");
    }

    private void clickDeleteAll(){
        mDeleteAll.setVisibility(View.GONE);
        mDeviceID.setText("");
    }

    private void goBack(){
        // Reopens the QR code screen with isBack=true and then closes this one.
        ARouter.getInstance().build("/evcos/QrCodeActivity").withBoolean("isBack",true).navigation();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            // super.onKeyDown still runs afterwards, so the default back handling also happens
            // after goBack.
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void initView() {
        scrollView = findViewById(cn.udesk.R.id.scrollView);
        mContainer = findViewById(R.id.ll_container);
        // Registered before any layout pass, so the first pass can record mContainerH while the
        // keyboard is still closed.
        onContainerGlobalLayoutListener();

        flowLayoutOperator = findViewById(R.id.layout_flowlayout_operator);
        addCarrieroperatores();
        mOK = findViewById(R.id.btn_confirm);
        // Starts disabled; only showUiStatus turns it on.
        mOK.setEnabled(false);
        mOK.setOnClickListener(this);

        mDeleteAll = findViewById(R.id.iv_delete_all);
        mDeleteAll.setOnClickListener(this);
        mDeleteAll.setVisibility(View.GONE);

        mDeviceID = findViewById(R.id.et_device_id);
        mDeviceID.setOnClickListener(this);
        mDeviceID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String tmp = s.toString();
                if (tmp != null && tmp.length() > 0) {
                    // The clear-all icon shows only while there is text; clickDeleteAll hides it
                    // and empties the field.
                    mDeleteAll.setVisibility(View.VISIBLE);
                } else {
                    mDeleteAll.setVisibility(View.GONE);
                }
                // Rechecks the confirm rule on every edit.
                showUiStatus();
            }
        });
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    private void showUiStatus() {
        String deviceId = mDeviceID.getText() != null ? mDeviceID.getText().toString() : null;
        // Confirm stays enabled only while there is a device number and a chosen operator;
        // clearing either one disables it again.
        if (TextUtils.isEmpty(deviceId) ||  mSelectOperatorKey == null) {
            mOK.setEnabled(false);
            return;
        }

        mOK.setEnabled(true);
    }

    @Override
    protected void httpGetData() {

    }



    private void addCarrieroperatores(){
        mOperetorDataList = OperatorConfigUtil.getInstance().getOperatorMap();
        // With a null or empty map no chips are added, so mSelectOperatorKey can never be set and
        // confirm stays disabled.
        if (mOperetorDataList == null || mOperetorDataList.size() <= 0) {
            return;
        }

        for(LinkedHashMap.Entry<String, OperatorConfigInfo> entry: mOperetorDataList.entrySet()){
            String key = entry.getKey();
            OperatorConfigInfo value = entry.getValue();
            // Operators whose online flag is false get no chip.
            if (!value.online) {
                continue;
            }
            InputDeviceOperatorView operatorView = InputDeviceOperatorView.newInstance(InputDeviceIdActivity.this);
            // The map key is stored as the tag so the click handler and showSelectedOperatorUi can
            // recover it.
            operatorView.setTag(key);
            operatorView.setSelected(false);
            addCarrieroperatorItem(value, operatorView);
            mOperatorViewList.add(operatorView);
        }
    }

    private void addCarrieroperatorItem(OperatorConfigInfo operator, InputDeviceOperatorView operatorView) {
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.wm_x30);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.wm_x12);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.wm_x12);
        operatorView.setLayoutParams(layoutParams);
        operatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WMAnalyticsUtils.onEvent("03006007");
                // A click replaces any earlier choice, so at most one operator is selected.
                mSelectOperatorKey = (String)v.getTag();
                showSelectedOperatorUi();
            }
        });

        operatorView.showOperatorInfo(operator);
        flowLayoutOperator.addView(operatorView);
    }

    /**
     * Makes the field focusable, moves focus to it and asks the window to show the soft keyboard.
     */
    public void showSoftInputFromWindow() {
        mDeviceID.setFocusable(true);
        mDeviceID.setFocusableInTouchMode(true);
        mDeviceID.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void showSelectedOperatorUi() {
        for (int i = 0; i < mOperatorViewList.size(); i++) {
            InputDeviceOperatorView view = mOperatorViewList.get(i);
            String key = (String)view.getTag();
            // Matching ignores case. Every other chip is deselected and greyed, so exactly the
            // clicked chip is highlighted. A colour resource id is passed to setTextColor.
            if (key.equalsIgnoreCase(mSelectOperatorKey)) {
                view.setSelected(true);
                view.setTextColor(R.color.getngo_162a5a);
            } else {
                view.setSelected(false);
                view.setTextColor(R.color.getngo_616161);
            }
        }

        showUiStatus();
    }

    private void scrollToPos(int x,int y){
    }

    /**
     * 监听软键盘高度
     */
    private void onContainerGlobalLayoutListener() {
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // 获取mContainer的初始高度
                if(mContainerH == 0){
                    // First pass only. For example, a frame with top 72 and bottom 1920 gives
                    // mContainerH = 1848.
                    Rect r = new Rect();
                    mContainer.getWindowVisibleDisplayFrame(r);
                    mContainerH = r.bottom - r.top;
                }

                // 软键盘弹出时触发
                if (getSoftKeyBoardHeight() != 0) {
                    Rect r = new Rect();
                    mContainer.getWindowVisibleDisplayFrame(r);

                    // 设置mContainer的height为r.height()，即r.bottom - r.top
                    ViewGroup.LayoutParams params = mContainer.getLayoutParams();

                    // Setting layout params triggers another layout pass. Returning when the
                    // height already matches stops the listener from re-laying out on every pass.
                    if (params.height == r.height()) {
                        return;
                    }

                    // 设置mContainer的高度
                    params.height = r.height();
                    // 重新设置mContainer的布局参数
                    mContainer.setLayoutParams(params);

                    // Posted so the scroll runs after the new height has been laid out. It keeps
                    // the bottom of the form, and focus on the field, above the keyboard.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            mDeviceID.requestFocus();
                        }

                    });


                } else { // 软键盘关闭时触发
                    // 获取containerView的高度
                    ViewGroup.LayoutParams params = mContainer.getLayoutParams();

                    // -1 is MATCH_PARENT, so it means the container is already restored. The early
                    // return, like the one above, avoids repeated relayouts.
                    if (params.height == -1) {
                        return;
                    }
                    // 设置containerView的高度恢复初始状态
                    params.height = -1;

                    // 重新设置containerView的布局参数
                    mContainer.setLayoutParams(params);
                    // Scrolls back to the top once the full height is restored.
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        };

        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }


    private int getSoftKeyBoardHeight() {// 获取软键盘的高度
        Rect r = new Rect();
        mContainer.getWindowVisibleDisplayFrame(r);
        // Despite the variable's name, this is the height hidden from the original frame. For
        // example, top 72, bottom 1100 and mContainerH 1848 give 72 + 1848 - 1100 = 820.
        int screenHeight = r.top + mContainerH - r.bottom;

        // Differences of 120 pixels or less count as no keyboard, so small changes in the visible
        // frame do not trigger resizing.
        if(screenHeight > 120){
            return screenHeight;
        }else{
            return 0;
        }
    }

    private void applyCharging(String pileNumber, String evcosType, String type) {
        // The dialog shown here is closed in onError and in onNext, but only when the activity is
        // not finishing.
        showDialog();
        addSubscribe(EvcosApi.getInstance().chargingApply(pileNumber, evcosType, type)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(InputDeviceIdActivity.this) {
                    @Override
                    public void onError(Throwable throwable) {
                        if (isFinishing()) {
                            return;
                        }
                        LogUtil.q("throwable -->" + throwable.toString());
                        // Every error, whatever its cause, shows the same no-network tip.
                        ToastUtil.showToast(InputDeviceIdActivity.this.getString(R.string.http_no_net_tip));
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        if (isFinishing()) { return; }
                        closeDialog();
                        // Status 10000 is success. Status 80001 means the pile needs a gun choice.
                        // Anything else shows the server message.
                        if("10000".equals(result.status)) {
                            if (result.data == null) {
                                EvcosToast.showToast(InputDeviceIdActivity.this, "未取到电桩数据,请重试", 0, 0);
                                return;
                            }
                            // Passes the returned station info on with type 2 and closes this
                            // screen.
                            ARouter.getInstance().build("/evcos/StartChargeActivity")
                                    .withSerializable("stationInfo", (ChargingStationInfo)result.data)
                                    .withInt("type", 2)
                                    .navigation();
                            finish();
                        } else if ("80001".equalsIgnoreCase(result.status)) {
                            // Status 80001 carries station data whose multiChargePort list feeds
                            // the gun picker.
                            showDoubleGunPopwindow((ChargingStationInfo)result.data);
                        } else {
                            showWarnMessage(StringUtil.handleResultMessagee(InputDeviceIdActivity.this, result.msg));
                        }
                    }
                })
        );

    }

    private void showDoubleGunPopwindow(ChargingStationInfo stationInfo) {
        PopupWindowDoubleGun popupWindowDoubleGun = new PopupWindowDoubleGun(this);
        // Choosing a gun dismisses the popup and applies again, with the gun number as the pile
        // number and the same selected operator.
        popupWindowDoubleGun.setData(stationInfo.multiChargePort, new PopupWindowDoubleGun.ClickConfirmListener() {
            @Override
            public void OnClickConfirm(String gunNumber) {
                WMAnalyticsUtils.onEvent("3006008");
                popupWindowDoubleGun.dismissPopupWindow();
                // 申请充电
                String operator = mOperetorDataList.get(mSelectOperatorKey).type;
                applyCharging(gunNumber, operator, "1");
            }

            @Override
            public void OnNoSelect() {

            }
        });
        // Anchored to the container and shown at the bottom of the window.
        popupWindowDoubleGun.showAtLocation(mContainer, Gravity.BOTTOM, 0 ,0);
    }

    private void showWarnMessage(String message) {
        EvcosToast.showToast(this, message, 0, 0);
    }
}
