/*
 * Holds read-only invoice details: title, title type, tax number and invoice type, then the
 * recipient's email, name, phone, area and address, plus postagePayMethod. Every text value is a
 * string with no validation here. Only postagePayMethod is an int, and it defaults to 0 when
 * unset.
 */
package com.wm.getngo.pojo;

/**
 * Title, type and recipient of an invoice.
 */
public class UserInvoiceInfo {
    private String invoiceTitle;
    private String invoiceTitleType;
    private String invoiceTaxNumber;
    private String invoiceType;
    private String recipientEmail;
    private String recipientName;
    private String recipientTel;
    private String recipientArea;
    private String recipientAddress;
    /**
     * This is the only numeric field, so an absent value reads as 0 and cannot be told apart from
     * an explicit 0.
     */
    private int postagePayMethod;

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getInvoiceTitleType() {
        return invoiceTitleType;
    }

    public String getInvoiceTaxNumber() {
        return invoiceTaxNumber;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getRecipientEmail() {
        return recipientEmail;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientTel() {
        return recipientTel;
    }

    public String getRecipientArea() {
        return recipientArea;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public int getPostagePayMethod() {
        return postagePayMethod;
    }
}
