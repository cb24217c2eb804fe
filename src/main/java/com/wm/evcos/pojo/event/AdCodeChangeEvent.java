/*
 * Carries a single mAdcode string as the event's payload.
 */
package com.wm.evcos.pojo.event;

/**
 * 行政区划代码变更事件
 */
public class AdCodeChangeEvent {
    public String mAdcode;
}
