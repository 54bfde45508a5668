package oms.mmc.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Pop-up at the bottom of the screen with a LunarDateTimeView; confirming closes it and hands the
 * date to the listener.
 */
public class LunarDateTimePopup extends PopupWindow implements LunarDateTimeView.DateSetListener {

    private final LunarDateTimeView.DateSetListener listener;

    public LunarDateTimePopup(Context context, LunarDateTimeView.DateSetListener listener) {
        super(context);
        this.listener = listener;
        LunarDateTimeView dateTimeView = new LunarDateTimeView(context);
        dateTimeView.setOnDateSetListener(this);
        setContentView(dateTimeView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onDateSet(LunarDateTimeView view, int type, int year, int month, int day, int time, String dateStr) {
        dismiss();
        if (listener != null) {
            listener.onDateSet(view, type, year, month, day, time, dateStr);
        }
    }
}
