// Stands in for the test-drive services. Its routes come with that business's work.
package com.wm.getngo.server;

public final class DriveEndpoints extends Endpoints {

    @Override
    protected void register() {
    }
}
