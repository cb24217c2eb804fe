// Stands in for the test-drive services (wm-order-tg-api, the branch and stock services, the
// test-drive coupon): cities and branches with business hours, the cars each branch has, the
// 72-hour rent (free with the user's unused test-drive coupon, sent as the order's couponIds),
// orders from creation through payment (15 minutes to pay), pickup, return (with overtime fees)
// and cancellation with a free cancel per user. Points are Baidu's "lng,lat".
package com.wm.getngo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class DriveEndpoints extends Endpoints {

    private static final String ORDER = "/wm-order-tg-api/api/order/tg/28/";
    private static final String BRANCH = "/wm-branch-api/api/branch/28/";
    static final long HOUR = 3600_000L;
    /** A test drive lasts 72 hours; an order not paid within 15 minutes is cancelled. */
    static final long RENT_TIME = 72 * HOUR;
    static final long PAY_WINDOW = 15 * 60_000L;
    /** Picking up is possible from now to 72 hours ahead. */
    static final long BOOKING_WINDOW = 72 * HOUR;
    static final BigDecimal OVERTIME_PER_HOUR = new BigDecimal("20.00");
    static final int FREE_CANCELS = 1;
    /** The coupon id of the 72-hour free test drive. */
    static final String TRYGO_COUPON = "TG72H";

    /** Test-drive branches: bno, name, address, cityCode, cityName, open hour, close hour, point. */
    public final List<String[]> branches = new ArrayList<>();
    /** Cars per branch: vtno, model, series, gear, seats, volume, oilOrEv, ratePerDay, count. */
    public final Map<String, List<String[]>> cars = new ConcurrentHashMap<>();
    /** Users who took the 72-hour free test-drive coupon (by user id) and whether it is used. */
    public final Map<String, Boolean> tryGoCoupons = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, Integer> cancelsUsed = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(5000);

    static final class Order {
        final String id, code;
        final Accounts.User user;
        final long orderTime = System.currentTimeMillis();
        String status = "0";
        String[] branch, car;
        long pickTime, returnTime, actualPick, actualReturn;
        BigDecimal rent, overtime = BigDecimal.ZERO, wait, paid = BigDecimal.ZERO, derate = BigDecimal.ZERO;
        String payMethod, vno, color, topHints, couponIds = "";

        Order(String id, String code, Accounts.User user) {
            this.id = id;
            this.code = code;
            this.user = user;
        }
    }

    @Override
    protected void register() {
        branches.add(new String[]{"TG3101A", "陆家嘴试驾中心", "上海市浦东新区陆家嘴环路1000号", "310100", "上海市", "9", "18", "121.5075,31.2425"});
        branches.add(new String[]{"TG3101B", "虹桥试驾中心", "上海市闵行区申贵路1500号", "310100", "上海市", "8", "20", "121.3280,31.2015"});
        branches.add(new String[]{"TG1101A", "中关村试驾中心", "北京市海淀区中关村大街1号", "110100", "北京市", "9", "18", "116.3170,39.9890"});
        for (String[] b : branches) {
            List<String[]> list = new ArrayList<>();
            list.add(new String[]{"V01", "特斯拉", "Model 3", "自动挡", "5座", "纯电", "1", "299", "2"});
            list.add(new String[]{"V02", "宝马", "3系", "自动挡", "5座", "2.0T", "0", "259", "1"});
            cars.put(b[0], list);
        }
        server.route(BRANCH + "queryCityByType", this::cities);
        server.route(BRANCH + "queryByCity", this::branchesOf);
        server.route("/wm-stock-api/api/trygo/28/queryStock", this::stock);
        server.route(ORDER + "calByCreate", this::calByCreate);
        server.route(ORDER + "createOrder", this::createOrder);
        server.route(ORDER + "queryOrderInfo", this::orderInfo);
        server.route(ORDER + "queryOrderList", this::orderList);
        server.route(ORDER + "cancelOrderPoint", this::cancelPoint);
        server.route(ORDER + "cancelOrder", this::cancel);
        server.route("/wm-user-api/api/user/28/getDepthDriveCouponInfo", this::coupon);
    }

    // ---- cities, branches, cars ----

    private Reply cities(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String[] b : branches) {
            if (!seen.contains(b[3])) {
                seen.add(b[3]);
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("cityCode", b[3]);
                c.put("name", b[4]);
                list.add(c);
            }
        }
        return Reply.ok(list);
    }

    private Map<String, Object> branchView(String[] b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bno", b[0]);
        m.put("name", b[1]);
        m.put("address", b[2]);
        m.put("cityCode", b[3]);
        m.put("cityName", b[4]);
        m.put("openTimeStart", b[5]);
        m.put("openTimeEnd", b[6]);
        m.put("parkingLngLat", b[7]);
        return m;
    }

    private Reply branchesOf(Request r) {
        String city = r.required("cityCode");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] b : branches) {
            if (b[3].equals(city)) {
                list.add(branchView(b));
            }
        }
        return Reply.ok(list);
    }

    private String[] branch(String bno) {
        for (String[] b : branches) {
            if (b[0].equals(bno)) {
                return b;
            }
        }
        throw new Reply.Failure("10001", "网点不存在");
    }

    private static long millis(Request r, String name) {
        try {
            return Long.parseLong(r.required(name));
        } catch (NumberFormatException e) {
            throw new Reply.Failure("10001", "参数" + name + "有误");
        }
    }

    /** The booking rules: pick up within the next 72 hours, in the branch's hours, back after 72 hours at the same branch. */
    private void checkBooking(String[] branch, String returnBno, long pick, long ret) {
        long now = System.currentTimeMillis();
        if (pick < now - 60_000L || pick > now + BOOKING_WINDOW + HOUR) {
            throw new Reply.Failure("10001", "取车时间需在当前时间起72小时内");
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(pick);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour < Integer.parseInt(branch[5]) || hour > Integer.parseInt(branch[6])) {
            throw new Reply.Failure("10001", "取车时间不在该网点的营业时间内");
        }
        if (ret - pick != RENT_TIME || !branch[0].equals(returnBno)) {
            throw new Reply.Failure("10001", "试驾需在72小时后还至取车网点");
        }
    }

    /** Cars of the branch not booked by an order whose 72 hours overlap [from, to). */
    private int free(String bno, String vtno, int count, long from, long to) {
        int busy = 0;
        for (Order o : orders.values()) {
            synchronized (o) {
                if (o.branch[0].equals(bno) && o.car[0].equals(vtno) && "0127".contains(o.status) && o.pickTime < to && from < o.returnTime) {
                    busy++;
                }
            }
        }
        return count - busy;
    }

    private Reply stock(Request r) {
        String[] b = branch(r.required("fromBno"));
        long from = millis(r, "startTime"), to = millis(r, "endTime");
        checkBooking(b, r.required("toBno"), from, to);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] car : cars.get(b[0])) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("vtno", car[0]);
            m.put("model", car[1]);
            m.put("series", car[2]);
            m.put("gear", car[3]);
            m.put("seat", car[4]);
            m.put("volume", car[5]);
            m.put("oilOrEv", car[6]);
            m.put("ratePerDay", car[7]);
            m.put("freeNum", String.valueOf(Math.max(0, free(b[0], car[0], Integer.parseInt(car[8]), from, to))));
            list.add(m);
        }
        return Reply.ok(list);
    }

    private String[] car(String[] branch, String vtno) {
        for (String[] car : cars.get(branch[0])) {
            if (car[0].equals(vtno)) {
                return car;
            }
        }
        throw new Reply.Failure("10001", "车型不存在");
    }

    private static BigDecimal rent(String[] car) {
        return new BigDecimal(car[7]).multiply(BigDecimal.valueOf(RENT_TIME / (24 * HOUR))).setScale(2, RoundingMode.HALF_UP);
    }

    private Reply calByCreate(Request r) {
        String[] b = branch(r.required("pickBranch"));
        long pick = millis(r, "pickTime"), ret = millis(r, "returnTime");
        checkBooking(b, r.required("returnBranch"), pick, ret);
        BigDecimal rent = rent(car(b, r.required("vehicleModel")));
        Map<String, Object> fee = new LinkedHashMap<>();
        fee.put("totalAmount", rent);
        fee.put("totalAmountNoNonDeductible", rent);
        Map<String, Object> feeMap = new LinkedHashMap<>();
        feeMap.put("0", new Object[]{rent, "72小时"});
        fee.put("feeMap", feeMap);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totalAmount", rent);
        data.put("totalAmountNoNonDeductible", rent);
        data.put("feeDetails", fee);
        return Reply.ok(data);
    }

    // ---- orders ----

    private Order openOrder(Accounts.User user) {
        for (Order o : orders.values()) {
            if (o.user == user && "01278".contains(o.status)) {
                return o;
            }
        }
        return null;
    }

    private Reply createOrder(Request r) {
        Accounts.User user = r.requireUser();
        String[] b = branch(r.required("pickBranch"));
        long pick = millis(r, "pickTime"), ret = millis(r, "returnTime");
        checkBooking(b, r.required("returnBranch"), pick, ret);
        String[] car = car(b, r.required("vehicleModel"));
        String couponIds = r.param("couponIds") == null ? "" : r.param("couponIds");
        Order o;
        synchronized (this) {
            if (openOrder(user) != null) {
                return Reply.error("25010", "您有未完成的试驾订单");
            }
            if (!couponIds.isEmpty() && (!TRYGO_COUPON.equals(couponIds) || !Boolean.FALSE.equals(tryGoCoupons.get(user.id)))) {
                return Reply.error("10001", "优惠券不可用");
            }
            if (free(b[0], car[0], Integer.parseInt(car[8]), pick, ret) < 1) {
                return Reply.error("10001", "该车型已租完，请选择其他车型");
            }
            long n = ids.incrementAndGet();
            o = new Order(String.valueOf(n), "TG" + n, user);
            synchronized (o) {
                o.branch = b;
                o.car = car;
                o.pickTime = pick;
                o.returnTime = ret;
                o.rent = rent(car);
                o.couponIds = couponIds;
                o.derate = couponIds.isEmpty() ? BigDecimal.ZERO : o.rent; // the coupon: 72 hours without rent
                o.wait = o.rent.subtract(o.derate);
                o.status = o.wait.signum() > 0 ? "0" : "1"; // nothing to pay: waiting for pickup
            }
            orders.put(o.id, o);
            if (!couponIds.isEmpty()) {
                tryGoCoupons.put(user.id, true);
            }
        }
        return Reply.ok(view(o));
    }

    /** The order as it stands now: an unpaid order past its 15 minutes is cancelled. */
    private void update(Order o) {
        if ("0".equals(o.status) && System.currentTimeMillis() > o.orderTime + PAY_WINDOW) {
            o.status = "4";
            o.wait = BigDecimal.ZERO;
            o.topHints = "订单超时未支付，已自动取消";
        }
    }

    private Order orderOf(Request r) {
        Accounts.User user = r.requireUser();
        Order o = orders.get(r.required("orderId"));
        if (o == null || o.user != user) {
            throw new Reply.Failure("10001", "订单不存在");
        }
        return o;
    }

    private Reply orderInfo(Request r) {
        Order o = orderOf(r);
        synchronized (o) {
            update(o);
            return Reply.ok(view(o));
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String overTimes(long millis) {
        long hours = (millis + HOUR - 1) / HOUR;
        return hours + "小时";
    }

    private Map<String, Object> view(Order o) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", o.id);
        bean.put("code", o.code);
        bean.put("status", o.status);
        bean.put("orderTime", String.valueOf(o.orderTime));
        bean.put("currentTime", System.currentTimeMillis());
        bean.put("planPickTime", String.valueOf(o.pickTime));
        bean.put("planReturnTime", String.valueOf(o.returnTime));
        if (o.actualPick > 0) {
            bean.put("pickTime", String.valueOf(o.actualPick));
        }
        if (o.actualReturn > 0) {
            bean.put("returnTime", String.valueOf(o.actualReturn));
            if (o.actualReturn > o.returnTime) {
                bean.put("overTimes", overTimes(o.actualReturn - o.returnTime));
            }
        }
        bean.put("pickBranch", o.branch[1]);
        bean.put("returnBranch", o.branch[1]);
        bean.put("rentAmount", money(o.rent));
        bean.put("totalAmount", money(o.rent.add(o.overtime)));
        bean.put("waitAmount", money(o.wait));
        bean.put("paidAmount", money(o.paid));
        bean.put("actualAmount", money(o.paid));
        bean.put("balanceAmount", money(o.overtime));
        bean.put("payMethod", o.payMethod);
        bean.put("couponIds", o.couponIds);
        bean.put("derateAmount", money(o.derate));
        bean.put("topHints", o.topHints);
        bean.put("topPrompt", "7".equals(o.status) ? "您已超过还车时间，请尽快还车" : null);
        bean.put("cancelNum", String.valueOf(Math.max(0, FREE_CANCELS - cancelsUsed.getOrDefault(o.user.id, 0))));
        Map<String, Object> vehicle = new LinkedHashMap<>();
        vehicle.put("model", o.car[1]);
        vehicle.put("series", o.car[2]);
        vehicle.put("gear", o.car[3]);
        vehicle.put("seat", o.car[4]);
        vehicle.put("volume", o.car[5]);
        vehicle.put("vno", o.vno);
        vehicle.put("color", o.color);
        bean.put("vehicleInfo", BackendServer.GSON.toJson(vehicle));
        String[] point = o.branch[7].split(",");
        Map<String, Object> pithy = new LinkedHashMap<>();
        pithy.put("fromBno", o.branch[0]);
        pithy.put("toBno", o.branch[0]);
        pithy.put("fromCityName", o.branch[4]);
        pithy.put("toCityName", o.branch[4]);
        pithy.put("fromName", o.branch[1]);
        pithy.put("toName", o.branch[1]);
        pithy.put("fromAddress", o.branch[2]);
        pithy.put("toAddress", o.branch[2]);
        pithy.put("fromLng", point[0]);
        pithy.put("fromLat", point[1]);
        String gd = NetcarEndpoints.bdToGd(o.branch[7]);
        pithy.put("fromLnglatGD", gd);
        pithy.put("toLnglatGD", gd);
        bean.put("branchPithy", BackendServer.GSON.toJson(pithy));
        Map<String, Object> fees = new LinkedHashMap<>();
        fees.put("0", new Object[]{o.rent, "72小时"});
        if (o.overtime.signum() > 0) {
            fees.put("2", new Object[]{o.overtime});
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", o.id);
        data.put("code", o.code);
        data.put("orderInfo", bean);
        data.put("feeDetails", fees);
        return data;
    }

    private Reply orderList(Request r) {
        Accounts.User user = r.requireUser();
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user == user) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> Long.compare(b.orderTime, a.orderTime));
        List<Object> rows = new ArrayList<>();
        for (Order o : mine) {
            synchronized (o) {
                update(o);
                rows.add(view(o).get("orderInfo"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderList", rows);
        return Reply.ok(data);
    }

    /** The free cancels the user has left (a number). */
    private Reply cancelPoint(Request r) {
        Order o = orderOf(r);
        return Reply.ok(Math.max(0, FREE_CANCELS - cancelsUsed.getOrDefault(o.user.id, 0)));
    }

    /** Unpaid: cancelled (4). Paid, not picked up: cancelled (5), paid back less a fee once the free cancel is used. */
    private Reply cancel(Request r) {
        Order o = orderOf(r);
        synchronized (o) {
            update(o);
            if ("0".equals(o.status)) {
                o.status = "4";
                o.wait = BigDecimal.ZERO;
                o.topHints = "订单已取消";
            } else if ("1".equals(o.status)) {
                int used = cancelsUsed.merge(o.user.id, 1, Integer::sum);
                BigDecimal fee = used > FREE_CANCELS ? o.rent.multiply(new BigDecimal("0.2")).setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
                synchronized (o.user) {
                    o.user.balance = o.user.balance.add(o.paid.subtract(fee));
                }
                o.paid = fee;
                o.status = "5";
                o.topHints = fee.signum() > 0 ? "订单已取消，收取违约金" + money(fee) + "元" : "订单已取消，费用已退回";
            } else {
                return Reply.error("25011", "订单状态已变化，不能取消");
            }
        }
        return Reply.ok(null);
    }

    private Reply coupon(Request r) {
        Accounts.User user = r.requireUser();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("activityUrl", server.url() + "/drive/coupon.html");
        Map<String, Object> info = new LinkedHashMap<>();
        List<Map<String, Object>> coupons = new ArrayList<>();
        Boolean used = tryGoCoupons.get(user.id);
        if (used != null) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", "TGC" + user.id);
            c.put("couponId", TRYGO_COUPON);
            c.put("name", "72小时免费试驾券");
            c.put("description", "深度试驾72小时免租金");
            c.put("businessType", 6);
            c.put("type", -10);
            c.put("isUsed", used ? 1 : 0);
            c.put("isActive", 1);
            c.put("validityStart", System.currentTimeMillis());
            c.put("validityEnd", System.currentTimeMillis() + 30 * 24 * HOUR);
            coupons.add(c);
        }
        info.put("total", coupons.size());
        info.put("userCoupons", coupons);
        data.put("couponInfo", info);
        return Reply.ok(data);
    }

    // ---- what happens at the branch and at the pay service ----

    /** The user picks the car up at the branch (a paid order waiting for pickup). */
    public boolean pickUp(String orderId, String vno, String color) {
        Order o = orders.get(orderId);
        if (o == null) {
            return false;
        }
        synchronized (o) {
            if (!"1".equals(o.status)) {
                return false;
            }
            o.status = "2";
            o.actualPick = System.currentTimeMillis();
            o.vno = vno;
            o.color = color;
            return true;
        }
    }

    /** The car comes back at returnTime; hours past the planned return cost overtime, to be paid (8). */
    public boolean returnCar(String orderId, long returnTime) {
        Order o = orders.get(orderId);
        if (o == null) {
            return false;
        }
        synchronized (o) {
            if (!"27".contains(o.status)) {
                return false;
            }
            o.actualReturn = returnTime;
            long late = returnTime - o.returnTime;
            if (late > 0) {
                o.overtime = OVERTIME_PER_HOUR.multiply(BigDecimal.valueOf((late + HOUR - 1) / HOUR));
                o.wait = o.overtime;
                o.status = "8";
            } else {
                o.status = "3";
                o.topHints = "试驾已完成，感谢您的使用";
            }
            return true;
        }
    }

    private Order byCode(Accounts.User user, String code) {
        for (Order o : orders.values()) {
            if (o.user == user && o.code.equals(code)) {
                return o;
            }
        }
        return null;
    }

    /** What the pay service charges for a test-drive order (type "12", by order code): the rent (0) or the overtime fee (8). */
    @Override
    protected BigDecimal amountDue(Accounts.User user, String type, String code) {
        Order o = "12".equals(type) ? byCode(user, code) : null;
        if (o == null) {
            return null;
        }
        synchronized (o) {
            update(o);
            return "0".equals(o.status) || "8".equals(o.status) ? o.wait : BigDecimal.ZERO;
        }
    }

    @Override
    protected void paid(Accounts.User user, String type, String code, String payMethod) {
        Order o = byCode(user, code);
        synchronized (o) {
            o.paid = o.paid.add(o.wait);
            o.wait = BigDecimal.ZERO;
            o.payMethod = payMethod;
            o.status = "0".equals(o.status) ? "1" : "3";
            o.topHints = "3".equals(o.status) ? "试驾已完成，感谢您的使用" : null;
        }
    }

    /** The open test-drive order stops the user from ordering elsewhere (checkUser type "5"). */
    @Override
    protected Map<String, Object> checkUser(Accounts.User user, String type) {
        Order o = openOrder(user);
        if (o == null) {
            return null;
        }
        synchronized (o) {
            update(o);
            if (!"01278".contains(o.status)) {
                return null;
            }
            Map<String, Object> reason = new LinkedHashMap<>();
            reason.put("type", "5");
            reason.put("tgOrderId", o.id);
            reason.put("tgOrderStatus", o.status);
            return reason;
        }
    }
}
