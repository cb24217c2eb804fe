// Stand-in for JPush's JPushMessageReceiver, the SDK's callback receiver (action cn.jpush.android.intent.RECEIVE_MESSAGE).
// The app's subclass overrides none of its callbacks, so a broadcast it receives has nothing to call.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * Does nothing here, whereas JPush's receiver passes each broadcast on to its callbacks.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
