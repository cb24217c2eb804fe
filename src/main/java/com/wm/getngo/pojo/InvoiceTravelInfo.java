/*
 * Holds one travel order offered for invoicing, with every data field, including the amounts and
 * currentTime, kept as a String, plus an isSelect flag. The planned pick-up and return times sit
 * beside the actual ones. getVehicleData parses the vehicleInfo JSON string into an
 * AuthVehicleListInfo with Gson, and getOrderTimeForInvoice formats orderTime through
 * DateUtils.formatTimes. The other methods are plain accessors.
 */
package com.wm.getngo.pojo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.wm.getngo.util.DateUtils;

public class InvoiceTravelInfo extends BaseInfo{

    private String actualAmount;
    private String  branchPithy;
    private String  code;
    /**
     * currentTime is a String here, whereas InvoiceInfo keeps it as a long, so code shared between
     * the two cannot read it the same way.
     */
    private String currentTime;
    private String  id;
    private String invoiceAmount;
    private String  orderTime;
    private String  pickBranch;
    private String  pickTime;
    /**
     * The plan-prefixed times are separate fields from pickTime and returnTime, and nothing here
     * falls back from one to the other.
     */
    private String  planPickTime;
    private String  planReturnTime;
    private String  returnBranch;
    private String  returnTime;
    private String  totalAmount;
    private String  vehicleInfo;
    private String  waitAmount;

    private boolean isSelect;

    /**
     * Returns a new empty AuthVehicleListInfo for a null or empty vehicleInfo, so the result is
     * never null. Otherwise Gson parses the string on every call with no caching, so changes to
     * the returned object do not reach vehicleInfo, and malformed JSON throws JsonSyntaxException.
     */
    public AuthVehicleListInfo getVehicleData() {
        if (TextUtils.isEmpty(vehicleInfo)) {
            return new AuthVehicleListInfo();
        } else {
            Gson gson = new Gson();
            return gson.fromJson(vehicleInfo, AuthVehicleListInfo.class);
        }
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getBranchPithy() {
        return branchPithy;
    }

    public void setBranchPithy(String branchPithy) {
        this.branchPithy = branchPithy;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Formats on each call and leaves orderTime unchanged; getOrderTime below still returns the
     * raw value.
     */
    public String getOrderTimeForInvoice() {
        return DateUtils.formatTimes(orderTime);
    }
    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPlanPickTime() {
        return planPickTime;
    }

    public void setPlanPickTime(String planPickTime) {
        this.planPickTime = planPickTime;
    }

    public String getPickBranch() {
        return pickBranch;
    }

    public void setPickBranch(String pickBranch) {
        this.pickBranch = pickBranch;
    }

    public String getPickTime() {
        return pickTime;
    }

    public void setPickTime(String pickTime) {
        this.pickTime = pickTime;
    }

    public String getPlanReturnTime() {
        return planReturnTime;
    }

    public void setPlanReturnTime(String planReturnTime) {
        this.planReturnTime = planReturnTime;
    }

    public String getReturnBranch() {
        return returnBranch;
    }

    public void setReturnBranch(String returnBranch) {
        this.returnBranch = returnBranch;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(String vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public String getWaitAmount() {
        return waitAmount;
    }

    public void setWaitAmount(String waitAmount) {
        this.waitAmount = waitAmount;
    }

    /**
     * A selection flag stored with the order; nothing in this class reads it.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
