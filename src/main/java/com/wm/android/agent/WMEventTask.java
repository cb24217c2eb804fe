/*
 * Builds one EventEntity from an event id, type and attribute map and queues it with
 * WMEventPushTask, skipping the work unless the manager has been initialised and the SDK switch is
 * on.
 */
package com.wm.android.agent;

import com.wm.android.agent.entity.EventEntity;

import java.util.Map;

public class WMEventTask implements Runnable {

    private String eventId;
    private int eventType;
    private Map map;

    public WMEventTask(String eventId, int eventType, Map map) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.map = map;
    }

    @Override
    public void run() {
        if (!WMEventManager.hasInit) {
            WMEventLogger.d("WMEvent", "please init WMEventManager!");
            return;
        }

        if (WMEventConstant.SWITCH_OFF) {
            WMEventLogger.d("WMEvent", "the sdk is SWITCH_OFF");
            return;
        }

        // A null entity from the decorator is skipped, and any exception from building or queuing
        // is only printed, so the run never throws.
        try {
            EventEntity entity = WMEventDecorator.generateEventBean(eventId, eventType, map);
            if (entity == null) {
                WMEventLogger.d("WMEvent", "event entity == null");
                return;
            }
            WMEventLogger.d("WMEvent", "event " + entity.toString());
            WMEventPushTask.addEvent(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
