/*
 * Wraps a CarBean with a plate and a model. The fields are public and are also exposed by getters,
 * so both access paths read the same value.
 */
package com.wm.getngo.pojo;

/**
 * The user's own car.
 */
public class UserVehicleInfoData {
    public CarBean car;

    public CarBean getCar() {
        return car;
    }

    public static class CarBean {
        public String vehiclePlate;
        public String vehicleModel;

        public String getVehiclePlate() {
            return vehiclePlate;
        }

        public String getVehicleModel() {
            return vehicleModel;
        }
    }
}
