/*
 * Holds one coupon as read from JSON, with every value kept as text, including amounts, counts and
 * validity dates, so callers parse them before doing arithmetic or comparison. Only select can be
 * changed from code, which lets a list screen toggle the user's pick.
 */
package com.wm.getngo.pojo;

/**
 * A coupon of the coupon list (and of an exchange).
 */
public class CouponInfo {
    private String id;
    private String name;
    private String description;
    private String type;
    private String couponType;
    /**
     * amount and couponAmount are separate fields, and no rule in this class links them.
     */
    private String amount;
    private String couponAmount;
    private String num;
    private String validityDays;
    private String validityStart;
    private String validityEnd;
    /**
     * select is never reset here, so if only one pick is allowed, clear it on every other item.
     */
    private boolean usable;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getAmount() {
        return amount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getNum() {
        return num;
    }

    public String getValidityDays() {
        return validityDays;
    }

    public String getValidityStart() {
        return validityStart;
    }

    public String getValidityEnd() {
        return validityEnd;
    }

    public boolean isUsable() {
        return usable;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
