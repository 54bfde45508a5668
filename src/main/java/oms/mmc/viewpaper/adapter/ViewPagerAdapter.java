/*
 * Holds an ordered list of page views for a ViewPager. It attaches a page to the container when
 * the pager asks for it and detaches the page when the pager discards it. Before attaching, it
 * passes the view and its position to a Context that implements PageInstantiatedListener.
 */
package oms.mmc.viewpaper.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.viewpaper.viewpager.PageInstantiatedListener;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();
	private Context context;

	public ViewPagerAdapter(Context context) {
		this.context = context;
	}

	public void addView(View view) {
		views.add(view);
		notifyDataSetChanged();
	}
	
	public void insertView(View view, int position){
		// The position must lie within 0..size; later pages shift right by one.
		views.add(position, view);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		if (context instanceof PageInstantiatedListener) {
			((PageInstantiatedListener) context).onPageInstantiated(view, position);
		}
		container.addView(view);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-instantiate every page after each add or
		// insert, so each page gets the listener callback again.
		return PagerAdapter.POSITION_NONE;
	}
}
