/*
 * Has no fields; the class type itself is the whole message.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 关闭选择车辆页面
 */
public class CloseSelectCarEvent {
    public CloseSelectCarEvent() {

    }
}
