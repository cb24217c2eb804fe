/*
 * Carries one value, the deposit amount as a double, which is 0.0 unless set.
 */
package com.wm.getngo.pojo;

/**
 * The deposit asked in a city.
 */
public class DepositInfo {
    private double amount;

    public double getAmount() {
        return amount;
    }
}
