package com.wm.netcar;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.netcar.ui.activity.EmergencyContactActivity;
import com.wm.netcar.ui.activity.ManageContactsActivity;
import com.wm.netcar.ui.adapter.ContactAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J7: an emergency contact is added from the contacts list and the list shows it; a phone number
 * of the wrong length is refused and nothing is added.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void addAContactAfterAWrongNumber() {
        Rides.start("13800000007");
        ARouter.getInstance().build("/netcar/EmergencyContactActivity").navigation();
        EmergencyContactActivity list = Rides.next(EmergencyContactActivity.class);
        RecyclerView contacts = list.findViewById(R.id.recycler_view);
        Rides.await(() -> list.findViewById(R.id.tv_add).hasOnClickListeners());
        ContactAdapter adapter = (ContactAdapter) contacts.getAdapter();
        assertEquals(0, adapter.getData().size());

        list.findViewById(R.id.tv_add).performClick();
        ManageContactsActivity add = Rides.next(ManageContactsActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_phone)).setText("1391234567");
        add.findViewById(R.id.tv_save).performClick();
        Rides.await(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) add.findViewById(R.id.et_phone)).setText("13912345678");
        add.findViewById(R.id.tv_save).performClick();
        Rides.await(add::isFinishing);
        Rides.await(() -> adapter.getData().size() == 1 && contacts.getChildCount() == 1);
        assertEquals("13912345678", ((TextView) contacts.getChildAt(0).findViewById(R.id.tv_phone)).getText().toString());
    }
}
