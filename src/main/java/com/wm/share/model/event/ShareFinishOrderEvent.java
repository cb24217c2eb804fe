/*
 * Event object holding one flag that says whether a share order has finished; it can be built
 * empty and set later.
 */
package com.wm.share.model.event;

public class ShareFinishOrderEvent {

    boolean isFinishOrder;
    public ShareFinishOrderEvent() {
    }

    public ShareFinishOrderEvent(boolean isFinishOrder) {
        this.isFinishOrder = isFinishOrder;
    }

    public boolean isFinishOrder() {
        return isFinishOrder;
    }

    public void setFinishOrder(boolean finishOrder) {
        isFinishOrder = finishOrder;
    }
}
