/*
 * A Handler subclass that adds no members, so it behaves exactly like android.os.Handler.
 */
package com.wm.evcos.util;

import android.os.Handler;

public class PostHandle extends Handler {
}
