package com.wm.drive.entity;

import com.wm.getngo.pojo.OrderInfo;

/**
 * A test-drive order as queryOrderInfo returns it: the same order detail as the rental orders'
 * OrderInfo (order bean, fee details, overtime, branch model).
 */
public class DriveOrderInfo extends OrderInfo {
}
