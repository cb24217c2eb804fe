package com.wm.evcos.pojo.event;

/**
 * 充电界面，取消预定 0-停止充电，1-重新开始充电
 * mStatus 当前处于的状态 0-停止充电，1-重新开始充电
 */
public class ChangeStartingCancelEvent {
    /**
     * Only 0 and 1 are defined, and nothing here rejects other values.
     */
    public int mStatus;
}
