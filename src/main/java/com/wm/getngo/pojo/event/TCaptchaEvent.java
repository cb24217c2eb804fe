/*
 * Three public fields, mTicket, mRandstr and mIsUserEnd, all assigned after construction.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 验证码校验结果
 */
public class TCaptchaEvent {

    public String mTicket;
    public String mRandstr;
    public boolean mIsUserEnd;

    public TCaptchaEvent() {

    }
}
