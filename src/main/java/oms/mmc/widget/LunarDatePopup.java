package oms.mmc.widget;

import android.app.Activity;

/**
 * The date and hour pop-up that the profile screen opens from its birthday row.
 */
public class LunarDatePopup extends LunarDateTimePopup {

    public LunarDatePopup(Activity activity, LunarDateTimeView.DateSetListener listener) {
        super(activity, listener);
    }
}
