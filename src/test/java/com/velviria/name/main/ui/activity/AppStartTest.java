/*
 * startApp follows the real start path. It resolves the manifest's launch intent and sets up
 * LauncherActivity. It advances the main looper 1400 ms to show nothing has started, then 100 ms
 * more to catch the start of NameMainActivity, and sets up that home screen from the caught
 * intent. The tests build on it to check the tabs and the pager, exiting with two back presses,
 * and a launch ad kept from one start for the next. visibleTexts and screenshot feed the first
 * test's printed report and image file.
 */
package com.velviria.name.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.core.share.launch.LaunchData;
import com.velviria.core.share.launch.LaunchDataLoader;
import com.velviria.core.share.launch.LaunchImageCache;
import com.velviria.core.share.ui.LaunchActivity;
import com.velviria.name.main.R;
import com.velviria.name.main.ui.adapter.NameTabAdapter;
import com.velviria.name.main.ui.fragment.MineFragment;
import com.velviria.name.main.ui.fragment.NameEntryFragment;
import com.velviria.name.main.ui.fragment.NameInputFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import local.standin.StandIn;

/**
 * The app's start as a user meets it: the launcher the manifest names, the 1.5 s splash, then the home screen with
 * its tabs. Also the run command of the README: it prints the screen reached and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void setUp() {
        // Runs before each test, so the server is up before any screen is set up.
        StandIn.ensureStarted();
    }

    /** Starts the launcher activity of the manifest and returns the home screen the splash opens. */
    public static NameMainActivity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity from the manifest, so a change to the manifest shows
        // up here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher", launch);
        Activity splash = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // The build above always uses LauncherActivity; this check makes sure the manifest's
        // launcher is that same class.
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());

        // At 1400 ms the splash must not have started anything yet. peek leaves the queue
        // untouched for the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull("the splash stays for 1.5 s", shadowOf(splash).peekNextStartedActivity());
        // 100 ms more passes the 1.5 s mark, and getNextStartedActivity removes the intent from
        // the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(splash.isFinishing());
        assertEquals(NameMainActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric does not start the next activity by itself, so the home screen is built from
        // the caught intent.
        NameMainActivity home = Robolectric.buildActivity(NameMainActivity.class, next).setup().get();
        // Runs the work posted during setup before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void launcherOpensHomeWithItsTabs() throws Exception {
        NameMainActivity home = startApp();

        // Collects texts from the decor view downward, only from views actually on screen.
        List<String> texts = visibleTexts(home.getWindow().getDecorView(), new ArrayList<String>());
        System.out.println("screen: " + home.getClass().getName());
        System.out.println("texts: " + texts);
        // The path is relative to the working directory.
        File shot = screenshot(home, new File("target/app-start.png"));
        System.out.println("screenshot: " + shot.getAbsolutePath());

        ViewPager pager = home.findViewById(R.id.vp_name_main);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts.contains("起名"));
        assertTrue(texts.contains("我的"));
        // the form of the first tab is on screen
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof NameEntryFragment);
        assertNotNull(home.findViewById(R.id.btn_ok));
    }

    @Test
    public void bottomTabsSwitchPagesAndBackTwiceExits() {
        NameMainActivity home = startApp();
        ViewPager pager = home.findViewById(R.id.vp_name_main);

        // The bottom button rbtn_name_wo must turn the pager to page 2, a MineFragment. Idling
        // lets the posted page change finish.
        home.findViewById(R.id.rbtn_name_wo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((NameTabAdapter) pager.getAdapter()).getItem(2) instanceof MineFragment);

        // rbtn_name_collect must turn the pager to page 1, which holds a NameInputFragment.
        home.findViewById(R.id.rbtn_name_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((NameTabAdapter) pager.getAdapter()).getItem(1) instanceof NameInputFragment);

        // swiping the pager checks the matching bottom tab
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.rbtn_name_qiming, ((android.widget.RadioGroup) home.findViewById(R.id.rg_name_main)).getCheckedRadioButtonId());

        // The first back press only shows the exit toast; the second one right after finishes the
        // activity.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.name_exit_tips), ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** The first start keeps the launch ads it loads; the second start shows the first on its own screen. */
    @Test
    public void secondStartShowsTheLaunchAdTheFirstKept() throws Exception {
        NameMainActivity first = startApp();
        // Waits up to 300 × 50 ms until launch ads of types 1 and 2 are both valid and have their
        // images cached, because the first start loads them in the background.
        for (int i = 0; i < 300 && !(launchAdKept(first, 1) && launchAdKept(first, 2)); i++) {
            Thread.sleep(50);
        }
        NameMainActivity home = startApp();

        // The second start's home screen must itself have started LaunchActivity with the kept ad.
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), ad.getComponent().getClassName());
        LaunchActivity screen = Robolectric.buildActivity(LaunchActivity.class, ad).setup().get();
        ImageView image = screen.findViewById(com.velviria.core.launch.R.id.mmc_launch_img_main);
        // The image view must hold a real bitmap, which shows the cached image was decoded and
        // set.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    private static boolean launchAdKept(Activity activity, int type) {
        // An ad counts as kept only when it is valid and its image is already in LaunchImageCache.
        // A null ad makes the check false without touching the cache.
        LaunchData ad = LaunchDataLoader.getValidGuide(activity, type);
        return ad != null && new LaunchImageCache(activity).hasBitmap(ad.imgUrl);
    }

    /**
     * Depth-first walk that appends the trimmed, non-blank text of each TextView to out and
     * returns that same list. A view that is hidden or off screen cuts off its whole subtree.
     */
    static List<String> visibleTexts(View view, List<String> out) {
        // on screen only: the pager keeps its other pages laid out beside the one shown
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never measured has size 0, so 1080×1920 is used in its place.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Draws the view tree into the bitmap; the class's NATIVE graphics mode gives real pixels.
        root.draw(new Canvas(bitmap));
        // Creates the target directory if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
