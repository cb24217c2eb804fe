/*
 * Pairs a label's id with its label name.
 */
package com.wm.evcos.pojo.discuss;

public class DiscussLabelItem {
    public String id; //主键
    public String labelName;  //标签名称


}
