// Part of the Baidu Map search stand-in (the real searches ask Baidu's servers): the small table of named places from
// which reverse geocoding, suggestions and POI details are answered, and the main-thread delivery of search replies.
// Coordinates are BD-09 latitude/longitude.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {

    /** Reverse geocoding finds nothing farther than this from every place of the table (m). */
    public static final double MAX_REVERSE_DISTANCE = 60000;

    public static final class Place {
        public final String uid, name, address, province, city, district;
        public final int adcode;
        public final LatLng location;

        Place(String uid, String name, String address, String province, String city, String district, int adcode,
              double lat, double lng) {
            this.uid = uid;
            this.name = name;
            this.address = address;
            this.province = province;
            this.city = city;
            this.district = district;
            this.adcode = adcode;
            this.location = new LatLng(lat, lng);
        }
    }

    private static final List<Place> TABLE = Collections.unmodifiableList(java.util.Arrays.asList(
            new Place("sh-lujiazui", "陆家嘴", "上海市浦东新区陆家嘴环路", "上海市", "上海市", "浦东新区", 310115, 31.243591, 121.509055),
            new Place("sh-renminguangchang", "人民广场", "上海市黄浦区人民大道", "上海市", "上海市", "黄浦区", 310101, 31.238068, 121.480237),
            new Place("sh-waitan", "外滩", "上海市黄浦区中山东一路", "上海市", "上海市", "黄浦区", 310101, 31.245414, 121.496072),
            new Place("sh-hongqiaozhan", "上海虹桥站", "上海市闵行区申贵路1500号", "上海市", "上海市", "闵行区", 310112, 31.200843, 121.326940),
            new Place("sh-shanghaizhan", "上海站", "上海市静安区秣陵路303号", "上海市", "上海市", "静安区", 310106, 31.256252, 121.462578),
            new Place("sh-nanzhan", "上海南站", "上海市徐汇区沪闵路9001号", "上海市", "上海市", "徐汇区", 310104, 31.160462, 121.436500),
            new Place("sh-xujiahui", "徐家汇", "上海市徐汇区漕溪北路", "上海市", "上海市", "徐汇区", 310104, 31.201103, 121.444200),
            new Place("sh-jingansi", "静安寺", "上海市静安区南京西路1686号", "上海市", "上海市", "静安区", 310106, 31.229400, 121.452300),
            new Place("sh-zhongshangongyuan", "中山公园", "上海市长宁区长宁路780号", "上海市", "上海市", "长宁区", 310105, 31.224600, 121.423400),
            new Place("sh-hongqiaojichang", "上海虹桥国际机场", "上海市长宁区虹桥路2550号", "上海市", "上海市", "长宁区", 310105, 31.203500, 121.348500),
            new Place("sh-pudongjichang", "上海浦东国际机场", "上海市浦东新区启航路900号", "上海市", "上海市", "浦东新区", 310115, 31.150680, 121.808600),
            new Place("sh-wujiaochang", "五角场", "上海市杨浦区淞沪路", "上海市", "上海市", "杨浦区", 310110, 31.304700, 121.520300),
            new Place("bj-tiananmen", "天安门", "北京市东城区东长安街", "北京市", "北京市", "东城区", 110101, 39.915119, 116.403963),
            new Place("bj-beijingnanzhan", "北京南站", "北京市丰台区永外大街车站路12号", "北京市", "北京市", "丰台区", 110106, 39.871200, 116.385600),
            new Place("bj-zhongguancun", "中关村", "北京市海淀区中关村大街", "北京市", "北京市", "海淀区", 110108, 39.989500, 116.316600),
            new Place("bj-shoudujichang", "北京首都国际机场", "北京市顺义区首都机场路", "北京市", "北京市", "顺义区", 110113, 40.086400, 116.604000),
            new Place("sy-fenghuangjichang", "三亚凤凰国际机场", "海南省三亚市天涯区迎宾路", "海南省", "三亚市", "天涯区", 460204, 18.309000, 109.418000),
            new Place("sy-sanyawan", "三亚湾", "海南省三亚市天涯区三亚湾路", "海南省", "三亚市", "天涯区", 460204, 18.262000, 109.480000)
    ));

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Places() {
    }

    public static List<Place> all() {
        return TABLE;
    }

    /** The place nearest to location, or null when none is within MAX_REVERSE_DISTANCE. */
    public static Place nearest(LatLng location) {
        Place best = null;
        double bestDistance = MAX_REVERSE_DISTANCE;
        for (Place place : TABLE) {
            double d = DistanceUtil.getDistance(location, place.location);
            if (d <= bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    public static Place byUid(String uid) {
        for (Place place : TABLE) {
            if (place.uid.equals(uid)) {
                return place;
            }
        }
        return null;
    }

    /** Places whose name or address holds keyword; in city only (names compared without the 市 suffix) when cityLimit. */
    public static List<Place> matching(String keyword, String city, boolean cityLimit) {
        List<Place> found = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        String k = keyword.trim();
        for (Place place : TABLE) {
            if (!place.name.contains(k) && !place.address.contains(k)) {
                continue;
            }
            if (cityLimit && city != null && !sameCity(place.city, city)) {
                continue;
            }
            found.add(place);
        }
        return found;
    }

    private static boolean sameCity(String a, String b) {
        return a.replace("市", "").equals(b.replace("市", ""));
    }

    /** Search replies reach their listener on the main thread, after the request call has returned. */
    public static void answer(Runnable reply) {
        MAIN.post(reply);
    }
}
