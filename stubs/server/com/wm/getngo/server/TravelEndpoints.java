// Stands in for the car-rental services (wm-vehicle-api branches and tourism stock, wm-order-travel-api
// orders and option services, wm-vehicle2-api car checks): rental cities, branches with opening hours,
// door-service areas, stock by car model, fees worked out from the times and options, orders through
// their statuses (pay from balance through the pay service; third-party pay stays unpaid), car
// commands and the return checks. The cars stand where a test puts them (moveCar), at their branch
// otherwise.
package com.wm.getngo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class TravelEndpoints extends Endpoints {

    private static final String BRANCH = "/wm-vehicle-api/api/branch/28/";
    private static final String TOURISM = "/wm-vehicle-api/api/tourism/28/";
    private static final String ORDER = "/wm-order-travel-api/api/order/travel/28/";
    private static final String VEHICLE = "/wm-vehicle2-api/api/vehicle/28/";
    /** Business type of rental orders in the pay service (goPay("9", code)). */
    public static final String PAY_TYPE = "9";
    /** Branch list type of the rental branches (queryByCity / queryCityByType "3"). */
    public static final String TYPE_RENTAL = "3";
    static final long MINUTE = 60_000L;
    static final long HOUR = 3_600_000L;
    static final long DAY = 86_400_000L;
    /** An unpaid order is cancelled this long after it was placed. */
    static final long PAY_TIME = 15 * MINUTE;
    /** Cancels allowed a day. */
    static final int CANCELS_A_DAY = 3;
    static final BigDecimal BASIC_FEE = new BigDecimal("20");
    static final BigDecimal DEDUCTIBLE_A_DAY = new BigDecimal("30");
    static final BigDecimal OTHER_CITY_FEE = new BigDecimal("200");
    static final BigDecimal NIGHT_FEE = new BigDecimal("30");
    /** A car counts as inside a branch within this distance (m). */
    static final double BRANCH_RADIUS = 300;

    /** A rental city. */
    public static final class City {
        public final String cityCode;
        public final String name;
        /** Shortest rental in days (0 = none). */
        public int minDays;

        City(String cityCode, String name, int minDays) {
            this.cityCode = cityCode;
            this.name = name;
            this.minDays = minDays;
        }
    }

    /** A branch: where cars are taken and returned, and the centre of its door-service area. */
    public static final class Branch {
        public final String bno;
        public final String type;
        public final String cityCode;
        public final String name;
        public final String address;
        public final double lat;
        public final double lng;
        public String openStart = "08:00";
        public String openEnd = "20:00";
        /** Door service radius in km (0 = no door service) and its fee. */
        public int doorRadiusKm;
        public BigDecimal doorFee = BigDecimal.ZERO;
        public int parkingSpaces = 10;
        public String telephone = "0898-88886666";
        public String mobilephone = "13800138000";
        /** Cars of each model standing here (vtno -> plates). */
        public final Map<String, List<String>> cars = new LinkedHashMap<>();

        Branch(String bno, String type, String cityCode, String name, String address, double lat, double lng) {
            this.bno = bno;
            this.type = type;
            this.cityCode = cityCode;
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** A car model with its prices. */
    public static final class Model {
        public final String vtno;
        public final String model;
        public final String series;
        public final String gear;
        public final String seat;
        public final String volume;
        public final String color;
        public final String oilOrEv;
        public final BigDecimal ratePerDay;
        public final BigDecimal ratePerHour;

        Model(String vtno, String model, String series, String gear, String seat, String volume, String color,
              String oilOrEv, String ratePerDay, String ratePerHour) {
            this.vtno = vtno;
            this.model = model;
            this.series = series;
            this.gear = gear;
            this.seat = seat;
            this.volume = volume;
            this.color = color;
            this.oilOrEv = oilOrEv;
            this.ratePerDay = new BigDecimal(ratePerDay);
            this.ratePerHour = new BigDecimal(ratePerHour);
        }
    }

    /** An option service that can be booked with a car. */
    public static final class OptionService {
        public final String id;
        public final String name;
        public final String introduction;
        public final BigDecimal price;

        OptionService(String id, String name, String introduction, String price) {
            this.id = id;
            this.name = name;
            this.introduction = introduction;
            this.price = new BigDecimal(price);
        }
    }

    /** One end of an order: a branch, or a door address served by a branch. */
    static final class Place {
        Branch branch;
        int type;
        String name;
        String address;
        double lat;
        double lng;
    }

    /**
     * A rental order. Status: 0 unpaid, 1 paid (car waits), 2 / 9 in use, 3 finished, 4 cancelled
     * unpaid, 10 returned late (overtime fee unpaid), 11 cancelled after pay.
     */
    public static final class Order {
        public final String id;
        public final String code;
        public final String userId;
        public final int orderType;
        public volatile String status = "0";
        public final long orderTime = System.currentTimeMillis();
        public long planPickTime;
        public long planReturnTime;
        public long pickTime;
        public long returnTime;
        Place from;
        Place to;
        Model model;
        public String vno;
        public String vin;
        public String deviceId;
        public String aopId;
        public String authCode;
        /** Where the car stands (BD-09); doors and engine as the return check reads them. */
        public double carLat;
        public double carLng;
        public boolean doorsClosed = true;
        public boolean engineOff = true;
        public boolean locked = true;
        JsonObject fees = new JsonObject();
        final List<OptionService> services = new ArrayList<>();
        public boolean deductible;
        public BigDecimal total = BigDecimal.ZERO;
        public BigDecimal paid = BigDecimal.ZERO;
        public BigDecimal waiting = BigDecimal.ZERO;
        public BigDecimal penalty = BigDecimal.ZERO;
        public BigDecimal refund = BigDecimal.ZERO;
        public String payMethod;
        public String couponIds;
        public String overTimes;
        public String topHints;
        /** Photos the app uploaded for the order (whole car and parts). */
        public final List<String> photos = new CopyOnWriteArrayList<>();

        Order(String id, String code, String userId, int orderType) {
            this.id = id;
            this.code = code;
            this.userId = userId;
            this.orderType = orderType;
        }

        boolean open() {
            return "0".equals(status) || "1".equals(status) || "2".equals(status) || "9".equals(status)
                    || "10".equals(status) || "12".equals(status);
        }

        boolean holdsCar() {
            return "0".equals(status) || "1".equals(status) || "2".equals(status) || "9".equals(status);
        }
    }

    public final List<City> cities = new CopyOnWriteArrayList<>();
    public final List<Branch> branches = new CopyOnWriteArrayList<>();
    public final List<Model> models = new CopyOnWriteArrayList<>();
    public final List<OptionService> optionServices = new CopyOnWriteArrayList<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> cancelsToday = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(60000);

    @Override
    protected void register() {
        cities.add(new City("460200", "三亚市", 2));
        cities.add(new City("310100", "上海市", 0));
        cities.add(new City("110100", "北京市", 0));
        Model langyi = addModel(new Model("V01", "大众", "朗逸", "自动挡", "5座", "1.5L", "白色", "0", "199", "30"));
        Model corolla = addModel(new Model("V02", "丰田", "卡罗拉", "自动挡", "5座", "1.8L", "银色", "0", "229", "35"));
        Model qin = addModel(new Model("V03", "比亚迪", "秦EV", "自动挡", "5座", "纯电", "蓝色", "1", "259", "40"));
        Branch hq = addBranch(new Branch("B3101", TYPE_RENTAL, "310100", "虹桥站网点", "上海市闵行区申贵路1500号", 31.200843, 121.326940));
        hq.doorRadiusKm = 10;
        addCars(hq, langyi, "沪A·D1001", "沪A·D1002");
        addCars(hq, corolla, "沪A·D2001");
        addCars(hq, qin, "沪A·D3001");
        Branch pd = addBranch(new Branch("B3102", TYPE_RENTAL, "310100", "浦东机场网点", "上海市浦东新区启航路900号", 31.150680, 121.808600));
        pd.openStart = "07:00";
        pd.openEnd = "22:00";
        pd.doorRadiusKm = 8;
        addCars(pd, langyi, "沪A·D1101");
        addCars(pd, corolla, "沪A·D2101");
        Branch rm = addBranch(new Branch("B3103", TYPE_RENTAL, "310100", "人民广场网点", "上海市黄浦区人民大道", 31.238068, 121.480237));
        rm.parkingSpaces = 2;
        addCars(rm, langyi, "沪A·D1201");
        Branch fh = addBranch(new Branch("B4601", TYPE_RENTAL, "460200", "凤凰机场网点", "海南省三亚市天涯区迎宾路", 18.309000, 109.418000));
        fh.doorRadiusKm = 10;
        addCars(fh, langyi, "琼B·D1001", "琼B·D1002");
        addCars(fh, qin, "琼B·D3001");
        Branch syw = addBranch(new Branch("B4602", TYPE_RENTAL, "460200", "三亚湾网点", "海南省三亚市天涯区三亚湾路", 18.262000, 109.480000));
        syw.openStart = "09:00";
        syw.openEnd = "18:00";
        addCars(syw, corolla, "琼B·D2001");
        Branch bj = addBranch(new Branch("B1101", TYPE_RENTAL, "110100", "北京南站网点", "北京市丰台区永外大街车站路12号", 39.871200, 116.385600));
        addCars(bj, langyi, "京A·D1001");
        optionServices.add(new OptionService("1", "儿童安全座椅", "适合9个月至4岁儿童", "30"));
        optionServices.add(new OptionService("2", "车载导航仪", "全程语音导航", "20"));

        server.route(BRANCH + "queryCityByType", this::queryCityByType);
        server.route(BRANCH + "queryByCity", this::queryByCity);
        server.route(BRANCH + "queryPOI", this::queryPOI);
        server.route(TOURISM + "/minRentDays", this::minRentDays);
        server.route(TOURISM + "queryStock", this::queryStock);
        server.route(ORDER + "calByCreate", this::calByCreate);
        server.route("/wm-order-travel-api/api/travel/choseservice/28/choseserviceList", this::optionServiceList);
        server.route(ORDER + "createOrder", this::createOrder);
        server.route(ORDER + "queryOrderInfo", r -> Reply.ok(orderInfo(order(r))));
        server.route(ORDER + "queryOrderList", this::orderList);
        server.route(ORDER + "queryOrderListNoInvoiced", this::toInvoice);
        server.route(ORDER + "calByCancel", this::calByCancel);
        server.route(ORDER + "cancelOrder", this::cancelOrder);
        server.route(ORDER + "startUsingCar", this::startUsingCar);
        server.route(ORDER + "startTravelOrder", this::startTravelOrder);
        server.route(ORDER + "finishTravelOrder", this::finishTravelOrder);
        server.route(ORDER + "whistle", r -> {
            Order order = order(r);
            if (order.vno == null || !("1".equals(order.status) || "2".equals(order.status) || "9".equals(order.status))) {
                return Reply.error("30001", "当前订单无法控制车辆");
            }
            return Reply.ok();
        });
        server.route(ORDER + "location", this::carLocation);
        server.route(ORDER + "ex5ForAuthOn", this::carAuth);
        server.route(ORDER + "reportTravelUploadFiles", this::uploadPhotos);
        server.route(VEHICLE + "checkReturn", r -> Reply.ok(returnCheck(orderByCode(r, r.required("ono")))));
    }

    public Model addModel(Model model) {
        models.add(model);
        return model;
    }

    public Branch addBranch(Branch branch) {
        branches.add(branch);
        return branch;
    }

    public void addCars(Branch branch, Model model, String... plates) {
        branch.cars.computeIfAbsent(model.vtno, k -> new CopyOnWriteArrayList<>()).addAll(java.util.Arrays.asList(plates));
    }

    /** The car of the order is driven to lat, lng (BD-09). */
    public void moveCar(String orderId, double lat, double lng) {
        Order order = findOrder(orderId);
        order.carLat = lat;
        order.carLng = lng;
    }

    public Order findOrder(String orderId) {
        for (Order order : orders) {
            if (order.id.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ cities and branches

    private Reply queryCityByType(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (City city : cities) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cityCode", city.cityCode);
            m.put("name", city.name);
            list.add(m);
        }
        return Reply.ok(list);
    }

    City city(String cityCode) {
        for (City city : cities) {
            if (city.cityCode.equals(cityCode)) {
                return city;
            }
        }
        return null;
    }

    public Branch branch(String bno) {
        for (Branch branch : branches) {
            if (branch.bno.equals(bno)) {
                return branch;
            }
        }
        return null;
    }

    /** The branches of a city and type; a return list (fromBno) tells each one's fee for returning away from the take branch's city. */
    private Reply queryByCity(Request r) {
        String cityCode = r.required("cityCode");
        String type = r.param("type");
        Branch from = r.param("fromBno") == null ? null : branch(r.param("fromBno"));
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> member = r.user() == null ? null : server.endpoints(UserEndpoints.class).members.get(r.user().id);
        if (OrderErEndpoints.TYPE_AUTH.equals(type) && (member == null || !"1".equals(String.valueOf(member.get("thirdStatus")))
                || r.param("tag") == null || !r.param("tag").equals(member.get("code")))) {
            // enterprise branches are listed to a bound member of the organisation (tag = its code) only, not one in audit
            return Reply.ok(list);
        }
        for (Branch b : branches) {
            if (b.cityCode.equals(cityCode) && (type == null || type.equals(b.type))) {
                Map<String, Object> m = branchInfo(b);
                m.put("cost", from != null && !from.cityCode.equals(b.cityCode) ? OTHER_CITY_FEE : b.doorFee);
                list.add(m);
            }
        }
        return Reply.ok(list);
    }

    private Map<String, Object> branchInfo(Branch b) {
        Map<String, Object> m = new LinkedHashMap<>();
        City city = city(b.cityCode);
        m.put("bno", b.bno);
        m.put("uid", b.bno);
        m.put("name", b.name);
        m.put("address", b.address);
        m.put("cityCode", b.cityCode);
        m.put("cityName", city == null ? "" : city.name);
        m.put("isInside", "1");
        m.put("openTimeStart", b.openStart);
        m.put("openTimeEnd", b.openEnd);
        m.put("telephone", b.telephone);
        m.put("mobilephone", b.mobilephone);
        m.put("parkingLngLat", b.lng + "," + b.lat);
        m.put("centerLat", b.lat);
        m.put("centerLng", b.lng);
        m.put("buffer", b.doorRadiusKm > 0);
        m.put("bufferRadius", String.valueOf(b.doorRadiusKm));
        m.put("cost", b.doorFee);
        return m;
    }

    /** Door-service addresses near a point: the places inside the door area of a branch of the city. */
    private Reply queryPOI(Request r) {
        String cityCode = r.required("cityCode");
        double lat = Double.parseDouble(r.required("latitude"));
        double lng = Double.parseDouble(r.required("longitude"));
        List<Map<String, Object>> pois = new ArrayList<>();
        for (Branch b : branches) {
            if (!b.cityCode.equals(cityCode) || b.doorRadiusKm == 0 || distance(b.lat, b.lng, lat, lng) > b.doorRadiusKm * 1000) {
                continue;
            }
            Map<String, Object> here = branchInfo(b);
            here.put("uid", b.bno + "-" + Math.round(lat * 1e5) + "-" + Math.round(lng * 1e5));
            here.put("name", "地图选点（" + b.name + "服务区）");
            here.put("address", String.format(Locale.ROOT, "%.5f,%.5f", lat, lng));
            here.put("selectLat", lat);
            here.put("selectLng", lng);
            pois.add(here);
            Map<String, Object> at = branchInfo(b);
            at.put("uid", b.bno + "-branch");
            at.put("selectLat", b.lat);
            at.put("selectLng", b.lng);
            pois.add(at);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pois", pois);
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ stock and fees

    /** Shortest-rental check (inner status 31012) and free parking at the return branch (33204). */
    private Reply minRentDays(Request r) {
        long start = Long.parseLong(r.required("startTime"));
        long end = Long.parseLong(r.required("endTime"));
        Branch from = branch(r.required("fromBno"));
        Branch to = branch(r.required("toBno"));
        if (from == null || to == null) {
            return Reply.error("30002", "网点不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        City city = city(from.cityCode);
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        String startDate = day.format(start);
        String endDate = day.format(end);
        data.put("startDate", startDate);
        data.put("endDate", endDate);
        if (city != null && city.minDays > 0 && end - start < city.minDays * DAY) {
            data.put("status", "31012");
            return Reply.ok(startDate + "至" + endDate + "期间" + city.name + "最短租期为" + city.minDays + "天", data);
        }
        if (carsReturningTo(to, end) >= to.parkingSpaces) {
            data.put("status", "33204");
            return Reply.ok("该还车网点在还车时间无空闲车位", data);
        }
        data.put("status", "0");
        return Reply.ok(data);
    }

    private int carsReturningTo(Branch to, long at) {
        int n = 0;
        for (Order o : orders) {
            if (o.holdsCar() && o.to.branch == to && o.planReturnTime <= at) {
                n++;
            }
        }
        for (List<String> plates : to.cars.values()) {
            n += plates.size();
        }
        return n;
    }

    /** Cars of the model free at the branch for the whole of start..end. */
    int freeCars(Branch branch, Model model, long start, long end) {
        List<String> plates = branch.cars.get(model.vtno);
        int free = plates == null ? 0 : plates.size();
        for (Order o : orders) {
            if (o.holdsCar() && o.from.branch == branch && o.model == model && o.planPickTime < end && start < o.planReturnTime) {
                free--;
            }
        }
        return Math.max(free, 0);
    }

    private Reply queryStock(Request r) {
        long start = Long.parseLong(r.required("startTime"));
        long end = Long.parseLong(r.required("endTime"));
        Branch from = branch(r.required("fromBno"));
        if (from == null) {
            return Reply.error("30002", "网点不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Model model : models) {
            if (!from.cars.containsKey(model.vtno)) {
                continue;
            }
            Map<String, Object> m = vehicleInfo(model, null);
            int[] dh = rentDaysHours(start, end);
            BigDecimal rent = rent(model, dh);
            m.put("averagePrice", rent.divide(BigDecimal.valueOf(dh[0] + (dh[1] > 0 ? 1 : 0)), 0, RoundingMode.HALF_UP).toPlainString());
            m.put("ratePerDay", money(model.ratePerDay));
            m.put("ratePerHour", money(model.ratePerHour));
            m.put("freeNum", String.valueOf(freeCars(from, model, start, end)));
            m.put("isShowCalendar", "0");
            list.add(m);
        }
        return Reply.ok(list);
    }

    private Map<String, Object> vehicleInfo(Model model, Order order) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vtno", model.vtno);
        m.put("model", model.model);
        m.put("series", model.series);
        m.put("gear", model.gear);
        m.put("seat", model.seat);
        m.put("volume", model.volume);
        m.put("color", model.color);
        m.put("oilOrEv", model.oilOrEv);
        m.put("smallImg", "");
        if (order != null) {
            m.put("vno", order.vno);
            m.put("lat", String.valueOf(order.carLat));
            m.put("lng", String.valueOf(order.carLng));
        }
        return m;
    }

    /**
     * Whole days and extra hours billed: under a day counts as one day, up to 4 extra hours are
     * billed by the hour, more than 4 as another day.
     */
    static int[] rentDaysHours(long start, long end) {
        long ms = Math.max(end - start, 0);
        int days = (int) (ms / DAY);
        int hours = (int) ((ms % DAY + HOUR - 1) / HOUR);
        if (hours > 4) {
            days++;
            hours = 0;
        }
        if (days == 0) {
            days = 1;
            hours = 0;
        }
        return new int[]{days, hours};
    }

    static BigDecimal rent(Model model, int[] dh) {
        return model.ratePerDay.multiply(BigDecimal.valueOf(dh[0])).add(model.ratePerHour.multiply(BigDecimal.valueOf(dh[1])));
    }

    static boolean night(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        return hour < 8 || hour >= 20;
    }

    /**
     * The fee map of a booking: "0" rent [amount, text, a day], "1" deductible [amount, text, a
     * day], "4" other-city return, "5" basic service (with door-service fees), "6" night service.
     */
    JsonObject fees(Model model, long start, long end, Place from, Place to) {
        int[] dh = rentDaysHours(start, end);
        BigDecimal rent = rent(model, dh);
        int deductibleDays = dh[0] + (dh[1] > 0 ? 1 : 0);
        JsonObject map = new JsonObject();
        map.add("0", arr(rent, dh[0] + "天" + (dh[1] > 0 ? dh[1] + "小时" : ""), model.ratePerDay));
        map.add("1", arr(DEDUCTIBLE_A_DAY.multiply(BigDecimal.valueOf(deductibleDays)), "车辆损失" + deductibleDays + "天内免赔", DEDUCTIBLE_A_DAY));
        if (!from.branch.cityCode.equals(to.branch.cityCode)) {
            map.add("4", arr(OTHER_CITY_FEE, null, null));
        }
        BigDecimal basic = BASIC_FEE;
        if (from.type == 1) {
            basic = basic.add(from.branch.doorFee);
        }
        if (to.type == 1) {
            basic = basic.add(to.branch.doorFee);
        }
        map.add("5", arr(basic, null, null));
        int nights = (night(start) ? 1 : 0) + (night(end) ? 1 : 0);
        map.add("6", arr(NIGHT_FEE.multiply(BigDecimal.valueOf(nights)), null, null));
        return map;
    }

    static BigDecimal sum(JsonObject map, boolean deductible) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, com.google.gson.JsonElement> e : map.entrySet()) {
            if (e.getValue().isJsonArray() && (deductible || !"1".equals(e.getKey()))) {
                total = total.add(e.getValue().getAsJsonArray().get(0).getAsBigDecimal());
            }
        }
        return total;
    }

    static JsonArray arr(BigDecimal amount, String text, BigDecimal aDay) {
        JsonArray a = new JsonArray();
        a.add(amount.setScale(2, RoundingMode.HALF_UP));
        if (text != null) {
            a.add(text);
            a.add(aDay.setScale(2, RoundingMode.HALF_UP));
        }
        return a;
    }

    Model model(String vtno) {
        for (Model model : models) {
            if (model.vtno.equals(vtno)) {
                return model;
            }
        }
        throw new Reply.Failure("30003", "车型不存在");
    }

    private Place branchPlace(String bno) {
        Place p = new Place();
        p.branch = branch(bno);
        if (p.branch == null) {
            throw new Reply.Failure("30002", "网点不存在");
        }
        p.name = p.branch.name;
        p.address = p.branch.address;
        p.lat = p.branch.lat;
        p.lng = p.branch.lng;
        return p;
    }

    private Reply calByCreate(Request r) {
        Model model = model(r.required("vehicleModel"));
        long start = Long.parseLong(r.required("pickTime"));
        long end = Long.parseLong(r.required("returnTime"));
        JsonObject map = fees(model, start, end, branchPlace(r.required("pickBranch")), branchPlace(r.required("returnBranch")));
        JsonObject feeDetails = new JsonObject();
        feeDetails.add("feeMap", map);
        feeDetails.addProperty("totalAmount", sum(map, true));
        feeDetails.addProperty("totalAmountNoNonDeductible", sum(map, false));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totalAmount", sum(map, true));
        data.put("totalAmountNoNonDeductible", sum(map, false));
        data.put("feeDetails", feeDetails);
        return Reply.ok(data);
    }

    private Reply optionServiceList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (OptionService s : optionServices) {
            list.add(optionService(s));
        }
        return Reply.ok(list);
    }

    private static Map<String, Object> optionService(OptionService s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("name", s.name);
        m.put("introduction", s.introduction);
        m.put("imgUrl", "");
        m.put("price", s.price);
        m.put("amountStr", money(s.price));
        return m;
    }

    // ------------------------------------------------------------------ orders

    private Reply createOrder(Request r) {
        Accounts.User user = r.requireUser();
        for (Order o : orders) {
            if (o.userId.equals(user.id) && o.open()) {
                return Reply.error("30010", "您有未完成的租车订单，请先完成");
            }
        }
        Model model = model(r.required("vehicleModel"));
        long start = Long.parseLong(r.required("pickTime"));
        long end = Long.parseLong(r.required("returnTime"));
        if (start < System.currentTimeMillis() - MINUTE) {
            return Reply.error("30011", "取车时间不能早于当前时间");
        }
        if (end - start < HOUR) {
            return Reply.error("30012", "最短租期为1小时");
        }
        Place from = place(r.required("pickBranch"), r.param("fromType"), r.param("fromName"), r.param("fromAddress"), r.param("fromLnglat"));
        Place to = place(r.required("returnBranch"), r.param("toType"), r.param("toName"), r.param("toAddress"), r.param("toLnglat"));
        if (freeCars(from.branch, model, start, end) < 1) {
            return Reply.error("30013", "该车型在所选时间已租完，请选择其他车型");
        }
        Order order = new Order(String.valueOf(ids.incrementAndGet()), "ZC" + System.currentTimeMillis() % 100000000L + ids.get(), user.id, 1);
        order.planPickTime = start;
        order.planReturnTime = end;
        order.from = from;
        order.to = to;
        order.model = model;
        order.carLat = from.lat;
        order.carLng = from.lng;
        order.deductible = "1".equals(r.param("beNonDeductible"));
        order.couponIds = r.param("couponIds");
        order.fees = fees(model, start, end, from, to);
        String serviceIds = r.param("serviceIds");
        if (serviceIds != null && !serviceIds.isEmpty()) {
            for (String id : serviceIds.split(",")) {
                for (OptionService s : optionServices) {
                    if (s.id.equals(id.trim())) {
                        order.services.add(s);
                    }
                }
            }
        }
        BigDecimal total = sum(order.fees, order.deductible);
        if (!order.deductible) {
            order.fees.remove("1");
        }
        for (OptionService s : order.services) {
            total = total.add(s.price);
        }
        if (order.couponIds != null && !order.couponIds.isEmpty()) {
            // the coupon the confirm page chose (maxDiscount, business "4", on the rent) comes off the total
            total = total.subtract(server.endpoints(CouponEndpoints.class).use(user, order.couponIds, "4",
                    order.fees.getAsJsonArray("0").get(0).getAsBigDecimal(), order.code));
        }
        order.total = total;
        order.waiting = total;
        orders.add(order);
        return Reply.ok(orderInfo(order));
    }

    /** An end of a new order: the branch, or (type 1) the door address the branch serves. */
    private Place place(String bno, String type, String name, String address, String lngLat) {
        Place p = branchPlace(bno);
        p.type = "1".equals(type) ? 1 : 0;
        if (p.type == 1) {
            String[] ll = lngLat == null ? new String[0] : lngLat.split(",");
            if (ll.length != 2) {
                throw new Reply.Failure("10001", "缺少上门地址");
            }
            p.lng = Double.parseDouble(ll[0]);
            p.lat = Double.parseDouble(ll[1]);
            if (distance(p.branch.lat, p.branch.lng, p.lat, p.lng) > p.branch.doorRadiusKm * 1000) {
                throw new Reply.Failure("30014", "该地址不在上门服务范围内");
            }
            p.name = name == null ? p.name : name;
            p.address = address == null ? p.address : address;
        }
        return p;
    }

    /** The order of the request's orderId, of its user; an unpaid order past its pay time is cancelled first. */
    Order order(Request r) {
        Accounts.User user = r.requireUser();
        Order order = findOrder(r.required("orderId"));
        if (order == null || !order.userId.equals(user.id)) {
            throw new Reply.Failure("30020", "订单不存在");
        }
        expire(order);
        return order;
    }

    Order orderByCode(Request r, String code) {
        Accounts.User user = r.requireUser();
        for (Order order : orders) {
            if (order.code.equals(code) && order.userId.equals(user.id)) {
                expire(order);
                return order;
            }
        }
        throw new Reply.Failure("30020", "订单不存在");
    }

    private void expire(Order order) {
        if ("0".equals(order.status) && System.currentTimeMillis() > order.orderTime + PAY_TIME) {
            order.status = "4";
            order.waiting = BigDecimal.ZERO;
            order.topHints = "订单超时未支付，已自动取消";
        }
    }

    /** The order as the app reads it (OrderInfo). */
    Map<String, Object> orderInfo(Order o) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", o.id);
        b.put("code", o.code);
        b.put("status", o.status);
        b.put("orderTime", String.valueOf(o.orderTime));
        b.put("currentTime", System.currentTimeMillis());
        b.put("planPickTime", String.valueOf(o.planPickTime));
        b.put("planReturnTime", String.valueOf(o.planReturnTime));
        if (o.pickTime > 0) {
            b.put("pickTime", String.valueOf(o.pickTime));
        }
        if (o.returnTime > 0) {
            b.put("returnTime", String.valueOf(o.returnTime));
        }
        b.put("pickBranch", o.from.name);
        b.put("returnBranch", o.to.name);
        b.put("pickBranchType", String.valueOf(o.from.type));
        b.put("returnBranchType", String.valueOf(o.to.type));
        b.put("fromCityName", cityName(o.from.branch));
        b.put("toCityName", cityName(o.to.branch));
        b.put("orderAmount", money(o.total));
        b.put("totalAmount", money(o.total));
        b.put("rentAmount", money(o.fees.getAsJsonArray("0").get(0).getAsBigDecimal()));
        b.put("waitAmount", money(o.waiting));
        b.put("paidAmount", money(o.paid));
        b.put("actualAmount", money(o.paid));
        b.put("penaltyAmount", o.penalty.floatValue());
        b.put("refundAmount", money(o.refund));
        b.put("payMethod", o.payMethod);
        b.put("couponIds", o.couponIds);
        b.put("overTimes", o.overTimes);
        b.put("topHints", o.topHints);
        b.put("cancelNum", String.valueOf(cancelsLeft(o.userId)));
        b.put("vehicleInfo", BackendServer.GSON.toJson(vehicleInfo(o.model, o)));
        b.put("vin", o.vin);
        b.put("deviceId", o.deviceId);
        b.put("aopId", o.aopId);
        b.put("authCode", o.authCode);
        b.put("isWmCtrl", "1");
        b.put("branchPithy", BackendServer.GSON.toJson(branchPithy(o)));
        b.put("beEst", "1");
        JsonObject feeDetails = o.fees.deepCopy();
        JsonArray services = new JsonArray();
        for (OptionService s : o.services) {
            services.add(BackendServer.GSON.toJsonTree(optionService(s)));
        }
        feeDetails.add("serviceAmount", services);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("orderId", o.id);
        info.put("code", o.code);
        info.put("status", o.status);
        info.put("orderInfo", b);
        info.put("feeDetails", feeDetails);
        info.put("cancelNum", cancelsLeft(o.userId));
        return info;
    }

    private String cityName(Branch b) {
        City city = city(b.cityCode);
        return city == null ? "" : city.name;
    }

    private Map<String, Object> branchPithy(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fromType", o.from.type);
        m.put("toType", o.to.type);
        m.put("fromBno", o.from.branch.bno);
        m.put("toBno", o.to.branch.bno);
        m.put("fromName", o.from.name);
        m.put("toName", o.to.name);
        m.put("fromCityName", cityName(o.from.branch));
        m.put("toCityName", cityName(o.to.branch));
        m.put("fromLat", String.valueOf(o.from.lat));
        m.put("fromLng", String.valueOf(o.from.lng));
        m.put("fromLatBD", String.valueOf(o.from.lat));
        m.put("fromLngBD", String.valueOf(o.from.lng));
        m.put("fromLnglatGD", gcj(o.from.lat, o.from.lng));
        m.put("toLnglatGD", gcj(o.to.lat, o.to.lng));
        return m;
    }

    private Reply orderList(Request r) {
        Accounts.User user = r.requireUser();
        int page = Integer.parseInt(r.required("page"));
        int size = Integer.parseInt(r.required("pageSize"));
        List<Order> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.userId.equals(user.id)) {
                expire(o);
                mine.add(o);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            Order o = mine.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", o.id);
            m.put("code", o.code);
            m.put("orderTime", String.valueOf(o.orderTime));
            m.put("status", o.status);
            m.put("branchPithy", BackendServer.GSON.toJson(branchPithy(o)));
            m.put("returnBranch", o.to.name);
            m.put("overTimes", o.overTimes);
            m.put("waitAmount", money(o.waiting));
            m.put("orderType", o.orderType);
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderList", list);
        return Reply.ok(data);
    }

    /** queryOrderListNoInvoiced(applyFlag, beginDate, page, userId): the user's finished, paid orders not invoiced yet, newest first, 10 a page. */
    private Reply toInvoice(Request r) {
        Accounts.User user = r.requireUser();
        int page = Integer.parseInt(r.required("page"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.userId.equals(user.id) && "3".equals(o.status) && o.paid.signum() > 0
                    && !server.endpoints(MiscEndpoints.class).invoicedOrders.contains(o.id)) {
                list.add(invoiceRow(o.id, o.code, o.orderTime, o.from.name, o.to.name, o.paid));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", list.size());
        data.put("orderList", list.subList(Math.min(list.size(), (page - 1) * 10), Math.min(list.size(), page * 10)));
        return Reply.ok(data);
    }

    /** A row of queryOrderListNoInvoiced (rental and enterprise rental list the same fields). */
    static Map<String, Object> invoiceRow(String id, String code, long orderTime, String pickBranch, String returnBranch, BigDecimal paid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("code", code);
        m.put("orderTime", String.valueOf(orderTime));
        m.put("pickBranch", pickBranch);
        m.put("returnBranch", returnBranch);
        m.put("invoiceAmount", money(paid));
        return m;
    }

    private int cancelsLeft(String userId) {
        Integer used = cancelsToday.get(userId + "@" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(System.currentTimeMillis()));
        return CANCELS_A_DAY - (used == null ? 0 : used);
    }

    /** A paid order cancelled within a day of its take time costs one day's rent. */
    BigDecimal penalty(Order o) {
        if (!"1".equals(o.status) || o.planPickTime - System.currentTimeMillis() > DAY) {
            return BigDecimal.ZERO;
        }
        return o.model.ratePerDay.min(o.paid);
    }

    Reply calByCancel(Request r) {
        Order o = order(r);
        if (!"0".equals(o.status) && !"1".equals(o.status)) {
            return Reply.error("30021", "当前订单不能取消");
        }
        BigDecimal penalty = penalty(o);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", penalty.signum() > 0
                ? "距取车时间不足24小时，取消订单将收取违约金" + money(penalty) + "元，其余费用退回账户"
                : "取消订单后，已付费用将全额退回账户");
        data.put("surplusCancelNum", String.valueOf(cancelsLeft(o.userId)));
        data.put("stair", penalty.signum() > 0 ? "2" : "1");
        return Reply.ok(data);
    }

    private Reply cancelOrder(Request r) {
        Order o = order(r);
        if (!"0".equals(o.status) && !"1".equals(o.status)) {
            return Reply.error("30021", "当前订单不能取消");
        }
        if (cancelsLeft(o.userId) <= 0) {
            return Reply.error("30022", "今日取消次数已用完");
        }
        cancelsToday.merge(o.userId + "@" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(System.currentTimeMillis()), 1, Integer::sum);
        if ("0".equals(o.status)) {
            o.status = "4";
            o.waiting = BigDecimal.ZERO;
            o.topHints = "订单已取消";
        } else {
            o.penalty = penalty(o);
            o.refund = o.paid.subtract(o.penalty);
            Accounts.User user = r.requireUser();
            synchronized (user) {
                user.balance = user.balance.add(o.refund);
            }
            o.status = "11";
            o.topHints = "订单已取消，退款已退回账户余额";
        }
        return Reply.ok("订单已取消", null);
    }

    /** The car is handed over from half an hour before the take time. */
    private Reply startUsingCar(Request r) {
        Order o = order(r);
        if (!"1".equals(o.status)) {
            return Reply.error("30030", "当前订单不能开始用车");
        }
        if (System.currentTimeMillis() < o.planPickTime - 30 * MINUTE) {
            return Reply.error("30031", "取车时间前30分钟内方可开始用车");
        }
        return Reply.ok(o.vno);
    }

    private Reply startTravelOrder(Request r) {
        Order o = order(r);
        if (!"1".equals(o.status)) {
            return Reply.error("30030", "当前订单不能开始用车");
        }
        o.status = "2";
        o.pickTime = System.currentTimeMillis();
        o.locked = false;
        return Reply.ok();
    }

    /** Car position, door and engine state; the car may be returned when it stands at the return point with doors closed and engine off. */
    Map<String, Object> returnCheck(Order o) {
        boolean inside = distance(o.carLat, o.carLng, o.to.lat, o.to.lng) <= BRANCH_RADIUS;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("vehIsEntry", inside);
        data.put("doorIsClose", o.doorsClosed);
        data.put("engineIsClose", o.engineOff);
        data.put("isReturn", inside && o.doorsClosed && o.engineOff && ("2".equals(o.status) || "9".equals(o.status)));
        return data;
    }

    /** Ends a rental whose car passes the return check; a late return leaves the overtime fee to pay (status 10). */
    Reply finishTravelOrder(Request r) {
        Order o = order(r);
        if (!"2".equals(o.status) && !"9".equals(o.status)) {
            return Reply.error("30040", "当前订单不能还车");
        }
        if (!Boolean.TRUE.equals(returnCheck(o).get("isReturn"))) {
            return Reply.error("30041", "车辆未停入还车网点或未熄火锁门");
        }
        o.returnTime = System.currentTimeMillis();
        o.locked = true;
        if (o.returnTime > o.planReturnTime + 15 * MINUTE) {
            long late = o.returnTime - o.planReturnTime;
            long hours = (late + HOUR - 1) / HOUR;
            BigDecimal fee = o.model.ratePerHour.multiply(BigDecimal.valueOf(hours)).min(o.model.ratePerDay.multiply(BigDecimal.valueOf((late + DAY - 1) / DAY)));
            o.fees.add("2", arr(fee, null, null));
            o.overTimes = (late / HOUR) + "小时" + (late % HOUR / MINUTE) + "分钟";
            o.waiting = fee;
            o.status = "10";
        } else {
            o.status = "3";
            o.topHints = "感谢您的使用，期待再次为您服务";
        }
        park(o);
        return Reply.ok();
    }

    /** The returned car stands at the return branch from now on. */
    void park(Order o) {
        List<String> plates = o.from.branch.cars.get(o.model.vtno);
        if (plates != null && plates.remove(o.vno)) {
            o.to.branch.cars.computeIfAbsent(o.model.vtno, k -> new CopyOnWriteArrayList<>()).add(o.vno);
        }
    }

    private Reply carLocation(Request r) {
        Order o = order(r);
        if (o.vno == null) {
            return Reply.error("30001", "未分配车辆");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("latBD", String.valueOf(o.carLat));
        data.put("lonBD", String.valueOf(o.carLng));
        String[] gd = gcj(o.carLat, o.carLng).split(",");
        data.put("lonGD", gd[0]);
        data.put("latGD", gd[1]);
        return Reply.ok(data);
    }

    /** The Bluetooth key of the order's car. */
    private Reply carAuth(Request r) {
        Order o = order(r);
        if (o.vno == null) {
            return Reply.error("30001", "未分配车辆");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("authCode", o.authCode);
        data.put("aopId", o.aopId);
        data.put("isWmCtrl", "1");
        data.put("vin", o.vin);
        data.put("deviceId", o.deviceId);
        return Reply.ok(data);
    }

    /**
     * Photos of a car check: the "data" part names the order, each "file" part is one photo (the
     * app's multipart call carries no token).
     */
    private Reply uploadPhotos(Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return Reply.error("10001", "缺少文件");
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String orderId = null;
        List<String> files = new ArrayList<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            if (headers.contains("name=\"data\"")) {
                String json = new String(part.substring(head + 4).trim().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                orderId = com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("orderId").getAsString();
            } else if (headers.contains("name=\"file\"")) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                files.add(m.find() ? m.group(1) : "file");
            }
        }
        Order o = orderId == null ? null : findOrder(orderId);
        if (o == null) {
            return Reply.error("30020", "订单不存在");
        }
        o.photos.addAll(files);
        return Reply.ok();
    }

    // ------------------------------------------------------------------ pay, start data

    @Override
    protected BigDecimal amountDue(Accounts.User user, String type, String code) {
        if (!PAY_TYPE.equals(type)) {
            return null;
        }
        for (Order o : orders) {
            if (o.code.equals(code) && o.userId.equals(user.id)) {
                expire(o);
                return "0".equals(o.status) || "10".equals(o.status) || "12".equals(o.status) ? o.waiting : BigDecimal.ZERO;
            }
        }
        return null;
    }

    /** A paid booking gets its car (plate, key); a paid overtime fee ends the order. */
    @Override
    protected void paid(Accounts.User user, String type, String code, String payMethod) {
        for (Order o : orders) {
            if (!o.code.equals(code) || !o.userId.equals(user.id)) {
                continue;
            }
            o.paid = o.paid.add(o.waiting);
            o.waiting = BigDecimal.ZERO;
            o.payMethod = payMethod;
            if ("0".equals(o.status)) {
                o.status = "1";
                assignCar(o);
            } else if ("10".equals(o.status)) {
                o.status = "3";
                o.topHints = "感谢您的使用，期待再次为您服务";
            }
        }
    }

    /** A paid booking gets a free car of its model at the branch (an immediate order has its car already) and its key. */
    void assignCar(Order o) {
        List<String> plates = o.vno != null ? new ArrayList<>() : o.from.branch.cars.get(o.model.vtno);
        List<String> taken = new ArrayList<>();
        for (Order other : orders) {
            if (other != o && other.vno != null && other.holdsCar()) {
                taken.add(other.vno);
            }
        }
        for (String plate : plates) {
            if (!taken.contains(plate)) {
                o.vno = plate;
                break;
            }
        }
        o.vin = o.vin != null ? o.vin : "LVIN" + o.id + "0000000";
        o.deviceId = "D" + o.id;
        o.aopId = "AOP" + o.id;
        o.authCode = Long.toHexString(Double.doubleToLongBits(Math.random())).toUpperCase(Locale.ROOT);
    }

    @Override
    protected void initInfo(Accounts.User user, String flag, String orderType, Map<String, Object> init) {
        if (user == null) {
            return;
        }
        for (Order o : orders) {
            if (o.userId.equals(user.id)) {
                expire(o);
                if (o.open()) {
                    init.put("yxhasOrder", true);
                    init.put("yxOrderNo", o.id);
                    init.put("yxOrderId", o.id);
                    init.put("yxOrderType", String.valueOf(o.orderType));
                    init.put("yxOrderStatus", o.status);
                    return;
                }
            }
        }
    }

    @Override
    protected String latestOrderCode() {
        return "3";
    }

    @Override
    protected long latestOrderTime(Accounts.User user) {
        return orders.stream().filter(o -> o.userId.equals(user.id)).mapToLong(o -> o.orderTime).max().orElse(0);
    }

    // ------------------------------------------------------------------ helpers

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** BD-09 to GCJ-02 as "lng,lat". */
    static String gcj(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return String.format(Locale.ROOT, "%.6f,%.6f", z * Math.cos(theta), z * Math.sin(theta));
    }
}
