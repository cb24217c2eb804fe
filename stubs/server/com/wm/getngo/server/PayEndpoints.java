// Stands in for the pay service: balance pay, WeChat / Alipay orders, pay results. Its routes come with that business's work.
package com.wm.getngo.server;

public final class PayEndpoints extends Endpoints {

    @Override
    protected void register() {
    }
}
