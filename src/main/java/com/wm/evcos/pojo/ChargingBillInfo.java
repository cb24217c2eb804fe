/*
 * Plain holder for one charging bill. EvcosPayResultActivity reads its state and payMoney to
 * decide whether the bill shows as paid.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The bill of one charging order (charging/bill): its state (3 ready to pay, 4/6 paid), amounts,
 * energy, duration and the coupon the server picked.
 */
public class ChargingBillInfo implements Serializable {
    /**
     * This is a field despite its get prefix. EvcosPayResultActivity counts values 4 and 6 as paid
     * and treats any other value as not yet paid.
     */
    public int getChargingBillStatus;
    public String orderNo;
    public String identCode;
    public String provinceCode;
    public String cityCode;
    public String discountType;
    public String evcosType;
    public String delayFee;
    /** 7 = Alipay pre-authorisation. */
    public int authorizationStatus;
    public double authorizationMoney;
    public double discountMoney;
    /**
     * The amounts are doubles, while the two origin fees below are BigDecimal, so arithmetic that
     * mixes them needs a conversion.
     */
    public double payMoney;
    public double totalMoney;
    public double electricFee;
    public double serviceFee;
    public double paymentAdvance;
    public BigDecimal originElectricFee;
    public BigDecimal originServiceFee;
    public double electricCount;
    /** ms. */
    public long duration;
    public CouponMsg couponMsg;

    /**
     * The coupon applied to this bill; it is null when the reply carries none.
     */
    public static class CouponMsg implements Serializable {
        public String couponId;
        public String description;
        public String type;
        public String name;
        public String benefitScope;
        public String limitAmountToast;
        public double discountAmount;
        public int couponType;
        public int freeFlag;
    }
}
