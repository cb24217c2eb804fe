// Stands in for the enterprise-rental business: its branches (wm-vehicle-api branch/queryByCity); the order
// service (wm-order-er-api) routes come with that business's work.
package com.wm.getngo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OrderErEndpoints extends Endpoints {

    /** Branches where enterprise cars are taken and returned (AuthVehiclePointInfo fields). */
    public final List<Map<String, Object>> branches = new ArrayList<>();

    @Override
    protected void register() {
        addBranch("B310101", "310100", "上海", "陆家嘴网点", "浦东新区世纪大道100号", 31.2397, 121.4998);
        addBranch("B310102", "310100", "上海", "虹桥枢纽网点", "闵行区申贵路1500号", 31.1940, 121.3208);
        addBranch("B110101", "110100", "北京", "国贸网点", "朝阳区建国门外大街1号", 39.9087, 116.4605);
        server.route("/wm-vehicle-api/api/branch/28/queryByCity", this::queryByCity);
    }

    public void addBranch(String bno, String cityCode, String cityName, String name, String address, double lat, double lng) {
        Map<String, Object> branch = new LinkedHashMap<>();
        branch.put("bno", bno);
        branch.put("cityCode", cityCode);
        branch.put("cityName", cityName);
        branch.put("name", name);
        branch.put("address", address);
        branch.put("openTimeStart", "08:00");
        branch.put("openTimeEnd", "22:00");
        branch.put("centerLat", lat);
        branch.put("centerLng", lng);
        branches.add(branch);
    }

    /** The branches of the city asked for (cityCode), the current city's marked. */
    private Reply queryByCity(Request r) {
        String cityCode = r.required("cityCode");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> branch : branches) {
            if (cityCode.equals(branch.get("cityCode"))) {
                Map<String, Object> answer = new LinkedHashMap<>(branch);
                answer.put("currentCity", cityCode.equals(r.param("currentCityCode")));
                found.add(answer);
            }
        }
        return Reply.ok(found);
    }
}
