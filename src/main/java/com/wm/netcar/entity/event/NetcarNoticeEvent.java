/*
 * Carries a message text and an icon value together as one event object.
 */
package com.wm.netcar.entity.event;

public class NetcarNoticeEvent {
    public String msg;
    public Integer icon;

    public NetcarNoticeEvent(String msg, Integer icon) {
        this.msg = msg;
        this.icon = icon;
    }
}
