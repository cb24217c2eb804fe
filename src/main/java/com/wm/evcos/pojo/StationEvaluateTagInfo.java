/*
 * Holds the satisfied and unsatisfied counts, each with its own StationEvaluateTag list, plus a
 * pictures string.
 */
package com.wm.evcos.pojo;

import java.util.ArrayList;

public class StationEvaluateTagInfo {
    public int satisfy;
    public ArrayList<StationEvaluateTag> satisfyTags;
    public int notSatisfy;
    public ArrayList<StationEvaluateTag> notSatisfyTags;
    public String pictures;
}
