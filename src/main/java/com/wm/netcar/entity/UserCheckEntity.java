package com.wm.netcar.entity;

/**
 * The same userCheck result as IncompleteOrderInfo, under the name the order and home screens use.
 */
public class UserCheckEntity extends IncompleteOrderInfo {
}
