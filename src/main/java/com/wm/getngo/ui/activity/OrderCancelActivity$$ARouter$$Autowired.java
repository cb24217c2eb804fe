/*
 * Copies launch extras into a routed OrderCancelActivity: the int under "type" goes into
 * orderType, and four strings under their extra keys go into the cancel fields, after the router's
 * SerializationService is fetched.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderCancelActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderCancelActivity substitute = (OrderCancelActivity)target;
    // Passing orderType as the default keeps its current value when "type" is absent; a missing
    // string extra leaves its field null.
    substitute.orderType = substitute.getIntent().getIntExtra("type", substitute.orderType);
    substitute.cancelDesc = substitute.getIntent().getStringExtra("cancelDesc");
    substitute.cancelSurplusNum = substitute.getIntent().getStringExtra("cancelSurplusNum");
    substitute.cancelTravelOrderStair = substitute.getIntent().getStringExtra("cancelStair");
    substitute.cancelOrderID = substitute.getIntent().getStringExtra("cancelOrderID");
  }
}
