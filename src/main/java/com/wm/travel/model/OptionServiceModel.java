/*
 * Extra service offered with an order: identity, description, image, price as a float and as text,
 * and a choice flag.
 */
package com.wm.travel.model;

/**
 * 附加服务
 */
public class OptionServiceModel {
    private String id;
    private String name;
    private String introduction;
    private String imgUrl;
    private float price;
    private String amountStr;
    /**
     * The only writable field, holding the user's pick; it is false unless filled otherwise.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public float getPrice() {
        return price;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
