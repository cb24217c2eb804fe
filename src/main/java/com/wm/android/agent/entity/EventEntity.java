/*
 * Carries one event to the collecting server. Its fields are filled only through setters, and
 * Api.uploadEvents turns a list of these into JSON with Gson. Gson reads the private fields
 * directly, so each field name becomes the JSON key that is sent, and renaming a field changes the
 * upload. There are no getters, and toString prints every field.
 */
package com.wm.android.agent.entity;

import java.util.Map;

/**
 * One recorded event.
 */
public class EventEntity {

    private String eventId;
    private int eventType;
    /**
     * A raw Map, so Gson serialises whatever keys and values the caller puts in, using their
     * runtime types.
     */
    private Map params;
    private long time;
    private int num;
    private String appVersion;
    private String deviceId;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "EventEntity{eventId=" + eventId + ", eventType=" + eventType + ", params=" + params
                + ", time=" + time + ", num=" + num + ", appVersion=" + appVersion + ", deviceId=" + deviceId + "}";
    }
}
