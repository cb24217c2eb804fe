package com.wm.getngo.wxapi;

/**
 * WeChat returns here (by this fixed name) with the result of a PayReq sent by WxPayTool.pay;
 * handled like the mini-program result.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
