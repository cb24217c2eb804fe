/*
 * Plain holder for the station/allDetail reply: public fields that are read directly or through
 * the getters, with nested TimeFee rows for prices by time slot and ConnectorListBean rows for the
 * connectors. It carries two coordinate pairs: baiduLat/baiduLon and stationLat/stationLng. Only
 * getConnectorList changes what it returns, so a missing connector list never reaches callers as
 * null.
 */
package com.wm.evcos.pojo;

import com.wm.evcos.pojo.discuss.DiscussStationData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full detail of one charging station (station/allDetail): place, counts of free and total
 * connectors, prices by time slot, rating and the station's connectors.
 */
public class ChargerStationDetail implements Serializable {
    public String stationId;
    public String evcosType;
    public String stationName;
    public String address;
    public String guideText;
    public String businessHours;
    public String parkFree;
    public String timeAgo;
    public double distance;
    public double baiduLat;
    public double baiduLon;
    public double stationLat;
    public double stationLng;
    public boolean isCollect;
    public int highSpeedFree;
    public int lowSpeedFree;
    public int succeCount;
    public int allCount;
    public int quickCount;
    public int quickFreeCount;
    public int slowCount;
    public int slowFreeCount;
    /**
     * Price slots in the order they were set, one TimeFee per slot; this list may be null.
     */
    public ArrayList<TimeFee> time;
    public List<String> pictures;
    public List<ConnectorListBean> connectorList;
    /**
     * The station's rating data; the code here never reads it.
     */
    public DiscussStationData commentary;

    public String getStationName() {
        return stationName;
    }

    public String getAddress() {
        return address;
    }

    public String getEvcosType() {
        return evcosType;
    }

    public List<String> getPictures() {
        return pictures;
    }

    /**
     * Returns a fresh empty list when connectorList is null, so callers can loop without a null
     * check. Adding to that empty list does not store anything on the station.
     */
    public List<ConnectorListBean> getConnectorList() {
        return connectorList == null ? new ArrayList<ConnectorListBean>() : connectorList;
    }

    /**
     * The counts are plain ints that are never checked against each other, so quickFreeCount can
     * exceed quickCount if the data says so.
     */
    public int getAllCount() {
        return allCount;
    }

    public int getQuickCount() {
        return quickCount;
    }

    public int getQuickFreeCount() {
        return quickFreeCount;
    }

    public int getSlowCount() {
        return slowCount;
    }

    public int getSlowFreeCount() {
        return slowFreeCount;
    }

    /**
     * One price slot of the day, time "HH:mm-HH:mm"; fees in yuan per kWh as text.
     */
    public static class TimeFee implements Serializable {
        public String time;
        public String electricityFee;
        public String serviceFee;
        public String originElectricityFee;
        public String originServiceFee;
        public String delayFee;

        /**
         * Explicit no-argument constructor; it leaves every fee and the time null.
         */
        public TimeFee() {
        }
    }

    /**
     * One connector (gun) of the station.
     */
    public static class ConnectorListBean implements Serializable {
        public String connectorId;
        /** 1 DC, 2 AC, 3 both. */
        public int equipmentType;
        public String power;
        /** 1 fast, 2 slow. */
        public int chargeRate;
        /** 0/255 fault, 1 free, 2-4 in use. */
        public int status;

        /**
         * The getters return the fields unchanged; the coded ints are not translated here.
         */
        public String getConnectorId() {
            return connectorId;
        }

        public int getEquipmentType() {
            return equipmentType;
        }

        public String getPower() {
            return power;
        }

        public int getChargeRate() {
            return chargeRate;
        }

        public int getStatus() {
            return status;
        }
    }
}
