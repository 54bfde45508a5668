/*
 * Tests the name input form, hosted as a NameEntryFragment in a bare FragmentActivity. A rejected
 * surname shows a toast and starts nothing. An accepted one starts AiNameActivity with a UserInfo
 * that carries the surname and a record id. A birthday and gender saved in UserInfoPreferences
 * must survive reopening the form. submit types a surname and presses OK; awaitNextActivity then
 * idles the main looper until a started activity appears.
 */
package com.velviria.name.core.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.velviria.name.core.R;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.repository.local.UserInfoPreferences;
import com.velviria.name.main.ui.fragment.NameEntryFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import local.standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NameInputFragmentTest {
    private FragmentActivity host;
    private NameInputFragment form;

    @BeforeClass
    public static void server() {
        // The server must be running before a valid submit, because the record is saved there
        // before the next screen opens.
        StandIn.ensureStarted();
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the app shows the form as its entry page, NameEntryFragment
        form = new NameEntryFragment();
        // commitNow attaches the fragment synchronously, so its view exists when submit looks it
        // up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
    }

    private void submit(String surname) {
        ((EditText) form.getView().findViewById(R.id.edt_family_name)).setText(surname);
        form.getView().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void refusesAnEmptySurnameAndOneOfMoreThanTwoCharacters() {
        submit("");
        // Each check reads only the latest toast, so each submit's message is checked before the
        // next submit replaces it.
        assertEquals(host.getString(R.string.name_must_family_name), ShadowToast.getTextOfLatestToast());
        // Three characters is one too many, even though two-character surnames are allowed.
        submit("欧阳修");
        assertEquals(host.getString(R.string.name_qiming_tips_xingshi), ShadowToast.getTextOfLatestToast());
        // Latin letters get the same refusal as an over-long surname, so the rule is not about
        // length alone.
        submit("Li");
        assertEquals(host.getString(R.string.name_qiming_tips_xingshi), ShadowToast.getTextOfLatestToast());
        // No refused submit may have started a screen.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** Runs the main looper until the form starts its next screen (the record is saved on the stand-in server first). */
    private Intent awaitNextActivity() throws InterruptedException {
        Intent next = null;
        // Polls up to 400 times, 50 ms apart, and drains the main looper each time so callbacks
        // posted by request threads run. Returns null if nothing started within about 20 s.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(host).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void aGoodSurnameOpensTheNamingResultWithTheUserInfo() throws Exception {
        // 欧阳 is a two-character surname, within the limit.
        submit("欧阳");

        Intent next = awaitNextActivity();
        assertEquals("com.velviria.name.main.ui.activity.AiNameActivity", next.getComponent().getClassName());
        UserInfo info = (UserInfo) next.getSerializableExtra("user_info");
        assertEquals("欧阳", new String(info.name.familyName));
        // the naming record was saved on the pay server first
        assertFalse(info.getRecordId() == null || info.getRecordId().isEmpty());
    }

    @Test
    public void reopeningTheFormKeepsTheSavedBirthdayAndGenderForTheSubmit() throws Exception {
        UserInfo saved = new UserInfo();
        Calendar birthday = Calendar.getInstance();
        // set() leaves the milliseconds at the current value, so they are zeroed to make the
        // stored and read times equal.
        birthday.set(2000, Calendar.JANUARY, 1, 8, 0, 0);
        birthday.set(Calendar.MILLISECOND, 0);
        saved.birthDay.dateTime = birthday.getTimeInMillis();
        saved.sex = 1;
        // Saved before the new activity is built, so the form can find it when it is created.
        UserInfoPreferences.getInstance(host).saveQimingInfo(saved);
        // a later session opens the form again
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        form = new NameEntryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        submit("李");

        Intent next = awaitNextActivity();
        UserInfo info = (UserInfo) next.getSerializableExtra("user_info");
        assertEquals(birthday.getTimeInMillis(), info.birthDay.dateTime);
        assertEquals(1, info.sex);
        // The preference must still hold the saved birthday after the submit.
        assertEquals(birthday.getTimeInMillis(), UserInfoPreferences.getInstance(host).getQimingBirthdayTime(0).getTimeInMillis());
    }
}
