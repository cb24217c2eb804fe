/*
 * Read-only price result: feeDetails and its totals are never assigned here, so absent values read
 * null or 0.0.
 */
package com.wm.getngo.pojo;

import com.google.gson.JsonObject;

/**
 * Price of an enterprise-rental order before it is made.
 */
public class CalOrderInfo {
    private FeeDetailsBean feeDetails;

    public FeeDetailsBean getFeeDetails() {
        return feeDetails;
    }

    public static class FeeDetailsBean {
        private double totalAmount;
        private double totalAmountNoNonDeductible;
        /**
         * Kept as Gson's raw JsonObject, so its keys are read at runtime and none is fixed or
         * checked here.
         */
        private JsonObject feeMap;

        public double getTotalAmount() {
            return totalAmount;
        }

        public double getTotalAmountNoNonDeductible() {
            return totalAmountNoNonDeductible;
        }

        public JsonObject getFeeMap() {
            return feeMap;
        }
    }
}
