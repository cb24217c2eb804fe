/*
 * Copies the launching Intent's extras into TravelSelectPointActivity's package-visible fields
 * when ARouter injects that activity. Simple values are read straight from the extras. The city
 * list is the exception: it arrives as a string and is parsed through ARouter's
 * SerializationService, which is looked up on every call.
 */
package com.wm.travel.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.travel.model.TravelCityBean;

import java.util.List;

public class TravelSelectPointActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TravelSelectPointActivity substitute = (TravelSelectPointActivity)target;
    // The current field value is the default, so a missing "type" extra leaves mType unchanged (0,
    // TYPE_TAKE, unless it was set earlier).
    substitute.mType = substitute.getIntent().getIntExtra("type", substitute.mType);
    substitute.mTakeBno = substitute.getIntent().getStringExtra("fromBno");
    substitute.mSelectBno = substitute.getIntent().getStringExtra("selectBno");
    substitute.mCityCode = (TravelCityBean) substitute.getIntent().getSerializableExtra("cityCode");
    if (null != serializationService) {
      // Parsed into a typed List through TypeWrapper; when no SerializationService is registered,
      // mCitiesList is left untouched and only an error is logged.
      substitute.mCitiesList = (List<TravelCityBean>) serializationService.parseObject(substitute.getIntent().getStringExtra("cityList"), new TypeWrapper<List<TravelCityBean>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mCitiesList' in class 'TravelSelectPointActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
