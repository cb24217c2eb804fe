/*
 * Wraps a list of PeccancyInfo; the getter returns the stored reference itself, and null when the
 * list is absent.
 */
package com.wm.getngo.pojo;

import java.util.List;

/**
 * The user's traffic violations.
 */
public class AccountPeccancyListInfo {
    private List<PeccancyInfo> peccancyList;

    public List<PeccancyInfo> getPeccancyList() {
        return peccancyList;
    }
}
