/*
 * Carries a bottom-view click to the screen that handles it, through EventBus. It is built with a
 * tag and a message. For pay or evaluation clicks, the channel or the evaluation text and stars
 * are set before posting. The subscriber reads tag to choose the action.
 */
package com.wm.netcar.entity;

/**
 * Click message of the ride-hailing bottom views, sent on the default EventBus. The tag names the
 * action ("01"-"06", "09", "010" on the home tab, "1"-"23" on the order screen); the pay and
 * evaluation actions also carry the chosen channel or the evaluation.
 */
public class BottomViewEvent {

    /**
     * Compared as text, so "01" on the home tab and "1" on the order screen are different actions.
     */
    private String tag;
    private String msg;
    /**
     * Stays 0 unless setPayChannel is called.
     */
    private int payChannel;
    private String evaluateMsg;
    /**
     * Stars are kept as text, the same form as NetCarApi.evaluate's star argument.
     */
    private String evaluateStarNum;

    public BottomViewEvent(String tag, String msg) {
        this.tag = tag;
        this.msg = msg;
    }

    public String getTag() {
        return tag;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public String getEvaluateMsg() {
        return evaluateMsg;
    }

    public void setEvaluateMsg(String evaluateMsg) {
        this.evaluateMsg = evaluateMsg;
    }

    public String getEvaluateStarNum() {
        return evaluateStarNum;
    }

    public void setEvaluateStarNum(String evaluateStarNum) {
        this.evaluateStarNum = evaluateStarNum;
    }
}
