/*
 * Wraps the list of company matches for an invoice title search. Each entry pairs a name with a
 * credit code, both read-only strings.
 */
package com.wm.getngo.pojo;

import java.util.List;

/**
 * Companies whose name matches an invoice title search.
 */
public class InvoiceTitle {
    private List<EnterprisesBean> enterprises;

    public List<EnterprisesBean> getEnterprises() {
        return enterprises;
    }

    public static class EnterprisesBean {
        private String name;
        private String creditCode;

        public String getName() {
            return name;
        }

        public String getCreditCode() {
            return creditCode;
        }
    }
}
