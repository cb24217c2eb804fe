/*
 * Checks that the resource ids kept by hand in three R classes point at real resources. Each
 * nested class is a resource type and each of its static int fields is an id. Every id's type name
 * and entry name must match the class and field names. The second test reads one string through
 * such an id.
 */
package com.wm.getngo;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hand-kept R classes name resources by fixed ids: each id must resolve to the resource of that name and type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MyApplication is not in the build yet
public class FixedIdTest {

    @Test
    public void handKeptIdsResolveToTheirResources() throws Exception {
        int checked = 0;
        // Each R class is checked on its own, and the field counts are added up so that the total
        // can be checked below.
        for (Class<?> r : new Class<?>[] {com.app.alipay.R.class, com.app.wxpay.R.class, com.app.ocr.R.class}) {
            checked += check(r);
        }
        // 90 is the total number of fields across the three R classes, so adding or removing an id
        // in any of them means changing this number.
        assertEquals(90, checked);
    }

    private int check(Class<?> r) throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int n = 0;
        for (Class<?> type : r.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                // The R fields are static, so getInt(null) reads them without an instance; a field
                // that was not an int would make this throw.
                int id = f.getInt(null);
                // The nested class's simple name must equal the resource type: an id kept in
                // R.string must resolve to a resource of type "string". The message names the R
                // class and type that failed.
                assertEquals(r.getName() + "." + type.getSimpleName(), type.getSimpleName(), res.getResourceTypeName(id));
                // The field name must equal the resource's entry name, so an id that has drifted
                // to another resource of the same type is caught here.
                assertEquals(f.getName(), res.getResourceEntryName(id));
                n++;
            }
        }
        return n;
    }

    @Test
    public void payToolMessagesReadThroughFixedIds() {
        // The string is read through the application's getString, so the id must resolve in the
        // resources the app actually loads.
        assertEquals("支付参数错误", RuntimeEnvironment.getApplication().getString(com.app.wxpay.R.string.wxpay_toast_arg_error));
    }
}
