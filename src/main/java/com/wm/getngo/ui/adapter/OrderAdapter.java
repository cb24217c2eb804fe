/*
 * Builds the order screen's pages, one Fragment for each recognized module name in
 * MainActivity.mOrderModules at the time the adapter is constructed. Fragments are created eagerly
 * and kept in a list, which getItem and getCount read directly.
 */
package com.wm.getngo.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.wm.drive.fragment.OrderDriveFragment;
import com.wm.evcos.ui.fragment.EvcosOrderFragment;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.fragment.OrderAuthFragment;
import com.wm.getngo.ui.fragment.RechargeInfoFragment;
import com.wm.netcar.ui.fragment.NetcarOrderFragment;
import com.wm.travel.ui.fragment.OrderTravelFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends FragmentPagerAdapter {
    /**
     * Filled once in the constructor. Its order is the page order and its size is the page count.
     */
    List<Fragment> mFragmentDatas = new ArrayList<>();
    /**
     * Page order follows the server's order modules. Only names matching a case below add a page.
     */
    List<String> modules = MainActivity.mOrderModules;

    public OrderAdapter(FragmentManager fm) {
        super(fm);
        // modules is already assigned here because field initializers run before the constructor
        // body. Names added to the static list later do not add pages. An unknown name is skipped,
        // and a name listed twice yields two pages.
        for (String module : modules) {
            switch (module) {
                case "evcos":
                    mFragmentDatas.add(new EvcosOrderFragment());
                    break;
                case "rentcar":
                    mFragmentDatas.add(new OrderTravelFragment());
                    break;
                case "special":
                    mFragmentDatas.add(new NetcarOrderFragment());
                    break;
                case "recharge_info":
                    mFragmentDatas.add(new RechargeInfoFragment());
                    break;
                case "rentauth":
                    mFragmentDatas.add(new OrderAuthFragment());
                    break;
                case "tg":
                    mFragmentDatas.add(new OrderDriveFragment());
                    break;
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentDatas.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentDatas.size();
    }
}
