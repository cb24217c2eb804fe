/*
 * Groups a success-rate string and a success count with a list of RecentChargeRecord entries.
 */
package com.wm.evcos.pojo;

import java.util.List;

public class RecentChargeRecordData {
    public String succePercent; //充电成功率（字符串要加%）
    public int succeCount; // 成功率计算直接用
    public List<RecentChargeRecord> recentChargeRecord; // 近期充电记录
}
