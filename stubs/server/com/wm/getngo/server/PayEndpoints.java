// Stands in for the pay service: balance pay (accountPay) of any business's order, from the user's
// balance kept by Accounts. WeChat / Alipay orders stay unpaid. Other routes come with that
// business's work.
package com.wm.getngo.server;

import java.math.BigDecimal;

public final class PayEndpoints extends Endpoints {

    /** Pay method of a balance pay (the payMethod the orders keep). */
    public static final String BALANCE = "1";

    @Override
    protected void register() {
        server.route("/wm-pay-api/api/pay/28/accountPay", this::accountPay);
    }

    /**
     * Pays order code of business type from the balance, when the balance covers what is due; an
     * order with nothing due answers "40204" (paid already), which the app takes as paid.
     */
    private Reply accountPay(Request r) {
        Accounts.User user = r.requireUser();
        String type = r.required("type");
        String code = r.required("code");
        for (Endpoints business : server.businesses()) {
            BigDecimal due = business.amountDue(user, type, code);
            if (due == null) {
                continue;
            }
            if (due.signum() <= 0) {
                return Reply.error("40204", "订单已支付");
            }
            synchronized (user) {
                if (user.balance.compareTo(due) < 0) {
                    return Reply.error("40206", "余额不足，请选择其他支付方式");
                }
                user.balance = user.balance.subtract(due);
            }
            business.paid(user, type, code, BALANCE);
            // No data: the app reports a plain success (an order code goes back only for what the pay itself creates).
            return Reply.ok();
        }
        return Reply.error("40207", "订单不存在");
    }
}
