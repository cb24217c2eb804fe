/*
 * A page of evaluations parsed from the reply; rows is null when absent.
 */
package com.wm.netcar.entity;

import java.util.List;

/**
 * A page of evaluations (discuss manager): each row holds the stars given (fraction).
 */
public class NetcarEvaluateEntity {

    private List<Row> rows;

    public List<Row> getRows() {
        return rows;
    }

    public static class Row {
        /**
         * 0 when the reply omits it, which is outside the 1-5 star range.
         */
        private int fraction;

        public int getFraction() {
            return fraction;
        }
    }
}
