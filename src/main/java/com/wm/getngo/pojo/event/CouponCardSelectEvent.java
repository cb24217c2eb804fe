/*
 * Bundles a selected card or coupon with two flags. The constructor takes card before coupon,
 * unlike the field order, and nothing here requires either reference to be non-null.
 */
package com.wm.getngo.pojo.event;

import com.wm.getngo.pojo.CouponCardInfo;

/**
 *    desc   : 优惠券，卡片切换数据
 */

public class CouponCardSelectEvent {

    public boolean isCard;
    public boolean isNoUse;
    public CouponCardInfo.CouponsBean coupon;
    public CouponCardInfo.CardsBean card;


    public CouponCardSelectEvent(CouponCardInfo.CardsBean card, CouponCardInfo.CouponsBean coupon, boolean isCard, boolean isNoUse) {
        this.card = card;
        this.coupon = coupon;
        this.isCard = isCard;
        this.isNoUse = isNoUse;
    }
}
