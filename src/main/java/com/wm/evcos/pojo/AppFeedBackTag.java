/*
 * Feedback tag holder pairing a display name with a code.
 */
package com.wm.evcos.pojo;

/**
 * 反馈标签
 */


public class AppFeedBackTag {

    public String name;
    public String code;
}
