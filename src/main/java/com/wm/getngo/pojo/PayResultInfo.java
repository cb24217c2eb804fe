/*
 * Carries a payment result as public fields with no logic: a code, an order code and a nested bean
 * of string parameters.
 */
package com.wm.getngo.pojo;

public class PayResultInfo{

	public String code;
	public String orderCode;
	public ParamsBean params;    //支付参数

	public static class ParamsBean {
		public String appPackage;
		public String appid;
		public String noncestr;

		public String timestamp;
		public String sign;
		public String partnerid;
		public String payInfo;
		public String prepayid;
		public String qrCode;
	}
}
