/*
 * Carries one package-private flag behind a getter and setter; the no-argument constructor leaves
 * it false, the other constructor sets it directly.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 推送结束连碰保行程
 */
public class PushFinishAuthOrderEvent {

    boolean isSendUpdateEvent;

    public PushFinishAuthOrderEvent() {
    }

    public PushFinishAuthOrderEvent(boolean isSendUpdateEvent) {
        this.isSendUpdateEvent = isSendUpdateEvent;
    }

    public boolean isSendUpdateEvent() {
        return isSendUpdateEvent;
    }

    public void setSendUpdateEvent(boolean sendUpdateEvent) {
        isSendUpdateEvent = sendUpdateEvent;
    }
}
