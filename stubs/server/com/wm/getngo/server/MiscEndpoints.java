// Stands in for the advert service (wm-user-api/api/ad), the skin and update checks, the files the
// app downloads (images, apk), the H5 pages and the crash / event collector (collect-api); the
// image upload, the feedback service and the invoice service (see the end of the file).
package com.wm.getngo.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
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
        registerFeedbackAndInvoices();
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
    /** /static/NAME.png: a small image in a colour of its name (NAME_WxH.png: W by H pixels); NAME.apk: a file of the name. */
    private Reply file(Request r) throws IOException {
        String name = r.path.substring("/static/".length());
        if (uploads.containsKey(name)) {
            return Reply.raw(200, "image/jpeg", uploads.get(name));
        }
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            java.util.regex.Matcher size = java.util.regex.Pattern.compile("_(\\d+)x(\\d+)\\.").matcher(name);
            BufferedImage image = size.find()
                    ? new BufferedImage(Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)), BufferedImage.TYPE_INT_RGB)
                    : new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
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

    // ---- image upload, feedback, invoices ----

    private static final String FEEDBACK = "/wm-feedback-api/api/feedback/28/";
    private static final String INVOICE = "/wm-invoice-api/api/invoice/28/";
    /** Pay type of an invoice's postage (BaseNewPayActivity.goPay("5", invoice id)). */
    public static final String PAY_POSTAGE = "5";

    /** Uploaded pictures by name (served under /static/). */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Feedback of each user (maps of FeedbackResponse.RecordsBean), newest first. */
    public final Map<String, List<Map<String, Object>>> feedback = new ConcurrentHashMap<>();
    /** Invoices applied for (maps of the apply fields plus id, userId, paid). */
    public final List<Map<String, Object>> invoices = new CopyOnWriteArrayList<>();
    /** Orders invoiced already, by order id. */
    public final Set<String> invoicedOrders = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** Electronic invoices the service may still issue today, and the postage of a paper one. */
    public volatile int eInvoiceLimit = 100;
    public volatile BigDecimal postage = new BigDecimal("12.00");
    /** Enterprises the title search knows: name, credit code. */
    public final Map<String, String> enterprises = new LinkedHashMap<>();
    private final AtomicInteger uploadIds = new AtomicInteger();
    private final AtomicInteger recordIds = new AtomicInteger(500);

    /** The user's paid charges (EvcosOrderEndpoints) not invoiced yet, newest first; pageNo/pagePize pages. */
    private Reply chargesToInvoice(Request r) {
        Accounts.User user = r.requireUser();
        List<EvcosOrderEndpoints.Order> paid = new ArrayList<>();
        for (EvcosOrderEndpoints.Order o : server.endpoints(EvcosOrderEndpoints.class).orders.values()) {
            if (o.userId.equals(user.id) && o.state == EvcosOrderEndpoints.State.PAID && !invoicedOrders.contains(o.orderNo)) {
                paid.add(o);
            }
        }
        paid.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        int size = r.param("pagePize") == null ? 10 : Integer.parseInt(r.param("pagePize"));
        int from = (Integer.parseInt(r.required("pageNo")) - 1) * size;
        List<Map<String, Object>> list = new ArrayList<>();
        for (EvcosOrderEndpoints.Order o : paid.subList(Math.min(from, paid.size()), Math.min(from + size, paid.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", o.orderNo);
            m.put("orderNo", o.orderNo);
            m.put("orderTime", String.valueOf(o.createTime));
            m.put("stationName", o.gun.station.name);
            m.put("stationAddress", o.gun.station.address);
            m.put("chargeValue", o.electricFee);
            m.put("serviceValue", o.serviceFee);
            m.put("orderValue", o.total().subtract(o.discount));
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", paid.size());
        data.put("orderList", list);
        return Reply.ok(data);
    }

    private void registerFeedbackAndInvoices() {
        enterprises.put("上海某某新能源科技有限公司", "91310000MA1FL0XX1A");
        enterprises.put("上海某某汽车租赁有限公司", "91310115MA1HB0XX2B");
        enterprises.put("北京某某出行科技有限公司", "91110105MA01XX3C");
        server.route(USER + "uploadImage", this::upload);
        server.route(FEEDBACK + "saveFeedback", this::saveFeedback);
        server.route(FEEDBACK + "list", this::feedbackList);
        server.route("/wm-user-api/api/enterprise/28/search", this::titleSearch);
        server.route("/evcos-api/28/order/to/invoice/list", this::chargesToInvoice);
        server.route(INVOICE + "limit", r -> {
            r.requireUser();
            return Reply.ok(Collections.singletonMap("limit", String.valueOf(eInvoiceLimit)));
        });
        server.route(INVOICE + "defaultPostage", r -> {
            r.requireUser();
            return Reply.ok(Collections.singletonMap("defaultPostage", postage.toPlainString()));
        });
        server.route(INVOICE + "last/one", this::lastInvoice);
        server.route(INVOICE + "apply", this::applyInvoice);
        server.endpoints(PayEndpoints.class).registerType(PAY_POSTAGE, (user, code) -> {
            for (Map<String, Object> invoice : invoices) {
                if (invoice.get("id").equals(code) && invoice.get("userId").equals(user.id)) {
                    if (Boolean.TRUE.equals(invoice.get("paid"))) {
                        throw new Reply.Failure("40204", "运费已支付");
                    }
                    return new PayEndpoints.Payable() {
                        public BigDecimal amount() {
                            return (BigDecimal) invoice.get("postage");
                        }

                        public void paid() {
                            invoice.put("paid", true);
                        }
                    };
                }
            }
            return null;
        });
    }

    /** uploadImage(file, module, suffix): Base64 pictures, comma-joined; their addresses, comma-joined. */
    private Reply upload(Request r) {
        r.requireUser();
        String suffix = r.param("suffix") == null ? "jpg" : r.param("suffix");
        StringBuilder paths = new StringBuilder();
        for (String file : r.required("file").split(",")) {
            String name = "upload/" + r.required("module") + "/" + uploadIds.incrementAndGet() + "." + suffix;
            uploads.put(name, Base64.getMimeDecoder().decode(file));
            paths.append(paths.length() > 0 ? "," : "").append(server.url()).append("/static/").append(name);
        }
        return Reply.ok(Collections.singletonMap("imagePath", paths.toString()));
    }

    /** saveFeedback(describe, photos, source): a new record, not replied to yet (status "0"). */
    private Reply saveFeedback(Request r) {
        Accounts.User user = r.requireUser();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", String.valueOf(recordIds.incrementAndGet()));
        record.put("createTime", String.valueOf(System.currentTimeMillis()));
        record.put("describe", r.required("describe"));
        record.put("photos", r.param("photos"));
        record.put("source", r.param("source"));
        record.put("status", "0");
        feedback.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>()).add(0, record);
        return Reply.ok((String) record.get("id"));
    }

    /** The service answers a feedback record (shown as replied). */
    public void reply(String recordId, String text) {
        for (List<Map<String, Object>> records : feedback.values()) {
            for (Map<String, Object> record : records) {
                if (record.get("id").equals(recordId)) {
                    record.put("status", "1");
                    record.put("visitTime", String.valueOf(System.currentTimeMillis()));
                    record.put("visitDescribe", text);
                }
            }
        }
    }

    /** GET list?page&pageSize: the user's records, newest first, one page (1-based). */
    private Reply feedbackList(Request r) {
        Accounts.User user = r.requireUser();
        int page = Integer.parseInt(r.required("page"));
        int size = Integer.parseInt(r.required("pageSize"));
        List<Map<String, Object>> all = feedback.getOrDefault(user.id, Collections.emptyList());
        int from = Math.min(all.size(), (page - 1) * size);
        return Reply.ok(Collections.singletonMap("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)))));
    }

    /** GET enterprise search?keyword: the enterprises whose name holds the keyword. */
    private Reply titleSearch(Request r) {
        r.requireUser();
        String keyword = r.required("keyword");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map.Entry<String, String> e : enterprises.entrySet()) {
            if (e.getKey().contains(keyword)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", e.getKey());
                m.put("creditCode", e.getValue());
                found.add(m);
            }
        }
        return Reply.ok(Collections.singletonMap("enterprises", found));
    }

    /** last/one(customerId): the title and delivery of the user's last invoice (result null without one). */
    private Reply lastInvoice(Request r) {
        Accounts.User user = r.requireUser();
        Map<String, Object> last = null;
        for (Map<String, Object> invoice : invoices) {
            if (invoice.get("userId").equals(user.id)) {
                last = invoice;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (last != null) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (String k : new String[]{"invoiceTitleType", "invoiceTitle", "invoiceTaxNumber", "invoiceType", "recipientEmail",
                    "recipientName", "recipientArea", "recipientAddress", "recipientTel"}) {
                result.put(k, last.get(k));
            }
            result.put("postagePayMethod", last.get("postagePayMethod") == null ? 0 : Integer.parseInt((String) last.get("postagePayMethod")));
            data.put("result", result);
        }
        return Reply.ok(data);
    }

    /**
     * apply: title type "1" enterprise (title and tax number) or "2" person; type "1" electronic
     * (e-mail, within today's limit) or "2" paper (recipient, area, address, phone; postage to pay,
     * pay type 5). Enterprise-rental orders (invoiceBizType 2) must be the user's finished ones not
     * invoiced yet; they are invoiced now.
     */
    private Reply applyInvoice(Request r) {
        Accounts.User user = r.requireUser();
        Map<String, Object> invoice = new LinkedHashMap<>(r.params);
        if ("1".equals(r.required("invoiceTitleType"))) {
            r.required("invoiceTaxNumber");
        }
        r.required("invoiceTitle");
        boolean electronic = "1".equals(r.required("invoiceType"));
        if (electronic) {
            r.required("recipientEmail");
            if (eInvoiceLimit <= 0) {
                return Reply.error("30030", "今日电子发票额度已用完");
            }
        } else {
            for (String k : new String[]{"recipientName", "recipientArea", "recipientAddress", "recipientTel"}) {
                r.required(k);
            }
        }
        List<String> orders = new ArrayList<>();
        for (String id : r.required("orderId").split(",")) {
            if (invoicedOrders.contains(id)) {
                return Reply.error("30031", "订单已开过发票");
            }
            orders.add(id);
        }
        if ("2".equals(r.param("invoiceBizType"))) {
            OrderErEndpoints er = server.endpoints(OrderErEndpoints.class);
            for (String id : orders) {
                if (!er.invoiceable(user, id)) {
                    return Reply.error("30032", "订单不可开票");
                }
            }
        }
        invoicedOrders.addAll(orders);
        if (electronic) {
            eInvoiceLimit--;
        }
        String id = "I" + (invoices.size() + 1) + "-" + user.id;
        invoice.put("id", id);
        invoice.put("userId", user.id);
        invoice.put("paid", electronic);
        invoice.put("postage", electronic ? BigDecimal.ZERO : postage);
        invoices.add(invoice);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("resFlag", true);
        data.put("rId", id);
        return Reply.ok(data);
    }
}
