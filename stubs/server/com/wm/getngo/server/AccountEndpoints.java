// Stands in for the account services: balance and recharge offers, the balance's bills, the deposit
// (quote per city, pay, an Alipay waiver, refund and its cancelling), the user's profile (nickname, sex, birthday, photo), the
// identity check (number uniqueness, the OCR fields handed in, the back office's
// verdict), the user's own car and car models, the car-owner authentication and traffic violations.
// A recharge (pay type "1") and a deposit (pay type "2") are paid through PayEndpoints; WeChat and
// Alipay leave them unpaid unless a test marks them paid.
package com.wm.getngo.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountEndpoints extends Endpoints {

    private static final String USER = "/wm-user-api/api/user/28/";
    private static final String ACCOUNT = "/wm-user-api/api/account/28/";
    private static final String PECCANCY = "/wm-peccancy-api/api/order/peccancy/28/";
    /** Pay types of BaseNewPayActivity.goPay: a recharge and the deposit. */
    public static final String PAY_RECHARGE = "1";
    public static final String PAY_DEPOSIT = "2";
    private static final int BILL_PAGE = 10;
    private static final String PRE_AUTH = "/wm-pay-api/api/preAuth/28/";
    /** Pre-authorisation business of the deposit waiver (BaseNewPayActivity.getAlipayFreezeStr("1")). */
    public static final String FREEZE_DEPOSIT = "1";

    /** An Alipay pre-authorisation opened for the user; Alipay alone (here: a test) authorises it. */
    static final class Freeze {
        final Accounts.User user;
        final String businessType;
        volatile boolean authorised;

        Freeze(Accounts.User user, String businessType) {
            this.user = user;
            this.businessType = businessType;
        }
    }

    /** One bill of the balance (AccountBillInfo.MsgBean). */
    static final class Bill {
        final String typeAlias;
        final boolean out;
        final BigDecimal amount;
        final long time = System.currentTimeMillis();
        final String payWay;

        Bill(String typeAlias, boolean out, BigDecimal amount, String payWay) {
            this.typeAlias = typeAlias;
            this.out = out;
            this.amount = amount;
            this.payWay = payWay;
        }
    }

    /** A traffic violation: status 1 untreated, 2 proof being checked, 3 treated, 4 proof rejected. */
    public static final class Peccancy {
        public final String id;
        final String type;
        final String place;
        final String amount;
        final String score;
        final long time = System.currentTimeMillis();
        public volatile int status = 1;
        public volatile String proof;

        Peccancy(String id, String type, String place, String amount, String score) {
            this.id = id;
            this.type = type;
            this.place = place;
            this.amount = amount;
            this.score = score;
        }
    }

    /** What the account keeps of a user beyond Accounts.User (read and changed under the user's lock). */
    public static final class State {
        final Accounts.User user;
        final List<Bill> bills = new ArrayList<>();
        public final List<Peccancy> peccancies = new ArrayList<>();
        public String licenceNumber;
        public String carPlate;
        public String carModel;
        /** Car-owner authentication: 0 none, 1 being checked, 2 passed, 3 failed. */
        public int ownerAuth;
        public String dealer;
        /** The deposit last quoted to the user (for the city asked): what paying it charges. */
        volatile BigDecimal deposit;
        /** The reason the user gave for the deposit refund. */
        public String refundReason;

        State(Accounts.User user) {
            this.user = user;
        }
    }

    /** Recharge amounts on offer. */
    public final List<BigDecimal> rechargeAmounts = new ArrayList<>(Arrays.asList(
            new BigDecimal("50"), new BigDecimal("100"), new BigDecimal("200"), new BigDecimal("500")));
    /** The deposit asked: by city code in deposits, this in any other city. */
    public volatile BigDecimal deposit = new BigDecimal("1000");
    public final Map<String, BigDecimal> deposits = new ConcurrentHashMap<>();
    /** Car brands and their models. */
    private final Map<String, List<String>> models = new LinkedHashMap<>();
    private final Map<Accounts.User, State> states = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(500000);
    private final Map<String, Freeze> freezes = new ConcurrentHashMap<>();

    public AccountEndpoints() {
        models.put("比亚迪", Arrays.asList("汉", "唐", "秦PLUS"));
        models.put("特斯拉", Arrays.asList("Model 3", "Model Y"));
        models.put("蔚来", Arrays.asList("ES6", "ET5"));
        deposits.put("110100", new BigDecimal("2000"));
        deposits.put("460200", new BigDecimal("1500"));
    }

    @Override
    protected void register() {
        server.route(ACCOUNT + "getAccountAmount", this::accountAmount);
        server.route(ACCOUNT + "accountBalance", this::balance);
        server.route(ACCOUNT + "accountDetail", this::bills);
        server.route(ACCOUNT + "deposit", r -> {
            State s = state(r.requireUser());
            String city = r.param("cityCode");
            s.deposit = city != null && deposits.containsKey(city) ? deposits.get(city) : deposit;
            return Reply.ok(map("amount", s.deposit));
        });
        server.route(ACCOUNT + "refundDeposit", this::refund);
        server.route(ACCOUNT + "cancelRefundDeposit", this::cancelRefund);
        server.route(USER + "updateUserInfo", this::updateUser);
        server.route(USER + "isBindICorDC", this::numberTaken);
        server.route(USER + "userOCRAuthentication", this::authenticate);
        server.route(USER + "getCarInfo", this::carInfo);
        server.route(USER + "saveCarInfo", this::saveCar);
        server.route(USER + "getCarModel", this::carModels);
        server.route("/wm-user-api/api/user/car/28/query", r -> {
            State s = state(r.requireUser());
            synchronized (s.user) {
                Map<String, Object> data = map("status", s.ownerAuth);
                data.put("sellVehicleDealer", s.dealer);
                return Reply.ok(data);
            }
        });
        server.route(PRE_AUTH + "freeze", this::freeze);
        server.route(PRE_AUTH + "queryDepositStatus", r -> {
            r.requireUser();
            Freeze freeze = freezes.get(r.required("payCode"));
            return freeze != null && freeze.authorised ? Reply.ok() : Reply.error("20001", "未完成免押授权");
        });
        server.route(PECCANCY + "queryPeccancyList", this::peccancies);
        server.route(PECCANCY + "queryPeccancyInfo", r -> Reply.ok(peccancyMap(peccancy(r))));
        server.route(PECCANCY + "dealPeccancy", this::dealPeccancy);
        PayEndpoints pay = server.endpoints(PayEndpoints.class);
        pay.registerType(PAY_RECHARGE, new PayEndpoints.Orders() {
            public PayEndpoints.Payable find(Accounts.User user, String code) {
                return null;
            }

            public PayEndpoints.Payable find(Accounts.User user, String code, Request r) {
                return recharge(user, r);
            }
        });
        pay.registerType(PAY_DEPOSIT, (user, code) -> depositPayable(user));
    }

    /** The account part of the user (created on first use). */
    public State state(Accounts.User user) {
        return states.computeIfAbsent(user, State::new);
    }

    /** Adds a bill of the balance (out = money spent). */
    public void bill(Accounts.User user, String typeAlias, boolean out, BigDecimal amount, String payWay) {
        State s = state(user);
        synchronized (user) {
            s.bills.add(0, new Bill(typeAlias, out, amount, payWay));
        }
    }

    /** A new untreated violation of the user (type: index of Constants.WEIZHANG_TYPE_NAME). */
    public Peccancy addPeccancy(Accounts.User user, String type, String place, String amount, String score) {
        State s = state(user);
        Peccancy p = new Peccancy("P" + ids.incrementAndGet(), type, place, amount, score);
        synchronized (user) {
            s.peccancies.add(p);
        }
        return p;
    }

    /** The back office's verdict on the documents: none rejected passes, else the rejected photos ("1", "2", "3"). */
    public void review(Accounts.User user, String rejectImg) {
        synchronized (user) {
            user.rejectImg = rejectImg;
            user.status = rejectImg.isEmpty() ? 2 : 0;
        }
    }

    @Override
    protected void initInfo(Accounts.User user, String flag, String orderType, Map<String, Object> init) {
        if (user == null) {
            return;
        }
        synchronized (user) {
            for (Peccancy p : state(user).peccancies) {
                if (p.status == 1 || p.status == 4) {
                    init.put("isPeccancy", "1");
                    init.put("peccancyStatus", String.valueOf(p.status));
                    return;
                }
            }
        }
    }

    /** The balance and whether it covers amount (type "1"). */
    private Reply accountAmount(Request r) {
        Accounts.User user = r.requireUser();
        BigDecimal amount = new BigDecimal(r.required("amount"));
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (user) {
            data.put("totalAmount", user.balance.signum() == 0 ? "0" : user.balance.setScale(2).toPlainString());
            data.put("type", user.balance.compareTo(amount) >= 0 ? "1" : "0");
        }
        return Reply.ok(data);
    }

    private Reply balance(Request r) {
        Accounts.User user = r.requireUser();
        List<Map<String, Object>> offers = new ArrayList<>();
        for (BigDecimal amount : rechargeAmounts) {
            Map<String, Object> offer = map("id", "R" + amount.toPlainString());
            offer.put("amount", amount);
            offers.add(offer);
        }
        Map<String, Object> data;
        synchronized (user) {
            data = map("totalAmount", user.balance.setScale(2).toPlainString());
        }
        data.put("rechargeList", offers);
        return Reply.ok(data);
    }

    /** Page "page" (from 1) of the bills, newest first. */
    private Reply bills(Request r) {
        Accounts.User user = r.requireUser();
        int page = Integer.parseInt(r.required("page"));
        State s = state(user);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (user) {
            for (int i = (page - 1) * BILL_PAGE; i >= 0 && i < Math.min(page * BILL_PAGE, s.bills.size()); i++) {
                Bill b = s.bills.get(i);
                Map<String, Object> m = map("typeAlias", b.typeAlias);
                m.put("symbol", b.out ? "--" : "++");
                m.put("amount", b.amount.setScale(2).toPlainString());
                m.put("tradingTime", b.time);
                m.put("payWay", b.payWay);
                list.add(m);
            }
        }
        return Reply.ok(map("msg", list));
    }

    private PayEndpoints.Payable recharge(Accounts.User user, Request r) {
        String credit = r.param("credit") != null ? r.param("credit") : r.param("quantity");
        BigDecimal amount;
        try {
            amount = new BigDecimal(credit);
        } catch (NullPointerException | NumberFormatException e) {
            throw new Reply.Failure("10001", "请选择充值金额");
        }
        if (amount.signum() <= 0) {
            throw new Reply.Failure("10001", "请选择充值金额");
        }
        String payMethod = r.param("payMethod");
        String payWay = "23".equals(payMethod) || "27".equals(payMethod) ? "1" : "0";
        return new PayEndpoints.Payable() {
            public BigDecimal amount() {
                return amount;
            }

            public void paid() {
                synchronized (user) {
                    user.balance = user.balance.add(amount);
                }
                bill(user, "余额充值", false, amount, payWay);
            }
        };
    }

    private PayEndpoints.Payable depositPayable(Accounts.User user) {
        synchronized (user) {
            if (user.depositPaid()) {
                throw new Reply.Failure("40204", "押金已缴纳");
            }
        }
        BigDecimal amount = state(user).deposit != null ? state(user).deposit : deposit;
        return new PayEndpoints.Payable() {
            public BigDecimal amount() {
                return amount;
            }

            public void paid() {
                synchronized (user) {
                    user.depositStatus = 0;
                    user.depositAmount = amount;
                }
            }
        };
    }

    /** Opens a pre-authorisation: the order string for the Alipay SDK and its pay code. */
    private Reply freeze(Request r) {
        Accounts.User user = r.requireUser();
        String businessType = r.required("businessType");
        String payCode = "F" + ids.incrementAndGet();
        freezes.put(payCode, new Freeze(user, businessType));
        Map<String, Object> data = map("payCode", payCode);
        // The order string carries only the order number, product code and method; it has none of
        // the app id, timestamp or signature that a real Alipay order string must hold. The Alipay
        // SDK could not open it, so the grant comes only through authorise.
        data.put("body", "biz_content={\"out_order_no\":\"" + payCode + "\",\"product_code\":\"PRE_AUTH_ONLINE\"}&method=alipay.fund.auth.order.app.freeze");
        return Reply.ok(data);
    }

    /** Alipay reports the pre-authorisation granted (a test's own call): the deposit is waived. */
    public void authorise(String payCode) {
        Freeze freeze = freezes.get(payCode);
        freeze.authorised = true;
        if (FREEZE_DEPOSIT.equals(freeze.businessType)) {
            synchronized (freeze.user) {
                freeze.user.depositStatus = 10;
            }
        }
    }

    /** A paid deposit goes to the refund check; not while a violation waits to be dealt with. */
    private Reply refund(Request r) {
        Accounts.User user = r.requireUser();
        synchronized (user) {
            if (user.depositStatus != 0) {
                return Reply.error("20001", "当前押金状态不可退款");
            }
            for (Peccancy p : state(user).peccancies) {
                if (p.status == 1 || p.status == 4) {
                    return Reply.error("10100", "您有未处理的违章，处理完成后才能退押金");
                }
            }
            user.depositStatus = 6;
            state(user).refundReason = r.param("refundReason");
        }
        return Reply.ok("退押金申请已提交", null);
    }

    /** A refund still being checked may be called off; one already paying back may not. */
    private Reply cancelRefund(Request r) {
        Accounts.User user = r.requireUser();
        synchronized (user) {
            if (user.depositStatus == 3) {
                return Reply.error("20001", "押金正在退款中，无法取消");
            }
            if (user.depositStatus != 6) {
                return Reply.error("20001", "没有待审核的退押金申请");
            }
            user.depositStatus = 0;
        }
        return Reply.ok();
    }

    /** Changes the fields sent (nickName, photo, sex 1/2, birthday in ms); sex and birthday once only. */
    private Reply updateUser(Request r) {
        Accounts.User user = r.requireUser();
        String nickName = r.param("nickName");
        String sex = r.param("sex");
        String birthday = r.param("birthday");
        synchronized (user) {
            if (nickName != null && nickName.trim().isEmpty()) {
                return Reply.error("10001", "昵称不能为空");
            }
            if (sex != null && (!sex.matches("[12]") || user.sex != 0)) {
                return Reply.error("10001", user.sex != 0 ? "性别已填写，不可修改" : "性别有误");
            }
            if (birthday != null && (!birthday.matches("-?\\d+") || (user.birthday != null && !"0".equals(user.birthday)))) {
                return Reply.error("10001", "生日有误或已填写");
            }
            if (nickName != null) {
                user.nickName = nickName.trim();
            }
            if (sex != null) {
                user.sex = Integer.parseInt(sex);
            }
            if (birthday != null) {
                user.birthday = birthday;
            }
            if (r.param("photo") != null) {
                user.photo = r.param("photo");
            }
        }
        return Reply.ok();
    }

    /** Whether another user has handed in the number: type "1" ID card, "2" driving licence. */
    private Reply numberTaken(Request r) {
        Accounts.User user = r.requireUser();
        String type = r.required("type");
        String number = r.required("cardNumber");
        for (State s : states.values()) {
            if (s.user == user) {
                continue;
            }
            synchronized (s.user) {
                if (number.equalsIgnoreCase("1".equals(type) ? s.user.identityCard : s.licenceNumber)) {
                    return Reply.ok(true);
                }
            }
        }
        return Reply.ok(false);
    }

    /** The photos (imgPath) and read fields are handed in: the documents wait for the back office. */
    private Reply authenticate(Request r) {
        Accounts.User user = r.requireUser();
        r.required("imgPath");
        State s = state(user);
        synchronized (user) {
            if (user.status == 2) {
                return Reply.error("20001", "您已通过认证");
            }
            if (notEmpty(r.param("idCard"))) {
                user.identityCard = r.param("idCard");
                user.name = r.param("name");
            }
            if (notEmpty(r.param("licenseNumber"))) {
                s.licenceNumber = r.param("licenseNumber");
            }
            user.status = 3;
            user.rejectImg = "";
        }
        return Reply.ok("提交成功", null);
    }

    private Reply carInfo(Request r) {
        State s = state(r.requireUser());
        Map<String, Object> car = null;
        synchronized (s.user) {
            if (s.carPlate != null) {
                car = map("vehiclePlate", s.carPlate);
                car.put("vehicleModel", s.carModel);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("car", car);
        return Reply.ok(data);
    }

    private Reply saveCar(Request r) {
        State s = state(r.requireUser());
        String model = r.param("vehicleModel");
        String plate = r.param("vehiclePlate") == null ? "" : r.param("vehiclePlate").toUpperCase();
        if (!plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
            return Reply.error("10001", "车牌号格式不正确");
        }
        if (model == null || model.isEmpty()) {
            return Reply.error("10001", "请选择车型");
        }
        synchronized (s.user) {
            s.carPlate = plate;
            s.carModel = model;
        }
        return Reply.ok();
    }

    /** The brands (empty id) or the models of a brand. */
    private Reply carModels(Request r) {
        r.requireUser();
        String id = r.param("id") == null ? "" : r.param("id");
        List<Map<String, Object>> list = new ArrayList<>();
        int b = 0;
        for (Map.Entry<String, List<String>> brand : models.entrySet()) {
            String brandId = "B" + (++b);
            if (id.isEmpty()) {
                Map<String, Object> m = map("id", brandId);
                m.put("name", brand.getKey());
                m.put("icon", server.url() + "/static/brand" + b + ".png");
                list.add(m);
            } else if (id.equals(brandId)) {
                for (int i = 0; i < brand.getValue().size(); i++) {
                    Map<String, Object> m = map("id", brandId + "M" + (i + 1));
                    m.put("name", brand.getValue().get(i));
                    list.add(m);
                }
            }
        }
        return Reply.ok(list);
    }

    private Reply peccancies(Request r) {
        Accounts.User user = r.requireUser();
        if (!user.id.equals(r.param("userId"))) {
            return Reply.error("10001", "用户信息有误");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (user) {
            for (Peccancy p : state(user).peccancies) {
                list.add(peccancyMap(p));
            }
        }
        return Reply.ok(map("peccancyList", list));
    }

    private Peccancy peccancy(Request r) {
        Accounts.User user = r.requireUser();
        String id = r.required("peccancyId");
        synchronized (user) {
            for (Peccancy p : state(user).peccancies) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
        }
        throw new Reply.Failure("10001", "违章记录不存在");
    }

    /** The proof (imgPath of an upload) of an untreated or rejected violation goes to the check. */
    private Reply dealPeccancy(Request r) {
        Peccancy p = peccancy(r);
        String proof = r.required("imgPath");
        if (p.status != 1 && p.status != 4) {
            return Reply.error("20001", "该违章无需处理");
        }
        p.proof = proof;
        p.status = 2;
        return Reply.ok();
    }

    private static Map<String, Object> peccancyMap(Peccancy p) {
        Map<String, Object> m = map("id", p.id);
        m.put("type", p.type);
        m.put("status", p.status);
        m.put("produceTime", String.valueOf(p.time));
        m.put("place", p.place);
        m.put("amount", p.amount);
        m.put("score", p.score);
        return m;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
