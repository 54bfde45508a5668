/*
 * Keeps one AppSetup that holds a Context, replaced on each init call. Exposes a constant key
 * produced by StringTable.get when the class is first loaded.
 */
package oms.mmc.viewpaper.setup;

import android.content.Context;

import oms.mmc.viewpaper.util.StringTable;

public class AppSetup {
	static AppSetup instance;
	 public static final String key=StringTable.get();
	private Context context;

	public static void init(Context ctx) {
		synchronized (AppSetup.class) {
			instance = new AppSetup(ctx);
		}
	}

	private AppSetup(Context ctx) {
		context = ctx;
	}
}
