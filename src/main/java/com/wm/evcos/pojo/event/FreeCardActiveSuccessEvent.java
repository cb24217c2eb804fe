package com.wm.evcos.pojo.event;

// 免费卡激活成功事件
public class FreeCardActiveSuccessEvent {
}
