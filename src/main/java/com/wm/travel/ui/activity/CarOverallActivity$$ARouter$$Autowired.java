/*
 * Copies the route extras of the launching intent into a CarOverallActivity's fields during
 * ARouter injection. Both int fields fall back to their current values when the extra is absent.
 * Both string fields become null when the extra is absent.
 */
package com.wm.travel.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CarOverallActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CarOverallActivity substitute = (CarOverallActivity)target;
    // The field itself is passed as the default, so its initializer survives a missing extra; for
    // example, type stays 1 when no "type" extra was sent.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
    substitute.vno = substitute.getIntent().getStringExtra("vno");
    substitute.orderType = substitute.getIntent().getIntExtra("orderType", substitute.orderType);
  }
}
