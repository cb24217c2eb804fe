/*
 * Payment result holder with state code, description, success flag and boolean payload.
 */
package com.wm.evcos.pojo;

public class AccountPayResultInfo {

    public String stateDesc;
    public boolean data;
    public int stateCode;
    public boolean success;
}
