/*
 * Holds the signed-in user's profile, account figures, verification data and token in one mutable
 * bean, which is written to and read back from the preferences as a whole. Almost every field is a
 * String, even where it carries a number, an amount, a date or a yes/no flag, so readers compare
 * the texts or parse them. A null field simply means the stored JSON lacked it. Every private
 * field has a plain getter and setter pair with no checks or conversions, so what is stored is
 * exactly what was set. The three chargeDeposit fields are public and have no accessors.
 */
package com.wm.getngo.pojo;

/**
 * The signed-in user, kept in the preferences (fastjson).
 */
public class NewUserInfo {
    /**
     * No equals or hashCode is defined, so two instances holding the same id are still unequal;
     * compare getId values instead.
     */
    private String id;
    private String phone;
    /**
     * The token is an ordinary field and is written wherever the object is. Setting it to null
     * here changes only this instance until the object is stored again.
     */
    private String userToken;
    private String age;
    private String sex;
    private String headUrl;
    private String remarks;
    private String nickName;
    private String birthday;
    /**
     * Amounts such as cashbakAmount, depositAmount, rechargeAmount, totalAmount and creditSurplus
     * are text. Double.parseDouble throws NullPointerException on null and NumberFormatException
     * on an empty or non-numeric string, so guard before converting.
     */
    private String cashbakAmount;
    private String depositStatus;
    private String depositAmount;
    /**
     * isLock, isOrder and isPeccancy are string flags. Test them with equals called on a literal
     * rather than by parsing, which also handles null without throwing.
     */
    private String isLock;
    private String isOrder;
    private String isPeccancy;
    private String rechargeAmount;
    private String totalAmount;
    private String creditSurplus;
    private String status;
    private String userType;
    private String thirdStatus;
    private String code;
    private String identityCard;
    private String identityCardName;
    private String realName;
    private String imgUrl;
    private String name;
    /**
     * These accessors are named one lowercase letter followed by the rest, as in getpId and
     * setbNo, matching the field names as written. JSON libraries derive property names from
     * accessor names, so rename a field and its accessors together.
     */
    private String pId;
    private String pName;
    private String bNo;
    private String rNo;
    private String auditTime;
    /**
     * auditTime and the license dates are kept as text in whatever format the data used; no
     * parsing or validation happens here.
     */
    private String licenseBeginDate;
    private String licenseExpireDate;
    private String rejectImg;
    /**
     * chargeDepositAmount is a float, with about seven significant digits, so a value like 0.1 is
     * stored inexactly; round it when showing. chargeDepositStatus is 0 and
     * chargeDepositExpiration is null until set.
     */
    public float chargeDepositAmount;
    public int chargeDepositStatus;
    public String chargeDepositExpiration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCashbakAmount() {
        return cashbakAmount;
    }

    public void setCashbakAmount(String cashbakAmount) {
        this.cashbakAmount = cashbakAmount;
    }

    public String getDepositStatus() {
        return depositStatus;
    }

    public void setDepositStatus(String depositStatus) {
        this.depositStatus = depositStatus;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public String getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(String isOrder) {
        this.isOrder = isOrder;
    }

    public String getIsPeccancy() {
        return isPeccancy;
    }

    public void setIsPeccancy(String isPeccancy) {
        this.isPeccancy = isPeccancy;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCreditSurplus() {
        return creditSurplus;
    }

    public void setCreditSurplus(String creditSurplus) {
        this.creditSurplus = creditSurplus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getThirdStatus() {
        return thirdStatus;
    }

    public void setThirdStatus(String thirdStatus) {
        this.thirdStatus = thirdStatus;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getIdentityCardName() {
        return identityCardName;
    }

    public void setIdentityCardName(String identityCardName) {
        this.identityCardName = identityCardName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getbNo() {
        return bNo;
    }

    public void setbNo(String bNo) {
        this.bNo = bNo;
    }

    public String getrNo() {
        return rNo;
    }

    public void setrNo(String rNo) {
        this.rNo = rNo;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getLicenseBeginDate() {
        return licenseBeginDate;
    }

    public void setLicenseBeginDate(String licenseBeginDate) {
        this.licenseBeginDate = licenseBeginDate;
    }

    public String getLicenseExpireDate() {
        return licenseExpireDate;
    }

    public void setLicenseExpireDate(String licenseExpireDate) {
        this.licenseExpireDate = licenseExpireDate;
    }

    public String getRejectImg() {
        return rejectImg;
    }

    public void setRejectImg(String rejectImg) {
        this.rejectImg = rejectImg;
    }
}
