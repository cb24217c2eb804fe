package com.wm.getngo.ui.base;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;

/*
 *
 * Subclass of base fragment that can be used specifically for Baidu map related tasks
 *
 * */
public abstract class BaseMapFragment extends BaseFragment {
  // Boolean used to determine if on create view is called
  public boolean isOnCreateView = false;

  // Should be called whenever we want the fragment to update its map location
  public abstract void updateMapLocation(MyLocationData mLocData);

  // Should be called to initialize map view
  public abstract void initFragmentView(MapView mapView);

  // Should be called when clearing the map view
  public abstract void clearMapView();
}
