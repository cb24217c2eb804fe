/*
 * Holds the user's cards and coupons as read from JSON: two counts, two lists, and one nested bean
 * type for each kind of entry. Nothing in this class writes the fields except setSelect, so their
 * values come from outside, such as a JSON parser writing fields directly. The select flag is the
 * only state a screen can change, which lets it mark the user's choice in place. The counts are
 * stored apart from the lists and are never derived from their sizes.
 */
package com.wm.getngo.pojo;

import java.util.List;

/**
 * The user's cards (rights) and coupons.
 */
public class CouponCardInfo {
    /**
     * These totals are taken as sent, and no code here ties them to cards.size() or
     * coupons.size(). If you edit the lists, keep the totals in step yourself.
     */
    private int cardTotal;
    private int couponTotal;
    /**
     * Each list is null until something writes it, so check it before iterating.
     */
    private List<CardsBean> cards;
    private List<CouponsBean> coupons;

    public int getCardTotal() {
        return cardTotal;
    }

    public int getCouponTotal() {
        return couponTotal;
    }

    public List<CardsBean> getCards() {
        return cards;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    /**
     * One card entry. Every value comes from the data except select, which starts as false.
     */
    public static class CardsBean {
        private String id;
        private String name;
        private String briefIntroduction;
        private int appStatus;
        private int tagType;
        private String tagName;
        /**
         * Balances and amounts are doubles, so sums of them can carry binary rounding error;
         * format them before display.
         */
        private double availableBbalance;
        private int type;
        private double payAmount;
        private double discountAmount;
        private double realDiscountAmount;
        private String benefitScope;
        private boolean showBalance;
        private String unitStr;
        private String limitAmountToast;
        private String endActiveTime;
        private String validateBegin;
        private String validateEnd;
        /**
         * usable and select are independent: setSelect does not look at usable, so the caller must
         * refuse to select an unusable card.
         */
        private boolean usable;
        private boolean select;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBriefIntroduction() {
            return briefIntroduction;
        }

        public int getAppStatus() {
            return appStatus;
        }

        public int getTagType() {
            return tagType;
        }

        public String getTagName() {
            return tagName;
        }

        public double getAvailableBbalance() {
            return availableBbalance;
        }

        public int getType() {
            return type;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public double getRealDiscountAmount() {
            return realDiscountAmount;
        }

        public String getBenefitScope() {
            return benefitScope;
        }

        public boolean isShowBalance() {
            return showBalance;
        }

        public String getUnitStr() {
            return unitStr;
        }

        public String getLimitAmountToast() {
            return limitAmountToast;
        }

        public String getEndActiveTime() {
            return endActiveTime;
        }

        public String getValidateBegin() {
            return validateBegin;
        }

        public String getValidateEnd() {
            return validateEnd;
        }

        public boolean isUsable() {
            return usable;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * One coupon entry. Unlike CouponInfo, its amounts are numbers and its validity bounds are
     * longs.
     */
    public static class CouponsBean {
        private String id;
        private String name;
        private String description;
        private String type;
        private int couponType;
        private double amount;
        private int num;
        private double payAmount;
        private double discountAmount;
        private String validityDays;
        /**
         * validityStart and validityEnd are longs, while validityDays is text; no conversion
         * between them happens here.
         */
        private long validityStart;
        private long validityEnd;
        private boolean usable;
        private String occupyToast;
        private boolean select;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getType() {
            return type;
        }

        public int getCouponType() {
            return couponType;
        }

        public double getAmount() {
            return amount;
        }

        public int getNum() {
            return num;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public String getValidityDays() {
            return validityDays;
        }

        public long getValidityStart() {
            return validityStart;
        }

        public long getValidityEnd() {
            return validityEnd;
        }

        public boolean isUsable() {
            return usable;
        }

        public String getOccupyToast() {
            return occupyToast;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * Appends the counter 张 to num for display, so num 3 gives "3张". Zero is not
         * special-cased: num 0 gives "0张", so hide the label yourself when the count is zero.
         */
        public String formatCouponNum() {
            return num + "张";
        }
    }
}
