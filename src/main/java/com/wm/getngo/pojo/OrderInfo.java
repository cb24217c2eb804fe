/*
 * Models an order detail response: top-level status, message, code, dates and counts, an
 * OrderInfoBean with the order's own fields, and a raw JsonObject of fees keyed by numeric
 * strings. Gson fills the fields by name, and the fee accessors read feeDetails again on each call
 * instead of mapping it to types. The fee getters follow two patterns. The price-difference
 * getters guard against a null object or a missing key and fall back to "0". The *Detail getters
 * and getOptionServiceList require feeDetails to be set and return the raw array or null.
 * getOrderBranchModel parses the bean's branchPithy JSON text on demand.
 */
package com.wm.getngo.pojo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.wm.travel.model.OptionServiceModel;
import com.wm.travel.model.OrderBranchModel;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo {
    /**
     * Top-level fields filled by Gson from the response root; rentDays, the dates and orderId stay
     * Strings as sent.
     */
    private String status;
    private String msg;
    private String code;
    private String startDate;
    private String endDate;
    private String orderId;
    private String rentDays;
    private OrderInfoBean orderInfo;
    /**
     * Kept as a raw JsonObject because its keys are numeric strings such as "0" or "13", plus
     * "serviceAmount"; each getter below picks one key and reads the JSON array stored there.
     */
    private JsonObject feeDetails;

    /**
     * An int here but a String with the same name in OrderInfoBean; the two are filled from
     * different JSON levels and are never synced.
     */
    private int cancelNum;  //取消次数

    /**
     * Like cancelNum, a plain int that stays 0 when the key is missing from the JSON.
     */
    private int surplusDelayNum;


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRentDays() {
        return rentDays;
    }

    public void setRentDays(String rentDays) {
        this.rentDays = rentDays;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Returns the live object, so any change a caller makes to it shows up in every fee getter.
     */
    public JsonObject getFeeDetails() {
        return feeDetails;
    }

    /**
     * Returns the JSON text of the first element under key "10". A number 12.5 gives "12.5", but a
     * string "12.5" gives "\"12.5\"" with quotes, because JsonElement.toString() serialises. A
     * null feeDetails or a missing key gives "0"; an array that is present must hold at least one
     * element.
     */
    public String getEnjoyPriceDifference() {
        if (getFeeDetails() != null) {
            // getAsJsonArray returns null for a missing key, which selects the "0" fallback, so
            // get(0) runs only when the array exists.
            JsonArray asJsonArray = getFeeDetails().getAsJsonArray("10");
            return asJsonArray != null ? asJsonArray.get(0).toString() : "0";
        }
        return "0";
    }

    /**
     * Same scheme as getEnjoyPriceDifference, reading the first element under key "8".
     */
    public String getLeasePriceDifference() {
        if (getFeeDetails() != null) {
            JsonArray asJsonArray = getFeeDetails().getAsJsonArray("8");
            return asJsonArray != null ? asJsonArray.get(0).toString() : "0";
        }
        return "0";
    }

    /**
     * Reads key "2", the same array that getOvertimeDetail returns whole; this one yields only the
     * first element as JSON text, or "0".
     */
    public String getImmOvertimeDetail() {
        if (getFeeDetails() != null) {
            JsonArray asJsonArray = getFeeDetails().getAsJsonArray("2");
            return asJsonArray != null ? asJsonArray.get(0).toString() : "0";
        }
        return "0";
    }

    /**
     * Same scheme with key "11"; the value under the key must be a JSON array, since
     * getAsJsonArray casts it.
     */
    public String getImmStopOvertimeDetail() {
        if (getFeeDetails() != null) {
            JsonArray asJsonArray = getFeeDetails().getAsJsonArray("11");
            return asJsonArray != null ? asJsonArray.get(0).toString() : "0";
        }
        return "0";
    }

    public void setFeeDetails(JsonObject feeDetails) {
        this.feeDetails = feeDetails;
    }

    /**
     * Unlike the difference getters, these do no null check. feeDetails must be set first, and a
     * missing key returns null to the caller.
     */
    public JsonArray getRentingDetail() {
        return getFeeDetails().getAsJsonArray("0");
    }

    public JsonArray getIndemnityDetail() {
        return getFeeDetails().getAsJsonArray("1");
    }

    /**
     * Same key "2" as getImmOvertimeDetail, but returns the whole array.
     */
    public JsonArray getOvertimeDetail() {
        return getFeeDetails().getAsJsonArray("2");
    }

    /**
     * Key "13". The keys used here are not contiguous ("3", "9" and "12" have no getter), so
     * supporting another fee key means adding a getter with that key.
     */
    public JsonArray getOverParkDetail() {
        return getFeeDetails().getAsJsonArray("13");
    }

    public JsonArray getDiffPlaceDetail() {
        return getFeeDetails().getAsJsonArray("4");
    }

    public JsonArray getBasicsDetail() {
        return getFeeDetails().getAsJsonArray("5");
    }

    public JsonArray getNightDetail() {
        return getFeeDetails().getAsJsonArray("6");
    }

    public JsonArray getOverTimeNightDetail() {
        return getFeeDetails().getAsJsonArray("7");
    }

    /**
     * Converts the "serviceAmount" array into typed models by serialising it back to JSON text and
     * parsing that with a TypeToken, since the array is held only as a JsonElement. A missing or
     * empty array returns an empty list, so the result is never null. feeDetails itself must be
     * non-null.
     */
    public List<OptionServiceModel> getOptionServiceList() {
        if (getFeeDetails().getAsJsonArray("serviceAmount") == null
                || getFeeDetails().getAsJsonArray("serviceAmount").size() == 0) {
            // A fresh list per call, so callers may modify it without affecting later calls.
            return new ArrayList<>();
        }
        // The cast is unchecked; the TypeToken carries List<OptionServiceModel> past erasure, so
        // Gson builds OptionServiceModel elements rather than maps.
        return (List<OptionServiceModel>) new Gson().fromJson(
                new Gson().toJson(getFeeDetails().getAsJsonArray("serviceAmount")),
                new TypeToken<List<OptionServiceModel>>() {
                }.getType()
        );
    }

    /**
     * Parses branchPithy, a JSON string inside the bean, into an OrderBranchModel on every call
     * using a new Gson. A missing bean or a null branchPithy yields an empty model, so callers
     * need no null check.
     */
    public OrderBranchModel getOrderBranchModel() {
        if (orderInfo == null || orderInfo.getBranchPithy() == null) {
            // A new default-constructed model each time, not a shared instance.
            return new OrderBranchModel();
        }
        // Gson matches keys to the field names of OrderBranchModel and ignores keys it does not
        // know.
        return (new Gson()).fromJson(orderInfo.getBranchPithy(), OrderBranchModel.class);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getSurplusDelayNum() {
        return surplusDelayNum;
    }

    public void setSurplusDelayNum(int surplusDelayNum) {
        this.surplusDelayNum = surplusDelayNum;
    }

    public int getCancelNum() {
        return cancelNum;
    }

    public void setCancelNum(int cancelNum) {
        this.cancelNum = cancelNum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Holds the order's own fields as Gson maps them by field name. Most amounts and times stay
     * Strings as sent, and only a few getters substitute a value when the field is empty.
     */
    public static class OrderInfoBean {

        private String id;
        /**
         * Only getReturnBranchType substitutes "" for an empty value; getPickBranchType returns
         * null as is.
         */
        private String pickBranch;
        private String pickBranchType;
        private String returnBranch;
        private String returnBranchType;
        private String orderAmount;//订单金额
        private String refundAmount;//退款金额
        private String orderTime;//下单时间
        private String totalAmount;//总计金额
        private String waitAmount;//待付金额
        private String paidAmount;//已付金额
        private String status;//订单状态
        private String couponsType; //优惠类型
        private String couponIds; //优惠券ids
        /**
         * A long, so a missing key leaves 0 rather than null, unlike the String times around it.
         */
        private long currentTime; //当前时间戳
        private String planReturnTime; //预计还车时间
        private String updatedReturnTime;//最新的预计还车时间
        /**
         * These are separate from OrderInfo's code and its int cancelNum one level up.
         */
        private String code;
        private String cancelNum;
        private String topPrompt; //提示文案
        /**
         * Floats, unlike the other amounts, which stay Strings; a missing key leaves 0.0.
         */
        private float cancelAmount; //支付取消费用
        private float penaltyAmount;//支付违约金
        private String derateAmount;
        private String overTimes;//逾期的次数
        private String vehicleInfo;//车的信息
        private String pickTime;//实际取车时间
        private String returnTime;//实际还车时间
        private String balanceAmount;//支付余额
        private String actualAmount;//实际金额
        private String credit;//押金
        private String mileage;//里程
        private String payMethod;//支付方式
        private String vehicleStartPosition;//车辆 start
        private String vehicleEndPosition;//车辆 end
        private String fromBranchInfo;
        private String dispartyAmount;
        private String toBranchInfo;
        private String authCode;
        private String vin;//车架号
        private String deviceId;//设备ID
        private String isWmCtrl;
        private String aopId;
        private String planPickTime;   //预计取车时间
        private String rentAmount;     //租金
        private String fromCityName;  //取车城市
        private String toCityName;   //还车城市
        /**
         * Rental length arrives as three separate Strings for minutes, hours and days; nothing
         * here converts between them.
         */
        private String rentMinTime; //租车总分钟数
        private String rentHourTime; //租车总小时数
        private String rentDayTime;   //租车总天数
        private String couponsDiscount;   //优惠券折扣
        private String rentTime;   //租车时间
        private String depositStatus;  //押金状态
        /**
         * Location objects kept as raw JsonObject; their inner keys are not interpreted in this
         * class.
         */
        private JsonObject vehicleEndLl;  //车辆定位
        private JsonObject userStartLl;  //用户定位
        /**
         * Has no getter or setter; isUnEvaluate is its only reader.
         */
        private String beEst;   //订单评论状态，0未点评，1已点评
        /**
         * Final per instance; the fixed strings that beEst is compared against.
         */
        private final String STATUS_UNEVALUATE = "0";   //未评价
        private final String STATUS_EVALUATE = "1"; //已经评价
        private String beFreeOverTime;
        private String topHints;   //提示语

        public String getRentMinTime() {
            return rentMinTime;
        }

        public void setRentMinTime(String rentMinTime) {
            this.rentMinTime = rentMinTime;
        }

        public String getRentDayTime() {
            return rentDayTime;
        }

        public void setRentDayTime(String rentDayTime) {
            this.rentDayTime = rentDayTime;
        }

        public String getRentHourTime() {
            return rentHourTime;
        }

        public void setRentHourTime(String rentHourTime) {
            this.rentHourTime = rentHourTime;
        }

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public String getMileage() {
            return mileage;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        public String getRentTime() {
            return rentTime;
        }

        public void setRentTime(String rentTime) {
            this.rentTime = rentTime;
        }

        public String getPickBranchType() {
            return pickBranchType;
        }

        public void setPickBranchType(String pickBranchType) {
            this.pickBranchType = pickBranchType;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so both come back as "" and callers can
         * compare or concatenate without a null check.
         */
        public String getReturnBranchType() {
            return TextUtils.isEmpty(returnBranchType) ? "" : returnBranchType;
        }

        public void setReturnBranchType(String returnBranchType) {
            this.returnBranchType = returnBranchType;
        }

        public String getDepositStatus() {
            return depositStatus;
        }

        public void setDepositStatus(String depositStatus) {
            this.depositStatus = depositStatus;
        }

        /**
         * The accessors say couponType, but the field, and so the JSON key Gson maps, is
         * couponsType.
         */
        public String getCouponType() {
            return couponsType;
        }

        public void setCouponType(String couponType) {
            this.couponsType = couponType;
        }

        public String getCouponsDiscount() {
            return couponsDiscount;
        }

        public void setCouponsDiscount(String couponsDiscount) {
            this.couponsDiscount = couponsDiscount;
        }

        public String getToCityName() {
            return toCityName;
        }

        public void setToCityName(String toCityName) {
            this.toCityName = toCityName;
        }

        public String getFromCityName() {
            return fromCityName;
        }

        public void setFromCityName(String fromCityName) {
            this.fromCityName = fromCityName;
        }

        public String getRentAmount() {
            return rentAmount;
        }

        public void setRentAmount(String rentAmount) {
            this.rentAmount = rentAmount;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getIsWmCtrl() {
            return isWmCtrl;
        }

        public void setIsWmCtrl(String isWmCtrl) {
            this.isWmCtrl = isWmCtrl;
        }

        public String getAopId() {
            return aopId;
        }

        public void setAopId(String aopId) {
            this.aopId = aopId;
        }

        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getUpdatedReturnTime() {
            return updatedReturnTime;
        }

        public void setUpdatedReturnTime(String updatedReturnTime) {
            this.updatedReturnTime = updatedReturnTime;
        }

        /**
         * null and "" both become "0", so the result is never null or empty; a non-empty value
         * such as " " (a single space) is returned unchanged.
         */
        public String getPlanPickTime() {
            return TextUtils.isEmpty(planPickTime) ? "0" : planPickTime;
        }

        public void setPlanPickTime(String planPickTime) {
            this.planPickTime = planPickTime;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTopPrompt() {
            return topPrompt;
        }

        public void setTopPrompt(String topPrompt) {
            this.topPrompt = topPrompt;
        }

        public String getPickTime() {
            return pickTime;
        }

        public void setPickTime(String pickTime) {
            this.pickTime = pickTime;
        }

        public float getCancelAmount() {
            return cancelAmount;
        }

        public void setCancelAmount(float cancelAmount) {
            this.cancelAmount = cancelAmount;
        }

        public float getPenaltyAmount() {
            return penaltyAmount;
        }

        public void setPenaltyAmount(float penaltyAmount) {
            this.penaltyAmount = penaltyAmount;
        }

        public String getDerateAmount() {
            return derateAmount;
        }

        public void setDerateAmount(String derateAmount) {
            this.derateAmount = derateAmount;
        }

        public String getVehicleInfo() {
            return vehicleInfo;
        }

        public void setVehicleInfo(String vehicleInfo) {
            this.vehicleInfo = vehicleInfo;
        }

        public String getBalanceAmount() {
            return balanceAmount;
        }

        public void setBalanceAmount(String balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        /**
         * Same default as getPlanPickTime: an empty actual return time reads as "0", while
         * getPlanReturnTime and getPickTime pass null through.
         */
        public String getReturnTime() {
            return TextUtils.isEmpty(returnTime) ? "0" : returnTime;
        }

        public void setReturnTime(String returnTime) {
            this.returnTime = returnTime;
        }

        public String getPlanReturnTime() {
            return planReturnTime;
        }

        public void setPlanReturnTime(String planReturnTime) {
            this.planReturnTime = planReturnTime;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getWaitAmount() {
            return waitAmount;
        }

        public void setWaitAmount(String waitAmount) {
            this.waitAmount = waitAmount;
        }

        public String getPaidAmount() {
            return paidAmount;
        }

        public void setPaidAmount(String paidAmount) {
            this.paidAmount = paidAmount;
        }

        public String getCouponIds() {
            return couponIds;
        }

        public void setCouponIds(String couponIds) {
            this.couponIds = couponIds;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getPickBranch() {
            return pickBranch;
        }

        public void setPickBranch(String pickBranch) {
            this.pickBranch = pickBranch;
        }

        public String getReturnBranch() {
            return returnBranch;
        }

        public void setReturnBranch(String returnBranch) {
            this.returnBranch = returnBranch;
        }

        /**
         * JSON text that getOrderBranchModel parses; the field is declared below its accessors but
         * maps like any other.
         */
        public String getBranchPithy() {
            return branchPithy;
        }

        public void setBranchPithy(String branchPithy) {
            this.branchPithy = branchPithy;
        }

        private String branchPithy;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRefundAmount() {
            return refundAmount;
        }

        public void setRefundAmount(String refundAmount) {
            this.refundAmount = refundAmount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCancelNum() {
            return cancelNum;
        }

        public void setCancelNum(String cancelNum) {
            this.cancelNum = cancelNum;
        }

        public String getActualAmount() {
            return actualAmount;
        }

        public void setActualAmount(String actualAmount) {
            this.actualAmount = actualAmount;
        }

        public String getVehicleStartPosition() {
            return vehicleStartPosition;
        }

        public void setVehicleStartPosition(String vehicleStartPosition) {
            this.vehicleStartPosition = vehicleStartPosition;
        }

        public String getVehicleEndPosition() {
            return vehicleEndPosition;
        }

        public void setVehicleEndPosition(String vehicleEndPosition) {
            this.vehicleEndPosition = vehicleEndPosition;
        }

        public JsonObject getUserStartLl() {
            return userStartLl;
        }

        public void setUserStartLl(JsonObject userStartLl) {
            this.userStartLl = userStartLl;
        }

        public JsonObject getVehicleEndLl() {
            return vehicleEndLl;
        }

        public void setVehicleEndLl(JsonObject vehicleEndLl) {
            this.vehicleEndLl = vehicleEndLl;
        }

        public String getFromBranchInfo() {
            return fromBranchInfo;
        }

        public void setFromBranchInfo(String fromBranchInfo) {
            this.fromBranchInfo = fromBranchInfo;
        }

        public String getDispartyAmount() {
            return dispartyAmount;
        }

        public void setDispartyAmount(String dispartyAmount) {
            this.dispartyAmount = dispartyAmount;
        }

        public String getToBranchInfo() {
            return toBranchInfo;
        }

        public void setToBranchInfo(String toBranchInfo) {
            this.toBranchInfo = toBranchInfo;
        }

        /**
         * True only when beEst is exactly "0"; null, "1" or any other value gives false. Calling
         * equals on the constant avoids a NullPointerException when beEst is null.
         */
        public boolean isUnEvaluate() {
            return STATUS_UNEVALUATE.equals(beEst);
        }

        public String getPayMethod() {
            return payMethod;
        }

        public void setPayMethod(String payMethod) {
            this.payMethod = payMethod;
        }

        public String getOverTimes() {
            return overTimes;
        }

        public void setOverTimes(String overTimes) {
            this.overTimes = overTimes;
        }

        public String getTopHints() {
            return topHints;
        }

        public void setTopHints(String topHints) {
            this.topHints = topHints;
        }
    }
}
