/*
 * Holds the balance reply, filled by reflection through private fields, together with the recharge
 * options on offer.
 */
package com.wm.getngo.pojo;

import java.util.List;

/**
 * Account balance with the recharge amounts on offer.
 */
public class AccountBalanceInfo {
    private String totalAmount;
    private List<RechargeListBean> rechargeList;

    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * Null if the reply has no rechargeList key, since Gson leaves missing fields unset.
     */
    public List<RechargeListBean> getRechargeList() {
        return rechargeList;
    }

    /**
     * One recharge option; select is its only writable field, so a list can mark which option is
     * chosen.
     */
    public static class RechargeListBean {
        private String id;
        private double amount;
        private boolean select;

        public String getId() {
            return id;
        }

        public double getAmount() {
            return amount;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
