/*
 * Injects the extras of the intent that launched ReturnCarHandlerActivity into its order fields.
 * Each field is read under the key named in its @Autowired annotation. The SerializationService is
 * fetched from ARouter before the fields are set.
 */
package com.wm.travel.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReturnCarHandlerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReturnCarHandlerActivity substitute = (ReturnCarHandlerActivity)target;
    // getStringExtra gives null for a missing key, so an absent extra overwrites the field with
    // null.
    substitute.mOrderId = substitute.getIntent().getStringExtra("orderId");
    substitute.mOrderCode = substitute.getIntent().getStringExtra("orderCode");
    substitute.mVin = substitute.getIntent().getStringExtra("vin");
    substitute.mAopId = substitute.getIntent().getStringExtra("aopid");
    substitute.mAuthCode = substitute.getIntent().getStringExtra("authcode");
    substitute.mDeviceId = substitute.getIntent().getStringExtra("deviceId");
    substitute.mVno = substitute.getIntent().getStringExtra("vno");
    // If "orderType" is absent, the int extra falls back to the field's current value, which is 0
    // unless it was already set.
    substitute.mOrderType = substitute.getIntent().getIntExtra("orderType", substitute.mOrderType);
  }
}
