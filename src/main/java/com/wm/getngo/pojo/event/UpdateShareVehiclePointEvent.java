/*
 * Declares no fields; an instance carries only its class.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 更新共享汽车可用汽车点
 */
public class UpdateShareVehiclePointEvent {
    public UpdateShareVehiclePointEvent() {

    }
}
