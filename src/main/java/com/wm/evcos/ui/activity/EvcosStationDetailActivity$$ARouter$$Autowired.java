/*
 * Copies the station detail, intent data and distance from the launching Intent's extras into an
 * EvcosStationDetailActivity's package-visible fields when ARouter injects it.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.pojo.IntentModel.StationIntentData;

public class EvcosStationDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EvcosStationDetailActivity substitute = (EvcosStationDetailActivity)target;
    substitute.mChargerStationDetail = (ChargerStationDetail) substitute.getIntent().getSerializableExtra("stationDetail");
    substitute.mIntentData = (StationIntentData) substitute.getIntent().getSerializableExtra("stationIntentData");
    // With no "distance" extra the field keeps its current value, -1 by default, which
    // showStationAddressInfo ignores.
    substitute.mDistance = substitute.getIntent().getDoubleExtra("distance", substitute.mDistance);
  }
}
