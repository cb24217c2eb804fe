/*
 * Wraps a user record in the msg field. DataBean holds the profile, deposit and review fields as
 * public members with no accessors, and its nested BpBean holds a code, an image URL and a name.
 * Both nested classes are static, so they can be created without an outer instance.
 */
package com.wm.getngo.pojo;

public class HttpUserInfo {
    public DataBean msg;
    public static class DataBean {
        public int age;
        public String auditTime;
        public String bNo;
        public String birthday;
        public BpBean bp;
        public String cashbakAmount;
        /**
         * Money values are typed unevenly: chargeDepositAmount is a float, while depositAmount,
         * rechargeAmount, cashbakAmount and totalAmount are Strings, so callers must parse the
         * String ones before doing arithmetic.
         */
        public float chargeDepositAmount;
        public String chargeDepositExpiration;
        public int chargeDepositStatus;
        public String code;
        public String credit;
        public String depositAmount;
        public int depositStatus;
        public String headUrl;
        public String id;
        public String identityCard;
        public String identityCardName;
        public String imgUrl;
        public int isLock;
        public int isOpenRecord;
        public int isOrder;
        public int isPeccancy;
        public String licenseBeginDate;
        public String licenseExpireDate;
        public String name;
        public String nickName;
        public String pId;
        public String pName;
        public String phone;
        public String photo;
        public String rNo;
        public String rechargeAmount;
        public String rejectImg;
        public String remarks;
        public int sex;
        /*
        0 未通过
        1 未审核
        2 审核已通过
        3 未审核 驾驶证正在审核
        4 驾驶证审核未通过
        5 审核已通过 身份证正在审核
        6 身份证审核未通过
        */
        public int status;
        /*3无支付授权 2无绑定手机*/
        public int thirdStatus;
        public String totalAmount;
        public String userType;
        public static class BpBean {
            public String code;
            public String imgUrl;
            public String name;
        }
    }
}
