package com.wm.evcos.pojo.event;

// 反馈，成功需要重新加载反馈列表
public class FeedbackUpdateUiEvent {

}
