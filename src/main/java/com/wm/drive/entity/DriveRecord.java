/*
 * orderList has only a getter and is null unless filled when the reply is parsed.
 */
package com.wm.drive.entity;

import java.util.List;

/**
 * The user's test-drive orders (queryOrderList).
 */
public class DriveRecord {

    private List<DriveListOrder> orderList;

    public List<DriveListOrder> getOrderList() {
        return orderList;
    }
}
