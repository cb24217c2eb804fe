/*
 * Models a car-sharing order read from JSON. The outer object holds counters and display strings,
 * OrderInfoBean holds the order's state and money, and OrderVehicleInfo holds the credentials the
 * Bluetooth key uses. The fee details stay a raw Gson JsonObject, so callers pull entries by key
 * and read each one as an array. Money, status and times in OrderInfoBean are strings, except
 * currentTime, and must be parsed or compared as text.
 */
package com.wm.getngo.pojo;

import com.google.gson.JsonObject;

/**
 * A car-sharing order: the order, its fee details ("1" time fee, "3" non-deductible fee, each
 * [amount, text], and "totalAmount"), the cancels and delays left, and the car's key data.
 */
public class ShareOrderInfo {
    private String id;
    private OrderInfoBean orderInfo;
    /**
     * To read the time fee, call getAsJsonArray("1") and take element 0 for the amount. If the key
     * is absent, that call returns null.
     */
    private JsonObject feeDetails;
    /**
     * cancelNum has no setter, so it changes only when the order is read again, whereas
     * surplusDelayNum can be updated in place.
     */
    private int cancelNum;
    private int surplusDelayNum;
    private OrderVehicleInfo orderVehicleInfo;
    /** The trip's time and mileage as shown (e.g. "25分钟", "12.5公里"). */
    private String orderDrivingTime;
    private String orderMileage;

    public String getId() {
        return id;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public JsonObject getFeeDetails() {
        return feeDetails;
    }

    public int getCancelNum() {
        return cancelNum;
    }

    public int getSurplusDelayNum() {
        return surplusDelayNum;
    }

    public void setSurplusDelayNum(int surplusDelayNum) {
        this.surplusDelayNum = surplusDelayNum;
    }

    public OrderVehicleInfo getOrderVehicleInfo() {
        return orderVehicleInfo;
    }

    public String getOrderDrivingTime() {
        return orderDrivingTime;
    }

    public String getOrderMileage() {
        return orderMileage;
    }

    /**
     * status: "0" booked, "1" started, "2" returned and unpaid. pickTime (ms) is the pick-up
     * deadline while booked and the pick-up time once started; vehicleStartLl and vehicleInfo are
     * JSON (LatLngInfo, AuthVehicleListInfo).
     */
    public static class OrderInfoBean {
        private String id;
        private String status;
        /**
         * vehicleStartLl and vehicleInfo hold JSON as text, so each needs a second parse into its
         * own type before use.
         */
        private String vehicleStartLl;
        /**
         * isInside is a public int with no accessor and is read directly.
         */
        public int isInside;
        private String pickBranch;
        private String vehicleStartPosition;
        private String vehicleInfo;
        private String lastMileage;
        private String lastMileageTotal;
        /**
         * pickTime is milliseconds held as text, while currentTime is a long. Parse pickTime with
         * Long.parseLong before comparing: if it exceeds currentTime by 60000, one minute is left.
         */
        private String pickTime;
        private long currentTime;
        /**
         * totalAmount, derateAmount, couponsDiscount and actualAmount are separate strings; no
         * arithmetic between them happens here.
         */
        private String totalAmount;
        /**
         * couponIds is one string, so any list form is split outside this class.
         */
        private String couponIds;
        private String derateAmount;
        private String couponType;
        private String couponsDiscount;
        private String actualAmount;
        /** Set by the app only: the delay just granted, and an unlock by Bluetooth asked for. */
        private transient boolean delay;
        /**
         * Because these two are transient, Gson by default and Java serialization skip them, so a
         * freshly parsed order starts with both false.
         */
        private transient boolean toBLECtrl;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public boolean isDelay() {
            return delay;
        }

        public void setDelay(boolean delay) {
            this.delay = delay;
        }

        public boolean isToBLECtrl() {
            return toBLECtrl;
        }

        public void setToBLECtrl(boolean toBLECtrl) {
            this.toBLECtrl = toBLECtrl;
        }

        public String getVehicleStartLl() {
            return vehicleStartLl;
        }

        public String getPickBranch() {
            return pickBranch;
        }

        public String getVehicleStartPosition() {
            return vehicleStartPosition;
        }

        public String getVehicleInfo() {
            return vehicleInfo;
        }

        public String getLastMileage() {
            return lastMileage;
        }

        public String getLastMileageTotal() {
            return lastMileageTotal;
        }

        public String getPickTime() {
            return pickTime;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getCouponIds() {
            return couponIds;
        }

        public String getDerateAmount() {
            return derateAmount;
        }

        public String getCouponType() {
            return couponType;
        }

        public String getCouponsDiscount() {
            return couponsDiscount;
        }

        public String getActualAmount() {
            return actualAmount;
        }
    }

    /** What the car's Bluetooth key needs. */
    public static class OrderVehicleInfo {
        /**
         * All four are strings as received, and nothing here checks that they are present before
         * use.
         */
        private String aopId;
        private String vin;
        private String deviceId;
        private String authCode;

        public String getAopId() {
            return aopId;
        }

        public String getVin() {
            return vin;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getAuthCode() {
            return authCode;
        }
    }
}
