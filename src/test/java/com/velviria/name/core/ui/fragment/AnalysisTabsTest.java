package com.velviria.name.core.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.core.DebugConfig;
import com.velviria.name.core.R;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.commom.BaseNameApplication;
import com.velviria.name.core.ui.callback.Refreshable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import local.standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseNameApplication.class)
public class AnalysisTabsTest {

    @BeforeClass
    public static void server() {
        StandIn.ensureStarted();
    }

    @Before
    public void tracking() {
        // the application sets up the click tracker at start
        DebugConfig.getInstance().init(RuntimeEnvironment.getApplication(), "test");
    }

    private static String text(android.support.v4.app.Fragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the view shows text (answers come from the stand-in server on other threads). */
    private static String await(android.support.v4.app.Fragment tab, int id) throws InterruptedException {
        for (int i = 0; i < 200 && text(tab, id).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text(tab, id);
    }

    @Test
    public void tabsShowTheAnalysisOfTheNameAndTheHostReachesEachTab() throws Exception {
        UserInfo info = new UserInfo();
        info.name.familyName = "李".toCharArray();
        info.name.givenName = "思源".toCharArray();
        info.sex = 0;
        Calendar birth = Calendar.getInstance();
        birth.clear();
        birth.set(2000, Calendar.JANUARY, 1, 8, 0);
        info.birthDay.dateTime = birth.getTimeInMillis();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisHostActivity.class).putExtra("user_info", info);
        AnalysisHostActivity host = Robolectric.buildActivity(AnalysisHostActivity.class, intent).setup().get();

        host.loadBazi();
        host.loadJieMing();

        // 喜用神: the bazi of 2000-01-01 08:00 (己卯年 丙子月 戊午日 丙辰时)
        android.support.v4.app.Fragment xiYongShen = host.tabs.get(0);
        assertEquals("生肖：兔", await(xiYongShen, R.id.tv_shengxiao));
        assertEquals("农历：己卯年冬月廿五 辰时", text(xiYongShen, R.id.tv_lunar));
        assertEquals("0%", text(xiYongShen, R.id.tv_jin));
        assertTrue(text(xiYongShen, R.id.tv_tip3).startsWith("命主八字用神为木，喜神为水"));

        // 字形音义: one row a character, and the reading of the whole name
        android.support.v4.app.Fragment ziXing = host.tabs.get(1);
        assertEquals("名字读音：lǐ sī yuán", await(ziXing, R.id.name_pinyu));
        LinearLayout rows = (LinearLayout) ziXing.getView().findViewById(R.id.lly_name_detail);
        assertEquals(3, rows.getChildCount());
        assertEquals("源", ((TextView) rows.getChildAt(2).findViewById(R.id.name_titile_1)).getText().toString());
        // the favourable elements the host passed on grade each given character: 思 is metal (neutral), 源 earth (adverse)
        assertEquals("五行属金的字于八字无助无损。", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_xiyonghsen)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(2).findViewById(R.id.tv_xiyonghsen)).getText().toString().startsWith("五行属土的“源”字为八字所忌"));

        // 生肖喜忌
        android.support.v4.app.Fragment ziLiao = host.tabs.get(2);
        assertEquals("宝宝生肖属兔", await(ziLiao, R.id.tv_shengxiao));
        assertEquals("生肖喜用", text(ziLiao, R.id.name_shengxiao_xiyong_title));

        // 八字命运: the day master, then the four fortunes from the second request
        android.support.v4.app.Fragment ziWei = host.tabs.get(3);
        assertTrue(await(ziWei, R.id.tv_name_yunshi_bazixingge_text).startsWith("戊土日主"));
        assertTrue(await(ziWei, R.id.tv_name_yunshi_shiye_text).startsWith("事业运势"));

        // the host's content setup reached the tabs: its view heads them and their next buttons turn its pages
        for (int i = 0; i < 3; i++) {
            LinearLayout content = (LinearLayout) host.tabs.get(i).getView().findViewById(R.id.name_content_view);
            assertEquals("host header", ((TextView) content.getChildAt(0)).getText().toString());
            host.tabs.get(i).getView().findViewById(R.id.btn_next).performClick();
        }
        assertEquals(java.util.Arrays.asList(1, 2, 3), host.selectedPages);
        // and its refresh reaches every tab
        for (int i = 0; i < 4; i++) {
            assertTrue(host.tabs.get(i) instanceof Refreshable);
            host.onPageSelected(i);
        }
    }
}
