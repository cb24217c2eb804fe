/*
 * Pairs a boolean flag with an info string.
 */
package com.wm.evcos.pojo.discuss;

public class DiscussAddData {
    public boolean flag;
    public String info;


}
