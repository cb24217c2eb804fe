/*
 * Copies the launch extras of ConfirmFinishOrderActivity into its package-private fields when
 * ARouter injects that activity. Each field is read under the same key as the activity's INTENT_
 * constants.
 */
package com.wm.share.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ConfirmFinishOrderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ConfirmFinishOrderActivity substitute = (ConfirmFinishOrderActivity) target;
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
    substitute.authCode = substitute.getIntent().getStringExtra("authCode");
    substitute.carVin = substitute.getIntent().getStringExtra("vin");
    substitute.aopid = substitute.getIntent().getStringExtra("aopid");
    substitute.deviceId = substitute.getIntent().getStringExtra("deviceID");
    // The "orderType" key holds a boolean that becomes isAuthOrder. Each boolean passes its
    // current field value as the default, so a missing extra leaves it false.
    substitute.isAuthOrder = substitute.getIntent().getBooleanExtra("orderType", substitute.isAuthOrder);
    substitute.isEx5 = substitute.getIntent().getBooleanExtra("isEx5", substitute.isEx5);
  }
}
