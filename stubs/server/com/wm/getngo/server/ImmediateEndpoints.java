// Stands in for the immediate-rent stock service (wm-stock-api instant): the net points of a city
// with their parking spaces and electronic fences, and the cars standing at each point (models from
// the rental service's table). A point's free cars are the cars standing there.
package com.wm.getngo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImmediateEndpoints extends Endpoints {

    private static final String INSTANT = "/wm-stock-api/api/instant/28/";

    /** A car standing at a net point. */
    public static final class Car {
        public final String vno;
        public final String sn;
        public final TravelEndpoints.Model model;
        public int mileage;

        Car(String vno, String sn, TravelEndpoints.Model model, int mileage) {
            this.vno = vno;
            this.sn = sn;
            this.model = model;
            this.mileage = mileage;
        }
    }

    /** A net point (BD-09) whose fence is a square of the given half side round it. */
    public static final class Point {
        public final String bno;
        public final String cityCode;
        public final String name;
        public final String address;
        public final double lat;
        public final double lng;
        public int parkingSpaces = 10;
        public double fenceHalfSide = 0.002;
        public final List<Car> cars = new CopyOnWriteArrayList<>();

        Point(String bno, String cityCode, String name, String address, double lat, double lng) {
            this.bno = bno;
            this.cityCode = cityCode;
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }
    }

    public final List<Point> points = new CopyOnWriteArrayList<>();

    @Override
    protected void register() {
        Point ljz = addPoint(new Point("I3101", "310100", "陆家嘴即时网点", "上海市浦东新区世纪大道8号", 31.242000, 121.507000));
        ljz.cars.add(new Car("沪A·J1001", "SN31011", rentalModel("V03"), 12000));
        ljz.cars.add(new Car("沪A·J1002", "SN31012", rentalModel("V01"), 8600));
        Point ws = addPoint(new Point("I3102", "310100", "外滩即时网点", "上海市黄浦区中山东一路18号", 31.240500, 121.496000));
        ws.parkingSpaces = 1;
        ws.cars.add(new Car("沪A·J2001", "SN31021", rentalModel("V03"), 5300));
        addPoint(new Point("I3103", "310100", "东方明珠即时网点", "上海市浦东新区世纪大道1号", 31.245500, 121.513000));
        Point sy = addPoint(new Point("I4601", "460200", "三亚湾即时网点", "海南省三亚市天涯区三亚湾路", 18.265000, 109.485000));
        sy.cars.add(new Car("琼B·J1001", "SN46011", rentalModel("V03"), 2100));

        server.route(INSTANT + "queryAggregateByCity", this::queryAggregateByCity);
        server.route(INSTANT + "queryVehsByBno", this::queryVehsByBno);
    }

    public Point addPoint(Point point) {
        points.add(point);
        return point;
    }

    public Point point(String bno) {
        for (Point p : points) {
            if (p.bno.equals(bno)) {
                return p;
            }
        }
        return null;
    }

    private TravelEndpoints.Model rentalModel(String vtno) {
        for (TravelEndpoints.Model m : server.endpoints(TravelEndpoints.class).models) {
            if (m.vtno.equals(vtno)) {
                return m;
            }
        }
        throw new IllegalStateException("no model " + vtno);
    }

    private static int freeSpaces(Point p) {
        return Math.max(0, p.parkingSpaces - p.cars.size());
    }

    /** The net points of the city asked for (the user's), with free cars, parking spaces and fence (GCJ-02 "lng,lat"). */
    private Reply queryAggregateByCity(Request r) {
        String cityCode = r.required("cityCode");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Point p : points) {
            if (!p.cityCode.equals(cityCode)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bno", p.bno);
            m.put("name", p.name);
            m.put("address", p.address);
            m.put("lat", coord(p.lat));
            m.put("lng", coord(p.lng));
            m.put("freeCount", String.valueOf(p.cars.size()));
            m.put("freeParkingNum", String.valueOf(freeSpaces(p)));
            m.put("totalParkingNum", String.valueOf(p.parkingSpaces));
            m.put("overStop", freeSpaces(p) == 0);
            m.put("message", freeSpaces(p) == 0 ? "该网点车位已满，请选择其他网点还车" : "");
            m.put("currentCity", true);
            double d = p.fenceHalfSide;
            m.put("fenceWkt", new String[]{TravelEndpoints.gcj(p.lat - d, p.lng - d), TravelEndpoints.gcj(p.lat - d, p.lng + d),
                    TravelEndpoints.gcj(p.lat + d, p.lng + d), TravelEndpoints.gcj(p.lat + d, p.lng - d)});
            list.add(m);
        }
        return Reply.ok(list);
    }

    /** The cars at a net point and the point itself. */
    private Reply queryVehsByBno(Request r) {
        Point p = point(r.required("bno"));
        if (p == null) {
            return Reply.error("30001", "网点不存在");
        }
        List<Map<String, Object>> cars = new ArrayList<>();
        for (Car c : p.cars) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("vno", c.vno);
            m.put("sn", c.sn);
            m.put("vtno", c.model.vtno);
            m.put("label", c.model.model + c.model.series);
            m.put("color", c.model.color);
            m.put("seat", c.model.seat);
            m.put("lastMileage", String.valueOf(c.mileage));
            m.put("smallImg", "");
            cars.add(m);
        }
        TravelEndpoints.City city = server.endpoints(TravelEndpoints.class).city(p.cityCode);
        Map<String, Object> branch = new LinkedHashMap<>();
        branch.put("bno", p.bno);
        branch.put("name", p.name);
        branch.put("address", p.address);
        branch.put("cityCode", p.cityCode);
        branch.put("cityName", city == null ? "" : city.name);
        branch.put("totalParkingNum", String.valueOf(p.parkingSpaces));
        branch.put("freeParkingNum", String.valueOf(freeSpaces(p)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("vehicleList", cars);
        data.put("branchInfo", branch);
        return Reply.ok(data);
    }

    private static String coord(double v) {
        return String.format(Locale.ROOT, "%.6f", v);
    }
}
