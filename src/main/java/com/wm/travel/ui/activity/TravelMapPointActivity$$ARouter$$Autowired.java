/*
 * Copies the extras of the Intent that launched TravelMapPointActivity into its annotated fields.
 * These are a serializable city, a string code, an int type and a city list that arrives as a
 * string and is parsed through ARouter's SerializationService.
 */
package com.wm.travel.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.travel.model.TravelCityBean;

import java.util.List;

public class TravelMapPointActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TravelMapPointActivity substitute = (TravelMapPointActivity)target;
    substitute.mSelectCity = (TravelCityBean) substitute.getIntent().getSerializableExtra("cityCode");
    substitute.mSelectBno = substitute.getIntent().getStringExtra("selectBno");
    // The field's current value is the default, so a missing "type" extra leaves mType as it was
    // (0 for a fresh activity).
    substitute.mType = substitute.getIntent().getIntExtra("type", substitute.mType);
    // With no SerializationService registered, the city list stays unset and only an error is
    // logged.
    if (null != serializationService) {
      substitute.mCitiesList = serializationService.parseObject(substitute.getIntent().getStringExtra("cityList"), new TypeWrapper<List<TravelCityBean>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mCitiesList' in class 'TravelMapPointActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
