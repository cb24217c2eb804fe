/*
 * Plain data holder pairing a balance and detail text with a list of deposit promotion rules.
 */
package com.wm.evcos.model;

import com.wm.getngo.pojo.DepositPromotion;

import java.util.ArrayList;

public class AccountRechargeModel {

    public int r_id;
    public double balance;
    public String detail;
    public ArrayList<DepositPromotion> rule;
}
