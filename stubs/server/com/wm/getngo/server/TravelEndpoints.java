// Stands in for the car-rental services (wm-order-travel-api, tourism). Its routes come with that business's work.
package com.wm.getngo.server;

public final class TravelEndpoints extends Endpoints {

    @Override
    protected void register() {
    }
}
