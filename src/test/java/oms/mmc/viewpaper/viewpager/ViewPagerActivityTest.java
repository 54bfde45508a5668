/*
 * Checks that the guide screen, set up the way the application start configures it, builds one
 * pager page and one indicator dot per configured image, moves the "on" dot as pages change, and
 * finishes the activity from the button on the last page. The @Before step fills the shared
 * GuideConfig singleton before the activity is built, so it has to run first. The dot and image
 * assertions compare drawables through drawnWith.
 */
package oms.mmc.viewpaper.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.velviria.lamandys.liba_datapick.core.DebugConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.fortunetelling.measuringtools.naming.R;
import oms.mmc.viewpaper.model.GuideConfig;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

    @Before
    public void configureAsTheAppStartDoes() {
        DebugConfig.getInstance().init(RuntimeEnvironment.getApplication(), "R01");
        // NameApplication.initGuide
        GuideConfig config = GuideConfig.getInstance();
        // Three images fix the expected count of three pages and three dots in the test below.
        config.setPageImages(new int[]{R.mipmap.name_guide_01, R.mipmap.name_guide_02, R.mipmap.name_guide_03});
        // The first entry is the drawable of the selected dot and the second is used for every
        // other dot, as the assertions show.
        config.setPageBackgrounds(new int[]{R.mipmap.name_point_on, R.mipmap.name_point_off});
        config.setGuideEnabled(false);
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so comparing those by
     * reference tells whether the view's background came from res without comparing pixels.
     */
    private boolean drawnWith(View dot, int res) {
        return dot.getBackground().getConstantState() == dot.getContext().getDrawable(res).getConstantState();
    }

    @Test
    public void pagesThroughTheImagesWithTheSelectedDotOn() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // pager and the dot group exist when they are looked up.
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_viewpager);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.guide_piont_group);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(drawnWith(dots.getChildAt(0), R.mipmap.name_point_on));
        assertTrue(drawnWith(dots.getChildAt(1), R.mipmap.name_point_off));
        assertFalse(drawnWith(dots.getChildAt(0), R.mipmap.name_point_off));

        // The loop starts at page 1 because page 0 was checked above. Each step checks that the
        // new page's dot is on, the previous one is off, and the page shows the image at that
        // index; page 2, for example, expects name_guide_03.
        for (int page = 1; page < 3; page++) {
            pager.setCurrentItem(page);
            assertTrue(drawnWith(dots.getChildAt(page), R.mipmap.name_point_on));
            assertTrue(drawnWith(dots.getChildAt(page - 1), R.mipmap.name_point_off));
            View shown = pager.getChildAt(page);
            assertTrue(drawnWith(shown.findViewById(R.id.guide_pageper_bg), new int[]{R.mipmap.name_guide_01, R.mipmap.name_guide_02, R.mipmap.name_guide_03}[page]));
        }

        // Only the last page has the go button; it closes the guide.
        View go = pager.getChildAt(2).findViewById(R.id.guide_btn_go);
        assertEquals(View.VISIBLE, go.getVisibility());
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.guide_btn_go).getVisibility());
        // Clicking the go button has to finish the activity, which isFinishing then reports.
        go.performClick();
        assertTrue(activity.isFinishing());
    }
}
