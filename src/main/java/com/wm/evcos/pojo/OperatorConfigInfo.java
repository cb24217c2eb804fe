/*
 * Plain holder for one operator's settings; every field is public and read directly.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;

/**
 * One charging operator: its type key (e.g. UNIEV, TELD), name, service phone, icons and whether
 * it is online.
 */
public class OperatorConfigInfo implements Serializable {
    public String type;
    public String name;
    public String serviceTel;
    /**
     * Four icon URLs in different forms; they are kept as text and not checked here.
     */
    public String iconUrl_3x;
    public String bigIconUrl_3x;
    public String smallIconUrl_3x;
    public String smallGrayIconUrl_3x;
    public boolean online;
}
