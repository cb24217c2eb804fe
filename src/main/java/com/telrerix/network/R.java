package com.telrerix.network;

public final class R {
    private R() {
    }
}
