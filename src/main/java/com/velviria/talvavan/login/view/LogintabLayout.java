/*
 * Imitates a two-tab bar that switches between account login and quick login. A click on either
 * tab area updates the highlight through setDirectLogin and then notifies the registered
 * WayChangeListener. The directLogin flag is the shared state: a click on the tab that is already
 * selected changes nothing and sends no callback. Calling setDirectLogin from outside restyles the
 * bar without calling the listener.
 */
package com.velviria.talvavan.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.R;

import com.velviria.name.core.util.DensityUtils;

/**
 * @描述 模拟 TabLayout 的登录方式切换栏
 */
public class LogintabLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Optional; when it is null, tab clicks still restyle the bar, but no callback is made.
     */
    protected WayChangeListener listener;


    public void setWayChange(WayChangeListener listener) {
        this.listener = listener;
    }


    /**
     * <b>切换方式监听器</b>
     */
    public interface WayChangeListener {
        /**
         * directWay is true when quick login was chosen and false for account login.
         */
        void onWayChanged(boolean directWay);
    }

    private FrameLayout accountLoginLayout;
    private TextView accountLoginText;
    private View accountLoginLine;
    private FrameLayout quickLoginLayout;
    private TextView quickLoginText;
    private View quickLoginLine;

    /**
     * True while the quick login tab is selected; it starts false. init does not call
     * setDirectLogin, so until it is called the starting look comes from the layout.
     */
    protected boolean directLogin = false;


    public LogintabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LogintabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        inflate(getContext(), R.layout.talvavan_login_tab, this);
        // Fixes the height at 40 dp, converted to pixels for the screen density, with full width.
        int height = DensityUtils.dp2px(getContext(), 40.0F);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setOrientation(LinearLayout.HORIZONTAL);
        bindViews();
    }

    private void bindViews() {
        accountLoginLayout = findViewById(R.id.talvavan_login_account_login_layout);
        accountLoginText = findViewById(R.id.talvavan_login_account_login_tv);
        accountLoginLine = findViewById(R.id.talvavan_login_account_login_line);

        quickLoginLayout = findViewById(R.id.talvavan_login_quick_login_layout);
        quickLoginText = findViewById(R.id.talvavan_login_quick_login_tv);
        quickLoginLine = findViewById(R.id.talvavan_login_quick_login_line);
        accountLoginLayout.setOnClickListener(this);
        quickLoginLayout.setOnClickListener(this);
    }

    /**
     * The selected tab gets the accent color and a visible underline. The other tab gets the
     * content text color, and its underline is set to GONE.
     */
    public void setDirectLogin(boolean directLogin) {
        this.directLogin = directLogin;
        if (directLogin) {
            accountLoginText.setTextColor(getContext().getResources().getColor(R.color.talvavan_login_content_text));
            accountLoginLine.setVisibility(View.GONE);
            quickLoginText.setTextColor(getContext().getResources().getColor(R.color.talvavan_login_accent));
            quickLoginLine.setVisibility(View.VISIBLE);
        } else {
            accountLoginText.setTextColor(getContext().getResources().getColor(R.color.talvavan_login_accent));
            accountLoginLine.setVisibility(View.VISIBLE);
            quickLoginText.setTextColor(getContext().getResources().getColor(R.color.talvavan_login_content_text));
            quickLoginLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each click is reported to DataPicker.trackClick before any tab logic runs.
        DataPicker.trackClick(v);
        // Compares view identity, so only the two tab areas bound in bindViews react.
        // setDirectLogin runs before the listener, so the bar is already restyled when the
        // callback fires.
        if (v == accountLoginLayout) {
            if (directLogin) {
                setDirectLogin(false);
                if (listener != null) {
                    listener.onWayChanged(false);
                }
            }
        } else if (v == quickLoginLayout) {
            if (!directLogin) {
                setDirectLogin(true);
                if (listener != null) {
                    listener.onWayChanged(true);
                }
            }
        }
    }

    /**
     * GONE also removes the bar's space from the layout, not just its drawing.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
