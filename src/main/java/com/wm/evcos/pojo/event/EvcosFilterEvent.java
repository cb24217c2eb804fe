/*
 * Carries one int drawer value, given at construction.
 */
package com.wm.evcos.pojo.event;

public class EvcosFilterEvent {

    public int drawer; //  1 打开抽屉

    public EvcosFilterEvent(int drawer) {
        this.drawer = drawer;
    }
}
