/*
 * Maps one page of bill entries from the reply's msg key into MsgBean items.
 */
package com.wm.getngo.pojo;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of the account's bill (msg).
 */
public class AccountBillInfo {

    /**
     * Gson reads the JSON key msg into this field despite the field's different name.
     */
    @SerializedName("msg")
    private List<MsgBean> msgX;

    public List<MsgBean> getMsgX() {
        return msgX;
    }

    public static class MsgBean {
        private String typeAlias;
        private String symbol;
        private String amount;
        /**
         * The only numeric value of an entry; the others arrive as strings and are returned
         * unchanged.
         */
        private long tradingTime;
        private String payWay;

        public String getTypeAlias() {
            return typeAlias;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getAmount() {
            return amount;
        }

        public long getTradingTime() {
            return tradingTime;
        }

        public String getPayWay() {
            return payWay;
        }
    }
}
