/*
 * Holds the app configuration as one mutable bean. Every top-level value and every nested group
 * has a getter and a setter that store and return the value unchanged, with no validation,
 * defaults or copying. Texts and most switches are Strings; only popUpCount is an int. Grouped
 * settings sit in static nested classes with the same plain accessors. Any group missing from the
 * source stays null, so callers must check a group before reading inside it.
 */
package com.wm.getngo.pojo;

import java.util.List;

/**
 * The app's texts and switches (configData; AppDefaultConfig.json until the server's arrive).
 */
public class ConfigInfo {
    /**
     * Kept as text, so the value passes through exactly as received.
     */
    private String customerNum;
    /**
     * The one int at top level: a missing value reads 0, the same as an explicit zero, and
     * setPopUpCount takes negatives unchecked.
     */
    private int popUpCount;
    /**
     * The rule and notice texts from here down pass through unchanged; nothing here formats or
     * shortens them.
     */
    private String couponRule;
    private String evcosRule;
    private String invoiceRule;
    private String invoiceUsed;
    private String noRecommendTime;
    private String organization;
    private String refundChecking;
    /**
     * The setter keeps the caller's list itself and the getter returns it, so an edit through
     * either reference changes this config; the field is null when absent.
     */
    private List<String> refundReason;
    /**
     * Aliased the same way as refundReason. Entries are bare Strings, the same type that
     * AccountReturnDeposit's constructor takes as its reason.
     */
    private List<String> cancelReason;
    private String cancelReasonTitle;
    private String safetyInstruction;
    private String suerOrder;
    private String feedbackSuccess;
    private String unBindBp;
    private String billExplainBr;
    private String evPayDetail;
    private String evPayInfo;
    private String evPayTitle;
    /**
     * The amount bounds are Strings, so comparing them needs parsing, since as text "100" sorts
     * before "20". Nothing checks that minAmount is below maxAmount.
     */
    private String minAmount;
    private String maxAmount;
    /**
     * tgOutTimeDes, tgTipOne and tgTipTwo are separate Strings; nothing joins or orders them.
     */
    private String tgOutTimeDes;
    private String tgTipOne;
    private String tgTipTwo;
    private String validateCarTips;
    /**
     * Each nested group is null when missing, so getTab().getErTab() throws NullPointerException
     * unless the group is checked first.
     */
    private TabBean tab;
    private JsBean js;
    private AuthBean auth;
    private ButtonBean button;
    private CcBean cc;
    private CostRuleBean costRule;
    /**
     * evInvoice and rentInvoice share the ShowBean type but are separate fields, each null on its
     * own when missing.
     */
    private ShowBean evInvoice;
    private ShowBean rentInvoice;

    public String getCustomerNum() {
        return customerNum;
    }

    public void setCustomerNum(String customerNum) {
        this.customerNum = customerNum;
    }

    public int getPopUpCount() {
        return popUpCount;
    }

    public void setPopUpCount(int popUpCount) {
        this.popUpCount = popUpCount;
    }

    public String getCouponRule() {
        return couponRule;
    }

    public void setCouponRule(String couponRule) {
        this.couponRule = couponRule;
    }

    public String getEvcosRule() {
        return evcosRule;
    }

    public void setEvcosRule(String evcosRule) {
        this.evcosRule = evcosRule;
    }

    public String getInvoiceRule() {
        return invoiceRule;
    }

    public void setInvoiceRule(String invoiceRule) {
        this.invoiceRule = invoiceRule;
    }

    public String getInvoiceUsed() {
        return invoiceUsed;
    }

    public void setInvoiceUsed(String invoiceUsed) {
        this.invoiceUsed = invoiceUsed;
    }

    public String getNoRecommendTime() {
        return noRecommendTime;
    }

    public void setNoRecommendTime(String noRecommendTime) {
        this.noRecommendTime = noRecommendTime;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getRefundChecking() {
        return refundChecking;
    }

    public void setRefundChecking(String refundChecking) {
        this.refundChecking = refundChecking;
    }

    public List<String> getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(List<String> refundReason) {
        this.refundReason = refundReason;
    }

    public List<String> getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(List<String> cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getCancelReasonTitle() {
        return cancelReasonTitle;
    }

    public void setCancelReasonTitle(String cancelReasonTitle) {
        this.cancelReasonTitle = cancelReasonTitle;
    }

    public String getSafetyInstruction() {
        return safetyInstruction;
    }

    public void setSafetyInstruction(String safetyInstruction) {
        this.safetyInstruction = safetyInstruction;
    }

    public String getSuerOrder() {
        return suerOrder;
    }

    public void setSuerOrder(String suerOrder) {
        this.suerOrder = suerOrder;
    }

    public String getFeedbackSuccess() {
        return feedbackSuccess;
    }

    public void setFeedbackSuccess(String feedbackSuccess) {
        this.feedbackSuccess = feedbackSuccess;
    }

    public String getUnBindBp() {
        return unBindBp;
    }

    public void setUnBindBp(String unBindBp) {
        this.unBindBp = unBindBp;
    }

    public String getBillExplainBr() {
        return billExplainBr;
    }

    public void setBillExplainBr(String billExplainBr) {
        this.billExplainBr = billExplainBr;
    }

    public String getEvPayDetail() {
        return evPayDetail;
    }

    public void setEvPayDetail(String evPayDetail) {
        this.evPayDetail = evPayDetail;
    }

    public String getEvPayInfo() {
        return evPayInfo;
    }

    public void setEvPayInfo(String evPayInfo) {
        this.evPayInfo = evPayInfo;
    }

    public String getEvPayTitle() {
        return evPayTitle;
    }

    public void setEvPayTitle(String evPayTitle) {
        this.evPayTitle = evPayTitle;
    }

    public String getMinAmount() {
        return minAmount;
    }

    /**
     * Accepts any text, including empty or non-numeric values, since no parsing happens here.
     */
    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getTgOutTimeDes() {
        return tgOutTimeDes;
    }

    public void setTgOutTimeDes(String tgOutTimeDes) {
        this.tgOutTimeDes = tgOutTimeDes;
    }

    public String getTgTipOne() {
        return tgTipOne;
    }

    public void setTgTipOne(String tgTipOne) {
        this.tgTipOne = tgTipOne;
    }

    public String getTgTipTwo() {
        return tgTipTwo;
    }

    public void setTgTipTwo(String tgTipTwo) {
        this.tgTipTwo = tgTipTwo;
    }

    public String getValidateCarTips() {
        return validateCarTips;
    }

    public void setValidateCarTips(String validateCarTips) {
        this.validateCarTips = validateCarTips;
    }

    public TabBean getTab() {
        return tab;
    }

    /**
     * Replaces the whole tab group at once; passing null removes all six tab values.
     */
    public void setTab(TabBean tab) {
        this.tab = tab;
    }

    public JsBean getJs() {
        return js;
    }

    public void setJs(JsBean js) {
        this.js = js;
    }

    /**
     * Returns null when the auth group was missing, so check it before reading the upload texts.
     */
    public AuthBean getAuth() {
        return auth;
    }

    public void setAuth(AuthBean auth) {
        this.auth = auth;
    }

    public ButtonBean getButton() {
        return button;
    }

    public void setButton(ButtonBean button) {
        this.button = button;
    }

    public CcBean getCc() {
        return cc;
    }

    public void setCc(CcBean cc) {
        this.cc = cc;
    }

    public CostRuleBean getCostRule() {
        return costRule;
    }

    public void setCostRule(CostRuleBean costRule) {
        this.costRule = costRule;
    }

    public ShowBean getEvInvoice() {
        return evInvoice;
    }

    /**
     * Passing the same ShowBean to both invoice setters makes them one object, so a change through
     * one shows in both.
     */
    public void setEvInvoice(ShowBean evInvoice) {
        this.evInvoice = evInvoice;
    }

    public ShowBean getRentInvoice() {
        return rentInvoice;
    }

    public void setRentInvoice(ShowBean rentInvoice) {
        this.rentInvoice = rentInvoice;
    }

    /**
     * Six independent String entries; nothing relates them or checks their values, and each is
     * null when absent.
     */
    public static class TabBean {
        private String erTab;
        private String trsTab;
        private String tgTab;
        private String travelTab;
        private String coTab;
        private String evTab;

        public String getErTab() {
            return erTab;
        }

        public void setErTab(String erTab) {
            this.erTab = erTab;
        }

        public String getTrsTab() {
            return trsTab;
        }

        public void setTrsTab(String trsTab) {
            this.trsTab = trsTab;
        }

        public String getTgTab() {
            return tgTab;
        }

        public void setTgTab(String tgTab) {
            this.tgTab = tgTab;
        }

        public String getTravelTab() {
            return travelTab;
        }

        public void setTravelTab(String travelTab) {
            this.travelTab = travelTab;
        }

        public String getCoTab() {
            return coTab;
        }

        public void setCoTab(String coTab) {
            this.coTab = coTab;
        }

        public String getEvTab() {
            return evTab;
        }

        public void setEvTab(String evTab) {
            this.evTab = evTab;
        }
    }

    /**
     * Four free texts with plain accessors, each null when absent.
     */
    public static class JsBean {
        private String noDepositTips;
        private String customRentTips;
        private String superStopRule;
        private String timeoutRule;

        public String getNoDepositTips() {
            return noDepositTips;
        }

        public void setNoDepositTips(String noDepositTips) {
            this.noDepositTips = noDepositTips;
        }

        public String getCustomRentTips() {
            return customRentTips;
        }

        public void setCustomRentTips(String customRentTips) {
            this.customRentTips = customRentTips;
        }

        public String getSuperStopRule() {
            return superStopRule;
        }

        public void setSuperStopRule(String superStopRule) {
            this.superStopRule = superStopRule;
        }

        public String getTimeoutRule() {
            return timeoutRule;
        }

        public void setTimeoutRule(String timeoutRule) {
            this.timeoutRule = timeoutRule;
        }
    }

    /**
     * Three texts with plain accessors, each null when absent.
     */
    public static class AuthBean {
        private String uploadDrivingLicense;
        private String uploadIdCard;
        private String uploadHandIdCard;

        public String getUploadDrivingLicense() {
            return uploadDrivingLicense;
        }

        public void setUploadDrivingLicense(String uploadDrivingLicense) {
            this.uploadDrivingLicense = uploadDrivingLicense;
        }

        public String getUploadIdCard() {
            return uploadIdCard;
        }

        public void setUploadIdCard(String uploadIdCard) {
            this.uploadIdCard = uploadIdCard;
        }

        public String getUploadHandIdCard() {
            return uploadHandIdCard;
        }

        public void setUploadHandIdCard(String uploadHandIdCard) {
            this.uploadHandIdCard = uploadHandIdCard;
        }
    }

    /**
     * invoice is a boolean, so a missing switch reads false, the same as one set off; its getter
     * is getInvoice, not isInvoice.
     */
    public static class ButtonBean {
        private boolean invoice;

        public boolean getInvoice() {
            return invoice;
        }

        public void setInvoice(boolean invoice) {
            this.invoice = invoice;
        }
    }

    /**
     * Eight String entries, all passed through as text with no parsing.
     */
    public static class CcBean {
        private String baseServiceCharge;
        private String chargeFree;
        private String deductibles;
        private String diffrentPlaceReturn;
        private String liquidatedDamages;
        private String nightServiceCharge;
        private String noteOfRent;
        private String timeoutFee;

        public String getBaseServiceCharge() {
            return baseServiceCharge;
        }

        public void setBaseServiceCharge(String baseServiceCharge) {
            this.baseServiceCharge = baseServiceCharge;
        }

        public String getChargeFree() {
            return chargeFree;
        }

        public void setChargeFree(String chargeFree) {
            this.chargeFree = chargeFree;
        }

        public String getDeductibles() {
            return deductibles;
        }

        public void setDeductibles(String deductibles) {
            this.deductibles = deductibles;
        }

        public String getDiffrentPlaceReturn() {
            return diffrentPlaceReturn;
        }

        public void setDiffrentPlaceReturn(String diffrentPlaceReturn) {
            this.diffrentPlaceReturn = diffrentPlaceReturn;
        }

        public String getLiquidatedDamages() {
            return liquidatedDamages;
        }

        public void setLiquidatedDamages(String liquidatedDamages) {
            this.liquidatedDamages = liquidatedDamages;
        }

        public String getNightServiceCharge() {
            return nightServiceCharge;
        }

        public void setNightServiceCharge(String nightServiceCharge) {
            this.nightServiceCharge = nightServiceCharge;
        }

        public String getNoteOfRent() {
            return noteOfRent;
        }

        public void setNoteOfRent(String noteOfRent) {
            this.noteOfRent = noteOfRent;
        }

        public String getTimeoutFee() {
            return timeoutFee;
        }

        public void setTimeoutFee(String timeoutFee) {
            this.timeoutFee = timeoutFee;
        }
    }

    /**
     * Exactly two numbered title and info pairs; a third pair would need new fields and accessors.
     */
    public static class CostRuleBean {
        private String costTitle1;
        private String costInfo1;
        private String costTitle2;
        private String costInfo2;

        public String getCostTitle1() {
            return costTitle1;
        }

        public void setCostTitle1(String costTitle1) {
            this.costTitle1 = costTitle1;
        }

        public String getCostInfo1() {
            return costInfo1;
        }

        public void setCostInfo1(String costInfo1) {
            this.costInfo1 = costInfo1;
        }

        public String getCostTitle2() {
            return costTitle2;
        }

        public void setCostTitle2(String costTitle2) {
            this.costTitle2 = costTitle2;
        }

        public String getCostInfo2() {
            return costInfo2;
        }

        public void setCostInfo2(String costInfo2) {
            this.costInfo2 = costInfo2;
        }
    }

    /**
     * show is a String, not a boolean, so callers compare its text; msg sits beside it in the same
     * object.
     */
    public static class ShowBean {
        private String show;
        private String msg;

        /**
         * Returns null when show was absent, so calling a method on the result needs a check
         * first.
         */
        public String getShow() {
            return show;
        }

        /**
         * Takes any text, null included; nothing limits it to particular values.
         */
        public void setShow(String show) {
            this.show = show;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * msg is independent of show; setting one leaves the other unchanged.
         */
        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
