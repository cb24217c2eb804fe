/*
 * Links a tab strip to fragments placed in one container. setTabData maps each title index to a
 * fragment, adds every supplied fragment hidden in a single transaction, then shows the first tab.
 * Selecting a tab, by tap or by setCurrentTab, hides every mapped fragment except that tab's own
 * and shows it. Tap handling follows a fixed order: a reselect is reported alone; otherwise
 * onTabChangeSelect fires before the selection changes and onTabSelect fires after.
 */
package com.wm.getngo.ui.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab bar: one tab per name, each showing a fragment in the container. The map modules
 * (every tab but TAB_AUTH and TAB_DRIVE) share the first fragment they were given; each TAB_AUTH
 * or TAB_DRIVE tab has its own, in the order of the fragment list.
 */
public class CommonScrollTabLayout extends TabStrip {

    private final List<Fragment> mTabFragments = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private int mContainerViewId;
    private OnTabSelectListener mListener;

    public CommonScrollTabLayout(Context context) {
        this(context, null);
    }

    public CommonScrollTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<String> titles, FragmentActivity activity, int containerViewId,
                           ArrayList<Fragment> fragments, List<MainActivity.HomeTab> tabs) {
        mFragmentManager = activity.getSupportFragmentManager();
        mContainerViewId = containerViewId;
        mTabFragments.clear();
        int next = 0;
        Fragment mapFragment = null;
        for (int i = 0; i < titles.size(); i++) {
            Fragment fragment = null;
            // Worked example: tabs [map, AUTH, map, DRIVE] with fragments [A, B, C] map to [A, B,
            // A, C]. The first map tab takes A and later map tabs reuse it; AUTH takes B and DRIVE
            // takes C. A title beyond the tabs list counts as a map tab. Once the fragments run
            // out, a tab gets null and shows nothing.
            if (i < tabs.size() && (tabs.get(i) == MainActivity.HomeTab.TAB_AUTH
                    || tabs.get(i) == MainActivity.HomeTab.TAB_DRIVE)) {
                fragment = next < fragments.size() ? fragments.get(next++) : null;
            } else {
                if (mapFragment == null && next < fragments.size()) {
                    mapFragment = fragments.get(next++);
                }
                fragment = mapFragment;
            }
            mTabFragments.add(fragment);
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Every supplied fragment is added once, even one that no tab maps to. All start hidden,
        // so only showFragment decides what is visible.
        for (Fragment fragment : fragments) {
            transaction.add(containerViewId, fragment).hide(fragment);
        }
        transaction.commit();
        // setTitles resets the current tab to 0, which matches the fragment shown next.
        setTitles(titles);
        showFragment(0);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * Selects the tab and reports it to onTabSelect; an index outside the tabs is ignored.
     */
    public void setCurrentTab(int position) {
        if (!isValidTab(position)) {
            return;
        }
        selectTab(position);
        showFragment(position);
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    @Override
    void onTabClick(int position) {
        // A tap on the current tab changes neither the selection nor the shown fragment.
        if (position == getCurrentTab()) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        if (mListener != null) {
            mListener.onTabChangeSelect(position);
        }
        setCurrentTab(position);
    }

    private void showFragment(int position) {
        // Before setTabData there is no fragment manager. Positions past the mapped list are
        // ignored.
        if (mFragmentManager == null || position >= mTabFragments.size()) {
            return;
        }
        Fragment shown = mTabFragments.get(position);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : mTabFragments) {
            // Fragments are compared by identity. A fragment shared by several map tabs therefore
            // stays shown when switching between two of those tabs.
            if (fragment != null && fragment != shown) {
                transaction.hide(fragment);
            }
        }
        if (shown != null) {
            transaction.show(shown);
        }
        transaction.commit();
    }
}
