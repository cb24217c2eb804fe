/*
 * Empty type with no fields; receivers can react only to its class.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 网约车测试
 */
public class NetCarStartOrderEvent {
    public NetCarStartOrderEvent() {

    }
}
