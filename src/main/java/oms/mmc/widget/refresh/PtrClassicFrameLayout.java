package oms.mmc.widget.refresh;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;

/**
 * Pull-to-refresh frame whose header also tells when its page was last refreshed.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private String lastUpdateKey;
    private long lastUpdateTime;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Names the page whose last refresh time the header shows. */
    public void setLastUpdateTimeRelateObject(Object object) {
        // Only the class name is kept, so all objects of one class share it. A null object throws
        // here.
        lastUpdateKey = object.getClass().getName();
    }

    @Override
    public void refreshComplete() {
        // The header text is set after super, because super.refreshComplete resets the text
        // through closeHeader and would overwrite it.
        lastUpdateTime = System.currentTimeMillis();
        super.refreshComplete();
        if (lastUpdateKey != null) {
            headerView.setText("下拉刷新  上次更新 " + DateFormat.format("HH:mm", lastUpdateTime));
        }
    }
}
