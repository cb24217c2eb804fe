// Stands in for the account services: the balance check before a pay (getAccountAmount). Bills,
// deposit and documents come with that business's work.
package com.wm.getngo.server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AccountEndpoints extends Endpoints {

    @Override
    protected void register() {
        server.route("/wm-user-api/api/account/28/getAccountAmount", this::accountAmount);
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
