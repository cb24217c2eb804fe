package com.wm.netcar.entity.event;

/**
 * 通知紧急联系人列表刷新
 */
public class UpdateContactListEvent {
}
