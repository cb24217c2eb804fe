/*
 * Groups a list of CouponInfo rows, a list of CouponCardInfo.CardsBean card rows and a flag
 * string, with plain accessors.
 */
package com.wm.getngo.pojo;

import java.util.List;

public class CouponExchangeEntity {
    private List<CouponInfo> Rows;
    private List<CouponCardInfo.CardsBean> cardRows;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    private String flag;

    public List<CouponInfo> getRows() {
        return Rows;
    }

    /**
     * The field is spelled Rows with a capital R, so this assignment needs no this prefix to tell
     * it apart from the lower-case parameter.
     */
    public void setRows(List<CouponInfo> rows) {
        Rows = rows;
    }

    public List<CouponCardInfo.CardsBean> getCardRows() {
        return cardRows;
    }

    public void setCardRows(List<CouponCardInfo.CardsBean> cardRows) {
        this.cardRows = cardRows;
    }
}
