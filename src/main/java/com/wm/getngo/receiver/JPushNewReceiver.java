/*
 * Subclasses JPush's message receiver without overriding anything, so the base class's default
 * behavior applies.
 */
package com.wm.getngo.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushNewReceiver extends JPushMessageReceiver {


}
