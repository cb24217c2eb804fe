/*
 * Carries one ChargerStationDetail as the event's only payload.
 */
package com.wm.evcos.pojo.event;

import com.wm.evcos.pojo.ChargerStationDetail;

/**
 * 点了收藏更新ui
 */
public class MySaveStationListUpdateEvent {
    public ChargerStationDetail mChargeStationDetail;
}
