/*
 * Fills an InvoiceInfoActivity's autowired fields from its launch intent when ARouter calls inject
 * with it. The int "type" and float "price" extras default to the field's current value, so
 * mPriceSum stays 0 without a price. The three string extras become null when missing.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InvoiceInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InvoiceInfoActivity substitute = (InvoiceInfoActivity)target;
    substitute.mType = substitute.getIntent().getIntExtra("type", substitute.mType);
    substitute.mPriceSum = substitute.getIntent().getFloatExtra("price", substitute.mPriceSum);
    substitute.mChargeValues = substitute.getIntent().getStringExtra("charge");
    substitute.mOrderIds = substitute.getIntent().getStringExtra("id");
    substitute.mOrderNoes = substitute.getIntent().getStringExtra("number");
    
  }
}
