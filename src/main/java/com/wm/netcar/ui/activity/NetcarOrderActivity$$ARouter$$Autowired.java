/*
 * Fills a NetcarOrderActivity's routed fields from its launching Intent. It reads the order code
 * string, the serializable destination and pickup addresses, and the forecast flag. For the flag,
 * the field's current value is the default when the extra is absent. It first looks up the
 * SerializationService through ARouter.
 */
package com.wm.netcar.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.netcar.entity.NetCarAddressPointInfo;

public class NetcarOrderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NetcarOrderActivity substitute = (NetcarOrderActivity)target;
    substitute.orderCode = substitute.getIntent().getStringExtra("orderCode");
    substitute.mToAddress = (NetCarAddressPointInfo) substitute.getIntent().getSerializableExtra("planToAddress");
    substitute.mFromAddress = (NetCarAddressPointInfo) substitute.getIntent().getSerializableExtra("planFromAddress");
    substitute.isExpectCallCar = substitute.getIntent().getBooleanExtra("IsComputeForecastFee", substitute.isExpectCallCar);

  }
}
