/*
 * A mutable holder of four strings (response code, pay method, code and order code), each with a
 * plain getter and setter. No field is validated or given a default, so unset values stay null and
 * callers must check them before comparing.
 */
package com.wm.getngo.pojo;

/**
 * The result a WeChat pay mini program hands back (its extMsg JSON).
 */
public class WxMiniProgramRespInfo {
    private String respCode;
    private String payMethod;
    private String code;
    private String orderCode;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
