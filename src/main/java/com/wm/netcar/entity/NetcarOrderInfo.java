/*
 * A parsed order row used by the order and invoice lists. Only select has a setter, so it is the
 * one value the client changes, to mark a row as chosen. Every other field stays null when the
 * reply lacks it.
 */
package com.wm.netcar.entity;

/**
 * One row of the user's ride orders (userQueryOrderList) and of the ride orders to invoice.
 * status as in OrderInfoEntity; createTime is a millisecond text.
 */
public class NetcarOrderInfo {

    private String id;
    private String code;
    /**
     * Milliseconds kept as text, so Long.parseLong is needed before any date arithmetic; null or
     * empty text makes it throw.
     */
    private String createTime;
    private String planFromName;
    private String planToName;
    /**
     * Text codes, compared as strings.
     */
    private String status;
    private String waitAmount;
    private String cancelType;
    private String fromAddress;
    private String toAddress;
    private String invoiceAmount;
    /**
     * Starts false, and setSelect is the only way to change it.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPlanFromName() {
        return planFromName;
    }

    public String getPlanToName() {
        return planToName;
    }

    public String getStatus() {
        return status;
    }

    public String getWaitAmount() {
        return waitAmount;
    }

    public String getCancelType() {
        return cancelType;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
