/*
 * Stamps each new event with its id, type, params, the current time and a running number. Once the
 * manager holds a context, it also adds the app version and device id.
 */
package com.wm.android.agent;

import com.wm.android.agent.entity.EventEntity;
import com.wm.android.agent.util.WMAppUtil;
import com.wm.android.agent.util.WMDeviceUtil;

import java.util.Map;

/**
 * Builds an event with the app and device facts and its number since the last push.
 */
public class WMEventDecorator {

    /**
     * Shared by all threads under the class lock. clearEventNum resets it, so the next event gets
     * number 1.
     */
    private static int sEventNum;

    static synchronized EventEntity generateEventBean(String eventId, int eventType, Map map) {
        EventEntity entity = new EventEntity();
        entity.setEventId(eventId);
        entity.setEventType(eventType);
        entity.setParams(map);
        entity.setTime(System.currentTimeMillis());
        entity.setNum(++sEventNum);
        if (WMEventManager.getContext() != null) {
            entity.setAppVersion(WMAppUtil.getAppVersion(WMEventManager.getContext()));
            entity.setDeviceId(WMDeviceUtil.getCustomDeviceId(WMEventManager.getContext()));
        }
        return entity;
    }

    static synchronized void clearEventNum() {
        sEventNum = 0;
    }
}
