/*
 * Supplies exactly two pages, each a UseCouponFragment built from its page index (0 or 1) and the
 * CardParam given at construction.
 */
package com.wm.getngo.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.wm.getngo.pojo.CardParam;
import com.wm.getngo.ui.fragment.UseCouponFragment;

public class CouponFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The same CardParam instance is handed to both pages.
     */
    private CardParam cardParam;

    public CouponFragmentAdapter(@NonNull FragmentManager fm, CardParam parmas) {
        super(fm);
        this.cardParam = parmas;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return UseCouponFragment.newInstance(position, cardParam);
    }

    @Override
    public int getCount() {
        return 2;
    }

}
