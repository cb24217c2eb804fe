package com.wm.evcos.pojo;

public class ThreePayResultInfo {

    public String appId; // 公众号或app身份ID
    public String mchId; // 商户请求号
    public String subMchId; // 子商户号
    public String tradeDate; // 交易日期
    public String tradeTime; // 交易时间
    public String memo; // 交易摘要
    public String currency; // 交易币种
    public String outTradeNo; // 外部订单号
    public String notifyUrl; // 通知地址
    public String ext; // 扩展内容
    public String deviceInfo;
    public String inputCharset;
    public String subject; // 商品标题
    /**
     * The amount is kept as a string, and no numeric format is enforced here.
     */
    public String tradeAmount; // 交易金额
    /**
     * These type codes cover six values, more than ThreePayResultKeyInfo.tradeType lists.
     */
    public String tradeType; // 交易类型(1普通 2微信托管 3支付宝托管  4微信托管退款 5支付宝托管退款 6托管充值 )
    public String returnUrl; // 成功返回地址
    public String orderStartTime; // 订单有效开始时间 格式yyyyMMddhhmmss
    public String orderEndTime; // 订单有效结束时间 格式yyyyMMddhhmmss
    public String bankCode; // 银行编码
    public String partnerId; // 商户号
    public String goodsName; // 商品名称
    public String tradeMemo; // 交易说明
    public String ensureAmount; // 分账分润接收金额
    public String splitList; // 分账列表


}
