package com.wm.evcos.pojo;

/**
 * Holds a subset of the ThreePayResultInfo fields plus version. All values are strings.
 */
public class ThreePayResultKeyInfo {

    public String tradeType;  // 交易类型(1普通 2微信托管 3支付宝托管 )
    public String partnerId;  // 商户号
    public String subMchId;  // 子商户号
    public String appId;         // 公众号或app身份ID
    public String mchId;        // 商户请求号
    public String version;		// 报文版本号
    public String tradeDate; // 交易日期
    public String tradeTime;  // 交易时间
    public String tradeAmount;  // 交易金额
    public String outTradeNo;   // 外部订单号
    public String notifyUrl; // 通知地址
    public String orderStartTime;  // 订单有效开始时间
    public String subject;  // 商品标题
    public String memo;  // 交易摘要
    public String bankCode; // 银行编码
    public String inputCharset;  // 字符集
    public String deviceInfo; // 设备号
}
