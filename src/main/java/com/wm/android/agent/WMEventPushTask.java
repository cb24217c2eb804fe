/*
 * Buffers tracked events in a shared static list and pushes a snapshot of them when pushEvent
 * runs. addEvent appends under the class lock. pushEvent, also under that lock, returns early when
 * there is no context, no network connection, a request already loading, or an empty buffer.
 * Otherwise it copies the buffer and hands the copy to WMEventNetHelper, whose success callback
 * later removes the sent entries from the front of the buffer.
 */
package com.wm.android.agent;

import android.content.Context;

import com.wm.android.agent.entity.EventEntity;
import com.wm.android.agent.util.WMNetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class WMEventPushTask {

    /**
     * Shared by both static methods and the success callback, always touched while holding the
     * WMEventPushTask class lock.
     */
    private static List<EventEntity> mDatas = new ArrayList<>();

    protected static synchronized void addEvent(EventEntity entity) {
        mDatas.add(entity);
    }

    protected static synchronized void pushEvent() {
        WMEventLogger.e("WMEvent", "timer schedule pushEvent run  on thread-->" + Thread.currentThread().getName());
        Context context = WMEventManager.getContext();
        if (context == null) {
            WMEventLogger.d("WMEvent", "WMEventManager.getContext() 为空,返回");
            return;
        }

        if (!WMNetworkUtil.isNetConnected(context)) {
            WMEventLogger.d("WMEvent", "timer schedule 判断网络状况是否良好,网络未连接,返回");
            return;
        }

        if (WMEventNetHelper.getIsLoading()) {
            WMEventLogger.d("WMEvent", "timer schedule 正在进行网络请求,返回");
            return;
        }

        List<EventEntity> list = mDatas;
        if (list == null || list.size() == 0) {
            WMEventLogger.d("WMEvent", "list.size() == 0  cancel push");
            return;
        }

        // Sending a copy keeps the request's list fixed while new events keep arriving in mDatas.
        final List<EventEntity> sentDatas = new ArrayList<>(list);
        OnNetResponseListener mOnNetResponseListener = new OnNetResponseListener() {

            // The sent events are removed only after a successful push. Error and failure callbacks
            // leave it as is, so the same events are sent again on a later run.
            @Override
            public void onPushSuccess() {
                //上传成功
                synchronized (WMEventPushTask.class) {
                    // The callback may run on another thread, so it takes the same class lock as
                    // the static synchronized methods. Events added while the request ran sit
                    // after the sent ones. For example, 3 sent plus 2 added leaves 5 entries;
                    // clearing the first 3 keeps the 2 new ones. Math.min keeps the range inside
                    // the list if it now holds fewer than were sent.
                    mDatas.subList(0, Math.min(sentDatas.size(), mDatas.size())).clear();
                }
                WMEventDecorator.clearEventNum();
            }

            @Override
            public void onPushEorr(String errString) {
                //收到错误 不做处理
            }

            @Override
            public void onPushFailed() {
                //网络请求失败 不做处理
            }
        };

        WMEventNetHelper.create(WMEventManager.getContext(), mOnNetResponseListener).sendEvent(sentDatas);
    }
}
