package com.wm.evcos.pojo.event;

// 宏睿广告界面跳转
public class EvcosAdsViewChangeEvent {
}
