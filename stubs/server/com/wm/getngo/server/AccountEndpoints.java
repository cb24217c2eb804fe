// Stands in for the account services: balance, bills, deposit, documents. Its routes come with that business's work.
package com.wm.getngo.server;

public final class AccountEndpoints extends Endpoints {

    @Override
    protected void register() {
    }
}
