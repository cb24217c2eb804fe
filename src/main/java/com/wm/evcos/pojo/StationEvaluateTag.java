/*
 * Pairs a tag code with its display name.
 */
package com.wm.evcos.pojo;

public class StationEvaluateTag {
    public String code;
    public String name;
}
