/*
 * Copies the launching intent's extras into a RoutePlanningActivity, each under its fixed key: the
 * start and end points as Parcelables, the waypoint list as a Serializable ArrayList, and the
 * waypoint coordinate string. It also looks up ARouter's SerializationService, which inject stores
 * but does not use for these fields.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.evcos.pojo.RoutePointInfo;

import java.util.ArrayList;

public class RoutePlanningActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RoutePlanningActivity substitute = (RoutePlanningActivity)target;
    substitute.mStartPoint = (RoutePointInfo) substitute.getIntent().getParcelableExtra("start_point_key");
    substitute.mEndPoint = (RoutePointInfo) substitute.getIntent().getParcelableExtra("end_point_key");
    substitute.routePointInfoList = (ArrayList<RoutePointInfo>) substitute.getIntent().getSerializableExtra("route_point_key");
    // A missing extra makes getStringExtra return null, which replaces the field's empty-string
    // default.
    substitute.pointLatLng = substitute.getIntent().getStringExtra("route_point_latlng_key");
  }
}
