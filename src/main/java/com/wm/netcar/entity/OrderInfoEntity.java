/*
 * Holds one ride order as plain text fields with getters only. The order's fee lines sit in
 * OrderFeeDetails and the car in VehicleInfoBean. No setters or constructor exist, so every field
 * stays null unless the reply fills it, and callers must parse status, times, amounts and points
 * themselves.
 */
package com.wm.netcar.entity;

/**
 * One ride order as userQueryOrderInfo returns it. status: 0 seeking a car, 1 driver coming, 2
 * driver arrived, 3 on trip, 4 arrived at the destination, 5 unpaid, 6 finished, 7 cancelled, 8
 * cancelled with a fee unpaid. Times are millisecond texts, amounts decimal texts, points "lng,lat".
 */
public class OrderInfoEntity {

    /**
     * Compared as text, so checks must use strings such as "6" and must tolerate null when the
     * reply omits it.
     */
    private String status;
    private String code;
    private String cityCode;
    private String cancelType;
    private String cancelReason;
    private String cancelAmount;
    /**
     * Millisecond texts need Long.parseLong before use as a date; a null or empty text would make
     * that parse throw.
     */
    private String createTime;
    private String payTime;
    private String driverToTime;
    private String calWaitTime;
    private String planFromName;
    private String planFromAddress;
    /**
     * Longitude comes first, so "116.40,39.90" split on the comma gives lng 116.40 at index 0 and
     * lat 39.90 at index 1; the other LngLat fields use the same order.
     */
    private String planFromLngLat;
    private String planToName;
    private String planToAddress;
    private String planToLngLat;
    private String placeOrderAddress;
    private String placeOrderLngLat;
    private String planMileage;
    private String planDuration;
    private String couponIds;
    private String couponsDiscount;
    private String couponsType;
    private String derateAmount;
    private String waitAmount;
    /**
     * Amounts are decimal texts such as "12.50", separate from feeDetails' own totalAmount.
     */
    private String totalAmount;
    private String paidAmount;
    private String prePayAmount;
    private String refundAmount;
    private String estimateRefundAmount;
    private String driverCode;
    private String driverName;
    private String driverPhone;
    private String driverImg;
    private String driverLngLat;
    private String secretNo;
    private String score;
    private String orderCount;
    private String beUserDiscuss;
    /**
     * OrderFeeDetails is Serializable but this class is not, so the fee details can be put into an
     * intent on their own while the whole order cannot.
     */
    private OrderFeeDetails feeDetails;
    private VehicleInfoBean vehicleInfo;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCancelType() {
        return cancelType;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getCancelAmount() {
        return cancelAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getDriverToTime() {
        return driverToTime;
    }

    public String getCalWaitTime() {
        return calWaitTime;
    }

    public String getPlanFromName() {
        return planFromName;
    }

    public String getPlanFromAddress() {
        return planFromAddress;
    }

    public String getPlanFromLngLat() {
        return planFromLngLat;
    }

    public String getPlanToName() {
        return planToName;
    }

    public String getPlanToAddress() {
        return planToAddress;
    }

    public String getPlanToLngLat() {
        return planToLngLat;
    }

    public String getPlaceOrderAddress() {
        return placeOrderAddress;
    }

    public String getPlaceOrderLngLat() {
        return placeOrderLngLat;
    }

    public String getPlanMileage() {
        return planMileage;
    }

    public String getPlanDuration() {
        return planDuration;
    }

    public String getCouponIds() {
        return couponIds;
    }

    public String getCouponsDiscount() {
        return couponsDiscount;
    }

    public String getCouponsType() {
        return couponsType;
    }

    public String getDerateAmount() {
        return derateAmount;
    }

    public String getWaitAmount() {
        return waitAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getPrePayAmount() {
        return prePayAmount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getEstimateRefundAmount() {
        return estimateRefundAmount;
    }

    public String getDriverCode() {
        return driverCode;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getDriverImg() {
        return driverImg;
    }

    /**
     * The driver's current position ("lng,lat"), once a driver is assigned.
     */
    public String getDriverLngLat() {
        return driverLngLat;
    }

    public String getSecretNo() {
        return secretNo;
    }

    public String getScore() {
        return score;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getBeUserDiscuss() {
        return beUserDiscuss;
    }

    public OrderFeeDetails getFeeDetails() {
        return feeDetails;
    }

    public VehicleInfoBean getVehicleInfo() {
        return vehicleInfo;
    }

    /**
     * The car the driver brings.
     */
    public static class VehicleInfoBean {
        /**
         * Filled the same way as the outer class; each of the four texts stays null if the reply
         * omits it.
         */
        private String vno;
        private String color;
        private String model;
        private String series;

        public String getVno() {
            return vno;
        }

        public String getColor() {
            return color;
        }

        public String getModel() {
            return model;
        }

        public String getSeries() {
            return series;
        }
    }
}
