// Stands in for the EV charging service (evcos-api, plain forms and replies): the charging
// operators the app knows (their names, phones, icons and whether they are online), and a small
// set of charging stations in several cities (fast and slow guns, prices by time slot) from which
// it answers the map aggregation, station detail, keyword search, route-with-stations and collect
// calls, filtered by the request.
package com.wm.getngo.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EvcosEndpoints extends Endpoints {

    private static final String EVCOS = "/evcos-api/28/";

    /** Price slots of a day: time, electricity fee, service fee, original electricity fee, delay fee. */
    private static final String[][] PEAK_VALLEY = {
            {"00:00-08:00", "0.60", "0.40", "", ""},
            {"08:00-12:00", "1.10", "0.80", "1.00", ""},
            {"12:00-18:00", "1.00", "0.80", "", ""},
            {"18:00-24:00", "1.20", "0.80", "", "0.50"}};
    private static final String[][] FLAT = {{"00:00-24:00", "1.20", "0.60", "1.00", "0.30"}};

    /** One charging station: place (Baidu coordinates), district code, guns, prices. */
    public static final class Station {
        public final String id, operator, name, address, city;
        public final int adcode;
        public final double lat, lng;
        /** Free and total fast (DC) and slow (AC) guns; faults are part of the totals. */
        public final int fastFree, fast, slowFree, slow, faults;
        final String[][] prices;
        final String parkFree;
        final String label;

        Station(String id, String operator, String name, String address, String city, int adcode, double lat, double lng,
                int fastFree, int fast, int slowFree, int slow, int faults, String[][] prices, String parkFree, String label) {
            this.id = id;
            this.operator = operator;
            this.name = name;
            this.address = address;
            this.city = city;
            this.adcode = adcode;
            this.lat = lat;
            this.lng = lng;
            this.fastFree = fastFree;
            this.fast = fast;
            this.slowFree = slowFree;
            this.slow = slow;
            this.faults = faults;
            this.prices = prices;
            this.parkFree = parkFree;
            this.label = label;
        }

        String province() {
            return (adcode / 10000) + "0000";
        }

        String cityCode() {
            return (adcode / 100) + "00";
        }
    }

    /** A named place the keyword and route-point searches find (Baidu coordinates). */
    private static final class Place {
        final String name, address, city;
        final double lat, lng;

        Place(String name, String address, String city, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.city = city;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private static final List<Place> PLACES = Arrays.asList(
            new Place("陆家嘴", "上海市浦东新区陆家嘴环路", "上海", 31.243591, 121.509055),
            new Place("人民广场", "上海市黄浦区人民大道", "上海", 31.238068, 121.480237),
            new Place("外滩", "上海市黄浦区中山东一路", "上海", 31.245414, 121.496072),
            new Place("上海虹桥站", "上海市闵行区申贵路1500号", "上海", 31.200843, 121.326940),
            new Place("徐家汇", "上海市徐汇区漕溪北路", "上海", 31.201103, 121.444200),
            new Place("五角场", "上海市杨浦区淞沪路", "上海", 31.304700, 121.520300),
            new Place("天安门", "北京市东城区东长安街", "北京", 39.915119, 116.403963),
            new Place("中关村", "北京市海淀区中关村大街", "北京", 39.989500, 116.316600),
            new Place("三亚湾", "海南省三亚市天涯区三亚湾路", "三亚", 18.262000, 109.480000));

    /** Charging operators: type, name, serviceTel, online. */
    public final List<Map<String, Object>> operators = new CopyOnWriteArrayList<>();
    public final List<Station> stations = new CopyOnWriteArrayList<>();
    /** Station ids each user (by id) has collected. */
    public final Map<String, Set<String>> collected = new ConcurrentHashMap<>();

    @Override
    protected void register() {
        addOperator("UNIEV", "联合充电", "4008001001", true);
        addOperator("TELD", "特来电", "4008001002", true);
        addOperator("XINGXING", "星星充电", "4008001003", true);
        addOperator("ANYO", "安悦充电", "4008001004", false);
        stations.addAll(Arrays.asList(
                new Station("SH001", "UNIEV", "陆家嘴滨江充电站", "上海市浦东新区滨江大道2967号", "上海", 310115, 31.241500, 121.505000, 2, 4, 3, 4, 0, PEAK_VALLEY, "0", null),
                new Station("SH002", "TELD", "世纪大道充电站", "上海市浦东新区世纪大道100号", "上海", 310115, 31.235000, 121.519000, 1, 6, 0, 0, 1, FLAT, "5元/小时", null),
                new Station("SH003", "XINGXING", "人民广场地下车库充电站", "上海市黄浦区人民大道200号", "上海", 310101, 31.233000, 121.476000, 0, 2, 4, 6, 1, PEAK_VALLEY, "", null),
                new Station("SH004", "TELD", "虹桥枢纽P9充电站", "上海市闵行区申贵路1500号", "上海", 310112, 31.196000, 121.322000, 5, 8, 2, 2, 0, FLAT, "0.00", null),
                new Station("SH005", "UNIEV", "徐家汇港汇充电站", "上海市徐汇区虹桥路1号", "上海", 310104, 31.196000, 121.437000, 0, 0, 1, 4, 0, PEAK_VALLEY, "10元/次", null),
                new Station("SH006", "ANYO", "五角场安悦充电站", "上海市杨浦区淞沪路8号", "上海", 310110, 31.301000, 121.515000, 2, 2, 0, 0, 0, FLAT, "", "暂未开放"),
                new Station("BJ001", "UNIEV", "天安门东充电站", "北京市东城区东长安街1号", "北京", 110101, 39.913000, 116.410000, 3, 4, 1, 2, 0, PEAK_VALLEY, "0", null),
                new Station("BJ002", "TELD", "中关村软件园充电站", "北京市海淀区中关村大街27号", "北京", 110108, 39.984000, 116.310000, 4, 6, 0, 0, 0, FLAT, "8元/小时", null),
                new Station("SY001", "XINGXING", "三亚湾椰梦长廊充电站", "海南省三亚市天涯区三亚湾路", "三亚", 460204, 18.265000, 109.490000, 0, 0, 3, 4, 0, FLAT, "0", null),
                new Station("SY002", "TELD", "凤凰机场P1充电站", "海南省三亚市天涯区迎宾路", "三亚", 460204, 18.305000, 109.415000, 2, 4, 0, 0, 0, PEAK_VALLEY, "", null)));
        server.route(EVCOS + "operator/config/info", this::operatorConfig);
        server.route(EVCOS + "charging/aggregation2", this::aggregation);
        server.route(EVCOS + "station/allDetail", this::detail);
        server.route(EVCOS + "station/find/keyword", r -> search(r, true));
        server.route(EVCOS + "station/find/address/keyword", r -> search(r, false));
        server.route(EVCOS + "rent/find/keyword", r -> search(r, false));
        server.route(EVCOS + "station/find/address/path", this::route);
        server.route(EVCOS + "station/collect", this::collect);
    }

    public void addOperator(String type, String name, String serviceTel, boolean online) {
        Map<String, Object> operator = new LinkedHashMap<>();
        operator.put("type", type);
        operator.put("name", name);
        operator.put("serviceTel", serviceTel);
        String icon = server.url() + "/static/operator_" + type.toLowerCase();
        // map marker icons at three pixels per dp: 32 dp, 40 dp when selected
        operator.put("iconUrl_3x", icon + "_96x96.png");
        operator.put("bigIconUrl_3x", icon + "_big_120x120.png");
        operator.put("smallIconUrl_3x", icon + "_small.png");
        operator.put("smallGrayIconUrl_3x", icon + "_gray.png");
        operator.put("online", online);
        operators.add(operator);
    }

    private Reply operatorConfig(Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("operatorList", new ArrayList<>(operators));
        return Reply.ok(data);
    }

    // ---- map

    /** The stations that pass the filter: operators (comma list, empty = all), chargeRate 1 fast / 2 slow. */
    private List<Station> filtered(Request r) {
        String codes = r.param("operatorCode");
        Set<String> ops = codes == null || codes.isEmpty() ? Collections.<String>emptySet()
                : new HashSet<>(Arrays.asList(codes.toUpperCase().split(",")));
        String rate = r.param("chargeRate");
        List<Station> list = new ArrayList<>();
        for (Station s : stations) {
            if (!ops.isEmpty() && !ops.contains(s.operator)) {
                continue;
            }
            if ("1".equals(rate) && s.fast <= 0 || "2".equals(rate) && s.slow <= 0) {
                continue;
            }
            list.add(s);
        }
        return list;
    }

    /**
     * type 1 (adCode 9999): count bubbles per province and per city (by province code); type 2:
     * the stations whose district code starts with adCode.
     */
    private Reply aggregation(Request r) {
        String type = r.required("type");
        String adCode = r.required("adCode");
        Map<String, Object> data = new LinkedHashMap<>();
        if ("1".equals(type)) {
            Map<String, List<Station>> byProvince = new LinkedHashMap<>();
            Map<String, List<Station>> byCity = new LinkedHashMap<>();
            for (Station s : filtered(r)) {
                byProvince.computeIfAbsent(s.province(), k -> new ArrayList<>()).add(s);
                byCity.computeIfAbsent(s.cityCode(), k -> new ArrayList<>()).add(s);
            }
            List<Object> provinces = new ArrayList<>();
            Map<String, List<Object>> cities = new LinkedHashMap<>();
            for (Map.Entry<String, List<Station>> e : byProvince.entrySet()) {
                provinces.add(point(e.getKey(), e.getValue()));
            }
            for (Map.Entry<String, List<Station>> e : byCity.entrySet()) {
                cities.computeIfAbsent(e.getValue().get(0).province(), k -> new ArrayList<>()).add(point(e.getKey(), e.getValue()));
            }
            data.put("province", provinces);
            data.put("cities", cities);
        } else if ("2".equals(type)) {
            List<Object> list = new ArrayList<>();
            for (Station s : filtered(r)) {
                if (String.valueOf(s.adcode).startsWith(adCode)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", s.id);
                    m.put("si", s.id);
                    m.put("et", s.operator);
                    m.put("stationName", s.name);
                    m.put("ac", s.fastFree + s.slowFree);
                    m.put("bl", map("lat", s.lat, "lon", s.lng));
                    m.put("ls", s.slow);
                    m.put("hs", s.fast);
                    list.add(m);
                }
            }
            data.put("stations", list);
        } else {
            return Reply.error("10001", "type错误");
        }
        return Reply.ok(data);
    }

    /** A count bubble at the middle of the stations. */
    private static Map<String, Object> point(String code, List<Station> list) {
        double lat = 0, lng = 0;
        for (Station s : list) {
            lat += s.lat;
            lng += s.lng;
        }
        Map<String, Object> m = map("code", code, "count", list.size(), "pointReset", 0);
        m.put("baiduLat", lat / list.size());
        m.put("baiduLon", lng / list.size());
        m.put("stationLat", gcjLat(lat / list.size()));
        m.put("stationLng", gcjLng(lng / list.size()));
        return m;
    }

    // ---- station detail and collect

    private Station station(Request r) {
        String id = r.required("stationId");
        for (Station s : stations) {
            if (s.id.equalsIgnoreCase(id)) {
                return s;
            }
        }
        throw new Reply.Failure("20001", "电站不存在");
    }

    private Reply detail(Request r) {
        Station s = station(r);
        Accounts.User user = r.user();
        EvcosOrderEndpoints charging = server.endpoints(EvcosOrderEndpoints.class);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("stationId", s.id);
        d.put("evcosType", s.operator);
        d.put("stationName", s.name);
        d.put("address", s.address);
        d.put("guideText", "入口在" + s.name.substring(0, 2) + "一侧，按指示牌前往");
        d.put("businessHours", "00:00-24:00");
        d.put("parkFree", s.parkFree);
        d.put("timeAgo", charging.lastCharge(s));
        d.put("distance", distanceFrom(r, s.lat, s.lng));
        d.put("baiduLat", s.lat);
        d.put("baiduLon", s.lng);
        d.put("stationLat", gcjLat(s.lat));
        d.put("stationLng", gcjLng(s.lng));
        d.put("isCollect", user != null && collected.getOrDefault(user.id, Collections.<String>emptySet()).contains(s.id));
        d.put("highSpeedFree", s.fastFree);
        d.put("lowSpeedFree", s.slowFree);
        d.put("succeCount", charging.successes(s, 7));
        d.put("allCount", s.fast + s.slow);
        d.put("quickCount", s.fast);
        d.put("quickFreeCount", s.fastFree);
        d.put("slowCount", s.slow);
        d.put("slowFreeCount", s.slowFree);
        d.put("time", prices(s));
        List<String> pictures = new ArrayList<>();
        if (s.fast + s.slow > 4) {
            pictures.add(server.url() + "/static/station_" + s.id.toLowerCase() + "_1.png");
            pictures.add(server.url() + "/static/station_" + s.id.toLowerCase() + "_2.png");
        }
        d.put("pictures", pictures);
        d.put("connectorList", connectors(s));
        // the station's ratings: their mean stars and their count
        List<Map<String, Object>> rated = charging.ratings.getOrDefault(s.id, Collections.<Map<String, Object>>emptyList());
        Map<String, Object> commentary = map("score", rated.stream().mapToInt(m -> (Integer) m.get("fraction")).average().orElse(0),
                "discussCount", rated.size());
        commentary.put("labelNameVoList", s.label == null
                ? Collections.singletonList(map("labelId", "fastCharge", "labelName", "充电快"))
                : Collections.singletonList(map("labelId", "notOpenStation", "labelName", s.label)));
        d.put("commentary", commentary);
        return Reply.ok(d);
    }

    private static List<Object> prices(Station s) {
        List<Object> time = new ArrayList<>();
        for (String[] slot : s.prices) {
            Map<String, Object> fee = map("time", slot[0], "electricityFee", slot[1], "serviceFee", slot[2]);
            fee.put("originElectricityFee", slot[3]);
            fee.put("originServiceFee", "");
            fee.put("delayFee", slot[4]);
            time.add(fee);
        }
        return time;
    }

    /** Guns: fast ones (DC 60 kW) first, then slow ones (AC 7 kW); free, then faulty, then in use. */
    private static List<Object> connectors(Station s) {
        List<Object> list = new ArrayList<>();
        for (EvcosOrderEndpoints.Gun g : EvcosOrderEndpoints.guns(s)) {
            Map<String, Object> gun = map("connectorId", g.connectorId, "equipmentType", g.fast ? 1 : 2, "power", String.valueOf(g.power));
            gun.put("chargeRate", g.fast ? 1 : 2);
            gun.put("status", g.baseStatus);
            list.add(gun);
        }
        return list;
    }

    /** type: the station's state on the page, 0 not collected (collect it), 1 collected (take it off). */
    private Reply collect(Request r) {
        Accounts.User user = r.requireUser();
        Station s = station(r);
        Set<String> mine = collected.computeIfAbsent(user.id, k -> ConcurrentHashMap.newKeySet());
        if ("0".equals(r.required("type"))) {
            mine.add(s.id);
        } else {
            mine.remove(s.id);
        }
        return Reply.ok();
    }

    // ---- search

    /** Stations (withStations) and places whose name or address holds the keyword, within region (a city, or 全国). */
    private Reply search(Request r, boolean withStations) {
        String keyword = r.required("keyword").trim();
        String region = r.param("region");
        boolean all = region == null || region.isEmpty() || "全国".equals(region);
        String city = all ? null : region.replace("市", "");
        List<Object> places = new ArrayList<>();
        for (Place p : PLACES) {
            if ((p.name.contains(keyword) || p.address.contains(keyword)) && (all || p.city.equals(city))) {
                Map<String, Object> item = map("name", p.name, "address", p.address, "location", map("lat", p.lat, "lng", p.lng));
                places.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("keyword", keyword);
        data.put("places", places);
        if (withStations) {
            List<Object> found = new ArrayList<>();
            for (Station s : stations) {
                if ((s.name.contains(keyword) || s.address.contains(keyword)) && (all || s.city.equals(city))) {
                    Map<String, Object> m = stationItem(r, s);
                    m.put("address", s.address);
                    String[] slot = currentSlot(s);
                    m.put("totalAmount", Double.parseDouble(slot[1]) + Double.parseDouble(slot[2]));
                    found.add(m);
                }
            }
            data.put("stations", found);
        }
        return Reply.ok(data);
    }

    /** The fields station lists share (search results, stations along a route); coordinates are Baidu's. */
    private Map<String, Object> stationItem(Request r, Station s) {
        Map<String, Object> m = map("stationId", s.id, "stationName", s.name, "evcosType", s.operator);
        m.put("distance", distanceFrom(r, s.lat, s.lng));
        m.put("stationOnLine", s.label == null ? 1 : 0);
        m.put("availableCount", s.fastFree + s.slowFree);
        m.put("quickFreeCount", s.fastFree);
        m.put("slowFreeCount", s.slowFree);
        m.put("stationLat", s.lat);
        m.put("stationLng", s.lng);
        return m;
    }

    /** The price slot of the server's current time (slots are "HH:mm-HH:mm"). */
    private static String[] currentSlot(Station s) {
        java.time.LocalTime now = java.time.LocalTime.now();
        String hm = String.format("%02d:%02d", now.getHour(), now.getMinute());
        for (String[] slot : s.prices) {
            if (hm.compareTo(slot[0].substring(0, 5)) >= 0 && hm.compareTo(slot[0].substring(6)) < 0) {
                return slot;
            }
        }
        return s.prices[0];
    }

    // ---- route

    /** Road length per straight metre, and km/h, of tactics 0 recommended, 1 no highway, 2 avoid congestion, 3 shorter. */
    private static final double[] DETOUR = {1.25, 1.35, 1.3, 1.15};
    private static final double[] SPEED = {60, 40, 50, 45};
    /** Stations within this many metres of the route are on it. */
    private static final double NEAR_ROUTE = 3000;

    /**
     * A route through origin, the waypoints ("lat,lng|lat,lng") and destination: one step per
     * leg, drawn straight ("lng,lat;..." points), measured and timed by the tactics; with the
     * stations near it.
     */
    private Reply route(Request r) {
        List<double[]> points = new ArrayList<>();
        points.add(latLng(r.required("origin")));
        String waypoints = r.param("waypoints");
        if (waypoints != null && !waypoints.trim().isEmpty()) {
            for (String w : waypoints.split("\\|")) {
                points.add(latLng(w));
            }
        }
        points.add(latLng(r.required("destination")));
        String t = r.param("tactics");
        int tactics = t == null || t.isEmpty() ? 0 : Math.max(0, Math.min(3, Integer.parseInt(t)));
        if (metres(points.get(0), points.get(points.size() - 1)) < 1 && points.size() == 2) {
            return Reply.error("20002", "起点和终点不能相同");
        }
        List<Object> steps = new ArrayList<>();
        long distance = 0, duration = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            double[] a = points.get(i), b = points.get(i + 1);
            long legDistance = Math.round(metres(a, b) * DETOUR[tactics]);
            long legDuration = Math.round(legDistance / (SPEED[tactics] / 3.6));
            StringBuilder path = new StringBuilder();
            for (int k = 0; k <= 10; k++) {
                double f = k / 10.0;
                if (k > 0) {
                    path.append(';');
                }
                path.append(String.format("%.6f,%.6f", a[1] + (b[1] - a[1]) * f, a[0] + (b[0] - a[0]) * f));
            }
            Map<String, Object> step = map("distance", legDistance, "duration", legDuration, "path", path.toString());
            step.put("start_location", map("lat", a[0], "lng", a[1]));
            step.put("end_location", map("lat", b[0], "lng", b[1]));
            step.put("leg_index", i);
            step.put("instruction", "沿路行驶" + legDistance + "米");
            steps.add(step);
            distance += legDistance;
            duration += legDuration;
        }
        Map<String, Object> route = map("distance", distance, "duration", duration, "traffic_condition", tactics == 2 ? 1 : 2);
        route.put("steps", steps);
        Map<String, Object> result = map("origin", map("lat", points.get(0)[0], "lng", points.get(0)[1]),
                "destination", map("lat", points.get(points.size() - 1)[0], "lng", points.get(points.size() - 1)[1]),
                "routes", Collections.singletonList(route));
        List<Object> near = new ArrayList<>();
        for (Station s : stations) {
            for (int i = 0; i + 1 < points.size(); i++) {
                if (toSegment(new double[]{s.lat, s.lng}, points.get(i), points.get(i + 1)) <= NEAR_ROUTE) {
                    Map<String, Object> m = stationItem(r, s);
                    m.put("timeAgo", s.fastFree + s.slowFree < s.fast + s.slow ? "10分钟前" : "");
                    m.put("time", prices(s));
                    near.add(m);
                    break;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("path", map("status", 0, "message", "ok", "result", result));
        data.put("stations", near);
        return Reply.ok(data);
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) {
            throw new Reply.Failure("10001", "坐标格式错误");
        }
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    // ---- geometry

    private static double distanceFrom(Request r, double lat, double lng) {
        String la = r.param("lat"), ln = r.param("lng");
        if (la == null || ln == null || la.isEmpty() || ln.isEmpty()) {
            return 0;
        }
        return Math.round(metres(new double[]{Double.parseDouble(la), Double.parseDouble(ln)}, new double[]{lat, lng}));
    }

    /** Great-circle distance in metres. */
    static double metres(double[] a, double[] b) {
        double p1 = Math.toRadians(a[0]), p2 = Math.toRadians(b[0]);
        double dp = p2 - p1, dl = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Metres from p to the segment a-b (flat projection around a, fine for a city). */
    private static double toSegment(double[] p, double[] a, double[] b) {
        double k = Math.cos(Math.toRadians(a[0])) * 111320, m = 110540;
        double bx = (b[1] - a[1]) * k, by = (b[0] - a[0]) * m, px = (p[1] - a[1]) * k, py = (p[0] - a[0]) * m;
        double len = bx * bx + by * by;
        double f = len == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len));
        return Math.hypot(px - f * bx, py - f * by);
    }

    /** Baidu to the national (GCJ-02) coordinates used by the other map apps, roughly. */
    private static double gcjLat(double lat) {
        return lat - 0.0060;
    }

    private static double gcjLng(double lng) {
        return lng - 0.0065;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
