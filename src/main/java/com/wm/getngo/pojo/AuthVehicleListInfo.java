/*
 * Describes one car model offer as a plain mutable bean. Every field is a String with a matching
 * getter and setter that store and return the value unchanged, with no parsing or validation.
 * Prices, counts, dates and coordinates all stay text, so callers must parse them and handle null
 * or malformed values. Implementing Serializable lets an instance be written whole, which requires
 * every field to stay serializable; all current ones are Strings.
 */
package com.wm.getngo.pojo;

import java.io.Serializable;

/**
 * A car model in stock at a branch, with its prices (also the vehicle JSON of an order).
 */
public class AuthVehicleListInfo implements Serializable {
    /**
     * vtno, vno and bid are opaque identifiers here; nothing in the class relates one to another.
     */
    private String vtno;
    private String vno;
    private String bid;
    private String btName;
    private String model;
    private String series;
    private String gear;
    private String seat;
    private String volume;
    private String color;
    private String oilOrEv;
    private String smallImg;
    /**
     * Rates and prices are text, so arithmetic needs parsing first. Compared as Strings, "100"
     * sorts before "20".
     */
    private String ratePerDay;
    private String ratePerHour;
    private String dayOriginalPrice;
    private String averagePrice;
    private String discountsExplain;
    /**
     * freeNum is text too, so an absent count is null rather than 0.
     */
    private String freeNum;
    /**
     * The recommended start and end are independent Strings; nothing checks that start comes
     * before end or that either has a set format.
     */
    private String recommendStart;
    private String recommendEnd;
    /**
     * A String flag, so tests compare text and must allow for null.
     */
    private String isShowCalendar;
    /**
     * Coordinates are Strings here, unlike the double coordinates of AuthVehiclePointInfo, so
     * moving values between the two needs parsing or formatting.
     */
    private String lat;
    private String lng;

    public String getVtno() {
        return vtno;
    }

    public void setVtno(String vtno) {
        this.vtno = vtno;
    }

    public String getVno() {
        return vno;
    }

    public void setVno(String vno) {
        this.vno = vno;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBtName() {
        return btName;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getGear() {
        return gear;
    }

    public void setGear(String gear) {
        this.gear = gear;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getOilOrEv() {
        return oilOrEv;
    }

    public void setOilOrEv(String oilOrEv) {
        this.oilOrEv = oilOrEv;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getRatePerDay() {
        return ratePerDay;
    }

    public void setRatePerDay(String ratePerDay) {
        this.ratePerDay = ratePerDay;
    }

    public String getRatePerHour() {
        return ratePerHour;
    }

    public void setRatePerHour(String ratePerHour) {
        this.ratePerHour = ratePerHour;
    }

    public String getDayOriginalPrice() {
        return dayOriginalPrice;
    }

    public void setDayOriginalPrice(String dayOriginalPrice) {
        this.dayOriginalPrice = dayOriginalPrice;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

    public String getDiscountsExplain() {
        return discountsExplain;
    }

    public void setDiscountsExplain(String discountsExplain) {
        this.discountsExplain = discountsExplain;
    }

    public String getFreeNum() {
        return freeNum;
    }

    public void setFreeNum(String freeNum) {
        this.freeNum = freeNum;
    }

    public String getRecommendStart() {
        return recommendStart;
    }

    public void setRecommendStart(String recommendStart) {
        this.recommendStart = recommendStart;
    }

    public String getRecommendEnd() {
        return recommendEnd;
    }

    public void setRecommendEnd(String recommendEnd) {
        this.recommendEnd = recommendEnd;
    }

    public String getIsShowCalendar() {
        return isShowCalendar;
    }

    public void setIsShowCalendar(String isShowCalendar) {
        this.isShowCalendar = isShowCalendar;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Stores the text as given, so an empty or non-numeric latitude is accepted here and fails
     * only where it is parsed.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    /**
     * Same as setLat: no range or format check.
     */
    public void setLng(String lng) {
        this.lng = lng;
    }
}
