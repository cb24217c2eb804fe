// Stands in for the account services: the balance check before a pay (getAccountAmount), the balance
// with the top-up amounts offered (accountBalance). Bills,
// deposit and documents come with that business's work.
package com.wm.getngo.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AccountEndpoints extends Endpoints {

    @Override
    protected void register() {
        server.route("/wm-user-api/api/account/28/getAccountAmount", this::accountAmount);
        server.route("/wm-user-api/api/account/28/accountBalance", this::accountBalance);
    }

    /** Amounts offered for a top-up or a pre-payment (ids of the rechargeAmountId). */
    private static final String[] TOP_UPS = {"20", "50", "100", "200"};

    /** The balance of the user of that phone, with the amounts offered. */
    private Reply accountBalance(Request r) {
        Accounts.User user = r.requireUser();
        if (!user.phone.equals(r.required("phone"))) {
            return Reply.error("10001", "手机号与登录用户不符");
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < TOP_UPS.length; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", "R" + (i + 1));
            item.put("amount", new BigDecimal(TOP_UPS[i]));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (user) {
            data.put("totalAmount", user.balance.setScale(2).toPlainString());
        }
        data.put("rechargeList", list);
        return Reply.ok(data);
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
}
