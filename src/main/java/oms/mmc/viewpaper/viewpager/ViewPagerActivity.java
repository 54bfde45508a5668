/*
 * Shows the guide: one ViewPager page per configured image, a row of dots that follows the
 * selected page, and a go button only on the last page. If Wi-Fi is available, the guide switch is
 * on, the stored date limits allow it and config JSON exists, it parses a promoted-app model. A
 * worker thread then sets the app's logo, and the main-thread Handler inserts an extra ad page
 * just before the last one. The go button closes the screen; if the ad checkbox is still checked
 * and the last page is current, it first queues a download of that app.
 */
package oms.mmc.viewpaper.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.Calendar;

import oms.mmc.util.ActivityUtils;
import oms.mmc.util.CalendarUtils;
import oms.mmc.util.Logger;
import oms.mmc.fortunetelling.measuringtools.viewpage.R;
import oms.mmc.viewpaper.GuideDownloadManager;
import oms.mmc.viewpaper.adapter.ViewPagerAdapter;
import oms.mmc.viewpaper.model.GuideConfig;
import oms.mmc.viewpaper.model.GuideModel;

public class ViewPagerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PageInstantiatedListener {
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Static, so backgrounds set by one launch stay for later ones. Index 0 is used for the
     * selected dot and index 1 for the others.
     */
    private static int[] pointDrawables = { R.drawable.guide_point_sel, R.drawable.guide_point_nor };

    private GuideConfig config;
    /**
     * Set to true when the ad page is built, then follows the checkbox changes; onClick reads it.
     */
    private boolean adChecked;
    /**
     * Non-null only if parsing succeeded in onCreate; the logo loader, insertAdInfo and the
     * download path all dereference it.
     */
    private GuideModel adModel;
    /**
     * Captured once in onCreate; onClick reuses it rather than checking again.
     */
    private boolean networkAvailable;
	private LinearLayout pointGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = GuideConfig.getInstance();
        int[] pages = config.getPageImages();
        // With no images there is nothing to page through, so the activity closes before inflating
        // any layout.
        if (pages == null) {
            finish();
            return;
        }

        setContentView(R.layout.guide_viewpager_layout);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        adapter = new ViewPagerAdapter(this);

        // Custom backgrounds replace the static dot drawables. They need at least two entries
        // because indices 0 and 1 are read.
        if (config.getPageBackgrounds() != null) {
            pointDrawables = config.getPageBackgrounds();
        }

        Logger.debug("[guide]本地开关：" + shouldShowGuide());
        networkAvailable = isNetworkAvailable(ViewPagerActivity.this);
        // All four conditions must hold before the ad JSON is parsed; otherwise adModel stays null
        // and no ad page is added.
        if (networkAvailable && config.isGuideEnabled() && shouldShowGuide() && !TextUtils.isEmpty(config.getJson())) {
            // Tag 1 treats the JSON as an array and uses its first object.
            adModel = GuideModel.newIntance(config.getJson(), 1);
            Logger.info("JsonData:" + config.getJson());
            config.setGuideEnabled(true);
            if (adModel != null) {
                // The logo is set off the main thread; the page itself is added later on the main
                // thread through handler.
                new LogoLoader(adModel.getImgUrl()).start();
            }
        }

        pointGroup = (LinearLayout) findViewById(R.id.guide_piont_group);
        // Pages and dots are created in step, so dot i matches page i. Example: three images give
        // three pages and three dots, with dot 0 selected.
        for (int i = 0; i < pages.length; i++) {
            View pageView = createPageView();
            pageView.findViewById(R.id.guide_pageper_bg).setBackgroundResource(pages[i]);
            ImageView pointView = createPointView();

            // 默认选中第一个点
            if (i == 0) {
                // The first dot gets the selected drawable, index 0.
                pointView.setBackgroundResource(pointDrawables[0]);
            } else {
                pointView.setBackgroundResource(pointDrawables[1]);
            }

            pointGroup.addView(pointView);
            adapter.addView(pageView);
        }

        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side alive, so short guides stay attached instead of
        // being rebuilt while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(ViewPagerActivity.this);
    }

    /**
     * Returns true when neither stored limit exists, when the first limit no longer contains
     * today's date, or when the date in the second limit is past. Example: TIME1 holds today's
     * date and TIME2 is in the future, so the result is false.
     */
    public boolean shouldShowGuide() {
        String key1 = "MMC_GUIDE_LIMIT_TIME1";
        String key2 = "MMC_GUIDE_LIMIT_TIME2";
        String limitTime1 = ActivityUtils.getValue(ViewPagerActivity.this, key1);
        String limitTime2 = ActivityUtils.getValue(ViewPagerActivity.this, key2);
        if (limitTime1 == null && limitTime2 == null) {
            // 未设置限制时间，直接为true
            return true;
        }

        if (isNotShownToday(limitTime1)) {
            return true;
        }

        if (isLimitPassed(limitTime2)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the first key from storage again. Returns true when that value does not contain
     * CalendarUtils.today as a substring; a missing value gives false.
     */
    public boolean isNotShownToday(String limitTime1) {
        String today = CalendarUtils.today();
        String limitTime = ActivityUtils.getValue(ViewPagerActivity.this, "MMC_GUIDE_LIMIT_TIME1");
        if (limitTime != null) {
            Logger.debug("[guide]isOpen1 limitTime is: " + limitTime);
            return !limitTime.contains(today);
        }
        return false;
    }

    /**
     * Expects three dash-separated numbers: year, one-based month and day. Returns true only when
     * today is strictly later than that day. Input that fails to parse leaves result true, so a
     * malformed limit lets the guide show.
     */
    public boolean isLimitPassed(String limitTime) {
        if (limitTime != null) {
            Logger.debug("[guide]isOpen2 limitTime:" + limitTime);
            String[] limitDays = limitTime.split("-");// 年 月 日
            boolean result = true;
            try {
                int y = Integer.valueOf(limitDays[0]);
                int m = Integer.valueOf(limitDays[1]);
                int d = Integer.valueOf(limitDays[2]);
                Logger.debug("[guide]year:" + y + "month:" + m + "day:" + d);
                Calendar limitCalendar = Calendar.getInstance();
                // clear removes the time-of-day fields, so both calendars are compared at
                // midnight; the system calendar gets the same treatment below.
                limitCalendar.clear();
                // Calendar months are zero-based, so the stored month is decremented. The system
                // month read below is already zero-based and is set back unchanged.
                limitCalendar.set(y, m - 1, d);
                Calendar systemCalendar = Calendar.getInstance();
                y = systemCalendar.get(Calendar.YEAR);
                m = systemCalendar.get(Calendar.MONTH);
                d = systemCalendar.get(Calendar.DAY_OF_MONTH);
                systemCalendar.clear();
                systemCalendar.set(y, m, d);

                Logger.debug("[guide]" + "limitCalendar: " + limitCalendar.getTimeInMillis() + " system time:" + systemCalendar.getTimeInMillis());
                // The comparison is strict, so on the limit day itself the result is false.
                if ((systemCalendar.getTimeInMillis() > limitCalendar.getTimeInMillis())) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        return false;
    }

    private View createPageView() {
        View view = LayoutInflater.from(this).inflate(R.layout.guide_view_common, null);
        return view;
    }

    private ImageView createPointView() {
        ImageView icon = new ImageView(this);
        // The size is in pixels, not dp, so the dots look smaller on denser screens.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(12, 12); // 设置imgView大小
        icon.setLayoutParams(lp);
        icon.setPadding(50, 0, 50, 0);
        return icon;
    }

    /**
     * Fills an inflated page with the promoted app's name and logo, registers it just before the
     * last page and adds one more dot. It must run on the main thread, after adModel has a logo;
     * the handler ensures both.
     */
    public void insertAdInfo(View page) {
        page.findViewById(R.id.guide_show_ad_logo_view).setVisibility(View.VISIBLE);
        // Zero means no ad background was configured, so the page keeps its layout background.
        if (config.getAdBackgroundRes() != 0) {
            page.setBackgroundResource(config.getAdBackgroundRes());
        }

        ImageView logoView = (ImageView) page.findViewById(R.id.guide_show_ad_logo);
        CheckBox checkbox = (CheckBox) page.findViewById(R.id.guide_chexbox);
        checkbox.setText(getString(R.string.guide_install_app, adModel.getAppName()));
        logoView.setImageDrawable(adModel.getDrawableLogo());
        adChecked = true;

        // 记录是否勾选安装
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                		DataPicker.trackClick(buttonView);
                adChecked = isChecked;
            }
        });

        // Inserting at count - 1 keeps the go-button page last. Example: with three pages, the ad
        // page becomes index 2 and the old last page moves to index 3.
        adapter.insertView(page, adapter.getCount() - 1);
        // The new dot is appended with no background; onPageSelected gives it one on the next page
        // change.
        pointGroup.addView(createPointView());
        pointGroup.postInvalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Logger.debug("选中：" + position + "长度：" + adapter.getCount());

        // Each dot's index is compared with the page position, so dot i highlights page i.
        LinearLayout pointGroup = (LinearLayout) findViewById(R.id.guide_piont_group);
        for (int i = 0; i < pointGroup.getChildCount(); i++) {
            if (pointGroup.getChildAt(i) instanceof ImageView) {
                ImageView iv = (ImageView) pointGroup.getChildAt(i);
                if (i == position) {
                    iv.setBackgroundResource(pointDrawables[0]);
                } else {
                    iv.setBackgroundResource(pointDrawables[1]);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        		DataPicker.trackClick(v);
        int id = v.getId();
        if (id == R.id.guide_btn_go) {
            int pos = viewPager.getCurrentItem();
            // adChecked can only be true after insertAdInfo has run, so adModel is non-null inside
            // this branch.
            if (networkAvailable && config.isGuideEnabled() && pos == adapter.getCount() - 1) {
                if (adChecked) {
                    GuideDownloadManager download = new GuideDownloadManager(this);
                    download.addTask(adModel.getAppurl(), adModel.getAppName(), adModel.getAppName(), adModel.getAppVersion());
                }
            }

            // Any click on the go button closes the guide, whether or not a download was queued.
            finish();
        }
    }

    /**
     * Worker thread that assigns a bundled drawable as the ad logo, then sends message 0 to
     * handler so the ad page is built on the main thread.
     */
    class LogoLoader extends Thread {
        String url;

        public LogoLoader(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            Drawable temp = getResources().getDrawable(R.drawable.guide_shunli);
            adModel.setDrawableLogo(temp);

            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Only the Wi-Fi network is checked, so mobile data alone gives false, as does a null context.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onPageInstantiated(View view, int position) {
        // Ignores a null view or a position outside the current page list before touching the
        // button.
        if (view == null || adapter == null) {
            return;
        }

        if (position >= 0 && position < adapter.getCount()) {
            updateGoButton(view, position);
        }
    }

    /**
     * Pages are rebuilt after each insert, so the page that was last before the ad insertion has
     * its button hidden when it is re-instantiated.
     */
    public void updateGoButton(View page, int position) {
        View goView = page.findViewById(R.id.guide_btn_go);
        if (position == adapter.getCount() - 1) {
            // 只在最后一页显示按钮
            goView.setVisibility(View.VISIBLE);
            goView.setOnClickListener(this);
        } else {
            goView.setVisibility(View.GONE);
            goView.setOnClickListener(null);
        }
    }

    /**
     * Created on the main thread with its looper, so handleMessage runs there; if the activity is
     * finishing, the ad page is skipped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            View page = createPageView();
            insertAdInfo(page);
        }
    };
}
