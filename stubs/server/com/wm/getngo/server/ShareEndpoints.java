// Stands in for the car-sharing services: the points and their cars (wm-vehicle-api/api/share) and the
// orders (wm-order-tsr-api): reserve a free car (after the user checks), cancel (three a day), one delay of the
// pick-up time (a booking not picked up in time lapses), start the trip (unlock), horn and flash, the close check, return with the fee of the
// minutes used (time fee + the non-deductible cover when chosen), and the order as it stands, its
// fee running while in use, its mileage by the car's odometer. Returned orders are paid through PayEndpoints (pay
// type "3", or by order id: amountDue / paid).
package com.wm.getngo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * register seeds three points, one without cars, and three cars, hooks pay type "3" into
 * PayEndpoints and maps each route; order routes pass through act, which requires the token's user
 * to own orderId and then runs the step under this object's lock. State lives in points, orders
 * and the per-user-per-day cancel counts, a Car's order field marking it taken. Every route and
 * initInfo first run expireBookings, so a lapsed booking frees its car before anything reads it.
 * An order goes booked, in use, unpaid or paid, or booked to cancelled; only finish sets amount,
 * which payable and amountDue report.
 */
public final class ShareEndpoints extends Endpoints {

    private static final String VEHICLE = "/wm-vehicle-api/api/share/28/";
    private static final String ORDER = "/wm-order-tsr-api/api/order/tsr/";
    public static final String ORDER_TYPE = "05";
    public static final String PAY_TYPE = "3";
    /** Order states: booked, in use, returned and unpaid, paid, cancelled. */
    public static final String BOOKED = "0", IN_USE = "1", UNPAID = "2", PAID = "3", CANCELLED = "4";
    private static final long MINUTE = 60_000L;
    public static final long PICK_MINUTES = 15;
    public static final long DELAY_MINUTES = 10;
    /** Cancels allowed a day. */
    static final int CANCELS_A_DAY = 3;

    /** A car-sharing point (BD-09); isInside 1 = in a driving-restriction area. */
    public static final class Point {
        public final String bno, address, cityCode;
        public final double lat, lng;
        public final int isInside;
        public final List<Car> cars = new CopyOnWriteArrayList<>();

        Point(String bno, String address, String cityCode, double lat, double lng, int isInside) {
            this.bno = bno;
            this.address = address;
            this.cityCode = cityCode;
            this.lat = lat;
            this.lng = lng;
            this.isInside = isInside;
        }
    }

    /** A car; order is the order holding it (null = free), doorOpen what its close check finds, odometer its km driven. */
    public static final class Car {
        public final String sn, vno, model, series, oilOrEv;
        public final String vin, deviceId, aopId;
        public final int lastMileage, lastMileageTotal;
        public final BigDecimal minutePrice, nonDeductibleFee;
        public volatile Point point;
        public volatile Order order;
        public volatile boolean doorOpen;
        public volatile int odometer;

        public Car(String sn, String vno, String model, String series, String oilOrEv, int lastMileage, int lastMileageTotal,
            String minutePrice, String nonDeductibleFee) {
            this.sn = sn;
            this.vno = vno;
            this.model = model;
            this.series = series;
            this.oilOrEv = oilOrEv;
            this.vin = "LSVAU2180N" + sn;
            this.deviceId = "D" + sn;
            this.aopId = "AOP" + sn;
            this.lastMileage = lastMileage;
            this.lastMileageTotal = lastMileageTotal;
            this.minutePrice = new BigDecimal(minutePrice);
            this.nonDeductibleFee = new BigDecimal(nonDeductibleFee);
        }
    }

    public static final class Order {
        public final String id;
        public final Accounts.User user;
        public final Car car;
        public final Point point;
        public final boolean nonDeductible;
        public final String authCode = UUID.randomUUID().toString().replace("-", "");
        public volatile String status = BOOKED;
        /** Pick-up deadline while booked; start, end of the trip. */
        public volatile long pickDeadline, startTime, endTime;
        /** The car's odometer at the start, at the end of the trip. */
        public volatile int startKm, endKm;
        public volatile boolean delayed;
        public volatile BigDecimal amount;

        Order(String id, Accounts.User user, Car car, boolean nonDeductible) {
            this.id = id;
            this.user = user;
            this.car = car;
            this.point = car.point;
            this.nonDeductible = nonDeductible;
            this.pickDeadline = System.currentTimeMillis() + PICK_MINUTES * MINUTE;
        }

        long minutes(long now) {
            long used = ((endTime > 0 ? endTime : now) - startTime + MINUTE - 1) / MINUTE;
            return Math.max(1, used);
        }

        int mileage() {
            return (endTime > 0 ? endKm : car.odometer) - startKm;
        }

        BigDecimal timeFee(long now) {
            return car.minutePrice.multiply(BigDecimal.valueOf(minutes(now))).setScale(2, RoundingMode.HALF_UP);
        }

        BigDecimal fee(long now) {
            return nonDeductible ? timeFee(now).add(car.nonDeductibleFee) : timeFee(now);
        }
    }

    public final List<Point> points = new CopyOnWriteArrayList<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Cancels per user id and day. */
    private final Map<String, Integer> cancels = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(50000);

    @Override
    protected void register() {
        Point square = addPoint("TSR001", "人民广场停车场", "310100", 31.237215, 121.475830, 0);
        addCar(square, new Car("1001", "沪A12345", "荣威Ei5", "纯电动", "1", 240, 300, "0.30", "5.00"));
        addCar(square, new Car("1002", "沪A23456", "北汽EU5", "纯电动", "1", 150, 300, "0.30", "5.00"));
        Point road = addPoint("TSR002", "南京东路网点", "310100", 31.240520, 121.486120, 1);
        addCar(road, new Car("1003", "沪B34567", "大众朗逸", "1.5L", "0", 420, 600, "0.40", "6.00"));
        addPoint("TSR003", "新天地网点", "310100", 31.221810, 121.481030, 0);

        PayEndpoints pay = server.endpoints(PayEndpoints.class);
        pay.registerType(PAY_TYPE, this::payable);

        server.route(VEHICLE + "queryAggregateByCity", this::points);
        server.route(VEHICLE + "queryVehsByBno", this::cars);
        server.route(ORDER + "28/createOrder", this::create);
        server.route(ORDER + "4/cancelOrder", r -> act(r, this::cancel));
        server.route(ORDER + "28/delayTakeVehicle", r -> act(r, this::delay));
        server.route(ORDER + "28/unLockByStart", r -> act(r, this::start));
        server.route(ORDER + "28/openFlasher", r -> act(r, this::flash));
        server.route(ORDER + "28/checkVehClose", r -> act(r, this::closeCheck));
        server.route(ORDER + "28/finishOrder", r -> act(r, this::finish));
        server.route(ORDER + "28/queryOrderInfo", r -> act(r, o -> Reply.ok(orderInfo(o))));
    }

    public Point addPoint(String bno, String address, String cityCode, double lat, double lng, int isInside) {
        Point point = new Point(bno, address, cityCode, lat, lng, isInside);
        points.add(point);
        return point;
    }

    public void addCar(Point point, Car car) {
        car.point = point;
        point.cars.add(car);
    }

    /** A booking not picked up by its deadline lapses (the car is free again). */
    private synchronized void expireBookings() {
        long now = System.currentTimeMillis();
        for (Order o : orders.values()) {
            if (BOOKED.equals(o.status) && now > o.pickDeadline) {
                o.status = CANCELLED;
                o.car.order = null;
            }
        }
    }

    private static int freeCount(Point point) {
        int free = 0;
        for (Car car : point.cars) {
            free += car.order == null ? 1 : 0;
        }
        return free;
    }

    private Reply points(Request r) {
        expireBookings();
        String cityCode = r.required("cityCode");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Point p : points) {
            if (p.cityCode.equals(cityCode)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("bno", p.bno);
                m.put("address", p.address);
                m.put("lat", p.lat);
                m.put("lng", p.lng);
                m.put("freeCount", freeCount(p));
                m.put("isInside", p.isInside);
                list.add(m);
            }
        }
        return Reply.ok(list);
    }

    private Reply cars(Request r) {
        expireBookings();
        Point point = point(r.required("bno"));
        double lat = Double.parseDouble(r.required("lat"));
        double lng = Double.parseDouble(r.required("lng"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Car car : point.cars) {
            if (car.order == null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("sn", car.sn);
                m.put("vno", car.vno);
                m.put("vehicleModel", car.model);
                m.put("model", car.model + car.series);
                m.put("smallImg", server.url() + "/static/car_" + car.sn + ".png");
                m.put("deviceId", car.deviceId);
                m.put("bno", point.bno);
                m.put("distance", String.valueOf(Math.round(distance(lat, lng, point.lat, point.lng))));
                m.put("lastMileage", String.valueOf(car.lastMileage));
                m.put("minutePrice", car.minutePrice.toPlainString());
                m.put("nonDeductibleFee", car.nonDeductibleFee.toPlainString());
                list.add(m);
            }
        }
        return Reply.ok(list);
    }

    /** Checks the user as the server does before a booking: documents, deposit, orders open or unpaid. */
    private Reply create(Request r) {
        Accounts.User user = r.requireUser();
        expireBookings();
        synchronized (user) {
            if (user.status != 2) {
                return Reply.of("20004", user.status == 0 ? "您的证件审核未通过，请重新上传" : "您还未完成证件审核，请先上传证件",
                        typed(user.status == 0 ? "3" : "1", null));
            }
            if (!user.depositPaid()) {
                return Reply.of("20004", "您还未缴纳押金，请先缴纳押金", typed("4", null));
            }
        }
        synchronized (this) {
            for (Order o : orders.values()) {
                if (o.user == user && UNPAID.equals(o.status)) {
                    return Reply.of("20019", "您有未支付的订单", typed(null, o.id));
                }
                if (o.user == user && (BOOKED.equals(o.status) || IN_USE.equals(o.status))) {
                    return Reply.of("20015", "您有未完成的订单", typed(null, o.id));
                }
            }
            Car car = car(r.required("sn"));
            if (car == null || car.order != null || !car.point.bno.equals(r.required("pickBranch"))) {
                return Reply.error("20002", "该车辆已被预约，请选择其他车辆");
            }
            Order order = book(user, car, "1".equals(r.param("beNonDeductible")));
            Map<String, Object> data = typed(null, order.id);
            data.put("orderType", ORDER_TYPE);
            data.put("status", BOOKED);
            return Reply.ok(data);
        }
    }

    /** Books the free car for the user (the order the app creates). */
    public synchronized Order book(Accounts.User user, Car car, boolean nonDeductible) {
        Order order = new Order(String.valueOf(ids.incrementAndGet()), user, car, nonDeductible);
        car.order = order;
        orders.put(order.id, order);
        return order;
    }

    private interface Action {
        Reply on(Order order);
    }

    /** Runs an action on the user's order of the request (its lock held). */
    private Reply act(Request r, Action action) {
        Accounts.User user = r.requireUser();
        expireBookings();
        Order order = orders.get(r.required("orderId"));
        if (order == null || order.user != user) {
            return Reply.error("10001", "订单不存在");
        }
        synchronized (this) {
            return action.on(order);
        }
    }

    private Reply cancel(Order o) {
        if (!BOOKED.equals(o.status)) {
            return Reply.error("20020", "当前订单不可取消");
        }
        if (cancelsLeft(o.user) <= 0) {
            return Reply.error("20025", "今日取消次数已用完");
        }
        o.status = CANCELLED;
        o.car.order = null;
        cancels.merge(o.user.id + "@" + java.time.LocalDate.now(), 1, Integer::sum);
        return Reply.of(Reply.OK, "订单已取消", null);
    }

    /** The cancels the user has left today (cancelNum, as the rental orders give it). */
    private int cancelsLeft(Accounts.User user) {
        return CANCELS_A_DAY - cancels.getOrDefault(user.id + "@" + java.time.LocalDate.now(), 0);
    }

    private Reply delay(Order o) {
        if (!BOOKED.equals(o.status) || o.delayed) {
            return Reply.error("20021", "当前订单不可延时");
        }
        o.delayed = true;
        o.pickDeadline += DELAY_MINUTES * MINUTE;
        return Reply.of(Reply.OK, "延时成功", null);
    }

    /** Starts the trip (the car unlocked at its point). */
    public synchronized Reply start(Order o) {
        if (!BOOKED.equals(o.status)) {
            return Reply.error("20022", "当前订单不可开启行程");
        }
        o.status = IN_USE;
        o.startTime = System.currentTimeMillis();
        o.startKm = o.car.odometer;
        return Reply.of(Reply.OK, "行程已开启", null);
    }

    private Reply flash(Order o) {
        return BOOKED.equals(o.status) || IN_USE.equals(o.status) ? Reply.of(Reply.OK, "鸣笛双闪指令已发送", null)
                : Reply.error("20023", "当前订单不可控车");
    }

    private Reply closeCheck(Order o) {
        if (!IN_USE.equals(o.status)) {
            return Reply.error("20024", "当前订单不在用车中");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isClose", o.car.doorOpen ? 1 : 0);
        data.put("msg", o.car.doorOpen ? "车门未关闭，请关好车门后再还车" : "车门已关闭");
        return Reply.ok(data);
    }

    /** Ends the trip: the car is free again at its point, the fee is fixed; nothing to pay ends it paid. */
    public synchronized Reply finish(Order o) {
        if (!IN_USE.equals(o.status)) {
            return Reply.error("20024", "当前订单不在用车中");
        }
        o.endTime = System.currentTimeMillis();
        o.endKm = o.car.odometer;
        o.amount = o.fee(o.endTime);
        o.car.order = null;
        boolean hasPay = o.amount.signum() > 0;
        o.status = hasPay ? UNPAID : PAID;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hasPay", hasPay);
        data.put("orderId", o.id);
        data.put("orderType", ORDER_TYPE);
        data.put("status", o.status);
        data.put("totalAmount", o.amount.toPlainString());
        return Reply.ok(data);
    }

    private Map<String, Object> orderInfo(Order o) {
        long now = System.currentTimeMillis();
        boolean used = IN_USE.equals(o.status) || UNPAID.equals(o.status) || PAID.equals(o.status);
        BigDecimal total = used ? (o.amount != null ? o.amount : o.fee(now)) : BigDecimal.ZERO;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", o.id);
        info.put("status", o.status);
        Map<String, Object> ll = new LinkedHashMap<>();
        ll.put("lantitude", String.valueOf(o.point.lat));
        ll.put("longitude", String.valueOf(o.point.lng));
        info.put("vehicleStartLl", BackendServer.GSON.toJson(ll));
        info.put("isInside", o.point.isInside);
        info.put("pickBranch", o.point.address);
        info.put("vehicleStartPosition", o.point.address);
        Map<String, Object> vehicle = new LinkedHashMap<>();
        vehicle.put("vno", o.car.vno);
        vehicle.put("model", o.car.model);
        vehicle.put("series", o.car.series);
        vehicle.put("oilOrEv", o.car.oilOrEv);
        vehicle.put("smallImg", server.url() + "/static/car_" + o.car.sn + ".png");
        info.put("vehicleInfo", BackendServer.GSON.toJson(vehicle));
        info.put("lastMileage", String.valueOf(o.car.lastMileage));
        info.put("lastMileageTotal", String.valueOf(o.car.lastMileageTotal));
        info.put("pickTime", String.valueOf(BOOKED.equals(o.status) ? o.pickDeadline : o.startTime));
        info.put("currentTime", now);
        info.put("totalAmount", total.toPlainString());
        info.put("derateAmount", "0");
        info.put("actualAmount", total.toPlainString());

        Map<String, Object> fees = new LinkedHashMap<>();
        if (used) {
            fees.put("1", Arrays.asList(o.timeFee(o.endTime > 0 ? o.endTime : now), o.minutes(now) + "分钟"));
            fees.put("3", Arrays.asList(o.nonDeductible ? o.car.nonDeductibleFee : BigDecimal.ZERO, "免赔服务"));
        }
        fees.put("totalAmount", total.toPlainString());
        Map<String, Object> key = new LinkedHashMap<>();
        key.put("aopId", o.car.aopId);
        key.put("vin", o.car.vin);
        key.put("deviceId", o.car.deviceId);
        key.put("authCode", o.authCode);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", o.id);
        data.put("orderInfo", info);
        data.put("feeDetails", fees);
        data.put("cancelNum", cancelsLeft(o.user));
        data.put("surplusDelayNum", o.delayed ? 0 : 1);
        data.put("orderVehicleInfo", key);
        data.put("orderDrivingTime", used ? o.minutes(now) + "分钟" : "0分钟");
        data.put("orderMileage", (used ? o.mileage() : 0) + "公里");
        return data;
    }

    /** The user's returned, unpaid order of the code (pay type "3"). */
    private PayEndpoints.Payable payable(Accounts.User user, String code) {
        Order o = orders.get(code);
        if (o == null || o.user != user) {
            return null;
        }
        if (PAID.equals(o.status)) {
            throw new Reply.Failure("40204", "订单已支付");
        }
        if (!UNPAID.equals(o.status)) {
            return null;
        }
        return new PayEndpoints.Payable() {
            @Override
            public BigDecimal amount() {
                return o.amount;
            }

            @Override
            public void paid() {
                o.status = PAID;
            }
        };
    }

    /** What the pay service charges for a returned order (type "3", by order id): its fee, nothing once paid. */
    @Override
    protected BigDecimal amountDue(Accounts.User user, String type, String code) {
        Order o = PAY_TYPE.equals(type) ? orders.get(code) : null;
        if (o == null || o.user != user || !(UNPAID.equals(o.status) || PAID.equals(o.status))) {
            return null;
        }
        return UNPAID.equals(o.status) ? o.amount : BigDecimal.ZERO;
    }

    @Override
    protected void paid(Accounts.User user, String type, String code, String payMethod) {
        orders.get(code).status = PAID;
    }

    /** initializeV2 asked for car sharing: the user's latest booked, running or unpaid order. */
    @Override
    protected void initInfo(Accounts.User user, String flag, String orderType, Map<String, Object> init) {
        if (user == null || !ORDER_TYPE.equals(orderType)) {
            return;
        }
        expireBookings();
        Order latest = null;
        for (Order o : orders.values()) {
            boolean open = BOOKED.equals(o.status) || IN_USE.equals(o.status) || UNPAID.equals(o.status);
            if (o.user == user && open && (latest == null || Long.parseLong(o.id) > Long.parseLong(latest.id))) {
                latest = o;
            }
        }
        if (latest != null) {
            init.put("isOrder", "1");
            init.put("orderType", ORDER_TYPE);
            init.put("orderStatus", latest.status);
            init.put("orderId", latest.id);
        }
    }

    private Point point(String bno) {
        for (Point p : points) {
            if (p.bno.equals(bno)) {
                return p;
            }
        }
        throw new Reply.Failure("10001", "网点不存在");
    }

    public Car car(String sn) {
        for (Point p : points) {
            for (Car car : p.cars) {
                if (car.sn.equals(sn)) {
                    return car;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> typed(String type, String orderId) {
        Map<String, Object> data = new LinkedHashMap<>();
        if (type != null) {
            data.put("type", type);
        }
        if (orderId != null) {
            data.put("orderId", orderId);
        }
        return data;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
