/*
 * Reminder holder with an int type, a title and content text.
 */
package com.wm.evcos.pojo;

public class ActivityRemind {

    public int type;
    public String title;
    public String content;

}
