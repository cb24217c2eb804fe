package com.wm.getngo.pojo;

/**
 * One traffic violation in detail (the fields of PeccancyInfo; status 1 untreated, 2 proof being
 * checked, 3 treated, 4 proof rejected).
 */
public class AccountPeccancyInfo {
    private String id;
    private String type;
    private int status;
    private String produceTime;
    private String place;
    private String amount;
    private String score;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getProduceTime() {
        return produceTime;
    }

    public String getPlace() {
        return place;
    }

    public String getAmount() {
        return amount;
    }

    public String getScore() {
        return score;
    }
}
