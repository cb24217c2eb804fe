/*
 * Cars of one immediate-rental point plus that point's details, both read-only through getters.
 * Every vehicle and branch value, counts and mileage included, is a String that callers must
 * parse.
 */
package com.wm.travel.model;

import java.util.List;

/**
 * 即时用车网点的车辆
 */
public class ImmediateCarListInfo {
    private List<VehicleListBean> vehicleList;
    private BranchInfoBean branchInfo;

    public List<VehicleListBean> getVehicleList() {
        return vehicleList;
    }

    public BranchInfoBean getBranchInfo() {
        return branchInfo;
    }

    /**
     * One free car; lastMileage and seat are text and stay null if never filled.
     */
    public static class VehicleListBean {
        private String vno;
        private String sn;
        private String vtno;
        private String label;
        private String color;
        private String seat;
        private String lastMileage;
        private String smallImg;

        public String getVno() {
            return vno;
        }

        public String getSn() {
            return sn;
        }

        public String getVtno() {
            return vtno;
        }

        public String getLabel() {
            return label;
        }

        public String getColor() {
            return color;
        }

        public String getSeat() {
            return seat;
        }

        public String getLastMileage() {
            return lastMileage;
        }

        public String getSmallImg() {
            return smallImg;
        }
    }

    /**
     * The point itself: identity (bno, name, address), its city and its parking counts.
     */
    public static class BranchInfoBean {
        private String bno;
        private String name;
        private String address;
        private String cityCode;
        private String cityName;
        /**
         * These counts are text, so parse both before comparing free with total: as strings, "3"
         * sorts after "10".
         */
        private String totalParkingNum;
        private String freeParkingNum;

        public String getBno() {
            return bno;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getTotalParkingNum() {
            return totalParkingNum;
        }

        public String getFreeParkingNum() {
            return freeParkingNum;
        }
    }
}
