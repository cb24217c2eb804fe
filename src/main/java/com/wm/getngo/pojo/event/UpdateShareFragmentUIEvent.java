package com.wm.getngo.pojo.event;

/**
 *    desc   : 更新用车共享fragment UI
 */
public class UpdateShareFragmentUIEvent {

    /**
     * Both fields are assigned after construction. The status is kept as a text code.
     */
    public String orderId;
    public String orderStatus;  // 02行程中 04结算中 05行程结束 06 70已支付

}
