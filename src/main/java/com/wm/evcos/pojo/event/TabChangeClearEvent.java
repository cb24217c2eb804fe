package com.wm.evcos.pojo.event;

// 需要tab 切换后，还是能重新加载页面（清除数据）
public class TabChangeClearEvent {
}
