/*
 * Wraps the fare rule rows, each holding three texts. rateList stays null, not empty, when the
 * reply lacks it, so callers iterating it must check for null first.
 */
package com.wm.netcar.entity;

import java.util.List;

/**
 * The city's fare rules (getRate), one row per fee item.
 */
public class RateEntity {

    private List<RateListBean> rateList;

    public List<RateListBean> getRateList() {
        return rateList;
    }

    public static class RateListBean {
        private String msg;
        private String feeInfo;
        private String feeDesc;

        public String getMsg() {
            return msg;
        }

        public String getFeeInfo() {
            return feeInfo;
        }

        public String getFeeDesc() {
            return feeDesc;
        }
    }
}
