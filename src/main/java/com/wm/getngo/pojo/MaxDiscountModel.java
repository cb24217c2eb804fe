/*
 * Carries one discount choice between screens. All fields are public and are String, double or
 * int, so the Serializable marker is enough for Java serialization of the whole object. Getters
 * and setters cover only some fields; the rest are read and written directly.
 */
package com.wm.getngo.pojo;

import java.io.Serializable;

/**
 * The best coupon for an amount, and the coupon a user chose (posted back to the pay screens).
 */
public class MaxDiscountModel implements Serializable {
    public String id;
    public String orderNo;
    public String type;
    public String name;
    public String description;
    /**
     * amount, discount and discountAmount are three separate doubles; nothing here computes one
     * from the others.
     */
    public double amount;
    public double discount;
    public double discountAmount;
    public int total;
    public int couponNum;
    public int couponType;
    public int cardType;
    /**
     * flag, cardType, benefitScope and limitAmountToast have no accessors and are used only as
     * plain public fields.
     */
    public int flag;
    public String benefitScope;
    public String limitAmountToast;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getTotal() {
        return total;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }
}
