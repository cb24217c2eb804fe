/*
 * Copies the route extras of a CouponListActivity intent into its package-private fields: the
 * "page" int falls back to the field's current value when the extra is absent, while each string
 * extra becomes null when missing.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CouponListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looks up the serialization service on every inject call, though none of the extras read here
    // use it.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CouponListActivity substitute = (CouponListActivity) target;
    substitute.mFromPage = substitute.getIntent().getIntExtra("page", substitute.mFromPage);
    substitute.mId = substitute.getIntent().getStringExtra("id");
    substitute.mOrderPrice = substitute.getIntent().getStringExtra("price");
    substitute.mNightPrice = substitute.getIntent().getStringExtra("nightPrice");
    substitute.mOrderId = substitute.getIntent().getStringExtra("orderId");
    substitute.mType=substitute.getIntent().getStringExtra("type");
  }
}
