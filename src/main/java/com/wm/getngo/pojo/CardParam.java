package com.wm.getngo.pojo;

import java.io.Serializable;

/**
 * What UseCouponFragment asks the coupon list for: the order and the card already chosen.
 */
public class CardParam implements Serializable {
    private String businessType;
    private String orderAmount;
    private String serviceAmount;
    private String chargingDegree;
    private String provinceCode;
    private String cityCode;
    private String orderNo;
    private CouponCardInfo.CardsBean model;

    public String getBusinessType() {
        return businessType;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getServiceAmount() {
        return serviceAmount;
    }

    public String getChargingDegree() {
        return chargingDegree;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public CouponCardInfo.CardsBean getModel() {
        return model;
    }
}
