// Stands in for one business's part of the backend: each subclass registers its own routes and may
// add to the user's start data (initializeV2) and to the order check (checkUser).
package com.wm.getngo.server;

import java.math.BigDecimal;
import java.util.Map;

public abstract class Endpoints {

    protected BackendServer server;

    final void attach(BackendServer server) {
        this.server = server;
        register();
    }

    /** Adds this business's routes (server.route / routePlain / routeRaw). */
    protected abstract void register();

    /** initializeV2(flag, orderType): puts this business's open orders / records of the user. */
    protected void initInfo(Accounts.User user, String flag, String orderType, Map<String, Object> init) {
    }

    /** This business in initializeV2's latestOrder ("3" rental, "4" charging, "6" ride hailing), or null. */
    protected String latestOrderCode() {
        return null;
    }

    /** When the user's latest order of this business was made (ms), 0 for none. */
    protected long latestOrderTime(Accounts.User user) {
        return 0;
    }

    /**
     * checkUser(type): a reply that stops the user from ordering (its "type" is not "1"), or null
     * when this business has nothing against it.
     */
    protected Map<String, Object> checkUser(Accounts.User user, String type) {
        return null;
    }

    /**
     * What the user still owes on this business's order code (pay "type" of BaseNewPayActivity.goPay),
     * or null when the order is not this business's.
     */
    protected BigDecimal amountDue(Accounts.User user, String type, String code) {
        return null;
    }

    /** amountDue for a pay whose request names the amount (a pre-payment the user chose). */
    protected BigDecimal amountDue(Accounts.User user, String type, String code, Request request) {
        return amountDue(user, type, code);
    }

    /** The order's amount due was paid (payMethod PayEndpoints.BALANCE when paid from the balance). */
    protected void paid(Accounts.User user, String type, String code, String payMethod) {
    }
}
