/*
 * No state at all; an instance is distinguishable only by its class.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 初始化数据加载完成的通知
 */
public class GetAppInitDataCompleteEvent {
    public GetAppInitDataCompleteEvent() {

    }
}
