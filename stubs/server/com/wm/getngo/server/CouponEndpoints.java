// Stands in for the coupon service (wm-coupon-api): each user's coupons and member cards with their
// rules (business, threshold, validity, a coupon used once, a card's balance or discount rate), the
// lists the app shows, the best discount for an amount, redeem codes it knows, and card activation,
// details and use records. Orders of other businesses take a coupon or card through use().
package com.wm.getngo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps each user's coupons and member cards in memory by user id, serves the list, quote,
 * best-discount, redeem and card routes it registers, and lets other businesses' orders spend one
 * through use(). Business "-1" on either side matches any business. Both pay() methods give what
 * is left to pay, floored at zero with two decimals: a rate-8 discount on 50 leaves 40.00, while a
 * 10 cash coupon on 5 leaves 0.00. maxDiscount picks the usable coupon with the lowest amount
 * left. Redeem codes are claimed with putIfAbsent, so each works once across all users.
 */
public final class CouponEndpoints extends Endpoints {

    private static final String COUPON = "/wm-coupon-api/api/coupon/28/";
    private static final String CARD = "/wm-coupon-api/api/coupon/membercard/28/";
    /** Business type of the lists that take every business. */
    public static final String ALL = "-1";
    public static final int CASH = 1;
    public static final int FULL_MINUS = 2;
    public static final int DISCOUNT = 4;
    private static final long DAY = 24 * 3600 * 1000L;

    /** A coupon of a user: amount off (or a rate, e.g. 8 = 8折, for DISCOUNT) over a threshold. */
    public static final class Coupon {
        public final String id;
        public final String name;
        public final int couponType;
        public final BigDecimal amount;
        public final BigDecimal threshold;
        public final String business;
        public long validityStart = System.currentTimeMillis() - DAY;
        public long validityEnd = System.currentTimeMillis() + 30 * DAY;
        public volatile boolean used;

        Coupon(String id, String name, int couponType, BigDecimal amount, BigDecimal threshold, String business) {
            this.id = id;
            this.name = name;
            this.couponType = couponType;
            this.amount = amount;
            this.threshold = threshold;
            this.business = business;
        }

        boolean valid(long now) {
            return !used && now >= validityStart && now <= validityEnd;
        }

        String description() {
            return threshold.signum() > 0 ? "满" + plain(threshold) + "元可用" : "无门槛";
        }
    }

    /**
     * A member card: tagType 0 paid / 1 gift cards pay from their balance, 2 discount cards take a
     * rate; appStatus 1 to be activated, 2 usable, 3 used up.
     */
    public static final class Card {
        public final String id;
        public final String name;
        public final int tagType;
        public final String business;
        public BigDecimal balance = BigDecimal.ZERO;
        public BigDecimal rate = BigDecimal.TEN;
        public volatile int appStatus = 2;
        public long validateBegin = System.currentTimeMillis() - DAY;
        public long validateEnd = System.currentTimeMillis() + 365 * DAY;
        public final List<Map<String, Object>> writeOffs = new CopyOnWriteArrayList<>();

        Card(String id, String name, int tagType, String business) {
            this.id = id;
            this.name = name;
            this.tagType = tagType;
            this.business = business;
        }

        boolean valid(long now) {
            return appStatus == 2 && now >= validateBegin && now <= validateEnd
                    && (tagType == 2 || balance.signum() > 0);
        }
    }

    /** What a redeem code gives: a coupon (name, type, amount, threshold) or a card. */
    public interface Gift {
        Object give(Accounts.User user);
    }

    private final Map<String, List<Coupon>> coupons = new ConcurrentHashMap<>();
    private final Map<String, List<Card>> cards = new ConcurrentHashMap<>();
    private final Map<String, Gift> codes = new ConcurrentHashMap<>();
    /** Redeem codes used, by code (each code once). */
    private final Map<String, String> usedCodes = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(70000);

    @Override
    protected void register() {
        addCode("GETNGO10", u -> giveCoupon(u, "新用户立减券", CASH, "10", "0", ALL));
        addCode("CHARGE88", u -> giveCoupon(u, "充电8折券", DISCOUNT, "8", "20", "1"));
        addCode("GIFTCARD50", u -> giveCard(u, "50元礼品卡", 1, "50", ALL));
        server.route(COUPON + "my/availableCardAndCoupons", this::mine);
        server.route(COUPON + "unAvailableCardAndCoupons", this::unavailable);
        server.route(COUPON + "availableCardAndCoupons", this::forOrder);
        server.route(COUPON + "couponMinus", this::minus);
        server.route(COUPON + "maxDiscount", this::maxDiscount);
        server.route(COUPON + "exchangeCoupon", this::exchange);
        server.routePrefix(CARD + "cardDetail/", r -> Reply.ok(card(cardOf(r, "cardDetail/"), null)));
        server.routePrefix(CARD + "queryWriteOffs/", r -> Reply.ok(cardOf(r, "queryWriteOffs/").writeOffs));
        server.routePrefix(CARD + "activiteMemberCard/", this::activate);
    }

    /** A redeem code the service knows. */
    public void addCode(String code, Gift gift) {
        codes.put(code, gift);
    }

    public Coupon giveCoupon(Accounts.User user, String name, int couponType, String amount, String threshold, String business) {
        Coupon c = new Coupon("C" + ids.incrementAndGet(), name, couponType, new BigDecimal(amount), new BigDecimal(threshold), business);
        coupons.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>()).add(c);
        return c;
    }

    /** A card; a discount card's amount is its rate (8 = 8折), others' their balance. */
    public Card giveCard(Accounts.User user, String name, int tagType, String amount, String business) {
        Card c = new Card("M" + ids.incrementAndGet(), name, tagType, business);
        if (tagType == 2) {
            c.rate = new BigDecimal(amount);
        } else {
            c.balance = new BigDecimal(amount);
        }
        cards.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>()).add(c);
        return c;
    }

    public List<Coupon> coupons(Accounts.User user) {
        return coupons.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>());
    }

    public List<Card> cards(Accounts.User user) {
        return cards.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>());
    }

    /**
     * An order of the business takes the user's coupon or card of the id for the amount: the amount
     * off (0 when it does not apply). A coupon is used up; a card pays from its balance and keeps a record.
     */
    public BigDecimal use(Accounts.User user, String id, String business, BigDecimal amount, String orderCode) {
        long now = System.currentTimeMillis();
        for (Coupon c : coupons(user)) {
            if (c.id.equals(id) && applies(c, business, amount, now)) {
                c.used = true;
                return amount.subtract(pay(c, amount));
            }
        }
        for (Card c : cards(user)) {
            if (c.id.equals(id) && applies(c, business, now)) {
                BigDecimal off = amount.subtract(pay(c, amount));
                if (c.tagType != 2) {
                    c.balance = c.balance.subtract(off);
                }
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("unit", 1); // the amount off in 元: these cards hold money, not degrees
                record.put("deduceAmount", off);
                record.put("orderAmount", amount);
                record.put("realPaymentAmount", amount.subtract(off));
                record.put("relatedOrder", orderCode);
                record.put("useTime", now);
                c.writeOffs.add(0, record);
                return off;
            }
        }
        return BigDecimal.ZERO;
    }

    static boolean businessOk(String of, String business) {
        return ALL.equals(of) || ALL.equals(business) || of.equals(business);
    }

    private static boolean applies(Coupon c, String business, BigDecimal amount, long now) {
        return c.valid(now) && businessOk(c.business, business) && amount.compareTo(c.threshold) >= 0;
    }

    private static boolean applies(Card c, String business, long now) {
        return c.valid(now) && businessOk(c.business, business);
    }

    /** What is left to pay with the coupon. */
    static BigDecimal pay(Coupon c, BigDecimal amount) {
        BigDecimal left = c.couponType == DISCOUNT
                ? amount.multiply(c.amount).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP)
                : amount.subtract(c.amount);
        return left.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal pay(Card c, BigDecimal amount) {
        BigDecimal left = c.tagType == 2
                ? amount.multiply(c.rate).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP)
                : amount.subtract(c.balance);
        return left.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
    }

    /** my/availableCardAndCoupons(businessType, type[, size]): the user's valid cards and coupons. */
    private Reply mine(Request r) {
        Accounts.User user = r.requireUser();
        String business = r.required("businessType");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> couponList = new ArrayList<>();
        for (Coupon c : coupons(user)) {
            if (c.valid(now) && businessOk(c.business, business)) {
                couponList.add(coupon(c, null, true));
            }
        }
        List<Map<String, Object>> cardList = new ArrayList<>();
        for (Card c : cards(user)) {
            if (c.appStatus != 3 && now <= c.validateEnd && businessOk(c.business, business)) {
                cardList.add(card(c, null));
            }
        }
        return Reply.ok(lists(r, cardList, couponList));
    }

    /** unAvailableCardAndCoupons: the used and expired ones. */
    private Reply unavailable(Request r) {
        Accounts.User user = r.requireUser();
        String business = r.required("businessType");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> couponList = new ArrayList<>();
        for (Coupon c : coupons(user)) {
            if (!c.valid(now) && businessOk(c.business, business)) {
                couponList.add(coupon(c, null, false));
            }
        }
        List<Map<String, Object>> cardList = new ArrayList<>();
        for (Card c : cards(user)) {
            if ((c.appStatus == 3 || now > c.validateEnd) && businessOk(c.business, business)) {
                cardList.add(card(c, null));
            }
        }
        return Reply.ok(lists(r, cardList, couponList));
    }

    /** availableCardAndCoupons(businessType, type, orderAmount, ...): each valid one, usable or not for the amount. */
    private Reply forOrder(Request r) {
        Accounts.User user = r.requireUser();
        String business = r.required("businessType");
        BigDecimal amount = new BigDecimal(r.required("orderAmount"));
        long now = System.currentTimeMillis();
        List<Map<String, Object>> couponList = new ArrayList<>();
        for (Coupon c : coupons(user)) {
            if (c.valid(now) && businessOk(c.business, business)) {
                couponList.add(coupon(c, amount, applies(c, business, amount, now)));
            }
        }
        List<Map<String, Object>> cardList = new ArrayList<>();
        for (Card c : cards(user)) {
            if (c.appStatus != 3 && businessOk(c.business, business)) {
                cardList.add(card(c, amount));
            }
        }
        return Reply.ok(lists(r, cardList, couponList));
    }

    private static Map<String, Object> lists(Request r, List<Map<String, Object>> cardList, List<Map<String, Object>> couponList) {
        String type = r.param("type");
        int size = r.param("size") == null ? Integer.MAX_VALUE : Integer.parseInt(r.param("size"));
        Map<String, Object> data = new LinkedHashMap<>();
        boolean withCards = !"coupon".equals(type);
        boolean withCoupons = !"card".equals(type);
        data.put("cardTotal", withCards ? cardList.size() : 0);
        data.put("couponTotal", withCoupons ? couponList.size() : 0);
        data.put("cards", withCards ? cardList.subList(0, Math.min(size, cardList.size())) : new ArrayList<>());
        data.put("coupons", withCoupons ? couponList.subList(0, Math.min(size, couponList.size())) : new ArrayList<>());
        return data;
    }

    /** couponMinus(amount, id, serviceAmount): the amount with the coupon taken off. */
    private Reply minus(Request r) {
        Accounts.User user = r.requireUser();
        Coupon c = couponOf(user, r.required("id"));
        BigDecimal amount = new BigDecimal(r.required("amount"));
        if (!c.valid(System.currentTimeMillis()) || amount.compareTo(c.threshold) < 0) {
            return Reply.error("30012", "该优惠券不可用");
        }
        BigDecimal pay = pay(c, amount);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("amount", pay.toPlainString());
        data.put("couponAmount", amount.subtract(pay).setScale(2, RoundingMode.HALF_UP).toPlainString());
        data.put("couponType", String.valueOf(c.couponType));
        data.put("description", c.description());
        return Reply.ok(data);
    }

    /**
     * maxDiscount: the coupon that takes most off the amount (chosen for the user). couponNum / total
     * count the usable ones; -1 when the user has none for the business at all.
     */
    private Reply maxDiscount(Request r) {
        Accounts.User user = r.requireUser();
        String business = r.required("businessType");
        BigDecimal amount = new BigDecimal(r.required("orderAmount"));
        long now = System.currentTimeMillis();
        List<Coupon> usable = new ArrayList<>();
        boolean any = false;
        for (Coupon c : coupons(user)) {
            if (c.valid(now) && businessOk(c.business, business)) {
                any = true;
                if (applies(c, business, amount, now)) {
                    usable.add(c);
                }
            }
        }
        int cardsUsable = 0;
        for (Card c : cards(user)) {
            if (applies(c, business, now)) {
                cardsUsable++;
                any = true;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderNo", r.param("orderCode"));
        data.put("couponNum", any ? usable.size() : -1);
        data.put("total", any ? usable.size() + cardsUsable : -1);
        data.put("amount", amount.setScale(2, RoundingMode.HALF_UP));
        data.put("discount", 0);
        usable.sort(Comparator.comparing((Coupon c) -> pay(c, amount)));
        if (!usable.isEmpty()) {
            Coupon best = usable.get(0);
            BigDecimal pay = pay(best, amount);
            data.put("id", best.id);
            data.put("name", best.name);
            data.put("type", "coupon");
            data.put("couponType", best.couponType);
            data.put("description", best.couponType == DISCOUNT ? "(" + plain(best.amount) + "折)" : best.description());
            data.put("amount", pay);
            data.put("discount", amount.subtract(pay).setScale(2, RoundingMode.HALF_UP));
        }
        return Reply.ok(data);
    }

    /** exchangeCoupon(redeemCode): what the code gives; each code once for everyone. */
    private Reply exchange(Request r) {
        Accounts.User user = r.requireUser();
        String code = r.required("redeemCode").toUpperCase();
        Gift gift = codes.get(code);
        if (gift == null) {
            return Reply.error("30010", "兑换码不存在");
        }
        if (usedCodes.putIfAbsent(code, user.id) != null) {
            return Reply.error("30011", "兑换码已被使用");
        }
        Object given = gift.give(user);
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> cardRows = new ArrayList<>();
        if (given instanceof Card) {
            data.put("flag", "card");
            cardRows.add(card((Card) given, null));
        } else {
            data.put("flag", "coupon");
            rows.add(coupon((Coupon) given, null, true));
        }
        data.put("Rows", rows);
        data.put("cardRows", cardRows);
        return Reply.ok("兑换成功", data);
    }

    private Reply activate(Request r) {
        Card c = cardOf(r, "activiteMemberCard/");
        if (c.appStatus != 1) {
            return Reply.error("30013", "该卡无需激活");
        }
        c.appStatus = 2;
        return Reply.ok("激活成功", null);
    }

    private Card cardOf(Request r, String route) {
        Accounts.User user = r.requireUser();
        String id = r.path.substring(r.path.indexOf(route) + route.length());
        for (Card c : cards(user)) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new Reply.Failure("30014", "卡不存在");
    }

    private Coupon couponOf(Accounts.User user, String id) {
        for (Coupon c : coupons(user)) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new Reply.Failure("30012", "优惠券不存在");
    }

    /** CouponsBean / CouponInfo fields; with an amount, what paying it with the coupon costs. */
    private static Map<String, Object> coupon(Coupon c, BigDecimal amount, boolean usable) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("name", c.name);
        m.put("description", c.description());
        m.put("type", c.couponType == DISCOUNT ? "折扣券" : c.couponType == CASH ? "现金券" : "满减券");
        m.put("couponType", c.couponType);
        m.put("amount", c.amount);
        m.put("num", 1);
        m.put("validityStart", c.validityStart);
        m.put("validityEnd", c.validityEnd);
        m.put("usable", usable);
        if (amount != null) {
            BigDecimal pay = pay(c, amount);
            m.put("payAmount", pay);
            m.put("discountAmount", amount.subtract(pay).setScale(2, RoundingMode.HALF_UP));
            if (!usable) {
                m.put("occupyToast", "订单金额未满" + plain(c.threshold) + "元");
            }
        }
        return m;
    }

    /** CardsBean fields; with an amount, whether and how the card pays it. */
    private static Map<String, Object> card(Card c, BigDecimal amount) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("name", c.name);
        m.put("briefIntroduction", c.tagType == 2 ? plain(c.rate) + "折优惠" : "可抵扣订单费用");
        m.put("appStatus", c.appStatus);
        m.put("tagType", c.tagType);
        m.put("tagName", c.tagType == 0 ? "付费卡" : c.tagType == 1 ? "礼品卡" : c.tagType == 2 ? "折扣卡" : "无忧卡");
        m.put("availableBbalance", c.balance);
        m.put("showBalance", c.tagType != 2);
        m.put("unitStr", "元");
        m.put("type", c.tagType);
        m.put("benefitScope", c.business);
        m.put("endActiveTime", String.valueOf(c.validateBegin + 30 * DAY));
        m.put("validateBegin", String.valueOf(c.validateBegin));
        m.put("validateEnd", String.valueOf(c.validateEnd));
        if (amount != null) {
            boolean usable = c.valid(System.currentTimeMillis());
            BigDecimal pay = pay(c, amount);
            m.put("usable", usable);
            m.put("payAmount", pay);
            m.put("discountAmount", amount.subtract(pay).setScale(2, RoundingMode.HALF_UP));
            m.put("realDiscountAmount", amount.subtract(pay).setScale(2, RoundingMode.HALF_UP));
            if (c.tagType != 2 && c.balance.compareTo(amount) < 0) {
                m.put("limitAmountToast", "卡内余额不足，剩余" + plain(amount.subtract(c.balance)) + "元需另行支付");
            }
        }
        return m;
    }

    static String plain(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }
}
