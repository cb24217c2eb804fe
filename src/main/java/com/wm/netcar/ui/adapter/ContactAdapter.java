/*
 * Binds emergency contact rows with phone and name, and opens the contact management screen for
 * the tapped row.
 */
package com.wm.netcar.ui.adapter;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.netcar.entity.ContactInfo;

public class ContactAdapter extends WMBaseAdapter<ContactInfo> {

    public ContactAdapter() {
        super(R.layout.item_emergency_contact);
    }

    @Override
    protected void fillData(BaseViewHolder helper, int position, ContactInfo item) {
        TextView phone = helper.getView(R.id.tv_phone);
        TextView name = helper.getView(R.id.tv_name);
        TextView manage = helper.getView(R.id.tv_manage);
        phone.setText(item.getPhone());
        name.setText(item.getName());
        // The manage tap navigates through ARouter to /netcar/ManageContactsActivity, passing type
        // 2 and this row's ContactInfo as a Parcelable extra.
        manage.setOnClickListener(v -> ARouter.getInstance().build("/netcar/ManageContactsActivity")
                .withInt("type", 2)
                .withParcelable("contactInfo", item)
                .navigation());
    }

}
