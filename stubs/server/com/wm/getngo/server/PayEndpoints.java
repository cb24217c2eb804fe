// Stands in for the pay service (wm-pay-api): an order of a business is paid from the user's balance
// at once (businesses register their pay types, or answer Endpoints.amountDue/paid); a WeChat / Alipay payment is opened (the parameters the app hands to the pay SDK) and stays
// unpaid, since no third party answers here: only a test's own call (markPaid) pays it. The pay
// result tells whether a payment went through. Businesses register their pay types (PayResultInfo
// "type") with the orders they let be paid.
package com.wm.getngo.server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PayEndpoints extends Endpoints {

    private static final String PAY = "/wm-pay-api/api/pay/28/";

    /** Pay method of a balance pay (the payMethod the orders keep): none of the app's Alipay / WeChat codes. */
    public static final String BALANCE = "0";

    /** An unpaid order: what it costs and what paying it does. */
    public interface Payable {
        BigDecimal amount();

        void paid();
    }

    /** The user's unpaid order of the code, or null; may throw Reply.Failure (e.g. "40204" paid already). */
    public interface Orders {
        Payable find(Accounts.User user, String code);

        /** The same with the pay request, for orders made by the pay itself (a recharge's amount). */
        default Payable find(Accounts.User user, String code, Request r) {
            return find(user, code);
        }
    }

    /** One payment: balance ones are paid when made, third-party ones when markPaid is called. */
    public static final class Payment {
        public final String code;
        public final String orderCode;
        public final String payMethod;
        final Payable payable;
        public volatile boolean paid;

        Payment(String code, String orderCode, String payMethod, Payable payable) {
            this.code = code;
            this.orderCode = orderCode;
            this.payMethod = payMethod;
            this.payable = payable;
        }
    }

    private final Map<String, Orders> types = new ConcurrentHashMap<>();
    public final Map<String, Payment> payments = new ConcurrentHashMap<>();
    private final AtomicLong codes = new AtomicLong(880000);

    @Override
    protected void register() {
        server.route(PAY + "accountPay", this::accountPay);
        server.route(PAY + "chanpayPay", this::thirdPay);
        server.route(PAY + "queryPayResult", this::payResult);
        // the integral mall's purchase (AppWebViewActivity.showPayView, pay type "26"): the request names the amount (credit)
        registerType("26", new Orders() {
            public Payable find(Accounts.User user, String code) {
                return null;
            }

            public Payable find(Accounts.User user, String code, Request r) {
                BigDecimal amount = new BigDecimal(r.required("credit"));
                return new Payable() {
                    public BigDecimal amount() {
                        return amount;
                    }

                    public void paid() {
                    }
                };
            }
        });
    }

    /** The orders of a pay type ("3" car sharing, ...). */
    public void registerType(String type, Orders orders) {
        types.put(type, orders);
    }

    /** The third party reports the payment paid (a test's own call). */
    public void markPaid(String payCode) {
        Payment payment = payments.get(payCode);
        if (payment != null && !payment.paid) {
            payment.paid = true;
            payment.payable.paid();
        }
    }

    /**
     * The WeChat mini program reports a business's order (pay type, order code) paid; it pays by
     * the order's code, so no payment was opened here before (a test's own call).
     */
    public void markOrderPaid(Accounts.User user, String type, String orderCode) {
        for (Endpoints business : server.businesses()) {
            BigDecimal due = business.amountDue(user, type, orderCode);
            if (due != null && due.signum() > 0) {
                Payment payment = new Payment("P" + codes.incrementAndGet(), orderCode, "25", new Payable() {
                    public BigDecimal amount() {
                        return due;
                    }

                    public void paid() {
                        business.paid(user, type, orderCode, "25");
                    }
                });
                payments.put(payment.code, payment);
                markPaid(payment.code);
                return;
            }
        }
    }

    private Payable payable(Request r, Accounts.User user) {
        String type = r.required("type");
        String code = code(r);
        Orders orders = types.get(type);
        Payable payable = orders == null ? null : orders.find(user, code, r);
        for (Endpoints business : orders == null ? server.businesses() : java.util.Collections.<Endpoints>emptyList()) {
            BigDecimal due = business.amountDue(user, type, code, r);
            if (due == null) {
                continue;
            }
            if (due.signum() <= 0) {
                throw new Reply.Failure("40204", "订单已支付");
            }
            payable = new Payable() {
                public BigDecimal amount() {
                    return due;
                }

                public void paid() {
                    business.paid(user, type, code, r.param("payMethod") == null ? BALANCE : r.param("payMethod"));
                }
            };
            break;
        }
        if (payable == null) {
            throw new Reply.Failure("10001", "订单不存在");
        }
        return payable;
    }

    private Reply accountPay(Request r) {
        Accounts.User user = r.requireUser();
        Payable payable = payable(r, user);
        synchronized (user) {
            BigDecimal amount = payable.amount();
            if (user.balance.compareTo(amount) < 0) {
                return Reply.error("20010", "账户余额不足，请充值或选择其他支付方式");
            }
            user.balance = user.balance.subtract(amount);
        }
        server.endpoints(AccountEndpoints.class).bill(user, "余额支付", true, payable.amount(), null);
        payable.paid();
        if (!types.containsKey(r.required("type"))) {
            // A business's own order (Endpoints.amountDue): a plain success, as the pay itself creates nothing.
            return Reply.ok();
        }
        Payment payment = open(r, payable);
        payment.paid = true;
        return Reply.ok(result(payment, null));
    }

    private Reply thirdPay(Request r) {
        Accounts.User user = r.requireUser();
        Payment payment = open(r, payable(r, user));
        Map<String, Object> params = new LinkedHashMap<>();
        String amount = payment.payable.amount().setScale(2).toPlainString();
        // Alipay gets an order string (app pay) or a QR-code link (Huifu); WeChat the PayReq fields.
        params.put("payInfo", "out_trade_no=" + payment.code + "&total_amount=" + amount);
        params.put("qrCode", server.url() + "/pay/qr/" + payment.code);
        params.put("appid", "wxstandin");
        params.put("partnerid", "1900000109");
        params.put("prepayid", "wx" + payment.code);
        params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("appPackage", "Sign=WXPay");
        // The sign is only the hex of String.hashCode over the payment code and amount, unlike
        // WeChat Pay, where the PayReq fields are signed with the merchant's key.
        params.put("sign", Integer.toHexString((payment.code + amount).hashCode()));
        return Reply.ok(result(payment, params));
    }

    private Reply payResult(Request r) {
        r.requireUser();
        // The code of a payment, or of the order (the WeChat mini program pays by the order's code).
        String code = r.required("code");
        Payment payment = payments.get(code);
        for (Payment p : payments.values()) {
            if (payment == null && code.equals(p.orderCode) && p.paid) {
                payment = p;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("flag", payment != null && payment.paid);
        data.put("orderCode", payment == null ? code : payment.orderCode);
        return Reply.ok(data);
    }

    private Payment open(Request r, Payable payable) {
        Payment payment = new Payment("P" + codes.incrementAndGet(), code(r), r.param("payMethod"), payable);
        payments.put(payment.code, payment);
        return payment;
    }

    /** The order code; a recharge or a deposit has none (""). */
    private static String code(Request r) {
        return r.param("code") == null ? "" : r.param("code");
    }

    private static Map<String, Object> result(Payment payment, Map<String, Object> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", payment.code);
        data.put("orderCode", payment.orderCode);
        data.put("params", params);
        return data;
    }
}
