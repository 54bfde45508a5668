/*
 * Gives one tab per category, each page a master list fragment built for that category's id and
 * titled from the same index.
 */
package oms.mmc.DaShi.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import oms.mmc.DaShi.ui.fragment.MasterListFragment;

/**
 * 大师列表的分类标签页：每个分类一页该分类的大师。
 */
public class QuestTabAdapter extends FragmentPagerAdapter {
    private final List<String> titles;
    private final List<Integer> ids;

    public QuestTabAdapter(FragmentManager fm, List<String> titles, List<Integer> ids) {
        super(fm);
        this.titles = titles;
        this.ids = ids;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built per call; FragmentPagerAdapter only asks when it holds none for
        // that position.
        return MasterListFragment.newInstance(ids.get(position));
    }

    @Override
    public int getCount() {
        // The count comes from titles, so ids must be at least as long.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
