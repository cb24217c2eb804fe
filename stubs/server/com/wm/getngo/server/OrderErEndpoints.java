// Stands in for the enterprise-rental ("auth") services (the partner organisations are UserEndpoints'): the enterprise
// branches (type "2", served by the branch search of TravelEndpoints) and their cars in stock, prices
// (by the hour, 1 to 48 hours, with the optional non-deductible service by the day), orders through
// their statuses (0 to pay within 15 minutes, 1 to pick up, 2 driving, 3 overtime to pay, 4 done,
// 5 cancelled, 6 refunding), the car's doors and windows, cancel counts, evaluation and the orders
// still to invoice (wm-order-er-api, wm-vehicle-api stock, wm-user-api dictionary).
package com.wm.getngo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class OrderErEndpoints extends Endpoints {

    private static final String ORDER = "/wm-order-er-api/api/order/er/28/";
    private static final String USER = "/wm-user-api/api/user/28/";
    /** Branch type of the enterprise branches; pay type of an order (goPay("0", code)); business of its coupons. */
    public static final String TYPE_AUTH = "2";
    public static final String PAY_TYPE = "0";
    private static final long HOUR = 3600 * 1000L;
    private static final long PAY_WINDOW = 15 * 60 * 1000L;
    /** Cancels a user may make a day, and the fee for cancelling a paid order less than an hour before the pick-up. */
    public static final int CANCELS_PER_DAY = 3;
    public static final BigDecimal LATE_CANCEL_FEE = new BigDecimal("20.00");

    /** A car model of the enterprise fleet with its prices. */
    public static final class Model {
        final String vtno, model, series, gear, seat, volume;
        final BigDecimal perHour, perDay, indemnityPerDay;

        Model(String vtno, String model, String series, String gear, String seat, String volume, String perHour, String perDay,
              String indemnityPerDay) {
            this.vtno = vtno;
            this.model = model;
            this.series = series;
            this.gear = gear;
            this.seat = seat;
            this.volume = volume;
            this.perHour = new BigDecimal(perHour);
            this.perDay = new BigDecimal(perDay);
            this.indemnityPerDay = new BigDecimal(indemnityPerDay);
        }
    }

    /** One order and the state of its car. */
    public static final class Order {
        public final String id, code, userId;
        final Model model;
        final TravelEndpoints.Branch from, to;
        final long planPick, planReturn, orderTime = System.currentTimeMillis();
        final boolean nonDeductible;
        final BigDecimal rent, indemnity;
        public volatile String status = "0";
        public BigDecimal derate = BigDecimal.ZERO, total, paid = BigDecimal.ZERO, wait, overtime = BigDecimal.ZERO,
                cancelAmount = BigDecimal.ZERO, refund = BigDecimal.ZERO;
        public String couponId, vno, cancelReason, payMethod, evaluation;
        public long pickTime, returnTime;
        public boolean evaluated;
        /** The car: doors open (unlocked), windows open, hazard lights flashed. */
        public volatile boolean doorOpen, windowOpen;
        public int flashes;

        Order(String id, String code, String userId, Model model, TravelEndpoints.Branch from, TravelEndpoints.Branch to,
              long planPick, long planReturn, boolean nonDeductible, BigDecimal rent, BigDecimal indemnity) {
            this.id = id;
            this.code = code;
            this.userId = userId;
            this.model = model;
            this.from = from;
            this.to = to;
            this.planPick = planPick;
            this.planReturn = planReturn;
            this.nonDeductible = nonDeductible;
            this.rent = rent;
            this.indemnity = indemnity;
        }

        boolean open() {
            return "0".equals(status) || "1".equals(status) || "2".equals(status) || "3".equals(status);
        }

        boolean holdsCar() {
            return "0".equals(status) || "1".equals(status) || "2".equals(status);
        }
    }

    public final List<Model> models = new CopyOnWriteArrayList<>();
    /** Cars of each enterprise branch (bno -> vtno -> plates). */
    public final Map<String, Map<String, List<String>>> cars = new LinkedHashMap<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    private final Map<String, List<Long>> cancels = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(90000);

    @Override
    protected void register() {
        Model sylphy = addModel(new Model("E01", "日产", "轩逸", "自动挡", "5座", "1.6L", "30", "198", "20"));
        Model ex5 = addModel(new Model("E02", "威马", "EX5", "自动挡", "5座", "纯电", "40", "268", "30"));
        TravelEndpoints travel = server.endpoints(TravelEndpoints.class);
        // the enterprise branches of the rental tab (HomeAuthFragment), served by TravelEndpoints' queryByCity as type "2"
        TravelEndpoints.Branch lujiazui = new TravelEndpoints.Branch("B310101", TYPE_AUTH, "310100", "陆家嘴网点", "浦东新区世纪大道100号", 31.2397, 121.4998);
        TravelEndpoints.Branch hongqiao = new TravelEndpoints.Branch("B310102", TYPE_AUTH, "310100", "虹桥枢纽网点", "闵行区申贵路1500号", 31.1940, 121.3208);
        TravelEndpoints.Branch guomao = new TravelEndpoints.Branch("B110101", TYPE_AUTH, "110100", "国贸网点", "朝阳区建国门外大街1号", 39.9087, 116.4605);
        for (TravelEndpoints.Branch b : Arrays.asList(lujiazui, hongqiao, guomao)) {
            b.openEnd = "22:00";
            travel.branches.add(b);
        }
        addCars(lujiazui, sylphy, "沪A·E1001", "沪A·E1002");
        addCars(lujiazui, ex5, "沪A·E2001");
        addCars(hongqiao, sylphy, "沪A·E1101");
        addCars(guomao, sylphy, "京A·E1001");
        server.route("/wm-vehicle-api/api/stock/28/queryStock", this::queryStock);
        server.route(USER + "dictionary", r -> {
            List<Map<String, Object>> tags = new ArrayList<>();
            String[] names = {"车辆干净", "取还方便", "服务热情", "车况较差"};
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", String.valueOf(i + 1));
                m.put("name", names[i]);
                tags.add(m);
            }
            return Reply.ok(tags);
        });
        server.route(ORDER + "calByCreate", this::calByCreate);
        server.route(ORDER + "createOrder", this::createOrder);
        server.route(ORDER + "queryOrderList", this::orderList);
        server.route(ORDER + "queryOrderInfo", r -> Reply.ok(orderInfo(order(r))));
        server.route(ORDER + "cancelOrder", this::cancel);
        server.route(ORDER + "cancelReason", r -> {
            Order o = order(r);
            if (!"5".equals(o.status) && !"6".equals(o.status)) {
                return Reply.error("30045", "订单未取消");
            }
            o.cancelReason = r.required("cancelReason");
            return Reply.ok("感谢您的反馈", null);
        });
        server.route(ORDER + "unLockByStart", this::unlockByStart);
        server.route(ORDER + "openFlasher", r -> {
            Order o = order(r);
            if (!"1".equals(o.status) && !"2".equals(o.status)) {
                return Reply.error("30046", "当前订单状态不能操作车辆");
            }
            o.flashes++;
            return Reply.ok("车辆已鸣笛闪灯，请留意", null);
        });
        server.route(ORDER + "unLockByUsing", r -> driving(r, o -> {
            o.doorOpen = true;
            return Reply.ok("开锁指令已发送", null);
        }));
        server.route(ORDER + "lockByUsing", r -> driving(r, o -> {
            if (o.windowOpen) {
                return Reply.error("20041", "关锁失败，车窗未关");
            }
            o.doorOpen = false;
            return Reply.ok("关锁指令已发送", null);
        }));
        server.route(ORDER + "checkVehStatus", r -> {
            Order o = order(r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("doorIsOpen", o.doorOpen);
            data.put("windowIsOpen", o.windowOpen);
            data.put("engineIsOpen", false);
            return Reply.ok(data);
        });
        server.route(ORDER + "checkVehClose", r -> driving(r, o -> {
            boolean closed = !o.doorOpen && !o.windowOpen;
            return Reply.of(Reply.OK, closed ? "车辆已关闭" : "请关闭车门车窗并锁车后再还车",
                    java.util.Collections.singletonMap("isClose", closed ? 0 : 1));
        }));
        server.route(ORDER + "finishOrder", r -> driving(r, this::finish));
        server.route(ORDER + "est", this::evaluate);
        server.route(ORDER + "queryOrderListNoInvoiced", this::toInvoice);
    }

    public Model addModel(Model m) {
        models.add(m);
        return m;
    }

    public void addCars(TravelEndpoints.Branch branch, Model model, String... plates) {
        cars.computeIfAbsent(branch.bno, k -> new LinkedHashMap<>())
                .computeIfAbsent(model.vtno, k -> new CopyOnWriteArrayList<>()).addAll(Arrays.asList(plates));
    }

    private Model model(String vtno) {
        for (Model m : models) {
            if (m.vtno.equals(vtno)) {
                return m;
            }
        }
        throw new Reply.Failure("30047", "车型不存在");
    }

    private TravelEndpoints.Branch branch(String bno) {
        for (TravelEndpoints.Branch b : server.endpoints(TravelEndpoints.class).branches) {
            if (b.bno.equals(bno) && TYPE_AUTH.equals(b.type)) {
                return b;
            }
        }
        throw new Reply.Failure("30048", "网点不存在");
    }

    /** Plates of the model at the branch not held by an order over [start, end). */
    private List<String> freeCars(String bno, String vtno, long start, long end) {
        List<String> free = new ArrayList<>(cars.getOrDefault(bno, new LinkedHashMap<>()).getOrDefault(vtno, new ArrayList<>()));
        for (Order o : orders) {
            if (o.holdsCar() && o.from.bno.equals(bno) && o.model.vtno.equals(vtno) && o.planPick < end && start < o.planReturn) {
                free.remove(o.vno);
            }
        }
        return free;
    }

    /** Hours booked: 1 to 48 whole hours after the pick-up. */
    private static int hours(long pick, long ret) {
        long span = ret - pick;
        if (span < HOUR || span > 48 * HOUR) {
            throw new Reply.Failure("30040", "用车时长须在1至48小时之间");
        }
        return (int) ((span + HOUR - 1) / HOUR);
    }

    private static int days(int hours) {
        return (hours + 23) / 24;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private Reply queryStock(Request r) {
        long start = Long.parseLong(r.required("startTime"));
        long end = Long.parseLong(r.required("endTime"));
        TravelEndpoints.Branch from = branch(r.required("fromBno"));
        hours(start, end);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Model m : models) {
            List<String> all = cars.getOrDefault(from.bno, new LinkedHashMap<>()).get(m.vtno);
            if (all == null) {
                continue;
            }
            Map<String, Object> car = vehicle(m, null);
            int free = freeCars(from.bno, m.vtno, start, end).size();
            car.put("freeNum", String.valueOf(free));
            car.put("ratePerHour", money(m.perHour));
            car.put("ratePerDay", money(m.perDay));
            car.put("dayOriginalPrice", money(m.perDay));
            if (free == 0) {
                // the same length of use, starting when the first of the model is brought back
                long back = Long.MAX_VALUE;
                for (Order o : orders) {
                    if (o.holdsCar() && o.from.bno.equals(from.bno) && o.model.vtno.equals(m.vtno)) {
                        back = Math.min(back, o.planReturn);
                    }
                }
                long startAt = (back + HOUR - 1) / HOUR * HOUR;
                car.put("recommendStart", String.valueOf(startAt));
                car.put("recommendEnd", String.valueOf(startAt + (end - start)));
            }
            list.add(car);
        }
        return Reply.ok(list);
    }

    private static Map<String, Object> vehicle(Model m, Order o) {
        Map<String, Object> car = new LinkedHashMap<>();
        car.put("vtno", m.vtno);
        car.put("model", m.model);
        car.put("series", m.series);
        car.put("gear", m.gear);
        car.put("seat", m.seat);
        car.put("volume", m.volume);
        car.put("smallImg", "");
        if (o != null) {
            car.put("vno", "0".equals(o.status) ? "" : o.vno);
            car.put("bid", o.vno);
            car.put("btName", "CAR-" + o.vno);
        }
        return car;
    }

    /** The fee map of the app: "0" rent [amount, "price x hours"], "1" non-deductible [amount, "price x days"]. */
    private static Map<String, Object> feeMap(Model m, int hours) {
        Map<String, Object> fees = new LinkedHashMap<>();
        fees.put("0", Arrays.asList(m.perHour.multiply(BigDecimal.valueOf(hours)), money(m.perHour) + "x" + hours + "小时"));
        fees.put("1", Arrays.asList(m.indemnityPerDay.multiply(BigDecimal.valueOf(days(hours))), money(m.indemnityPerDay) + "x" + days(hours) + "天"));
        return fees;
    }

    private Reply calByCreate(Request r) {
        r.requireUser();
        Model m = model(r.required("vehicleModel"));
        int hours = hours(Long.parseLong(r.required("pickTime")), Long.parseLong(r.required("returnTime")));
        BigDecimal rent = m.perHour.multiply(BigDecimal.valueOf(hours));
        BigDecimal indemnity = m.indemnityPerDay.multiply(BigDecimal.valueOf(days(hours)));
        Map<String, Object> fee = new LinkedHashMap<>();
        fee.put("totalAmount", rent.add(indemnity));
        fee.put("totalAmountNoNonDeductible", rent);
        fee.put("feeMap", feeMap(m, hours));
        return Reply.ok(java.util.Collections.singletonMap("feeDetails", fee));
    }

    /**
     * createOrder: a car of the model free at the pick-up branch for the time, no other open order
     * of the user; the coupon (business 2) is taken off the rent; the non-deductible service "1" adds
     * its fee. The order waits 15 minutes for its payment (pay type 0).
     */
    private Reply createOrder(Request r) {
        Accounts.User user = r.requireUser();
        if (r.param("userCode") == null || r.param("userCode").isEmpty()) {
            // as the branch list (queryByCity "2"): enterprise rental is for a user of an organisation
            return Reply.error("30049", "请先加入企业组织");
        }
        for (Order o : orders) {
            if (o.userId.equals(user.id) && o.open()) {
                return Reply.error("30041", "您有未完成的订单，请先完成");
            }
        }
        Order o = book(user, r.required("pickBranch"), r.required("returnBranch"), r.required("vehicleModel"),
                Long.parseLong(r.required("pickTime")), Long.parseLong(r.required("returnTime")), "1".equals(r.param("beNonDeductible")),
                r.param("couponIds"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", o.id);
        info.put("code", o.code);
        info.put("status", o.status);
        info.put("waitAmount", money(o.wait));
        return Reply.ok(java.util.Collections.singletonMap("orderInfo", info));
    }

    /** A new order of the user (unpaid); Reply.Failure when no car is free or the times do not fit. */
    public Order book(Accounts.User user, String pickBno, String returnBno, String vtno, long pick, long ret,
                      boolean nonDeductible, String couponId) {
        Model m = model(vtno);
        TravelEndpoints.Branch from = branch(pickBno);
        TravelEndpoints.Branch to = branch(returnBno);
        int hours = hours(pick, ret);
        List<String> free = freeCars(from.bno, m.vtno, pick, ret);
        if (free.isEmpty()) {
            throw new Reply.Failure("30044", "所选时段暂无可租车辆");
        }
        long n = ids.incrementAndGet();
        Order o = new Order(String.valueOf(n), "ER" + n, user.id, m, from, to, pick, ret, nonDeductible,
                m.perHour.multiply(BigDecimal.valueOf(hours)), m.indemnityPerDay.multiply(BigDecimal.valueOf(days(hours))));
        o.vno = free.get(0);
        if (couponId != null && !couponId.isEmpty()) {
            o.derate = server.endpoints(CouponEndpoints.class).use(user, couponId, TYPE_AUTH, o.rent, o.code);
            o.couponId = o.derate.signum() > 0 ? couponId : null;
        }
        o.total = o.rent.subtract(o.derate).add(o.nonDeductible ? o.indemnity : BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
        o.wait = o.total;
        orders.add(o);
        return o;
    }

    Order order(Request r) {
        Accounts.User user = r.requireUser();
        String id = r.required("orderId");
        for (Order o : orders) {
            if (o.id.equals(id) && o.userId.equals(user.id)) {
                expire(o);
                return o;
            }
        }
        throw new Reply.Failure("30049", "订单不存在");
    }

    /** An order not paid within its window is cancelled. */
    private static void expire(Order o) {
        if ("0".equals(o.status) && System.currentTimeMillis() > o.orderTime + PAY_WINDOW) {
            o.status = "5";
        }
    }

    private interface Action {
        Reply on(Order o);
    }

    /** An action on the car while it is being driven. */
    private Reply driving(Request r, Action action) {
        Order o = order(r);
        if (!"2".equals(o.status)) {
            return Reply.error("30046", "当前订单状态不能操作车辆");
        }
        return action.on(o);
    }

    private Reply orderList(Request r) {
        Accounts.User user = r.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (!o.userId.equals(user.id)) {
                continue;
            }
            expire(o);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", o.id);
            m.put("code", o.code);
            m.put("orderTime", String.valueOf(o.orderTime));
            m.put("pickBranch", o.from.name);
            m.put("returnBranch", o.to.name);
            m.put("status", o.status);
            m.put("totalAmount", money(o.total));
            m.put("waitAmount", money(o.wait));
            m.put("planPickTime", String.valueOf(o.planPick));
            m.put("planReturnTime", String.valueOf(o.planReturn));
            m.put("vehicleInfo", BackendServer.GSON.toJson(vehicle(o.model, o)));
            m.put("currentTime", System.currentTimeMillis());
            list.add(m);
        }
        return Reply.ok(java.util.Collections.singletonMap("orderList", list));
    }

    private Map<String, Object> orderInfo(Order o) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", o.id);
        info.put("code", o.code);
        info.put("status", o.status);
        info.put("orderTime", String.valueOf(o.orderTime));
        info.put("currentTime", System.currentTimeMillis());
        info.put("planPickTime", String.valueOf(o.planPick));
        info.put("planReturnTime", String.valueOf(o.planReturn));
        info.put("pickTime", o.pickTime == 0 ? null : String.valueOf(o.pickTime));
        info.put("returnTime", o.returnTime == 0 ? null : String.valueOf(o.returnTime));
        info.put("pickBranch", o.from.name);
        info.put("returnBranch", o.to.name);
        info.put("fromBranchInfo", BackendServer.GSON.toJson(latLng(o.from)));
        info.put("toBranchInfo", BackendServer.GSON.toJson(latLng(o.to)));
        info.put("vehicleInfo", BackendServer.GSON.toJson(vehicle(o.model, o)));
        info.put("totalAmount", money(o.total));
        info.put("waitAmount", money(o.wait));
        info.put("paidAmount", money(o.paid));
        info.put("balanceAmount", money(o.overtime));
        info.put("payMethod", o.payMethod);
        info.put("couponIds", o.couponId);
        info.put("derateAmount", o.couponId == null ? null : money(o.derate));
        info.put("cancelAmount", o.cancelAmount);
        info.put("refundAmount", money(o.refund));
        info.put("isWmCtrl", "威马".equals(o.model.model) ? "1" : "0");
        info.put("vin", "LWM" + o.vno.hashCode());
        info.put("aopId", "AOP-" + o.id);
        info.put("deviceId", "DEV-" + o.vno);
        info.put("authCode", "AUTH-" + o.code);
        info.put("beEst", o.evaluated ? "1" : "0");
        info.put("topHints", hints(o));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderInfo", info);
        data.put("feeDetails", feeMap(o.model, hours(o.planPick, o.planReturn)));
        data.put("cancelNum", Math.max(0, CANCELS_PER_DAY - cancelsToday(o.userId)));
        return data;
    }

    private static Map<String, Object> latLng(TravelEndpoints.Branch b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lantitude", b.lat);
        m.put("longitude", b.lng);
        return m;
    }

    private static String hints(Order o) {
        switch (o.status) {
            case "4":
                return "感谢您的使用，欢迎再次用车";
            case "5":
                return "订单已取消";
            case "6":
                return money(o.refund) + "元";
            default:
                return "";
        }
    }

    private int cancelsToday(String userId) {
        long since = System.currentTimeMillis() - 24 * HOUR;
        int n = 0;
        for (long t : cancels.getOrDefault(userId, new ArrayList<>())) {
            if (t > since) {
                n++;
            }
        }
        return n;
    }

    /**
     * cancelOrder: an unpaid order is cancelled (5); a paid one waiting for pick-up goes back to the
     * balance (6), less the fee when the pick-up is less than an hour away. Three cancels a day.
     */
    private Reply cancel(Request r) {
        Order o = order(r);
        if (!"0".equals(o.status) && !"1".equals(o.status)) {
            return Reply.error("30021", "当前订单不能取消");
        }
        synchronized (cancels) {
            if (cancelsToday(o.userId) >= CANCELS_PER_DAY) {
                return Reply.error("30042", "今日取消次数已用完");
            }
            cancels.computeIfAbsent(o.userId, k -> new ArrayList<>()).add(System.currentTimeMillis());
        }
        if ("0".equals(o.status)) {
            o.status = "5";
        } else {
            o.cancelAmount = o.planPick - System.currentTimeMillis() < HOUR ? LATE_CANCEL_FEE.min(o.paid) : BigDecimal.ZERO;
            o.refund = o.paid.subtract(o.cancelAmount);
            Accounts.User user = r.requireUser();
            synchronized (user) {
                user.balance = user.balance.add(o.refund);
            }
            o.status = "6";
        }
        o.wait = BigDecimal.ZERO;
        return Reply.ok("订单已取消", null);
    }

    /** unLockByStart: from half an hour before the pick-up, the car is opened and the use begins (2). */
    private Reply unlockByStart(Request r) {
        Order o = order(r);
        if (!"1".equals(o.status)) {
            return Reply.error("30046", "当前订单状态不能操作车辆");
        }
        if (o.planPick - System.currentTimeMillis() > HOUR / 2) {
            return Reply.error("30043", "未到取车时间，请在取车前30分钟内开锁");
        }
        o.status = "2";
        o.pickTime = System.currentTimeMillis();
        o.doorOpen = true;
        return Reply.ok("开锁成功", null);
    }

    /** finishOrder: the car is back; past the planned return each started hour costs the hourly price (3, to pay). */
    private Reply finish(Order o) {
        if (o.doorOpen || o.windowOpen) {
            return Reply.error("20042", "请关闭车门车窗后再还车");
        }
        o.returnTime = System.currentTimeMillis();
        long late = o.returnTime - o.planReturn;
        if (late > 0) {
            o.overtime = o.model.perHour.multiply(BigDecimal.valueOf((late + HOUR - 1) / HOUR));
            o.wait = o.overtime;
            o.status = "3";
        } else {
            o.status = "4";
        }
        return Reply.ok("还车成功", null);
    }

    private Reply evaluate(Request r) {
        Accounts.User user = r.requireUser();
        String code = r.required("code");
        for (Order o : orders) {
            if (o.code.equals(code) && o.userId.equals(user.id)) {
                if (!"4".equals(o.status)) {
                    return Reply.error("30050", "订单未完成");
                }
                if (o.evaluated) {
                    return Reply.error("30051", "订单已评价");
                }
                o.evaluated = true;
                o.evaluation = r.param("ids") + "|" + r.param("description");
                return Reply.ok("评价成功", null);
            }
        }
        return Reply.error("30049", "订单不存在");
    }

    /** An order the user may still invoice: done, paid something, not invoiced. */
    boolean invoiceable(Accounts.User user, String orderId) {
        for (Order o : orders) {
            if (o.id.equals(orderId) && o.userId.equals(user.id)) {
                return "4".equals(o.status) && o.paid.signum() > 0
                        && !server.endpoints(MiscEndpoints.class).invoicedOrders.contains(o.id);
            }
        }
        return false;
    }

    /** queryOrderListNoInvoiced(applyFlag, beginDate, orderType, userId, page): the done orders still to invoice. */
    private Reply toInvoice(Request r) {
        Accounts.User user = r.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : orders) {
            if (invoiceable(user, o.id)) {
                list.add(TravelEndpoints.invoiceRow(o.id, o.code, o.orderTime, o.from.name, o.to.name, o.paid));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", list.size());
        data.put("orderList", "1".equals(r.param("page")) ? list : new ArrayList<>());
        return Reply.ok(data);
    }

    @Override
    protected BigDecimal amountDue(Accounts.User user, String type, String code) {
        if (!PAY_TYPE.equals(type)) {
            return null;
        }
        for (Order o : orders) {
            if (o.code.equals(code) && o.userId.equals(user.id)) {
                expire(o);
                if (!"0".equals(o.status) && !"3".equals(o.status)) {
                    return BigDecimal.ZERO;
                }
                return o.wait;
            }
        }
        return null;
    }

    @Override
    protected void paid(Accounts.User user, String type, String code, String payMethod) {
        for (Order o : orders) {
            if (o.code.equals(code) && o.userId.equals(user.id)) {
                pay(o, payMethod);
            }
        }
    }

    /** What is due is paid: an order to pay waits for its pick-up, an overtime one is done. */
    public void pay(Order o, String payMethod) {
        o.paid = o.paid.add(o.wait);
        o.wait = BigDecimal.ZERO;
        o.payMethod = payMethod;
        o.status = "0".equals(o.status) ? "1" : "4";
    }

    /** initializeV2 asked by the enterprise tab (orderType "1"): the user's latest open order. */
    @Override
    protected void initInfo(Accounts.User user, String flag, String orderType, Map<String, Object> init) {
        if (user == null || !"1".equals(orderType)) {
            return;
        }
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            expire(o);
            if (o.userId.equals(user.id) && o.open()) {
                init.put("isOrder", "1");
                init.put("orderType", "01");
                init.put("orderId", o.id);
                init.put("orderStatus", o.status);
                return;
            }
        }
    }

    /** An open order stops a second booking (type "1": the enterprise rental's check). */
    @Override
    protected Map<String, Object> checkUser(Accounts.User user, String type) {
        if (!"1".equals(type)) {
            return null;
        }
        for (Order o : orders) {
            if (o.userId.equals(user.id) && o.open()) {
                Map<String, Object> reason = new LinkedHashMap<>();
                reason.put("type", "5");
                reason.put("isOrder", "1");
                reason.put("orderType", "01");
                reason.put("orderId", o.id);
                reason.put("orderStatus", o.status);
                return reason;
            }
        }
        return null;
    }
}
