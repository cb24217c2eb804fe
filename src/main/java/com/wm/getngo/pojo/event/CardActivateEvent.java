/*
 * Declares no fields, so an instance carries nothing beyond its class.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 海淀卡无法用车
 */
public class CardActivateEvent {
    public CardActivateEvent() {

    }
}
