/*
 * Carries one public int position, given through its only constructor.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 主页tab界面切换
 */
public class TabChangeEvent {

    public int position;

    public TabChangeEvent(int position) {
        this.position = position;
    }
}
