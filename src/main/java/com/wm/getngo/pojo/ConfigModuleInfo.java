/*
 * Holds a module configuration made of two raw Gson JsonObject maps, display and authentication,
 * plus three string lists for index, order and invoice. Each boolean getter looks up one fixed
 * key. All of them read display except getAuthUserCar, which reads authentication. Every getter
 * reads the current object on each call, so a later setDisplay or setAuthentication takes effect
 * at once, and each returns false when its object is null or its key is absent.
 */
package com.wm.getngo.pojo;

import com.google.gson.JsonObject;

import java.util.List;

public class ConfigModuleInfo extends BaseInfo {
    /*显示配置*/
    private JsonObject display;
    /*认证配置*/
    private JsonObject authentication;
    /*首页配置*/
    private List<String> index;
    /*订单显示配置*/
    private List<String> order;
    /*发票显示配置*/
    private List<String> invoice;

    public JsonObject getDisplay() {
        return display;
    }

    public void setDisplay(JsonObject display) {
        this.display = display;
    }

    public JsonObject getAuthentication() {
        return authentication;
    }

    public void setAuthentication(JsonObject authentication) {
        this.authentication = authentication;
    }

    public List<String> getIndex() {
        return index;
    }

    public void setIndex(List<String> index) {
        this.index = index;
    }

    public List<String> getOrder() {
        return order;
    }

    public void setOrder(List<String> order) {
        this.order = order;
    }

    public List<String> getInvoice() {
        return invoice;
    }

    public void setInvoice(List<String> invoice) {
        this.invoice = invoice;
    }
    /*每个显示配置取值*/
    public boolean getTravel(){
        // A null display (never set, or missing from the source data) and a missing "travel" key
        // both give false. A present value goes through Gson's getAsBoolean, so a JSON true or the
        // string "true" gives true, and any other string gives false.
        if (display==null)
            return false;
        if (display.get("travel")==null)
            return false;
        return display.get("travel").getAsBoolean();
    }
    public boolean getShare(){
        if (display==null)
            return false;
        if (display.get("tsr")==null)
            return false;
        return display.get("tsr").getAsBoolean();
    }
    public boolean getInviteFriend(){
        if (display==null)
            return false;
        if (display.get("ifs")==null)
            return false;
        return display.get("ifs").getAsBoolean();
    }
    public boolean getDrive(){
        if (display==null)
            return false;
        if (display.get("tg")==null)
            return false;
        return display.get("tg").getAsBoolean();
    }

    /**
     * The key read here is "co_android", unlike the short keys used by the other display getters.
     */
    public boolean getNetcar(){
        if (display==null)
            return false;
        if (display.get("co_android")==null)
            return false;
        return display.get("co_android").getAsBoolean();
    }
    /*积分商城*/
    public boolean getIntegralMall(){
        if (display==null)
            return false;
        if (display.get("cs")==null)
            return false;
        return display.get("cs").getAsBoolean();
    }
    public boolean getSafeCenter(){
        if (display==null)
            return false;
        if (display.get("safe")==null)
            return false;
        return display.get("safe").getAsBoolean();
    }
    public boolean getAuthUserCar(){
        if (authentication==null)
            return false;
        if (authentication.get("userCar")==null)
            return false;
        return authentication.get("userCar").getAsBoolean();

    }
}
