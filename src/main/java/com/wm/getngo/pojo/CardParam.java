/*
 * Travels as a Parcelable: writeToParcel flattens the fields, and CREATOR rebuilds an instance
 * through the Parcel constructor, which must read them back in the same order. With no setters,
 * the values are fixed once the object is built.
 */
package com.wm.getngo.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What UseCouponFragment asks the coupon list for: the order and the card or coupon already chosen.
 */
public class CardParam implements Parcelable {
    private String businessType;
    private String orderAmount;
    private String serviceAmount;
    private String chargingDegree;
    private String provinceCode;
    private String cityCode;
    private String orderNo;
    private MaxDiscountModel model;

    /**
     * The parameters come in a different order from the parcel layout, with orderNo first and
     * chargingDegree third. All but model are Strings, so two swapped arguments still compile.
     */
    public CardParam(String orderNo, String businessType, String chargingDegree, String orderAmount,
                     String serviceAmount, String provinceCode, String cityCode, MaxDiscountModel model) {
        this.orderNo = orderNo;
        this.businessType = businessType;
        this.chargingDegree = chargingDegree;
        this.orderAmount = orderAmount;
        this.serviceAmount = serviceAmount;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.model = model;
    }

    /**
     * Reads in exactly writeToParcel's order. A field added in one place but not at the same
     * position in the other shifts every later value.
     */
    protected CardParam(Parcel in) {
        businessType = in.readString();
        orderAmount = in.readString();
        serviceAmount = in.readString();
        chargingDegree = in.readString();
        provinceCode = in.readString();
        cityCode = in.readString();
        orderNo = in.readString();
        // readSerializable returns Object, so the cast needs a MaxDiscountModel to have been
        // written at this position; a null model comes back as null.
        model = (MaxDiscountModel) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(businessType);
        dest.writeString(orderAmount);
        dest.writeString(serviceAmount);
        dest.writeString(chargingDegree);
        dest.writeString(provinceCode);
        dest.writeString(cityCode);
        dest.writeString(orderNo);
        dest.writeSerializable(model);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this field by name to unparcel instances, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<CardParam> CREATOR = new Creator<CardParam>() {
        @Override
        public CardParam createFromParcel(Parcel in) {
            return new CardParam(in);
        }

        @Override
        public CardParam[] newArray(int size) {
            return new CardParam[size];
        }
    };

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

    public MaxDiscountModel getModel() {
        return model;
    }
}
