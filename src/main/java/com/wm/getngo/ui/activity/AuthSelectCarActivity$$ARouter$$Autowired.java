/*
 * Copies six launch-Intent string extras into AuthSelectCarActivity's @Autowired fields, each read
 * under the key that matches its field name. ARouter passes the activity as target; an absent
 * extra leaves its field null, since getStringExtra returns null.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuthSelectCarActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires target to be an AuthSelectCarActivity; any other object throws
    // ClassCastException.
    AuthSelectCarActivity substitute = (AuthSelectCarActivity)target;
    substitute.fromBno = substitute.getIntent().getStringExtra("fromBno");
    substitute.toBno = substitute.getIntent().getStringExtra("toBno");
    substitute.fromName = substitute.getIntent().getStringExtra("fromName");
    substitute.toName = substitute.getIntent().getStringExtra("toName");
    substitute.pickTime = substitute.getIntent().getStringExtra("pickTime");
    substitute.returnTime = substitute.getIntent().getStringExtra("returnTime");
  }
}
