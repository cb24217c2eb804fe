// Stands in for the car-sharing services (wm-order-tsr-api). Its routes come with that business's work.
package com.wm.getngo.server;

public final class ShareEndpoints extends Endpoints {

    @Override
    protected void register() {
    }
}
