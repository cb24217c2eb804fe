package com.wm.evcos.pojo.event;

// 点评成功事件
public class DiscussAddSuccessEvent {
}
