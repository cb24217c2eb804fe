/*
 * Gson fills status and msg from the server's JSON reply; there are no setters.
 */
package com.wm.android.agent.entity;

/**
 * Reply of the collecting server.
 */
public class ResultEntity {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
