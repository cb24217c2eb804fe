/*
 * Holds the ownFraction score and a list of label items, in the same shape as the sample JSON
 * below.
 */
package com.wm.evcos.pojo.discuss;

import java.util.List;

public class DiscussLabelData {
    public int ownFraction;
    public List<DiscussLabelItem> discussLabelManagerList;

    /*
    * {"ownFraction":60,"discussLabelManagerList":[{"phone":"12345678910","id":"1234567891011","labelName":"用户点评标签"}]}
    * */
}
