/*
 * Fills the pager with three fragments chosen by isEntryPager: entry, input and mine pages, or
 * naming, collection and mine pages. Each adapter instance creates fresh fragments, and
 * MineFragment is the third page in both cases.
 */
package com.velviria.name.main.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velviria.name.main.ui.fragment.MineFragment;
import com.velviria.name.main.ui.fragment.NameCollectFragment;
import com.velviria.name.main.ui.fragment.NameEntryFragment;
import com.velviria.name.main.ui.fragment.NameInputFragment;
import com.velviria.name.main.ui.fragment.NamingFragment;

import java.util.ArrayList;
import java.util.List;

public class NameTabAdapter extends FragmentListAdapter {

    /**
     * Page positions follow the order of the add calls, so reordering them changes which fragment
     * each index opens.
     */
    public NameTabAdapter(FragmentManager fm, boolean isEntryPager) {
        super(fm);
        List<Fragment> fragments = new ArrayList<>();
        if (isEntryPager) {
            // NameEntryFragment is created with its constructor, while the other fragments come
            // from their newInstance factories.
            NameEntryFragment nameEntryFragment = new NameEntryFragment();
            NameInputFragment nameInputFragment = NameInputFragment.newInstance();
            MineFragment mineFragment = MineFragment.newInstance();
            fragments.add(nameEntryFragment);
            fragments.add(nameInputFragment);
            fragments.add(mineFragment);
        } else {
            NamingFragment namingFragment = NamingFragment.newInstance();
            NameCollectFragment nameCollectFragment = NameCollectFragment.newInstance();
            MineFragment mineFragment = MineFragment.newInstance();
            fragments.add(namingFragment);
            fragments.add(nameCollectFragment);
            fragments.add(mineFragment);
        }
        setFragments(fragments);
    }

}
