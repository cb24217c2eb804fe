// Stands in for the enterprise-rental order service (wm-order-er-api). Its routes come with that business's work.
package com.wm.getngo.server;

public final class OrderErEndpoints extends Endpoints {

    @Override
    protected void register() {
    }
}
