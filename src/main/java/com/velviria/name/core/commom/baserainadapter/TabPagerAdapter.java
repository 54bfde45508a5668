/*
 * Feeds a ViewPager with fragments and titles from a list of TabInfo pairs; page i shows the
 * fragment and title of entry i, and the page count is the list size.
 */
package com.velviria.name.core.commom.baserainadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @DESC ViewPager 的 Tab 页适配器
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {


    private List<TabInfo> tabs = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm, List<TabInfo> infos) {
        super(fm);
        // A null list keeps the empty default, giving zero pages; a given list is kept by
        // reference.
        if (infos != null) {
            this.tabs = infos;
        }
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the stored fragment instance itself; FragmentStatePagerAdapter calls this only
        // when it must create the page.
        return tabs.get(i).getFragment();

    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }


    public static class TabInfo {

        private Fragment fragment;


        private String title;

        public TabInfo(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getTitle() {
            return title;
        }
    }
}
