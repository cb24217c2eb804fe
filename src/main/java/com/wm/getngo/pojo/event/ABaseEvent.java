package com.wm.getngo.pojo.event;

/**
 *    desc   : 基础事件
 */
public class ABaseEvent {

}
