/*
 * isClose is a public int read directly and is 0 when absent; msg has only a getter.
 */
package com.wm.getngo.pojo;

/**
 * Whether the car's doors are closed (isClose 1) for returning it.
 */
public class CheckVehCloseInfo {
    public int isClose;
    private String msg;

    public String getMsg() {
        return msg;
    }
}
