/*
 * Copies the Intent extras named in TravelSelectDoorAddress's @Autowired annotations into its
 * fields, so inject needs a target whose Intent is already set.
 */
package com.wm.travel.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TravelSelectDoorAddress$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TravelSelectDoorAddress substitute = (TravelSelectDoorAddress)target;
    // int and double extras fall back to the field's current value, so a missing "type" keeps
    // TYPE_TAKE and missing coordinates stay 0. A missing string extra sets its field to null.
    substitute.mType = substitute.getIntent().getIntExtra("type", substitute.mType);
    substitute.mTakeBno = substitute.getIntent().getStringExtra("fromBno");
    substitute.mSelectUid = substitute.getIntent().getStringExtra("selectAddressUid");
    substitute.mSearchCityName = substitute.getIntent().getStringExtra("selectCityName");
    substitute.mCityCode = substitute.getIntent().getStringExtra("cityCode");
    substitute.mLat = substitute.getIntent().getDoubleExtra("selectLat", substitute.mLat);
    substitute.mLng = substitute.getIntent().getDoubleExtra("selectLng", substitute.mLng);
  }
}
