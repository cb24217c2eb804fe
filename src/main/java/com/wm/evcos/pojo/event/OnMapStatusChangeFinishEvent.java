/*
 * Wraps a MapStatus value as the event's only payload.
 */
package com.wm.evcos.pojo.event;

import com.baidu.mapapi.map.MapStatus;

/**
 * 地图状态变化结束事件
 */
public class OnMapStatusChangeFinishEvent {
    public MapStatus mapStatus;

}
