package com.velviria.name.core.ui.callback;

/**
 * The class names of the screens that the naming pages open.
 */
public interface ActivityRoutes {
    /**
     * These are full class names, so screens are opened by name. Renaming a screen means changing
     * its string here.
     */
    interface ActivityNames {
        String qimingDetailActivity = "com.velviria.name.main.ui.activity.AiNameActivity";
        String jiemingDetailActivity = "com.velviria.name.main.ui.activity.JiemingDetailActivity";
        String qimingOrderActivity = "com.velviria.name.main.ui.activity.QimingOrderActivity";
        String qimingCollectionActivity = "com.velviria.name.main.ui.activity.QimingCollectionActivity";
    }
}
