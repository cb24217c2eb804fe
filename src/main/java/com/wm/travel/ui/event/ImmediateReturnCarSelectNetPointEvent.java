/*
 * Event carrying the net point chosen for returning the car.
 */
package com.wm.travel.ui.event;

import com.wm.travel.model.ImmediateNetPointInfo;

public class ImmediateReturnCarSelectNetPointEvent {
    public ImmediateNetPointInfo mNetPointInfo;
}
