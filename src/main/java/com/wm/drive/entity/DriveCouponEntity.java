/*
 * Models a coupon query response: an activity link plus a CouponInfoBean that holds a count and a
 * list of UserCouponsBean entries. Besides plain accessors, each coupon offers two derived boolean
 * getters that classify it from its integer codes. getIsTryGo looks at businessType and type.
 * getIsUsedAndIsActive looks at isUsed and isActive. No method here checks dates or amounts;
 * callers get the raw numbers.
 */
package com.wm.drive.entity;

import java.util.List;

public class DriveCouponEntity {


    private String activityUrl;
    private CouponInfoBean couponInfo;

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public CouponInfoBean getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfoBean couponInfo) {
        this.couponInfo = couponInfo;
    }

    public static class CouponInfoBean {

        /**
         * Stored as its own value; nothing in this class ties it to the size of userCoupons.
         * userCoupons stays null until it is set, so callers should check it before iterating.
         */
        private int total;
        private List<UserCouponsBean> userCoupons;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<UserCouponsBean> getUserCoupons() {
            return userCoupons;
        }

        public void setUserCoupons(List<UserCouponsBean> userCoupons) {
            this.userCoupons = userCoupons;
        }

        /**
         * One coupon entry. Its status and kind fields are plain integer codes, and only the two
         * derived getters below interpret any of them.
         */
        public static class UserCouponsBean {

            /**
             * amount and useCondition are doubles that are only stored; nothing here compares
             * useCondition against an order total.
             */
            private double amount;
            private int businessType;
            private String couponDistributeId;
            private String couponId;
            private String description;
            private int disType;
            private String id;
            private int isActive;
            private int isUsed;
            private String name;
            private String phone;
            /**
             * receiveTime, validityStart and validityEnd are longs that no method here reads. A
             * coupon whose validity window has passed can still pass getIsUsedAndIsActive.
             */
            private long receiveTime;
            private int type;
            private double useCondition;
            private long validityEnd;
            private long validityStart;

            // 业务类型为6且券类型为-10时视为体验券
            public boolean getIsTryGo() {
                // Both codes must match; for example, businessType 6 with type 0 gives false, as
                // does businessType 5 with type -10.
                return businessType == 6 && type == -10;
            }

            public boolean getIsUsedAndIsActive() {
                // True only when isUsed is 0 or 2 and isActive is exactly 1. For example, isUsed 1
                // with isActive 1 gives false, and isUsed 2 with isActive 0 gives false.
                return ((isUsed == 2 || isUsed == 0) && (isActive == 1));
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getDisType() {
                return disType;
            }

            public void setDisType(int disType) {
                this.disType = disType;
            }

            public long getReceiveTime() {
                return receiveTime;
            }

            public void setReceiveTime(long receiveTime) {
                this.receiveTime = receiveTime;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }


            public double getUseCondition() {
                return useCondition;
            }

            public void setUseCondition(double useCondition) {
                this.useCondition = useCondition;
            }

            public long getValidityEnd() {
                return validityEnd;
            }

            public void setValidityEnd(long validityEnd) {
                this.validityEnd = validityEnd;
            }


            public String getCouponDistributeId() {
                return couponDistributeId;
            }

            public void setCouponDistributeId(String couponDistributeId) {
                this.couponDistributeId = couponDistributeId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }


            public long getValidityStart() {
                return validityStart;
            }

            public void setValidityStart(long validityStart) {
                this.validityStart = validityStart;
            }

            public String getCouponId() {
                return couponId;
            }

            public void setCouponId(String couponId) {
                this.couponId = couponId;
            }

            public int getIsActive() {
                return isActive;
            }

            public void setIsActive(int isActive) {
                this.isActive = isActive;
            }

            public int getIsUsed() {
                return isUsed;
            }

            public void setIsUsed(int isUsed) {
                this.isUsed = isUsed;
            }
        }
    }
}
