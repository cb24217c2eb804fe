/*
 * Holder of start-up settings: hotline, tip texts, completion reward amount, feedback tags and
 * deposit promotion tip.
 */
package com.wm.evcos.pojo;

import java.util.List;

public class ApplicationInit {

    public String consumerHotline;// 客服电话
    public String editTips;
    public int completeReturnMoney;// 完善资料赠送的金额
    public String completeTips;// 完善资料的提示
    public String completeTipsHighlight;

    public List<FeedBackTag> feedbackTagList;//反馈标签集合

    public String depositPromotionTips;// 充值优惠提示
    /**
     * Separate nested class with the same name-and-code shape as AppFeedBackTag.
     */
    public static class FeedBackTag {
        public String name;// 反馈标签名字
        public String code;// 反馈标签code
    }

}
