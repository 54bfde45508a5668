package oms.mmc.DaShi.util;

import android.util.Log;

/**
 * Stand-in: the master module's page-statistics helper (an analytics SDK wrapper). It records nothing; pause() only
 * logs that the page left the foreground.
 */
public class StatisticsHelper {
    private static final StatisticsHelper INSTANCE = new StatisticsHelper();

    public static StatisticsHelper getInstance() {
        return INSTANCE;
    }

    public void pause() {
        Log.d("StatisticsHelper", "pause");
    }
}
