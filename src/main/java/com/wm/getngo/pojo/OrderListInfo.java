/*
 * Holds an order list response: a list of OrderListBean rows, each carrying a subset of the order
 * fields as Strings plus a long server time. Each row maps its status code to an item type for two
 * list layouts, through getShareItemType and getAuthItemType. Each method returns 0 for status
 * values it does not list.
 */
package com.wm.getngo.pojo;

import java.util.List;

public class OrderListInfo {

	private List<OrderListBean> orderList;

	public List<OrderListBean> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<OrderListBean> orderList) {
		this.orderList = orderList;
	}

	public static class OrderListBean {

		/**
		 * The AUTH and SHARE constants reuse the values 1 and 2, so a returned type has meaning
		 * only together with the method that produced it.
		 */
		public static final int ITEM_AUTH_TYPE_1 = 1;
		public static final int ITEM_AUTH_TYPE_2 = 2;
		public static final int ITEM_SHARE_TYPE_1 = 1;
		public static final int ITEM_SHARE_TYPE_2 = 2;
		public static final int ITEM_SHARE_TYPE_3 = 3;

		private String id;
		private String code;
		private String orderTime;
		private String pickBranch;
		private String returnBranch;
		private String status;
		private String totalAmount;
		private String waitAmount;
		private String pickTime;
		private String returnTime;
		private String planPickTime;
		private String planReturnTime;
		private String vehicleInfo;
		/**
		 * A long, so a missing key leaves 0, while the String row fields stay null when absent.
		 */
		private long currentTime;


		public String getPlanPickTime() {
			return planPickTime;
		}

		public void setPlanPickTime(String planPickTime) {
			this.planPickTime = planPickTime;
		}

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

		public String getPlanReturnTime() {
			return planReturnTime;
		}

		public void setPlanReturnTime(String planReturnTime) {
			this.planReturnTime = planReturnTime;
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

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		// Maps the order status to a list item type; unknown statuses give 0
		public int getShareItemType() {
			// A switch on a String calls status.hashCode(), so status must be non-null or this
			// throws NullPointerException. Example: "2" gives ITEM_SHARE_TYPE_3 (3) and "3" gives
			// ITEM_SHARE_TYPE_2 (2), so the numbers do not follow the status order.
			switch (status) {
				case "0":
				case "1":
				case "4":
				case "5":
					return ITEM_SHARE_TYPE_1;
				case "2":
					return ITEM_SHARE_TYPE_3;
				case "3":
					return ITEM_SHARE_TYPE_2;
			}
			return 0;
		}

		/**
		 * Statuses "0" and "3" give ITEM_AUTH_TYPE_2, while "1", "2" and "4" through "11" give
		 * ITEM_AUTH_TYPE_1. Any other value, such as "12", gives 0. The same non-null rule on
		 * status applies.
		 */
		public int getAuthItemType() {
			switch (status) {
				case "0":
				case "3":
					return ITEM_AUTH_TYPE_2;
				case "1":
				case "2":
				case "4":
				case "5":
				case "6":
				case "7":
				case "8":
				case "9":
				case "10":
				case "11":
					return ITEM_AUTH_TYPE_1;
			}
			return 0;
		}
	}
}
