// Stands in for the immediate-rent stock service (wm-stock-api instant): the net points of a city
// with their parking spaces and electronic fences, and the cars standing at each point (models from
// the rental service's table). A point's free cars are the cars standing there.
package com.wm.getngo.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonObject;

public final class ImmediateEndpoints extends Endpoints {

    private static final String INSTANT = "/wm-stock-api/api/instant/28/";
    private static final String ORDER = "/wm-order-travel-api/api/order/travel/28/";
    /** The rent times offered (minutes). */
    static final int[] TENANCIES = {60, 120, 240, 1440};
    /** Basic service fee of an immediate order. */
    static final BigDecimal SERVICE_FEE = new BigDecimal("10");

    /** A car standing at a net point. */
    public static final class Car {
        public final String vno;
        public final String sn;
        public final TravelEndpoints.Model model;
        public int mileage;

        public Car(String vno, String sn, TravelEndpoints.Model model, int mileage) {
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
    private final AtomicLong ids = new AtomicLong(70000);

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
        server.route(ORDER + "getTenancyList", this::tenancyList);
        server.route(ORDER + "calByCreateImmediately", this::calByCreate);
        server.route(ORDER + "createOrderImmediately", this::createOrder);
        server.route(INSTANT + "queryOverStopBySn", this::overStop);
        server.route(ORDER + "finishOrderImmediately", this::finishOrder);
        // an immediate order is cancelled on the rental terms (cancelOrder serves both)
        server.route(ORDER + "calByCancelImmediately", r -> server.endpoints(TravelEndpoints.class).calByCancel(r));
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

    private TravelEndpoints.Model model(Request r) {
        String vtno = r.required("vehicleModel");
        for (TravelEndpoints.Model m : server.endpoints(TravelEndpoints.class).models) {
            if (m.vtno.equals(vtno)) {
                return m;
            }
        }
        throw new Reply.Failure("30003", "车型不存在");
    }

    /** The rent of the minutes: by the hour (begun hours), a whole day at most at the day rate. */
    static BigDecimal rent(TravelEndpoints.Model model, long minutes) {
        long days = minutes / 1440;
        long hours = (minutes % 1440 + 59) / 60;
        BigDecimal part = model.ratePerHour.multiply(BigDecimal.valueOf(hours)).min(model.ratePerDay);
        return model.ratePerDay.multiply(BigDecimal.valueOf(days)).add(part);
    }

    /** The rent times of the model with their prices. */
    private Reply tenancyList(Request r) {
        TravelEndpoints.Model model = model(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int minutes : TENANCIES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", minutes < 1440 ? minutes / 60 + "小时" : minutes / 1440 + "天");
            m.put("minutes", minutes);
            m.put("price", TravelEndpoints.money(rent(model, minutes).add(SERVICE_FEE)));
            m.put("checked", false);
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tenancyList", list);
        return Reply.ok(data);
    }

    /** The fee of an immediate rent from pickTime to returnTime. */
    private Reply calByCreate(Request r) {
        TravelEndpoints.Model model = model(r);
        long minutes = (Long.parseLong(r.required("returnTime")) - Long.parseLong(r.required("pickTime"))) / 60000L;
        if (minutes <= 0) {
            return Reply.error("30012", "还车时间须晚于取车时间");
        }
        BigDecimal rent = rent(model, minutes);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rentAmount", rent);
        data.put("serviceAmount", SERVICE_FEE);
        data.put("totalAmount", rent.add(SERVICE_FEE));
        return Reply.ok(data);
    }

    /** A net point as an end of a rental order (a branch of type "instant", not in the rental branch list). */
    private static TravelEndpoints.Place place(Point p) {
        TravelEndpoints.Place place = new TravelEndpoints.Place();
        place.branch = new TravelEndpoints.Branch(p.bno, "instant", p.cityCode, p.name, p.address, p.lat, p.lng);
        place.name = p.name;
        place.address = p.address;
        place.lat = p.lat;
        place.lng = p.lng;
        return place;
    }

    /** An immediate order (order type 2, unpaid) of the car sn at fromBno, to be returned at toBno; kept with the rental orders. */
    private Reply createOrder(Request r) {
        Accounts.User user = r.requireUser();
        TravelEndpoints rental = server.endpoints(TravelEndpoints.class);
        for (TravelEndpoints.Order o : rental.orders) {
            if (o.userId.equals(user.id) && o.open()) {
                return Reply.error("30010", "您有未完成的租车订单，请先完成");
            }
        }
        Point from = point(r.required("fromBno"));
        Point to = point(r.required("toBno"));
        if (from == null || to == null) {
            return Reply.error("30001", "网点不存在");
        }
        Car car = null;
        for (Car c : from.cars) {
            if (c.sn.equals(r.required("sn"))) {
                car = c;
            }
        }
        for (TravelEndpoints.Order o : rental.orders) {
            if (car != null && o.holdsCar() && car.sn.equals(o.vin)) {
                car = null; // an open order holds it, as a booking's car
            }
        }
        if (car == null) {
            return Reply.error("30013", "该车辆已被租用，请选择其他车辆");
        }
        TravelEndpoints.Model model = model(r);
        long start = Long.parseLong(r.required("pickTime"));
        long end = Long.parseLong(r.required("returnTime"));
        long minutes = (end - start) / 60000L;
        if (minutes <= 0) {
            return Reply.error("30012", "还车时间须晚于取车时间");
        }
        TravelEndpoints.Order order = new TravelEndpoints.Order(String.valueOf(ids.incrementAndGet()),
                "JS" + System.currentTimeMillis() % 100000000L + ids.get(), user.id, 2);
        order.planPickTime = start;
        order.planReturnTime = end;
        order.from = place(from);
        order.to = place(to);
        order.model = model;
        order.vno = car.vno;
        order.vin = car.sn;
        order.carLat = from.lat;
        order.carLng = from.lng;
        order.couponIds = r.param("couponIds");
        JsonObject fees = new JsonObject();
        fees.add("0", TravelEndpoints.arr(rent(model, minutes), minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时", model.ratePerDay));
        fees.add("5", TravelEndpoints.arr(SERVICE_FEE, null, null));
        order.fees = fees;
        order.total = TravelEndpoints.sum(fees, false);
        order.waiting = order.total;
        rental.orders.add(order);
        return Reply.ok(rental.orderInfo(order));
    }

    /** Whether the order's car may be parked at the point bno (full unless it stands there); the point becomes the order's return point. */
    private Reply overStop(Request r) {
        TravelEndpoints.Order o = server.endpoints(TravelEndpoints.class).orderByCode(r, r.required("ono"));
        Point p = point(r.required("bno"));
        if (p == null) {
            return Reply.error("30001", "网点不存在");
        }
        o.to = place(p);
        boolean full = freeSpaces(p) == 0 && carAt(p, o.vin) == null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("overStop", full);
        data.put("message", full ? "该网点车位已满，请选择其他网点还车" : "");
        return Reply.ok(data);
    }

    /** Ends an immediate order as a rental one (return check, overtime fee); the car then stands at the return point. */
    private Reply finishOrder(Request r) {
        TravelEndpoints rental = server.endpoints(TravelEndpoints.class);
        TravelEndpoints.Order o = rental.order(r);
        Reply refused = rental.finishTravelOrder(r);
        if (!"3".equals(o.status) && !"10".equals(o.status)) {
            return refused;
        }
        Point to = point(o.to.branch.bno);
        for (Point p : points) {
            Car car = carAt(p, o.vin);
            if (car != null && to != null && p != to) {
                p.cars.remove(car);
                to.cars.add(car);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hasPay", "3".equals(o.status));
        return Reply.ok(data);
    }

    private static Car carAt(Point p, String sn) {
        for (Car c : p.cars) {
            if (c.sn.equals(sn)) {
                return c;
            }
        }
        return null;
    }

    private static String coord(double v) {
        return String.format(Locale.ROOT, "%.6f", v);
    }
}
