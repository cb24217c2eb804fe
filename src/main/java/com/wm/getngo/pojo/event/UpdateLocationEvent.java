/*
 * Fieldless type whose only content is its class identity.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 谷歌GCJ-02地图坐标更新
 */
public class UpdateLocationEvent {
    public UpdateLocationEvent() {

    }
}
