package com.wm.evcos.pojo.discuss;

public class DiscussItem {
    public String id;
    public String userId;
    public String orderId;
    /**
     * In the sample reply, the time fields are 13-digit epoch millisecond values.
     */
    public long discussTime;
    public int fraction;
    public String discussLabelId;
    public String discussContent; // 用户点评内容
    public String businessId; // 业务id
    /**
     * In the sample reply in DiscussListData, businessType, discussType, the status and reason
     * fields and delFlag arrive as quoted strings but are ints here.
     */
    public int businessType; // 业务类型
    public int discussType; // 点评类型
    public int abnormalStatus; // 有无异常状态（1-有 0-没有）
    public int abnormalReason; // 订单异常原因
    public int auditStatus; // 审核状态（0-自动审核 1-人工审核)
    public String auditBy; // 审核人
    public long auditTime; // 审核通过时间
    public String auditFailReason; // 审核失败原因
    public long createTime;
    public String createBy; // 创建人
    public long updateTime;
    public String updateBy; // 更新人
    public int delFlag; // 是否逻辑删除
    public String nickName; // 用户昵称
    public String headUrl; // 用户头像
    public String phone; // 用户手机号
    public String discussLabelName; // 点评标签名称
    public String subBusinessId; // 评论id
}
