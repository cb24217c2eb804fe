package com.wm.getngo.pojo;

/**
 * One traffic violation in detail.
 */
public class AccountPeccancyInfo {
    private String id;

    public String getId() {
        return id;
    }
}
