/*
 * Displays the result of a finished charge: the constructor inflates the bill layout into this
 * RelativeLayout, and onFinishInflate then looks up its rows and the operator views. Until
 * showGetBillViewUi is called, the layout's own starting visibility applies. That call hides the
 * waiting row, reveals the info row and fills in duration, energy and operator. The question row
 * uses this view as its click listener, and onClick opens a one-button dialog whose body text
 * comes from the shared config info.
 */
package com.wm.evcos.ui.view.composeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.view.dialog.CommonDialogUtil;
import com.wm.evcos.pojo.ChargingBillInfo;
import com.wm.evcos.util.DataTransformUtil;
import com.wm.evcos.util.OperatorUtil;
import com.wm.getngo.R;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;

/**
 * 描    述：账单信息组合控件
 */
public class PayBillInfoView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout llGettingBill;           //正在获取账单
    private LinearLayout llChargeInfo;            //获取账单成功时的信息
    private TextView tvDuration;                  //充电时长
    private TextView tvDegree;                    //充电度数
    private ImageView imSupplier;                 //运营商logo
    private TextView tvSupplierName;              //运营商名字
    private LinearLayout llGettingBillQuestion;    //本次充电没有获取到账单?

    public PayBillInfoView(Context context) {
        this(context, null);
    }

    public PayBillInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayBillInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater infla = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infla.inflate(R.layout.evcos_view_pay_bill_info, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The child fields are assigned only here, so showGetBillViewUi and the click handling depend
     * on this having run; the framework calls it after inflating this view from XML.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        llGettingBill = findViewById(R.id.ll_bill_getting);
        llChargeInfo = findViewById(R.id.ll_charge_info);
        llGettingBillQuestion = findViewById(R.id.ll_getting_question);
        llGettingBillQuestion.setOnClickListener(this);

        tvDuration = findViewById(R.id.tv_charge_duration);
        tvDegree = findViewById(R.id.tv_charge_degree);

        imSupplier = findViewById(R.id.im_supplier);
        tvSupplierName = findViewById(R.id.tv_supplier);
    }

    /**
     * 充电结束获取到账单时,调整界面UI
     */
    public void showGetBillViewUi(ChargingBillInfo chargingBillInfo) {
        // A null bill leaves the view unchanged, still in whatever state the layout or an earlier
        // call left it.
        if (chargingBillInfo == null) return;
        llGettingBill.setVisibility(GONE);
        llChargeInfo.setVisibility(VISIBLE);
        tvDuration.setText(DateUtils.millisecondToHMS(chargingBillInfo.duration));
        //格式化度数
        String degree = DataTransformUtil.transformFloat2String("0.##", chargingBillInfo.electricCount);
        tvDegree.setText(degree);
        //加载运营商图片和名字
        OperatorUtil.loadCardOperatorImage(imSupplier, chargingBillInfo.evcosType);
        tvSupplierName.setText(OperatorUtil.getOperatorName(chargingBillInfo.evcosType));

    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by source id; only the question row is registered as a source in
        // onFinishInflate.
        if (v.getId() == R.id.ll_getting_question) {
            clickGettingBillQuestion();
        }
    }

    /**
     * 提示为什么获取不到账单
     */
    private void clickGettingBillQuestion() {
        // Title and button text come from string resources, and the body from
        // DataUtil.getConfigInfo().getBillExplainBr(); the button's listener has an empty body, so
        // pressing it runs no extra code here.
        CommonDialogUtil.showCustomNoCancelDialog(getContext(), getResources().getString(R.string.evcos_bill_description),
                DataUtil.getConfigInfo().getBillExplainBr(), getResources().getString(R.string.evcos_know), new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

}
