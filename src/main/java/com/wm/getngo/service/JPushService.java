/*
 * Extends JPush's JCommonService unchanged, so the SDK's default service behavior applies.
 */
package com.wm.getngo.service;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {

}
