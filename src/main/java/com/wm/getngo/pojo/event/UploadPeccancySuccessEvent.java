/*
 * Carries no data; an instance means only its type.
 */
package com.wm.getngo.pojo.event;

/**
 *    desc   : 上传违章成功事件
 */
public class UploadPeccancySuccessEvent {
    public UploadPeccancySuccessEvent() {

    }
}
