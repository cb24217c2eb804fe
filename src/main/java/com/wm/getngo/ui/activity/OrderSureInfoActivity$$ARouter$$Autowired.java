/*
 * Copies the launch intent's extras into OrderSureInfoActivity's package-visible fields, reading
 * vehicleListInfo as a Serializable extra and the six trip strings as String extras, each stored
 * under a key equal to its field name.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.pojo.AuthVehicleListInfo;

public class OrderSureInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // target must be an OrderSureInfoActivity or this cast throws ClassCastException; any extra
    // absent from the intent leaves its field null, which httpGetData does not check for
    // vehicleListInfo.
    OrderSureInfoActivity substitute = (OrderSureInfoActivity)target;
    substitute.vehicleListInfo = (com.wm.getngo.pojo.AuthVehicleListInfo)substitute.getIntent().getSerializableExtra("vehicleListInfo");
    substitute.pickTime = substitute.getIntent().getStringExtra("pickTime");
    substitute.returnTime = substitute.getIntent().getStringExtra("returnTime");
    substitute.fromName = substitute.getIntent().getStringExtra("fromName");
    substitute.toName = substitute.getIntent().getStringExtra("toName");
    substitute.fromBno = substitute.getIntent().getStringExtra("fromBno");
    substitute.toBno = substitute.getIntent().getStringExtra("toBno");
  }
}
