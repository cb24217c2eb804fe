/*
 * Holds a price quote for an order that is being created. It has two total amounts and two raw
 * Gson JSON objects, and its helper getters read into feeDetails rather than the top-level fields.
 * getPriceMap takes the "feeMap" object nested inside feeDetails. Each category getter pulls one
 * array out of that object by a numeric string key. The two travel-total getters read their
 * amounts from the same feeDetails object.
 */
package com.wm.drive.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CalCreateDriveOrderInfo {
    /**
     * 总额
     */
    private float totalAmount;
    /**
     * 不含免赔的总额
     */
    private float totalAmountNoNonDeductible;
    /**
     * 费用明细
     */
    private JsonObject feeDetails;
    private JsonObject feeMap;

    public float getTotalAmountNoNonDeductible() {
        return totalAmountNoNonDeductible;
    }

    public void setTotalAmountNoNonDeductible(float totalAmountNoNonDeductible) {
        this.totalAmountNoNonDeductible = totalAmountNoNonDeductible;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public JsonObject getFeeDetails() {
        return feeDetails;
    }

    public void setFeeDetails(JsonObject feeDetails) {
        this.feeDetails = feeDetails;
    }

    public JsonObject getFeeMap() {
        return feeMap;
    }

    public void setFeeMap(JsonObject feeMap) {
        this.feeMap = feeMap;
    }

    // 费用明细中按费用类别编号分组的费用项
    public JsonObject getPriceMap() {
        // Reads feeDetails, not the top-level feeMap field. It throws NullPointerException if
        // feeDetails is null or has no "feeMap" member.
        return feeDetails.get("feeMap").getAsJsonObject();
    }

    public JsonArray getRentingDetail() {
        // Returns null when key "0" is absent, because Gson casts the missing member's null. The
        // other category getters behave the same way for their keys.
        return getPriceMap().getAsJsonArray("0");
    }

    public JsonArray getIndemnityDetail() {
        return getPriceMap().getAsJsonArray("1");
    }

    public JsonArray getDiffPlaceDetail() {
        return getPriceMap().getAsJsonArray("4");
    }

    public JsonArray getBasicsDetail() {
        return getPriceMap().getAsJsonArray("5");
    }

    public JsonArray getNightDetail() {
        return getPriceMap().getAsJsonArray("6");
    }

    public float getTravelTotalAmount() {
        // Read separately from the totalAmount field, so the two can differ. It fails if
        // feeDetails is null or lacks this member.
        return feeDetails.get("totalAmount").getAsFloat();
    }

    public float getTravelTotalAmountNoDeductible() {
        return feeDetails.get("totalAmountNoNonDeductible").getAsFloat();
    }

    @Override
    public String toString() {
        return "CalCreateDriveOrderInfo{" +
                "totalAmount=" + totalAmount +
                ", totalAmountNoNonDeductible=" + totalAmountNoNonDeductible +
                ", feeDetails=" + feeDetails +
                ", feeMap=" + feeMap +
                '}';
    }
}
