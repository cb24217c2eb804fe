/*
 * Wraps the rent-time list that the booking screen shows and whose first row it selects.
 */
package com.wm.travel.model;

import java.util.List;

/**
 * 即时用车的租期选项
 */
public class TenancyListBean {
    private List<TenancyBean> tenancyList;

    public List<TenancyBean> getTenancyList() {
        return tenancyList;
    }
}
