/*
 * Forms three-level picker data: each province holds its cities, and each city holds its district
 * names as plain strings. All values come from JSON and pass through unchanged setters.
 */
package com.wm.getngo.pojo;

import java.util.List;

/**
 * A province of the address picker with its cities and their districts (assets/province.json).
 */
public class SelectCityInfo {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The getter name does not match the field city or its setter setCity, so a serializer that
     * works through getters would emit the key cityList rather than city.
     */
    public List<CityBean> getCityList() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    /**
     * Returns the province name as the picker's label, which is the same value as getName.
     */
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * area is null unless set, so check it before indexing a district.
         */
        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
