/*
 * Copies the launch Intent extras of the target ValuationRulesActivity into its fields, under the
 * keys "feeDetails", "isEstimate", "orderStatus", "coupon", "amount" and "orderTime"; each inject
 * call first looks up a SerializationService from ARouter.
 */
package com.wm.netcar.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.netcar.entity.OrderFeeDetails;

public class ValuationRulesActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ValuationRulesActivity substitute = (ValuationRulesActivity)target;
    // An absent extra leaves the field null, and an extra of another serializable type makes the
    // cast throw.
    substitute.mFeeDetailsBean = (OrderFeeDetails) substitute.getIntent().getSerializableExtra("feeDetails");
    // When the extra is missing, the field keeps its current value.
    substitute.isEstimate = substitute.getIntent().getBooleanExtra("isEstimate", substitute.isEstimate);
    substitute.mOrderStatus = substitute.getIntent().getStringExtra("orderStatus");
    substitute.mCoupon = substitute.getIntent().getStringExtra("coupon");
    substitute.mAmount = substitute.getIntent().getStringExtra("amount");
    substitute.mOrderTime = substitute.getIntent().getStringExtra("orderTime");
  }
}
