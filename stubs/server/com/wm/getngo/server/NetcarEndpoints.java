// Stands in for the ride-hailing services (wm-order-special-api, the open-city, pickup-point, fare
// and discuss services, the carOnline user calls): cities open, fares from the planned distance and
// time, orders whose driver moves them on one state at a time on the stand-in's clock, or by a
// test's step() (driver assigned, arrived, on trip, at the destination, finished with fees), each
// state pushed to the user as it happens (JPush custom message to the user's phone alias, extras
// {"type", "orderCode"}: 2501 driver assigned, 2503 arrived, 2502 on trip (no more cancelling:
// NetcarTripCancelActivity closes), 2504 at the destination, 2506 finished, 2507 fare paid),
// cancel terms by state, destination changes, evaluations, emergency contacts, real-name checks
// and alarms. Points kept and answered are Baidu's (BD-09) "lng,lat"; the planned points the app
// sends come in Gaode's coordinates and are turned back.
package com.wm.getngo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class NetcarEndpoints extends Endpoints {

    private static final String ORDER = "/wm-order-special-api/api/order/special/28/";
    private static final String CAR_ONLINE = "/wm-user-api/api/carOnline/28/";
    private static final String DISCUSS = "/wm-discuss-api/api/discuss/manager/28/";

    /** Fare rules: base fare, per km, per minute, long-trip surcharge per km beyond LONG_TRIP_KM, minimum fare. */
    static final BigDecimal BASE = new BigDecimal("10.00");
    static final BigDecimal PER_KM = new BigDecimal("2.50");
    static final BigDecimal PER_MINUTE = new BigDecimal("0.50");
    static final BigDecimal LONG_TRIP_PER_KM = new BigDecimal("1.00");
    static final int LONG_TRIP_KM = 15;
    static final BigDecimal MIN_FARE = new BigDecimal("15.00");
    /** A forecast above this is paid before the order goes out to drivers. */
    static final BigDecimal PREPAY_ABOVE = new BigDecimal("100.00");
    /** Fee for cancelling once the driver has arrived. */
    static final BigDecimal CANCEL_FEE = new BigDecimal("5.00");
    static final int MAX_CONTACTS = 3;

    /** City codes' first four digits where ride hailing (online) and instant rental are open. */
    public final Set<String> onlineCities = new CopyOnWriteArraySet<>(Arrays.asList("3101", "1101"));
    public final Set<String> instantCities = new CopyOnWriteArraySet<>(Arrays.asList("3101"));
    /** Coupon id → amount it takes off a ride (filled by the coupon service or a test). */
    public final Map<String, BigDecimal> couponAmounts = new ConcurrentHashMap<>();
    /** Alarms raised: userId, orderCode, address, lngLat. */
    public final List<Map<String, String>> alarms = new CopyOnWriteArrayList<>();
    /** How long the driver takes for each state on the stand-in's clock; 0: a ride moves only by step(). */
    public volatile long driverStepMillis = 30_000;

    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> contacts = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final String[][] fleet = {
            {"D001", "王师傅", "13900000001", "4.9", "1260", "沪A·D1034", "白色", "大众", "帕萨特"},
            {"D002", "李师傅", "13900000002", "4.8", "842", "沪A·D2271", "黑色", "丰田", "凯美瑞"},
    };

    /** One ride order and how far it has gone. */
    static final class Order {
        final String code;
        final Accounts.User user;
        final long createTime = System.currentTimeMillis();
        String status = "0";
        String cityCode, fromName, fromAddress, fromLngLat, toName, toAddress, toLngLat, placeAddress, placeLngLat;
        int mileage, duration;
        String couponIds = "";
        BigDecimal derate = BigDecimal.ZERO, total, wait = BigDecimal.ZERO, paid, prePay = BigDecimal.ZERO, refund;
        BigDecimal cancelAmount;
        String cancelType, cancelReason;
        String[] driver;
        String driverLngLat;
        long driverToTime, tripStart, payTime;
        /** When the driver moves the order on by the clock (0: not moving). */
        long nextStep;
        /** Destination change waiting for its prepayment: toName, toAddress, toLngLat, mileage, duration, amount. */
        Object[] pendingDest;
        Integer fraction;
        String evaluation;

        Order(String code, Accounts.User user) {
            this.code = code;
            this.user = user;
        }
    }

    @Override
    protected void register() {
        server.route("/wm-vehicle2-api/api/opencity/28/queryByCity", this::queryByCity);
        server.route("/wm-lbs-api/api/caronline/28/parking", this::parking);
        server.route(ORDER + "calByCreate", this::calByCreate);
        server.route(ORDER + "createOrder", this::createOrder);
        server.route(ORDER + "userQueryOrderInfo", this::orderInfo);
        server.route(ORDER + "userCheck", this::userCheck);
        server.route(ORDER + "readyCancelByUser", this::readyCancel);
        server.route(ORDER + "userCancelOrder", this::cancel);
        server.route(ORDER + "derateOrder", this::derate);
        server.route(ORDER + "userRetPrice", this::retPrice);
        server.route(ORDER + "userQueryOrderList", this::orderList);
        server.route(ORDER + "queryOrderListNoInvoiced", this::toInvoice);
        server.route(ORDER + "chargeBeforeChangeDest", r -> changeDestination(r, false));
        server.route(ORDER + "changeDestination", r -> changeDestination(r, true));
        server.route(ORDER + "alarm", this::alarm);
        server.route("/wm-charge-special-api/api/charge/special/28/getRate", this::rate);
        // business type 1 is a charging station's rating (EvcosOrderEndpoints)
        server.route(DISCUSS + "add", r -> "1".equals(r.param("businessType"))
                ? server.endpoints(EvcosOrderEndpoints.class).rate(r) : evaluate(r));
        server.route(DISCUSS + "page", r -> "1".equals(r.param("businessType"))
                ? server.endpoints(EvcosOrderEndpoints.class).ratingPage(r) : evaluation(r));
        server.route(CAR_ONLINE + "realNameAuthentication", this::realName);
        server.route(CAR_ONLINE + "addOrUpdateEmergencyContact", this::saveContact);
        server.route(CAR_ONLINE + "deleteEmergencyContact", this::deleteContact);
        server.route(CAR_ONLINE + "queryEmergencyContactList", r -> Reply.ok(contactsOf(r.requireUser())));
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "netcar-drivers");
            t.setDaemon(true);
            return t;
        }).scheduleWithFixedDelay(this::clock, 1, 1, TimeUnit.SECONDS);
    }

    // ---- cities, pickup points, fares ----

    private static String city4(String cityCode) {
        return cityCode == null || cityCode.length() < 4 ? "" : cityCode.substring(0, 4);
    }

    private Reply queryByCity(Request r) {
        String city = city4(r.required("cityCode"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("online", service(onlineCities.contains(city), "当前城市暂未开通专车服务，敬请期待"));
        data.put("instant", service(instantCities.contains(city), "当前城市暂未开通即时用车服务"));
        return Reply.ok(data);
    }

    private static Map<String, Object> service(boolean open, String closed) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("check", open);
        s.put("message", open ? "" : closed);
        return s;
    }

    /** Three pickup points around the given place, about 80 m east, north and west of it. */
    private Reply parking(Request r) {
        double lng = Double.parseDouble(r.required("lng")), lat = Double.parseDouble(r.required("lat"));
        double d = 0.0008;
        double[][] at = {{lng + d, lat}, {lng, lat + d}, {lng - d, lat}};
        String[] side = {"东", "北", "西"};
        List<Map<String, Object>> points = new ArrayList<>();
        for (int i = 0; i < at.length; i++) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("name", "上车点(" + side[i] + "侧)");
            p.put("address", String.format("%.5f,%.5f附近", at[i][0], at[i][1]));
            p.put("lng", at[i][0]);
            p.put("lat", at[i][1]);
            p.put("parkingLngLat", at[i][0] + "," + at[i][1]);
            points.add(p);
        }
        return Reply.ok(points);
    }

    private static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    private static Map<String, Object> item(BigDecimal amount, String formula) {
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("amount", money(amount).toPlainString());
        i.put("formula", formula);
        return i;
    }

    /** The fee lines of a ride of km kilometres and minutes minutes, with "totalAmount". */
    static Map<String, Object> fare(int km, int minutes) {
        BigDecimal mileage = PER_KM.multiply(BigDecimal.valueOf(km));
        BigDecimal time = PER_MINUTE.multiply(BigDecimal.valueOf(minutes));
        int longKm = Math.max(0, km - LONG_TRIP_KM);
        BigDecimal longTrip = LONG_TRIP_PER_KM.multiply(BigDecimal.valueOf(longKm));
        BigDecimal sum = BASE.add(mileage).add(time).add(longTrip);
        BigDecimal minTopUp = sum.compareTo(MIN_FARE) < 0 ? MIN_FARE.subtract(sum) : BigDecimal.ZERO;
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("totalAmount", money(sum.add(minTopUp)).toPlainString());
        f.put("baseAmount", item(BASE, "起步价"));
        f.put("mileageAmount", item(mileage, km + "公里 x " + PER_KM.toPlainString() + "元/公里"));
        f.put("durationAmount", item(time, minutes + "分钟 x " + PER_MINUTE.toPlainString() + "元/分钟"));
        f.put("longTripAmount", item(longTrip, longKm + "公里 x " + LONG_TRIP_PER_KM.toPlainString() + "元/公里"));
        f.put("dispatcherAmount", item(BigDecimal.ZERO, "0公里 x 0.00元/公里"));
        f.put("minConsumeAmount", item(minTopUp, "最低消费" + MIN_FARE.toPlainString() + "元"));
        return f;
    }

    private static int nonNegative(Request r, String name) {
        try {
            int v = Integer.parseInt(r.required(name));
            if (v >= 0) {
                return v;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Reply.Failure("10001", "参数" + name + "有误");
    }

    private void requireOpen(String cityCode) {
        if (!onlineCities.contains(city4(cityCode))) {
            throw new Reply.Failure("25001", "当前城市暂未开通专车服务");
        }
    }

    private Reply calByCreate(Request r) {
        requireOpen(r.required("cityCode"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("feeDetails", fare(nonNegative(r, "mileage"), nonNegative(r, "duration")));
        return Reply.ok(data);
    }

    private Reply rate(Request r) {
        String[][] rows = {
                {"起步价", BASE.toPlainString() + "元", "全天"},
                {"里程费", PER_KM.toPlainString() + "元/公里", ""},
                {"时长费", PER_MINUTE.toPlainString() + "元/分钟", ""},
                {"远途费", LONG_TRIP_PER_KM.toPlainString() + "元/公里", "超过" + LONG_TRIP_KM + "公里的部分"},
                {"最低消费", MIN_FARE.toPlainString() + "元", ""},
                {"取消费", CANCEL_FEE.toPlainString() + "元", "司机到达后取消"},
        };
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("feeDesc", row[0]);
            m.put("feeInfo", row[1]);
            m.put("msg", row[2]);
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rateList", list);
        return Reply.ok(data);
    }

    // ---- points ----

    /** Gaode (GCJ-02) "lng,lat" to Baidu (BD-09) "lng,lat". */
    static String gdToBd(String lngLat) {
        double[] p = point(lngLat);
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(p[0] * p[0] + p[1] * p[1]) + 0.00002 * Math.sin(p[1] * xPi);
        double theta = Math.atan2(p[1], p[0]) + 0.000003 * Math.cos(p[0] * xPi);
        return (z * Math.cos(theta) + 0.0065) + "," + (z * Math.sin(theta) + 0.006);
    }

    /** Baidu (BD-09) "lng,lat" to Gaode (GCJ-02) "lng,lat". */
    static String bdToGd(String lngLat) {
        double[] p = point(lngLat);
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = p[0] - 0.0065, y = p[1] - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return (z * Math.cos(theta)) + "," + (z * Math.sin(theta));
    }

    static double[] point(String lngLat) {
        String[] parts = lngLat == null ? new String[0] : lngLat.split(",");
        if (parts.length != 2) {
            throw new Reply.Failure("10001", "坐标有误");
        }
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Great-circle distance in metres between two "lng,lat". */
    static double metres(String a, String b) {
        double[] p = point(a), q = point(b);
        double lat1 = Math.toRadians(p[1]), lat2 = Math.toRadians(q[1]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(q[0] - p[0]) / 2), 2);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
    }

    // ---- orders ----

    private Order orderOf(Request r) {
        Accounts.User user = r.requireUser();
        Order o = orders.get(r.required("orderCode"));
        if (o == null || o.user != user) {
            throw new Reply.Failure("10001", "订单不存在");
        }
        return o;
    }

    private Order openOrder(Accounts.User user) {
        for (Order o : orders.values()) {
            if (o.user == user && ("012345".contains(o.status) || ("8".equals(o.status) && o.wait.signum() > 0))) {
                return o;
            }
        }
        return null;
    }

    private Reply createOrder(Request r) {
        Accounts.User user = r.requireUser();
        String cityCode = r.required("cityCode");
        requireOpen(cityCode);
        int km = nonNegative(r, "mileage"), minutes = nonNegative(r, "planDuration");
        Order o;
        synchronized (this) {
            if (openOrder(user) != null) {
                return Reply.error("25010", "您有未完成的订单");
            }
            o = new Order("SC" + ids.incrementAndGet(), user);
            orders.put(o.code, o);
        }
        synchronized (o) {
            o.cityCode = cityCode;
            o.toName = r.required("planToName");
            o.toAddress = r.param("planToAddress");
            o.toLngLat = gdToBd(r.required("planToLngLat"));
            o.fromName = r.required("planFromName");
            o.fromAddress = r.param("planFromAddress");
            o.fromLngLat = gdToBd(r.required("planFromLngLat"));
            o.placeAddress = r.param("placeOrderAddress");
            o.placeLngLat = r.param("placeOrderLngLat");
            o.mileage = km;
            o.duration = minutes;
            o.couponIds = r.param("couponIds") == null ? "" : r.param("couponIds");
            o.total = new BigDecimal((String) fare(km, minutes).get("totalAmount"));
            if (o.total.compareTo(PREPAY_ABOVE) > 0) {
                o.wait = o.total;
            } else {
                dispatch(o);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderCode", o.code);
            data.put("needPrePay", o.wait.signum() > 0 ? "1" : "0");
            data.put("waitAmount", money(o.wait).toPlainString());
            return Reply.ok(data);
        }
    }

    /** Moves an order on by one state (0 driver assigned, 1 arrived, 2 on trip, 3 arrived at the destination, 4 finished). */
    private void advance(Order o) {
        long now = System.currentTimeMillis();
        switch (o.status) {
            case "0":
                if (o.wait.signum() > 0) {
                    return; // the fare is not prepaid yet: not sent to drivers
                }
                o.driver = fleet[(int) (ids.get() % fleet.length)];
                double[] pickup = point(o.fromLngLat);
                o.driverLngLat = pickup[0] + "," + (pickup[1] + 0.011);
                o.status = "1";
                break;
            case "1":
                o.driverLngLat = o.fromLngLat;
                o.driverToTime = now;
                o.status = "2";
                break;
            case "2":
                o.tripStart = now;
                o.status = "3";
                break;
            case "3":
                o.driverLngLat = o.toLngLat;
                o.status = "4";
                break;
            case "4":
                int km = (int) Math.round(metres(o.fromLngLat, o.toLngLat) / 1000);
                o.mileage = Math.max(o.mileage, km);
                o.total = new BigDecimal((String) fare(o.mileage, o.duration).get("totalAmount"));
                BigDecimal due = o.total.subtract(o.prePay).subtract(o.derate);
                if (due.signum() > 0) {
                    o.wait = due;
                    o.status = "5";
                } else {
                    o.refund = due.negate();
                    o.paid = o.prePay.subtract(o.refund);
                    o.payTime = now;
                    o.status = "6";
                }
                break;
            default:
                break;
        }
    }

    /** The order goes out to drivers: the clock moves it on from now. */
    private void dispatch(Order o) {
        o.nextStep = driverStepMillis > 0 ? System.currentTimeMillis() + driverStepMillis : 0;
    }

    /** The driver's clock: moves on each order whose time has come. */
    private void clock() {
        long now = System.currentTimeMillis();
        for (Order o : orders.values()) {
            synchronized (o) {
                if (o.nextStep > 0 && now >= o.nextStep) {
                    step(o);
                }
            }
        }
    }

    /** The driver moves the ride on by one state now (as the clock does), pushed to the user. */
    public void step(String orderCode) {
        Order o = orders.get(orderCode);
        synchronized (o) {
            step(o);
        }
    }

    private void step(Order o) {
        String before = o.status;
        advance(o);
        o.nextStep = 0;
        if (before.equals(o.status)) {
            return;
        }
        if ("1234".contains(o.status)) {
            dispatch(o);
        }
        switch (o.status) {
            case "1":
                push(o, "2501", "司机已接单，正在赶来");
                break;
            case "2":
                push(o, "2503", "司机已到达上车点，请尽快上车");
                break;
            case "3":
                push(o, "2502", "行程已开始");
                break;
            case "4":
                push(o, "2504", "已到达目的地，请带好随身物品");
                break;
            default:
                push(o, "2506", "5".equals(o.status) ? "行程已结束，请支付车费" + money(o.wait).toPlainString() + "元" : "行程已结束");
                break;
        }
    }

    private void push(Order o, String type, String message) {
        Map<String, Object> extras = new LinkedHashMap<>();
        extras.put("type", type);
        extras.put("orderCode", o.code);
        server.push(o.user, message, extras);
    }

    private Reply orderInfo(Request r) {
        Order o = orderOf(r);
        synchronized (o) {
            return Reply.ok(view(o));
        }
    }

    private Map<String, Object> view(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", o.code);
        m.put("status", o.status);
        m.put("cityCode", o.cityCode);
        m.put("createTime", String.valueOf(o.createTime));
        m.put("calWaitTime", String.valueOf(Math.max(1000, System.currentTimeMillis() - o.createTime)));
        m.put("planFromName", o.fromName);
        m.put("planFromAddress", o.fromAddress);
        m.put("planFromLngLat", o.fromLngLat);
        m.put("planToName", o.toName);
        m.put("planToAddress", o.toAddress);
        m.put("planToLngLat", o.toLngLat);
        m.put("placeOrderAddress", o.placeAddress);
        m.put("placeOrderLngLat", o.placeLngLat);
        m.put("planMileage", String.valueOf(o.mileage));
        m.put("planDuration", String.valueOf(o.duration));
        m.put("couponIds", o.couponIds);
        m.put("couponsDiscount", o.couponIds.isEmpty() ? "" : "专车优惠券");
        m.put("couponsType", "1");
        m.put("derateAmount", money(o.derate).toPlainString());
        m.put("waitAmount", money(o.wait).toPlainString());
        m.put("totalAmount", money(o.total).toPlainString());
        m.put("paidAmount", o.paid == null ? "0.00" : money(o.paid).toPlainString());
        m.put("prePayAmount", money(o.prePay).toPlainString());
        m.put("refundAmount", o.refund == null ? "0.00" : money(o.refund).toPlainString());
        m.put("estimateRefundAmount", o.refund == null ? "0.00" : money(o.refund).toPlainString());
        m.put("cancelType", o.cancelType);
        m.put("cancelReason", o.cancelReason);
        m.put("cancelAmount", o.cancelAmount == null ? null : money(o.cancelAmount).toPlainString());
        if (o.payTime > 0) {
            m.put("payTime", String.valueOf(o.payTime));
        }
        if (o.driver != null) {
            m.put("driverCode", o.driver[0]);
            m.put("driverName", o.driver[1]);
            m.put("driverPhone", o.driver[2]);
            m.put("secretNo", "170" + o.driver[2].substring(3));
            m.put("score", o.driver[3]);
            m.put("orderCount", o.driver[4]);
            m.put("driverLngLat", o.driverLngLat);
            m.put("driverToTime", String.valueOf(o.driverToTime));
            Map<String, Object> car = new LinkedHashMap<>();
            car.put("vno", o.driver[5]);
            car.put("color", o.driver[6]);
            car.put("model", o.driver[7]);
            car.put("series", o.driver[8]);
            m.put("vehicleInfo", car);
        }
        m.put("beUserDiscuss", o.fraction == null ? "0" : "1");
        Map<String, Object> fees = fare(o.mileage, o.duration);
        fees.put("totalAmount", money(o.total).toPlainString());
        if (o.cancelAmount != null) {
            fees.put("cancelAmount", item(o.cancelAmount, "司机到达后取消"));
        }
        m.put("feeDetails", fees);
        return m;
    }

    private Reply userCheck(Request r) {
        Order o = openOrder(r.requireUser());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("flag", o != null);
        data.put("orderCode", o == null ? "" : o.code);
        return Reply.ok(data);
    }

    private Reply readyCancel(Request r) {
        Order o = orderOf(r);
        synchronized (o) {
            if (!"012".contains(o.status)) {
                return Reply.error("25011", "订单状态已变化");
            }
            boolean fee = "2".equals(o.status);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("flag", fee);
            data.put("amount", money(fee ? CANCEL_FEE : BigDecimal.ZERO).toPlainString());
            return Reply.ok(data);
        }
    }

    private Reply cancel(Request r) {
        Order o = orderOf(r);
        synchronized (o) {
            Map<String, Object> data = new LinkedHashMap<>();
            switch (o.status) {
                case "0":
                case "1":
                    o.cancelType = "0".equals(o.status) ? "1" : "2";
                    o.cancelReason = "您已取消订单";
                    o.refund = o.prePay;
                    o.wait = BigDecimal.ZERO;
                    o.status = "7";
                    data.put("flag", false);
                    break;
                case "2":
                    o.cancelType = "3";
                    o.cancelReason = "司机到达后取消";
                    o.cancelAmount = CANCEL_FEE;
                    BigDecimal fromPrepay = o.prePay.min(CANCEL_FEE);
                    o.wait = CANCEL_FEE.subtract(fromPrepay);
                    o.refund = o.prePay.subtract(fromPrepay);
                    o.status = o.wait.signum() > 0 ? "8" : "7";
                    data.put("flag", o.wait.signum() > 0);
                    data.put("cancelType", "3");
                    data.put("amount", money(o.wait).toPlainString());
                    break;
                default:
                    return Reply.error("25011", "订单状态已变化");
            }
            return Reply.ok(data);
        }
    }

    private Reply derate(Request r) {
        Order o = orderOf(r);
        synchronized (o) {
            if (!"5".equals(o.status)) {
                return Reply.error("25011", "订单状态已变化");
            }
            String ids = r.param("couponIds") == null ? "" : r.param("couponIds");
            BigDecimal off = BigDecimal.ZERO;
            for (String id : ids.split(",")) {
                off = off.add(couponAmounts.getOrDefault(id.trim(), BigDecimal.ZERO));
            }
            BigDecimal due = o.total.subtract(o.prePay);
            o.couponIds = ids;
            o.derate = off.min(due);
            o.wait = due.subtract(o.derate);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderInfo", view(o));
            return Reply.ok(data);
        }
    }

    /** The fare so far: from the pickup to where the driver is now, for the time since the trip started. */
    private Reply retPrice(Request r) {
        Order o = orderOf(r);
        synchronized (o) {
            int km = o.driverLngLat == null || !"34".contains(o.status) ? 0
                    : (int) Math.round(metres(o.fromLngLat, o.driverLngLat) / 1000);
            int minutes = o.tripStart == 0 ? 0 : (int) ((System.currentTimeMillis() - o.tripStart) / 60000);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("feeDetails", fare(km, minutes));
            return Reply.ok(data);
        }
    }

    private Reply orderList(Request r) {
        Accounts.User user = r.requireUser();
        int page = Math.max(1, nonNegative(r, "page")), size = Math.max(1, nonNegative(r, "pageSize"));
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user == user) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            Order o = mine.get(i);
            synchronized (o) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("code", o.code);
                row.put("createTime", String.valueOf(o.createTime));
                row.put("planFromName", o.fromName);
                row.put("planToName", o.toName);
                row.put("status", o.status);
                row.put("waitAmount", money(o.wait).toPlainString());
                row.put("cancelType", o.cancelType);
                rows.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", mine.size());
        data.put("orderList", rows);
        return Reply.ok(data);
    }

    /** queryOrderListNoInvoiced(applyFlag, beginDate, page, userId): the user's finished, paid rides not invoiced yet, newest first, 10 a page. */
    private Reply toInvoice(Request r) {
        Accounts.User user = r.requireUser();
        int page = Math.max(1, nonNegative(r, "page"));
        List<Order> paid = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user == user && "6".equals(o.status) && o.paid.signum() > 0
                    && !server.endpoints(MiscEndpoints.class).invoicedOrders.contains(o.code)) {
                paid.add(o);
            }
        }
        paid.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * 10; i < Math.min(paid.size(), page * 10); i++) {
            Order o = paid.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", o.code);
            row.put("code", o.code);
            row.put("createTime", String.valueOf(o.createTime));
            row.put("fromAddress", o.fromAddress);
            row.put("toAddress", o.toAddress);
            row.put("status", o.status);
            row.put("invoiceAmount", money(o.paid).toPlainString());
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", paid.size());
        data.put("orderList", rows);
        return Reply.ok(data);
    }

    /**
     * The new total when the trip goes from the current place to a new destination: the part
     * already driven plus the new route. A prepaid order pays the difference first; the change
     * itself (commit) waits for that payment.
     */
    private Reply changeDestination(Request r, boolean commit) {
        Order o = orderOf(r);
        synchronized (o) {
            if (!"123".contains(o.status)) {
                return Reply.error("25011", "订单状态已变化");
            }
            int driven = (int) Math.round(metres(o.fromLngLat, r.required("currentLngLat")) / 1000);
            int km = driven + nonNegative(r, "mileage"), minutes = nonNegative(r, "duration")
                    + (o.tripStart == 0 ? 0 : (int) ((System.currentTimeMillis() - o.tripStart) / 60000));
            BigDecimal total = new BigDecimal((String) fare(km, minutes).get("totalAmount"));
            BigDecimal due = o.prePay.signum() > 0 ? total.subtract(o.prePay).max(BigDecimal.ZERO) : BigDecimal.ZERO;
            String toName = r.required("planToName"), toAddress = r.param("toAddress"), toLngLat = gdToBd(r.required("toLngLat"));
            if (commit) {
                if (due.signum() > 0) {
                    o.pendingDest = new Object[]{toName, toAddress, toLngLat, km, minutes, due};
                } else {
                    setDestination(o, toName, toAddress, toLngLat, km, minutes);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("needPrePay", due.signum() > 0 ? "1" : "0");
            data.put("waitAmount", money(due).toPlainString());
            data.put("totalAmount", money(total).toPlainString());
            return Reply.ok(data);
        }
    }

    private static void setDestination(Order o, String name, String address, String lngLat, int km, int minutes) {
        o.toName = name;
        o.toAddress = address;
        o.toLngLat = lngLat;
        o.mileage = km;
        o.duration = minutes;
        o.total = new BigDecimal((String) fare(km, minutes).get("totalAmount"));
    }

    @Override
    protected String latestOrderCode() {
        return "6";
    }

    @Override
    protected long latestOrderTime(Accounts.User user) {
        return orders.values().stream().filter(o -> o.user == user).mapToLong(o -> o.createTime).max().orElse(0);
    }

    /**
     * What the pay service charges for a ride order: type "10" the unpaid fare (5), "11" the
     * cancel fee (8), "15" a prepayment (of the fare before dispatch, or of a changed destination).
     */
    @Override
    protected BigDecimal amountDue(Accounts.User user, String type, String code) {
        Order o = orders.get(code);
        if (o == null || o.user != user || !"10".equals(type) && !"11".equals(type) && !"15".equals(type)) {
            return null;
        }
        synchronized (o) {
            if ("15".equals(type) && o.pendingDest != null) {
                return (BigDecimal) o.pendingDest[5];
            }
            boolean owes = "10".equals(type) && "5".equals(o.status) || "11".equals(type) && "8".equals(o.status)
                    || "15".equals(type) && "0".equals(o.status);
            return owes ? o.wait : BigDecimal.ZERO;
        }
    }

    @Override
    protected void paid(Accounts.User user, String type, String code, String payMethod) {
        Order o = orders.get(code);
        synchronized (o) {
            long now = System.currentTimeMillis();
            if ("15".equals(type) && o.pendingDest != null) {
                Object[] p = o.pendingDest;
                o.prePay = o.prePay.add((BigDecimal) p[5]);
                o.pendingDest = null;
                setDestination(o, (String) p[0], (String) p[1], (String) p[2], (Integer) p[3], (Integer) p[4]);
            } else if ("15".equals(type)) {
                o.prePay = o.wait;
                o.wait = BigDecimal.ZERO;
                dispatch(o);
            } else if ("10".equals(type)) {
                o.paid = o.wait.add(o.prePay);
                o.wait = BigDecimal.ZERO;
                o.payTime = now;
                o.status = "6";
                push(o, "2507", "车费已支付，感谢您的乘坐");
            } else {
                o.paid = o.cancelAmount;
                o.wait = BigDecimal.ZERO;
                o.status = "7";
            }
        }
    }

    private Reply alarm(Request r) {
        Accounts.User user = r.requireUser();
        Map<String, String> a = new LinkedHashMap<>();
        a.put("userId", user.id);
        a.put("orderCode", r.param("orderCode"));
        a.put("address", r.param("alarmAddress"));
        a.put("lngLat", r.required("alarmLngLat"));
        alarms.add(a);
        return Reply.ok();
    }

    // ---- evaluation ----

    private Reply evaluate(Request r) {
        Accounts.User user = r.requireUser();
        Order o = orders.get(r.required("orderId"));
        if (o == null || o.user != user) {
            return Reply.error("10001", "订单不存在");
        }
        int fraction = nonNegative(r, "fraction");
        if (fraction < 1 || fraction > 5) {
            return Reply.error("10001", "请选择1-5星");
        }
        synchronized (o) {
            if (!"6".equals(o.status)) {
                return Reply.error("10001", "订单完成后才能评价");
            }
            if (o.fraction != null) {
                return Reply.error("10001", "您已评价过该订单");
            }
            o.fraction = fraction;
            o.evaluation = r.param("discussContent");
            return Reply.ok(evaluationOf(o));
        }
    }

    private Reply evaluation(Request r) {
        Order o = orders.get(r.required("orderId"));
        if (o == null) {
            return Reply.error("10001", "订单不存在");
        }
        synchronized (o) {
            return Reply.ok(evaluationOf(o));
        }
    }

    private static Map<String, Object> evaluationOf(Order o) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (o.fraction != null) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("fraction", o.fraction);
            row.put("discussContent", o.evaluation);
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        data.put("total", rows.size());
        return data;
    }

    // ---- safety: real name, contacts ----

    /** The 18-character resident ID: 17 digits and a check character (ISO 7064 MOD 11-2). */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private Reply realName(Request r) {
        Accounts.User user = r.requireUser();
        String name = r.required("name").trim();
        String id;
        try {
            id = new String(Base64.getDecoder().decode(r.required("identityCard")), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return Reply.error("10092", "身份证号码有误，请核对后重新输入");
        }
        if (!validIdCard(id)) {
            return Reply.error("10092", "身份证号码有误，请核对后重新输入");
        }
        synchronized (user) {
            if (user.identityCard != null && !user.identityCard.isEmpty()) {
                return Reply.error("10096", "您已完成实名认证");
            }
            user.name = name;
            user.identityCard = id.toUpperCase();
        }
        return Reply.ok();
    }

    private List<Map<String, String>> contactsOf(Accounts.User user) {
        return contacts.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>());
    }

    private Reply saveContact(Request r) {
        Accounts.User user = r.requireUser();
        String name = r.param("name") == null ? "" : r.param("name").trim();
        String phone = r.param("phone") == null ? "" : r.param("phone").trim();
        if (name.isEmpty()) {
            return Reply.error("10001", "请输入联系人姓名");
        }
        if (!phone.matches("1\\d{10}")) {
            return Reply.error("10001", "请输入正确的手机号");
        }
        if (phone.equals(user.phone)) {
            return Reply.error("10001", "紧急联系人不能是本人");
        }
        List<Map<String, String>> list = contactsOf(user);
        synchronized (list) {
            String id = r.param("id");
            for (Map<String, String> c : list) {
                if (phone.equals(c.get("phone")) && !c.get("id").equals(id)) {
                    return Reply.error("10001", "该联系人已添加");
                }
            }
            if (id != null && !id.isEmpty()) {
                for (Map<String, String> c : list) {
                    if (id.equals(c.get("id"))) {
                        c.put("name", name);
                        c.put("phone", phone);
                        return Reply.ok();
                    }
                }
                return Reply.error("10001", "联系人不存在");
            }
            if (list.size() >= MAX_CONTACTS) {
                return Reply.error("10001", "紧急联系人数量已超过上限");
            }
            Map<String, String> c = new ConcurrentHashMap<>();
            c.put("id", "EC" + ids.incrementAndGet());
            c.put("name", name);
            c.put("phone", phone);
            list.add(c);
        }
        return Reply.ok();
    }

    private Reply deleteContact(Request r) {
        List<Map<String, String>> list = contactsOf(r.requireUser());
        String id = r.required("id");
        synchronized (list) {
            return list.removeIf(c -> id.equals(c.get("id"))) ? Reply.ok() : Reply.error("10001", "联系人不存在");
        }
    }

}
