/*
 * Fills a NetcarTripCancelActivity's fields from its launch intent: the order code and status
 * strings, plus mileage and duration read under the same keys as the activity's TRIP_ constants.
 * For the two numbers, the field's current value serves as the default, so a missing extra leaves
 * it unchanged.
 */
package com.wm.netcar.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NetcarTripCancelActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NetcarTripCancelActivity substitute = (NetcarTripCancelActivity)target;
    substitute.mOrderCode = substitute.getIntent().getStringExtra("orderCode");
    substitute.mOrderStatus = substitute.getIntent().getStringExtra("orderStatus");
    substitute.mMileage = substitute.getIntent().getFloatExtra("Mileage", substitute.mMileage);
    substitute.mDuration = substitute.getIntent().getLongExtra("Duration", substitute.mDuration);
  }
}
