// Stands in for the coupon service: cards, coupons, discounts. Its routes come with that business's work.
package com.wm.getngo.server;

public final class CouponEndpoints extends Endpoints {

    @Override
    protected void register() {
    }
}
