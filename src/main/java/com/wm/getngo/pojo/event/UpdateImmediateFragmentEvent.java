/*
 * Carries no data beyond its class; the constructor sets nothing.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 更新立即行程fragment
 */
public class UpdateImmediateFragmentEvent {
    public UpdateImmediateFragmentEvent() {

    }
}
