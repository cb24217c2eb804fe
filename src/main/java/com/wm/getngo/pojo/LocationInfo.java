/*
 * Carries one location fix: latitude, longitude, address, city, accuracy radius, a city code and
 * the original city code, plus a flag for a cached result. Most fields are public and also have
 * accessors, but originalCityCode is private and reachable only through its getter and setter. The
 * no-argument constructor leaves numbers at 0, strings null and isLastLocation false.
 */
package com.wm.getngo.pojo;

/**
 * 高德地图定位服务返回的数据
 */
public class LocationInfo {
    /*
        纬度
        */
    public double lat;
    /*
    经度
    */
    public double lng;
    /*
    地址
    */
    public String address;
    /*
    城市信息
    */
    public String city;
    /*
    定位精度
    */
    public float radius;
    /*
    高德城市代码
    */
    public String cityCode;
    /*
        高德原始城市代码主要存在于手动修复城市代码字段
        原adCode  这里的格式是高德给的格式
         1.直辖市类 3 0 1
         2.高德五位城市代码 3 0 1 0 0
        */
    private String originalCityCode;
    /*
    高德是否同时返回一次缓存的定位结果
    */
    public boolean isLastLocation=false;

    /**
     * Takes longitude before latitude, the reverse of the field order, so swapping the two
     * arguments silently moves the point. radius is not a parameter and stays 0, and
     * isLastLocation stays false.
     */
    public LocationInfo(double lng, double lat, String address, String city, String cityCode, String originalCityCode) {
        this.lng = lng;
        this.lat = lat;
        this.address = address;
        this.city = city;
        this.cityCode = cityCode;
        this.originalCityCode = originalCityCode;
    }

    public LocationInfo() {
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getOriginalCityCode() {
        return originalCityCode;
    }

    public void setOriginalCityCode(String originalCityCode) {
        this.originalCityCode = originalCityCode;
    }

    /**
     * isLastLocation() and the public field share a name; Java keeps methods and fields in
     * separate namespaces, so both compile side by side.
     */
    public boolean isLastLocation() {
        return isLastLocation;
    }

    public void setLastLocation(boolean lastLocation) {
        isLastLocation = lastLocation;
    }

    @Override
    public String toString() {
        // Prints lng before lat, matching the constructor order rather than the field order.
        return "LocationInfo{" +
                "lng=" + lng +
                ", lat=" + lat +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", radius=" + radius +
                ", cityCode='" + cityCode + '\'' +
                ", originalCityCode='" + originalCityCode + '\'' +
                ", isLastLocation=" + isLastLocation +
                '}';
    }
}
