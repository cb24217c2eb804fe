/*
 * Has no fields, so it conveys nothing beyond its class identity.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 没有网络
 */
public class NoNetworkEvent {
    public NoNetworkEvent() {

    }
}
