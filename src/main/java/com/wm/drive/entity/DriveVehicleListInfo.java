package com.wm.drive.entity;

import com.wm.getngo.pojo.AuthVehicleListInfo;

/**
 * The car of a test-drive order, parsed from the order's vehicleInfo JSON: the same car fields as
 * a rental car list row (model, series, gear, seats, volume, image, plate, colour).
 */
public class DriveVehicleListInfo extends AuthVehicleListInfo {
}
