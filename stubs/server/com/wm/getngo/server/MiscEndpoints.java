// Stands in for the advert service (wm-user-api/api/ad), the skin and update checks, the files the
// app downloads (images, apk), the H5 pages and the crash / event collector (collect-api).
package com.wm.getngo.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class MiscEndpoints extends Endpoints {

    private static final String AD = "/wm-user-api/api/ad/28/";
    private static final String USER = "/wm-user-api/api/user/28/";
    /** extendType of popup adverts (Api.getPopAdInfoByType). */
    public static final String POPUP = "popup";

    /** Adverts (getAds) and notifications (getNotifications): maps of the AdInfo / AdNotificationInfo fields. */
    public final List<Map<String, Object>> ads = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> notifications = new CopyOnWriteArrayList<>();
    /** The newest app version; an older app is told to update. */
    public volatile String latestVersion = "2.19.00.00";
    /** The current skin version (0 = none) and its images. */
    public volatile int skinVersion = 0;
    public final Map<String, String> skinImages = new LinkedHashMap<>();
    /** Crash files received (names) and events received (count). */
    public final List<String> crashFiles = new CopyOnWriteArrayList<>();
    public final AtomicInteger events = new AtomicInteger();
    private final AtomicInteger adIds = new AtomicInteger();

    @Override
    protected void register() {
        addAd("3", "1", "充电优惠", "新用户首次充电立减5元");
        addAd("6", null, "租车特惠", "周末租车享8折");
        addAd("2", null, "专享用车", "企业用车，随借随还");
        server.route(AD + "getAds", this::getAds);
        server.route(AD + "getNotifications", this::getNotifications);
        server.route(USER + "isNewUI", this::skin);
        server.route(USER + "vManager", this::update);
        server.routeRaw("/static/", this::file);
        server.routeRaw("/", this::page);
        server.routePlain("/collect-api/api/apm/1/upload", this::crash);
        server.routePlain("/collect-api/api/event/1/upload", r -> {
            events.incrementAndGet();
            return Reply.ok();
        });
    }

    /** A banner advert of the business type (and page extendType) with an image of this server. */
    public Map<String, Object> addAd(String type, String extendType, String name, String describe) {
        Map<String, Object> ad = new LinkedHashMap<>();
        String id = "ad" + adIds.incrementAndGet();
        ad.put("id", id);
        ad.put("type", type);
        ad.put("extendType", extendType);
        ad.put("name", name);
        ad.put("describe", describe);
        ad.put("bannerUrl", server.url() + "/static/" + id + ".png");
        ad.put("forwardUrl", server.url() + "/activity/" + id + ".html");
        ad.put("carouselCount", -1);
        ad.put("isNeedLogin", "0");
        ad.put("shareStatus", 0);
        ads.add(ad);
        return ad;
    }

    /**
     * Adverts of the type (null = the general ones) and of the page extendType; without extendType
     * the banner adverts (no popups).
     */
    private Reply getAds(Request r) {
        String type = r.param("type");
        String extendType = r.param("extendType");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> ad : ads) {
            boolean typeOk = type == null ? ad.get("type") == null : type.equals(ad.get("type"));
            boolean extendOk = extendType == null ? !POPUP.equals(ad.get("extendType")) : extendType.equals(ad.get("extendType"));
            if (typeOk && extendOk) {
                found.add(ad);
            }
        }
        return Reply.ok(found);
    }

    private Reply getNotifications(Request r) {
        String type = r.param("type");
        String extendType = r.param("extendType");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> n : notifications) {
            if ((type == null || type.equals(n.get("type"))) && (extendType == null || extendType.equals(String.valueOf(n.get("extendType"))))) {
                found.add(n);
            }
        }
        return Reply.ok(found);
    }

    /** The skin, when the server's is newer than the app's version; none (no data) otherwise. */
    private Reply skin(Request r) {
        int appVersion = Integer.parseInt(r.required("version"));
        if (skinVersion == 0 || skinVersion <= appVersion) {
            return Reply.ok();
        }
        Map<String, Object> android = new LinkedHashMap<>(skinImages);
        Map<String, Object> newUI = new LinkedHashMap<>();
        newUI.put("android", android);
        Map<String, Object> theme = new LinkedHashMap<>();
        theme.put("version", skinVersion);
        theme.put("newUI", newUI);
        return Reply.ok(theme);
    }

    /** Update check against the app's version (the common field appVersion). */
    private Reply update(Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        boolean older = compareVersions(r.param("appVersion"), latestVersion) < 0;
        data.put("isUpgrade", older ? "1" : "0");
        if (older) {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("version", latestVersion);
            version.put("url", server.url() + "/static/getngo_" + latestVersion + ".apk");
            version.put("content", "新版本" + latestVersion + "已发布");
            version.put("isForced", "0");
            version.put("isPrompt", "1");
            data.put("versionInfo", version);
        }
        return Reply.ok(data);
    }

    static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
    /** /static/NAME.png: a small image in a colour of its name; NAME.apk: a file of the name. */
    private Reply file(Request r) throws IOException {
        String name = r.path.substring("/static/".length());
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
            Color color = new Color(0x404040 | (name.hashCode() & 0xBFBFBF));
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
            return Reply.raw(200, name.endsWith(".png") ? "image/png" : "image/jpeg", out.toByteArray());
        }
        return Reply.raw(200, "application/octet-stream", name.getBytes(StandardCharsets.UTF_8));
    }

    /** An H5 page (*.html): a plain page naming its path; anything else is unknown here. */
    private Reply page(Request r) {
        if (!r.path.endsWith(".html") && !r.path.endsWith("/calendar")) {
            return Reply.raw(404, "text/plain; charset=utf-8", ("no route " + r.path).getBytes(StandardCharsets.UTF_8));
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + r.path + "</title></head>"
                + "<body><h1>" + r.path + "</h1></body></html>";
        return Reply.raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A crash file (multipart part "file"): its name is kept. */
    private Reply crash(Request r) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int at = body.indexOf("filename=\"");
        if (at < 0) {
            return Reply.error("10001", "缺少文件");
        }
        crashFiles.add(body.substring(at + 10, body.indexOf('"', at + 10)));
        return Reply.ok();
    }
}
