/*
 * Holds one rental order offered for invoicing: pick-up and return times and branches, amounts and
 * limits as Strings, a long currentTime, customerId, rId, resFlag and an isSelect flag. Two
 * getters derive values instead of returning fields. getOrderTimeForInvoice formats orderTime
 * through DateUtils.formatTimes, and getVehicleData parses the vehicleInfo JSON string into an
 * AuthVehicleListInfo with Gson on every call. Neither derived getter modifies the stored fields.
 */
package com.wm.getngo.pojo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.wm.getngo.util.DateUtils;

public class InvoiceInfo extends BaseInfo{

	private String code;
	// 提车时间
	private String pickTime;
	// 开票金额
	private String actualAmount;
	// 还车时间
	private String returnTime;
	// 当前时间
	private long currentTime;
	// 可开票金额
	private String totalAmount;
	// 待开票金额
	private String waitAmount;
	//订单开始时间
	private String orderTime;
	//手机号码
	private String phone;
	//提车网点
	private String pickBranch;
	//还车网点
	private String returnBranch;
	//订单号
	private String id;
	//开票限额
	private String limit;
	//邮寄费
	private String defaultPostage;
	//客户ID
	private String customerId;
	//权益订单号
	private String rId;
	//权益订单开票状态true标识可以开票，false标识不可以开票
	private boolean resFlag;
	//是否被选中
	private boolean isSelect;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPickTime() {
		return pickTime;
	}

	public void setPickTime(String pickTime) {
		this.pickTime = pickTime;
	}

	public String getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(String actualAmount) {
		this.actualAmount = actualAmount;
	}

	/**
	 * vehicleInfo holds a JSON string rather than an object; read it through getVehicleData to get
	 * the parsed form.
	 */
	private String vehicleInfo;

	/**
	 * The amount fields are Strings, so comparing one with limit or adding defaultPostage requires
	 * the caller to parse the values first.
	 */
	private String invoiceAmount;

	public String getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(String invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public String getVehicleInfo() {
		return vehicleInfo;
	}
	
	public void setVehicleInfo(String vehicleInfo) {
		this.vehicleInfo = vehicleInfo;
	}

	public String getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getWaitAmount() {
		return waitAmount;
	}

	public void setWaitAmount(String waitAmount) {
		this.waitAmount = waitAmount;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPickBranch() {
		return pickBranch;
	}

	public void setPickBranch(String pickBranch) {
		this.pickBranch = pickBranch;
	}

	public String getReturnBranch() {
		return returnBranch;
	}

	public void setReturnBranch(String returnBranch) {
		this.returnBranch = returnBranch;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getDefaultPostage() {
		return defaultPostage;
	}

	public void setDefaultPostage(String defaultPostage) {
		this.defaultPostage = defaultPostage;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	/**
	 * The accessor names getrId and setrId follow the field name rId letter for letter.
	 */
	public String getrId() {
		return rId;
	}

	public void setrId(String rId) {
		this.rId = rId;
	}

	public String getOrderTimeForInvoice() {
		return DateUtils.formatTimes(orderTime);
	}

	/**
	 * A null or empty vehicleInfo yields a fresh empty AuthVehicleListInfo instead of null, so
	 * callers need no null check. Otherwise a new Gson parses the string, and malformed JSON makes
	 * Gson throw JsonSyntaxException. Nothing is cached, so each call parses again and edits to
	 * the returned object are not kept.
	 */
	public AuthVehicleListInfo getVehicleData() {
		if (TextUtils.isEmpty(vehicleInfo)) {
			return new AuthVehicleListInfo();
		} else {
			Gson gson = new Gson();
			return gson.fromJson(vehicleInfo, AuthVehicleListInfo.class);
		}
	}

	/**
	 * As a primitive, resFlag reads false until it is set, which the field's comment treats as not
	 * invoiceable.
	 */
	public boolean isResFlag() {
		return resFlag;
	}

	public void setResFlag(boolean resFlag) {
		this.resFlag = resFlag;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	@Override
	public String toString() {
		// Prints code through defaultPostage, then isSelect; vehicleInfo, invoiceAmount,
		// customerId, rId and resFlag are left out.
		return "InvoiceInfo{" +
				"code='" + code + '\'' +
				", pickTime='" + pickTime + '\'' +
				", actualAmount='" + actualAmount + '\'' +
				", returnTime='" + returnTime + '\'' +
				", currentTime=" + currentTime +
				", totalAmount='" + totalAmount + '\'' +
				", waitAmount='" + waitAmount + '\'' +
				", orderTime='" + orderTime + '\'' +
				", phone='" + phone + '\'' +
				", pickBranch='" + pickBranch + '\'' +
				", returnBranch='" + returnBranch + '\'' +
				", id='" + id + '\'' +
				", limit='" + limit + '\'' +
				", defaultPostage='" + defaultPostage + '\'' +
				", isSelect=" + isSelect +
				'}';
	}
}
