/*
 * Single entry point that sets up the charging module's global constants from a Context.
 */
package com.wm.evcos;

import android.content.Context;

import com.wm.evcos.config.GlobalConstants;

public class EvcosInitializer {

    public static void init(Context context) {
        GlobalConstants.init(context);
    }
}
