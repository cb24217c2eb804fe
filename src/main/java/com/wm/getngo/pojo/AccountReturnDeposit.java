/*
 * Pairs a reason text, fixed once the constructor sets it, with a select flag that setSelect can
 * change afterwards.
 */
package com.wm.getngo.pojo;

/**
 * A reason offered for a refund or a cancellation.
 */
public class AccountReturnDeposit {
    private String reason;
    private boolean select;

    public String getReason() {
        return reason;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Takes the initial selection as well, so an entry can start out selected.
     */
    public AccountReturnDeposit(String reason, boolean select) {
        this.reason = reason;
        this.select = select;
    }
}
