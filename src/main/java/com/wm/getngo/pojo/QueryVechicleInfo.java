package com.wm.getngo.pojo;

/**
 * 查询车辆状态
 */

public class QueryVechicleInfo {
	/**
	 * All three flags stay false when the response omits them.
	 */
	public boolean doorIsOpen; //是否开门
	public boolean engineIsOpen; //是否点火
	public boolean windowIsOpen; //是否开窗
}
