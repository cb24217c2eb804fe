/*
 * Lists the user's emergency contacts from the server and lets them add more, up to three.
 * getContactList runs on first load and again whenever an UpdateContactListEvent is delivered
 * through EventBus, so another screen can ask this one to refresh after contacts change. Each
 * successful load replaces the adapter data and rebinds the add button, so its limit check uses
 * the latest list.
 */
package com.wm.netcar.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.netcar.api.NetCarApi;
import com.wm.netcar.entity.ContactInfo;
import com.wm.netcar.entity.event.UpdateContactListEvent;
import com.wm.netcar.ui.adapter.ContactAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 紧急联系人
 */
@Route(path = "/netcar/EmergencyContactActivity")
public class EmergencyContactActivity extends BaseNewActivity {

    private RecyclerView recyclerView;
    private TextView tvAdd;
    private ContactAdapter adapter;

    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_emergency_contact;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.text_emergency_contact));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        tvAdd = findViewById(R.id.tv_add);
        adapter = new ContactAdapter();
        // The adapter shows this layout while it holds no items.
        adapter.setEmptyView(getEmptyView());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void httpGetData() {
        getContactList();
    }

    @Subscribe
    public void onUpdateContactListEvent(UpdateContactListEvent event) {
        // Refetches the whole list rather than patching the adapter.
        getContactList();
    }

    private void getContactList() {
        showDialog();
        addSubscribe(NetCarApi.getInstance()
                .getContactList()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<ContactInfo>>() {
                    @Override
                    public void onNext(List<ContactInfo> list) {
                        closeDialog();
                        adapter.setNewData(list);
                        // The listener is set only after a successful load. Before that, or after
                        // a failed first load, this code gives the add button no action.
                        tvAdd.setOnClickListener(v -> {
                            // Adding is allowed only while fewer than three contacts exist: with 2
                            // it opens the add screen with type 1, and with 3 it shows the limit
                            // toast. A null list also shows the toast.
                            if (list != null && list.size() < 3) {
                                ARouter.getInstance().build("/netcar/ManageContactsActivity").withInt("type", 1).navigation();
                            } else {
                                ToastUtil.showToast("紧急联系人数量已超过上限");
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }
                }));
    }

    private View getEmptyView() {
        // Inflated with no parent, so layout params on the empty-view layout's root are not
        // applied.
        return LayoutInflater.from(this).inflate(R.layout.layout_emergency_contact_empty_view, null);
    }
}
