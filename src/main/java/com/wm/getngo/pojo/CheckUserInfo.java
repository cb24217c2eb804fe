/*
 * Each has-method reads the public fields directly. hasOrder joins the four order kinds, and each
 * hasNoPay variant first requires its own kind, except the travel one.
 */
package com.wm.getngo.pojo;

/**
 * Whether the user may order now (type "1") and, if not, why: deposit, documents, violations or an open order.
 */
public class CheckUserInfo {
    public String type;
    public String tips;
    public String rejectImg;
    public int peccancyStatus;
    public String isOrder;
    public String orderType;
    public String orderId;
    public String orderStatus;
    public String tgOrderId;
    public String tgOrderStatus;
    public String yxOrderId;
    public String yxOrderType;
    public String yxOrderStatus;

    /** Order type of a car-sharing order; other orders of orderId are enterprise-rental ones. */
    private static final String ORDER_TYPE_SHARE = "05";

    public boolean hasOrder() {
        return hasShareOrder() || hasAuthOrder() || hasDriveOrder() || !isEmpty(yxOrderId);
    }

    public boolean hasShareOrder() {
        // hasShareOrder and hasAuthOrder split isOrder "1" by orderType, so exactly one of them
        // holds then; a null orderType makes hasAuthOrder hold.
        return "1".equals(isOrder) && ORDER_TYPE_SHARE.equals(orderType);
    }

    public boolean hasNoPayShareOrder() {
        // For example, isOrder "1", orderType "05" and orderStatus "3" make both hasShareOrder and
        // this true, while status "1" makes this false.
        return hasShareOrder() && ("0".equals(orderStatus) || "3".equals(orderStatus));
    }

    public boolean hasAuthOrder() {
        return "1".equals(isOrder) && !ORDER_TYPE_SHARE.equals(orderType);
    }

    public boolean hasNoPayAuthOrder() {
        return hasAuthOrder() && ("0".equals(orderStatus) || "3".equals(orderStatus));
    }

    public boolean hasDriveOrder() {
        return !isEmpty(tgOrderId);
    }

    public boolean hasNoPayDriveOrder() {
        return hasDriveOrder() && ("0".equals(tgOrderStatus) || "8".equals(tgOrderStatus));
    }

    public boolean hasNoPayTravelOrder() {
        // Reads only yxOrderStatus, so it holds for status "0", "10" or "12" even when yxOrderId
        // is empty.
        return "0".equals(yxOrderStatus) || "10".equals(yxOrderStatus) || "12".equals(yxOrderStatus);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
