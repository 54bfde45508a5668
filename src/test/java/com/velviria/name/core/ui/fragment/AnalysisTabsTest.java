/*
 * Opens JiemingDetailActivity for one fixed person and checks the four analysis tabs in its
 * ViewPager. It checks the text each tab shows once the network answers, the header view the host
 * adds, the next buttons and the Refreshable type. RxJava's io scheduler is swapped for a
 * TestScheduler, so requests start only when triggerActions runs after the first frame. await then
 * alternates sleeping with idling the main looper. The second test recreates the activity and
 * expects a restored tab to get its data again.
 */
package com.velviria.name.core.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.name.core.R;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.ui.callback.ActivityRoutes;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.main.ui.activity.JiemingDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import local.standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTabsTest {

    @BeforeClass
    public static void server() {
        // Started once for the class, before any activity sends a request.
        StandIn.ensureStarted();
    }

    @After
    public void schedulers() {
        // Removes the TestScheduler handler, so io work in later tests is not held back waiting
        // for a trigger.
        RxJavaPlugins.reset();
    }

    private static String text(Fragment tab, int id) {
        // Requires the fragment's view to exist; a tab with no view yet throws a
        // NullPointerException.
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the view shows text (answers come from the stand-in server on other threads). */
    private static String await(Fragment tab, int id) throws InterruptedException {
        // Each round sleeps 50 ms so other threads can deliver answers, then runs 50 ms of
        // main-looper time so their posted callbacks execute. After 400 rounds it returns the text
        // even if empty, so the caller's assert shows it.
        for (int i = 0; i < 400 && text(tab, id).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return text(tab, id);
    }

    /** The analysis screen's intent for 李思源, a boy born 2000-01-01 08:00. */
    private static Intent analysisOfLiSiyuan() {
        UserInfo info = new UserInfo();
        info.name.familyName = "李".toCharArray();
        info.name.givenName = "思源".toCharArray();
        info.sex = 0;
        Calendar birth = Calendar.getInstance();
        // clear() zeroes every field first, so the birth time is exactly 08:00:00.000 in the
        // default time zone.
        birth.clear();
        birth.set(2000, Calendar.JANUARY, 1, 8, 0);
        info.birthDay.dateTime = birth.getTimeInMillis();
        // The screen is named by the class-name string from ActivityRoutes, and the UserInfo
        // travels in the user_info extra.
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), ActivityRoutes.ActivityNames.jiemingDetailActivity)
                .putExtra("user_info", info);
    }

    @Test
    public void tabsShowTheAnalysisOfTheNameAndTheHostReachesEachTab() throws Exception {
        Intent intent = analysisOfLiSiyuan();
        // the host's requests wait until its first frame has laid out the pages, as the network takes longer on a device
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        JiemingDetailActivity host = Robolectric.buildActivity(JiemingDetailActivity.class, intent).setup().get();
        // 100 ms of main-looper time lets the first frame lay out the pages before the queued
        // requests run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Runs the io work queued so far, on the test thread.
        network.triggerActions();
        ViewPager pager = (ViewPager) host.findViewById(com.velviria.name.main.R.id.name_viewpager_jiming);
        // The asserts read views through getItem, so they expect this adapter to return the
        // fragments already shown.
        FragmentStatePagerAdapter tabs = (FragmentStatePagerAdapter) pager.getAdapter();

        // 喜用神: the bazi of 2000-01-01 08:00 (己卯年 丙子月 戊午日 丙辰时)
        Fragment xiYongShen = tabs.getItem(0);
        assertEquals("生肖：兔", await(xiYongShen, R.id.tv_shengxiao));
        assertEquals("农历：己卯年冬月廿五 辰时", text(xiYongShen, R.id.tv_lunar));
        assertEquals("0%", text(xiYongShen, R.id.tv_jin));
        assertTrue(text(xiYongShen, R.id.tv_tip3).startsWith("命主八字用神为木，喜神为水"));

        // 字形音义: one row a character, graded by the favourable elements the host passed on
        Fragment ziXing = tabs.getItem(1);
        assertEquals("名字读音：lǐ sī yuán", await(ziXing, R.id.name_pinyu));
        LinearLayout rows = (LinearLayout) ziXing.getView().findViewById(R.id.lly_name_detail);
        // One row each for the surname and the two given-name characters, so row 2 is 源.
        assertEquals(3, rows.getChildCount());
        assertEquals("源", ((TextView) rows.getChildAt(2).findViewById(R.id.name_titile_1)).getText().toString());
        assertEquals("五行属金的字于八字无助无损。", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_xiyonghsen)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(2).findViewById(R.id.tv_xiyonghsen)).getText().toString().startsWith("五行属土的“源”字为八字所忌"));

        // 生肖喜忌
        Fragment ziLiao = tabs.getItem(2);
        assertEquals("宝宝生肖属兔", await(ziLiao, R.id.tv_shengxiao));
        assertEquals("生肖喜用", text(ziLiao, R.id.name_shengxiao_xiyong_title));

        // 八字命运: the day master, then the four fortunes from the second request
        Fragment ziWei = tabs.getItem(3);
        assertTrue(await(ziWei, R.id.tv_name_yunshi_bazixingge_text).startsWith("戊土日主"));
        assertTrue(await(ziWei, R.id.tv_name_yunshi_shiye_text).startsWith("事业运势"));

        // the host's content setup reached the tabs: its name-and-score view heads them, their next buttons turn its pages
        for (int i = 0; i < 3; i++) {
            LinearLayout content = (LinearLayout) tabs.getItem(i).getView().findViewById(R.id.name_content_view);
            assertNotNull(content.getChildAt(0).findViewById(com.velviria.name.main.R.id.tv_score));
            tabs.getItem(i).getView().findViewById(R.id.btn_next).performClick();
            assertEquals(i + 1, pager.getCurrentItem());
        }
        // and turning to a page refreshes its tab
        for (int i = 0; i < 4; i++) {
            // Only the Refreshable type is asserted here; the refresh that setCurrentItem causes
            // is not checked.
            assertTrue(tabs.getItem(i) instanceof Refreshable);
            pager.setCurrentItem(i);
        }
    }

    @Test
    public void afterTheScreenIsRecreatedTheShownTabsStillShowTheAnalysis() throws Exception {
        Intent intent = analysisOfLiSiyuan();
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        ActivityController<JiemingDetailActivity> controller = Robolectric.buildActivity(JiemingDetailActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        network.triggerActions();
        ViewPager pager = (ViewPager) controller.get().findViewById(com.velviria.name.main.R.id.name_viewpager_jiming);
        assertEquals("宝宝生肖属兔", await(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2), R.id.tv_shengxiao));

        // as on a rotation: the pager shows the tabs the fragment manager restored, and the data comes again
        JiemingDetailActivity host = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The rebuilt host queues its requests again on the same TestScheduler, so they need
        // another trigger.
        network.triggerActions();
        // The fragment is taken from the fragment manager, not the adapter, because the pager
        // shows the restored instances. get() throws if no ZiLiaoFragment is present.
        Fragment shown = host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ZiLiaoFragment).findFirst().get();
        assertEquals("宝宝生肖属兔", await(shown, R.id.tv_shengxiao));
    }
}
