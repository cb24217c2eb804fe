/*
 * One status string, never assigned here, so it stays null until reflection fills it.
 */
package com.wm.getngo.pojo;

/**
 * Result of a partner authentication.
 */
public class AuthInfo {
    private String status;

    public String getStatus() {
        return status;
    }
}
