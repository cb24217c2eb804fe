package com.wm.getngo.pojo;

/**
 * The return price of a car-sharing order (retPrice); the app keeps it without reading a field.
 */
public class RetOrderInfo {
}
