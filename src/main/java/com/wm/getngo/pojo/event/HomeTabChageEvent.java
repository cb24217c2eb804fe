package com.wm.getngo.pojo.event;

/**
 *    desc   : 主页切换Tab事件
 */
public class HomeTabChageEvent {
    /**
     * No constructor takes the tab, so this stays 0 until the sender assigns it.
     */
    public int tabChange;   //  1 用车 2评论
}
