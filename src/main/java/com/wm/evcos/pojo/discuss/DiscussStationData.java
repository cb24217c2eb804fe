/*
 * Serializable rating summary: a float score, a discuss count and a list of label id and name
 * pairs held in the nested DiscussLebel type.
 */
package com.wm.evcos.pojo.discuss;

import java.io.Serializable;
import java.util.List;

public class DiscussStationData implements Serializable{
    public float score;
    public int discussCount;
    public List<DiscussLebel> labelNameVoList;

    public static class DiscussLebel implements Serializable{
        public String labelId;
        public String labelName;

    }
}
