/*
 * Callback that the adapter invokes through its Context just before it attaches a page view.
 */
package oms.mmc.viewpaper.viewpager;

import android.view.View;

public interface PageInstantiatedListener {
	/**
	 * callback after instantiated 
	 */
	public void onPageInstantiated(View view, int position);
}
