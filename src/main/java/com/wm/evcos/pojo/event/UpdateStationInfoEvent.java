/*
 * Carries one ChargerStationDetail as the event's only field.
 */
package com.wm.evcos.pojo.event;

import com.wm.evcos.pojo.ChargerStationDetail;

/**
 * 更新站点信息
 */
public class UpdateStationInfoEvent {
    public ChargerStationDetail mChargeStationDetail;
}
