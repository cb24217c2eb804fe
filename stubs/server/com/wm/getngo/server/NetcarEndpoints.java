// Stands in for the ride-hailing services (wm-order-special-api and around). Its routes come with that business's work.
package com.wm.getngo.server;

public final class NetcarEndpoints extends Endpoints {

    @Override
    protected void register() {
    }
}
