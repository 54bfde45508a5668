/*
 * Drives the login flows end to end under Robolectric: each test opens a screen through
 * LoginNavigatorImpl, builds a LoginDisplayActivity from the intent that was started, then fills
 * the fragment's fields and clicks its buttons. It then polls until UserSession or the HTTP server
 * at api.user.example shows the outcome. setUp resets the UserSession singleton and wires in the
 * navigator before init, so no test starts with an earlier test's login. Answers come back on the
 * main looper, so waitUntil and drain alternate between running looper tasks and short sleeps. SMS
 * codes and stored user records are read back through the server's /standin paths rather than from
 * the UI.
 */
package com.velviria.talvavan.login.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.velviria.lamandys.liba_datapick.core.DebugConfig;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.b.LoginNavigatorImpl;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.talvavan.login.flow.LoginPrefs;
import com.velviria.talvavan.login.http.LoginJsonParser;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;
import com.velviria.talvavan.login.ui.LoginOutActivity;
import oms.mmc.widget.LunarDateTimeView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import local.standin.StandIn;

/** The login jobs through the screens LoginNavigatorImpl opens, against the stand-in user server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LoginJobsTest {
    private Application app;
    private UserSession session;
    /**
     * One instance per test; the session gets it in setUp, and its open* calls start activities on
     * the application, where startNext picks them up.
     */
    private final LoginNavigatorImpl navigator = new LoginNavigatorImpl();

    @Before
    public void setUp() {
        // The server has to be running before session.init or any screen sends a request.
        StandIn.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        DebugConfig.getInstance().init(app, "R01"); // as NameApplication.onCreate does
        session = UserSession.getInstance();
        // UserSession is a process-wide singleton, so the previous test's token is cleared first.
        // init runs last so that it reads the cleared prefs with the navigator already set.
        session.clearSession(app);
        session.setNavigator(navigator);
        session.init(app);
    }

    /**
     * Lets the answers still on their way be delivered: the HTTP queue outlives the test, and an answer it never
     * delivers holds back later requests to the same URL.
     */
    @After
    public void drain() {
        // 25 rounds of 20 ms give late answers about half a second; each round runs the queued
        // looper tasks before it sleeps.
        for (int i = 0; i < 25; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void registerThenLogInWithPassword() throws Exception {
        navigator.openRegisterPage(app);
        LoginDisplayActivity activity = startNext();
        RegisterFragment register = fragment(activity);

        // a malformed phone: the code's own message, no code is sent
        register.phoneEditText.setText("12345");
        register.sendCodeButton.performClick();
        // Compared with the resource string, so the check follows the zh-rCN qualifier from
        // @Config.
        assertEquals(app.getString(R.string.talvavan_login_hint_phone_3), ShadowToast.getTextOfLatestToast());
        // null means the server did not answer 200 for this phone, so no code was recorded for it.
        assertNull(server("/standin/sms?phone=12345"));

        String phone = newPhone();
        register.phoneEditText.setText(phone);
        register.sendCodeButton.performClick();
        // Blocks until the server has recorded a code for this phone, which also shows the send
        // request went through.
        String code = smsCode(phone);
        waitUntil(() -> !register.sendCodeButton.isEnabled()); // the 60 s SMS cooldown
        register.verifyEditText.setText(code);
        register.passwordEt.setText("abc123");
        // the privacy checkbox is required
        register.confirmButton.performClick();
        assertEquals(app.getString(R.string.talvavan_privacy_tip_txt), ShadowToast.getTextOfLatestToast());
        // Still no token, so the refused confirm sent no register request that succeeded.
        assertNull(session.getToken());
        register.acceptCheckBox.setChecked(true);
        register.confirmButton.performClick();
        // The token is set before the login counts as complete; isLoggedIn is waited for
        // separately below.
        waitUntil(() -> session.getToken() != null);
        assertTrue(activity.isFinishing());
        // Registration finishes the register screen and starts the profile, which opens in edit
        // mode.
        ProfileFragment profile = fragment(startNext());
        assertTrue(profile.editMode);
        waitUntil(() -> session.isLoggedIn());
        assertEquals(phone, session.getPhone2());

        // Clearing the session lets the same phone log in again from scratch on the login page.
        session.clearSession(app);
        navigator.openLoginPage(app);
        activity = startNext();
        LoginFragment login = fragment(activity);
        // Clicking the account-login layout selects password login, so the confirm below asks for
        // a password instead of an SMS code.
        activity.findViewById(R.id.talvavan_login_account_login_layout).performClick();
        login.phoneEditText.setText(phone);
        login.confirmButton.performClick();
        // Confirming with an empty password only shows the password hint toast.
        assertEquals(app.getString(R.string.talvavan_login_hint_password_1), ShadowToast.getTextOfLatestToast());
        login.passwordEt.setText("abc123");
        login.confirmButton.performClick();
        waitUntil(() -> session.isLoggedIn());
        // After a password login the phone comes from the user info, where the register path
        // checked getPhone2.
        assertEquals(phone, session.getUserInfo().getPhone());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatSignInThroughShareSdk() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers a package named com.tencent.mm with Robolectric's package manager, so a check
        // for the WeChat app finds it.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        navigator.openLoginPage(app);
        LoginDisplayActivity activity = startNext();
        activity.findViewById(R.id.talvavan_login_other_wx_btn).performClick();
        // what WeChat hands back to ShareSDK
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.getDb().put("token", "wx-token");
        // The random suffix makes each run sign in as a new account; the nickname asserted below
        // comes from this db.
        platform.getDb().put("userID", "wx-" + newPhone());
        platform.getDb().put("nickname", "微信用户");
        platform.getDb().put("gender", "m");
        platform.getDb().put("icon", "https://api.user.example/v3/avatar/none.jpg");
        platform.clientReturned(true);
        waitUntil(() -> session.isLoggedIn());
        assertEquals("微信用户", session.getUserInfo().getNickName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileShowsUserAndSavesNicknameAndBirthday() throws Exception {
        String phone = logInNewUser();
        navigator.openFragmentWithData(app, false);
        ProfileFragment profile = fragment(startNext());
        // The middle four digits are masked: for 13912345678, substring(0, 3) is "139" and
        // substring(7) is "5678", giving "139XXXX5678".
        assertEquals(phone.substring(0, 3) + "XXXX" + phone.substring(7), profile.phoneContentTv.getText().toString());

        profile.nickNameLayout.performClick();
        // The latest dialog is the nickname editor that the click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.talvavan_profile_nick_name_et)).setText("小明");
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The nickname text changes only after the save answer arrives, so the test polls.
        waitUntil(() -> "小明".equals(profile.nickNameTv.getText().toString()));

        profile.birthdayLayout.performClick();
        ((LunarDateTimeView) profile.lunarPopup.getContentView()).setDateTime(0, 1990, 5, 20, 8);
        // The date is set straight on the popup's LunarDateTimeView, and the popup's confirm
        // button then applies it.
        profile.lunarPopup.getContentView().findViewById(R.id.lunar_date_confirm_btn).performClick();
        // startsWith, because the shown text goes on past the hour.
        waitUntil(() -> profile.birthdayContentTv.getText().toString().startsWith("1990-05-20 08"));

        JSONObject user = new JSONObject(server("/standin/user?account=" + phone));
        assertEquals("小明", user.getString("nickname"));
        // Seconds since the epoch in the default time zone, the unit the server's birthday field
        // is compared in.
        long birthday = new SimpleDateFormat("yyyy-MM-dd HH").parse("1990-05-20 08").getTime() / 1000;
        // Whole minutes are compared, so a stored 08:00:37 and the expected 08:00:00 both divide
        // down to the same value.
        assertEquals(birthday / 60, user.getLong("birthday") / 60); // the code keeps the current seconds
    }

    @Test
    public void pickedAndCroppedAvatarIsUploaded() throws Exception {
        String phone = logInNewUser();
        navigator.openFragmentWithData(app, false);
        LoginDisplayActivity activity = startNext();
        ProfileFragment profile = fragment(activity);
        // Granted before the click so the picking path can go on without a runtime permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        profile.iconLayout.performClick();
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the chooser list leads to the gallery, as the ACTION_GET_CONTENT check below
        // shows.
        shadowOf(items).performItemClick(1);
        idle();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 80x60 PNG, so the picked Uri decodes to a bitmap; it is not square, so the
            // square check after cropping shows the crop changed its shape.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the gallery result with the file Uri makes the profile start the crop screen
        // for a result.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();

        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop screen is another LoginDisplayActivity, built from the intent the profile
        // started.
        LoginDisplayActivity crop = Robolectric.buildActivity(LoginDisplayActivity.class, cropIntent).setup().get();
        idle();
        CropAvatarFragment cropper = fragment(crop);
        cropper.rotateButton.performClick();
        cropper.doneButton.performClick();
        // Done sets RESULT_OK, and the result intent carries the cropped file's path under
        // "ext_uri".
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = android.graphics.BitmapFactory.decodeFile(
                shadowOf(crop).getResultIntent().getStringExtra("ext_uri"));
        // The 80x60 input comes out with equal width and height.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // Handing the crop result back to the profile activity starts the upload.
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        // The upload is complete once the avatar turns into an https URL that the server returned.
        waitUntil(() -> profile.userInfo.getAvatar().startsWith("https://"));
        JSONObject user = new JSONObject(server("/standin/user?account=" + phone));
        assertEquals(profile.userInfo.getAvatar(), user.getString("avatar"));
        // A size above zero shows that image bytes reached the server, not just a URL.
        assertTrue(user.getInt("avatar_size") > 0);
    }

    @Test
    public void forgotPasswordSendsTheFetchedToken() throws Exception {
        String phone = logInNewUser();
        // The reset runs while logged out, as it would for a user who forgot the password.
        session.clearSession(app);
        // On this route openBindPhonePage leads to the ForgetPasswordFragment screen.
        navigator.openBindPhonePage(app);
        ForgetPasswordFragment forget = fragment(startNext());
        forget.phoneEditText.setText(phone);
        forget.sendCodeButton.performClick();
        forget.verifyEditText.setText(smsCode(phone));
        forget.passwordEditText1.setText("newpass1");
        forget.passwordEditText2.setText("newpass1");
        forget.confirmButton.performClick();
        // The success toast is the only sign in the UI, so the test polls for it.
        waitUntil(() -> app.getString(R.string.talvavan_login_hint_forgot_succ).equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the password as it was sent, so it can be read back and compared.
        assertEquals("newpass1", new JSONObject(server("/standin/user?account=" + phone)).getString("password"));
    }

    @Test
    public void changePasswordSendsTheAccessToken() throws Exception {
        // Registering with a password means the old password is known for the first field.
        String phone = registerWithPassword("oldpass1");
        // Here openProfilePage opens ChangePasswordFragment: the fields are old password, new
        // password and repeat.
        navigator.openProfilePage(app);
        ChangePasswordFragment change = fragment(startNext());
        change.passwordEt1.setText("oldpass1");
        change.passwordEt2.setText("newpass2");
        change.passwordEt3.setText("newpass2");
        change.confirmBtn.performClick();
        waitUntil(() -> app.getString(R.string.talvavan_login_hint_forgot_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass2", new JSONObject(server("/standin/user?account=" + phone)).getString("password"));
    }

    @Test
    public void changedPhoneComesBackToTheProfile() throws Exception {
        String phone = logInNewUser();
        navigator.openFragmentWithData(app, false);
        LoginDisplayActivity activity = startNext();
        ProfileFragment profile = fragment(activity);
        profile.phoneLayout.performClick();
        // The phone row starts the bind screen for a result, which is built by hand from that
        // intent.
        Intent bindIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        LoginDisplayActivity bindActivity = Robolectric.buildActivity(LoginDisplayActivity.class, bindIntent).setup().get();
        idle();
        BindPhoneFragment bind = fragment(bindActivity);
        // Opened from the profile, the screen is not in binding mode, so it first asks for the
        // current phone.
        assertFalse(bind.isBinding);
        bind.phoneEt.setText(phone);
        // Next moves from confirming the current phone to entering and verifying the new one.
        bind.nextBtn.performClick();
        String newPhone = newPhone();
        bind.phoneEditText.setText(newPhone);
        bind.sendCodeButton.performClick();
        bind.verifyEditText.setText(smsCode(newPhone));
        bind.confirmButton.performClick();
        waitUntil(() -> bindActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bindActivity).getResultCode());
        // Handing the bind result back updates both the text view and userInfo without reloading
        // the profile.
        shadowOf(activity).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bindActivity).getResultIntent());
        assertEquals(newPhone, profile.phoneContentTv.getText().toString());
        assertEquals(newPhone, profile.userInfo.getPhone());
    }

    @Test
    public void logOutFromTheProfile() throws Exception {
        logInNewUser();
        // Read before logging out, since the session forgets it afterwards.
        String token = session.getAccessToken2();
        navigator.openFragmentWithData(app, false);
        LoginDisplayActivity activity = startNext();
        ProfileFragment profile = fragment(activity);
        profile.quitButton.performClick();
        assertFalse(session.isLoggedIn());
        // Logging out resets the stored login key to an empty string.
        assertEquals("", LoginPrefs.getLoginKey(app));
        assertTrue(activity.isFinishing());
        // the server no longer takes the old token
        waitUntil(() -> server("/v3/profile?access_token=" + token) == null);
    }

    @Test
    public void logOutThroughTheConfirmScreen() throws Exception {
        logInNewUser();
        String token = session.getAccessToken2();
        navigator.openFragmentWithData(app, false);
        LoginDisplayActivity activity = startNext();
        // On this route logout first starts LoginOutActivity for a result.
        activity.findViewById(R.id.talvavan_profile_logout_btn).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivityForResult().intent;
        LoginOutActivity out = Robolectric.buildActivity(LoginOutActivity.class, confirm).setup().get();
        out.findViewById(R.id.talvavan_login_out_confirm_btn).performClick();
        assertFalse(session.isLoggedIn());
        assertEquals(Activity.RESULT_OK, shadowOf(out).getResultCode());
        // Handing RESULT_OK back to the profile activity is what finishes it.
        shadowOf(activity).receiveResult(confirm, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        waitUntil(() -> server("/v3/profile?access_token=" + token) == null);
    }

    @Test
    public void tokenPastItsExpiryCountsAsLoggedOut() {
        long expireIn = 7200;
        long now = System.currentTimeMillis();
        String user = "{\"user_id\":\"7\",\"phone\":\"13900000000\"}";
        LoginPrefs.setLoginUserKey(app, user);
        // valid until one hour before expire_in runs out
        LoginPrefs.setLoginKey(app, token(expireIn, now - (expireIn * 1000 - 3600 * 1000) + 60 * 1000));
        session.init(app);
        assertTrue(session.isLoggedIn());
        // Now login_time is now − 3,660,000 ms: the 3,600,000 ms window ended a minute ago, so
        // init treats the session as logged out.
        LoginPrefs.setLoginKey(app, token(expireIn, now - (expireIn * 1000 - 3600 * 1000) - 60 * 1000));
        session.init(app);
        assertFalse(session.isLoggedIn());
        // An expired token also drops the user id that was loaded from the stored user.
        assertNull(session.getUserId2());
    }

    @Test
    public void vipOnlyInsideItsDateWindow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        // A window from yesterday to tomorrow contains now; the next window ended yesterday.
        assertTrue(vip(f.format(new Date(now - day)), f.format(new Date(now + day))));
        assertFalse(vip(f.format(new Date(now - 2 * day)), f.format(new Date(now - day))));
    }

    private static boolean vip(String start, String end) {
        // The vip field is a JSON string that holds a JSON object, so its quotes are escaped twice
        // in the Java literal.
        String json = "{\"user_id\":\"7\",\"vip\":\"{\\\"startDate\\\":\\\"" + start + "\\\",\\\"endDate\\\":\\\"" + end + "\\\"}\"}";
        return LoginJsonParser.parseUserInfo(json).isVip();
    }

    private static String token(long expireIn, long loginTime) {
        // Only expire_in and login_time vary; the token strings stay fixed.
        return "{\"access_token\":\"a\",\"refresh_token\":\"r\",\"expire_in\":" + expireIn + ",\"login_time\":" + loginTime + "}";
    }

    /** Quick login (phone and SMS code) of a new phone through the login page; the server registers it. */
    private String logInNewUser() throws Exception {
        navigator.openLoginPage(app);
        LoginDisplayActivity activity = startNext();
        LoginFragment login = fragment(activity);
        String phone = newPhone();
        login.phoneEditText.setText(phone);
        login.sendCodeButton.performClick();
        login.verifyEditText.setText(smsCode(phone));
        login.confirmButton.performClick();
        waitUntil(() -> session.isLoggedIn() && activity.isFinishing());
        // Clears the started-activity queue so the next startNext returns the screen the test
        // opens, not one left over from the login.
        shadowOf(app).clearNextStartedActivities();
        return phone;
    }

    /** Registration with a password through the register page, then the profile it opens. */
    private String registerWithPassword(String password) throws Exception {
        navigator.openRegisterPage(app);
        RegisterFragment register = fragment(startNext());
        String phone = newPhone();
        register.phoneEditText.setText(phone);
        register.sendCodeButton.performClick();
        register.verifyEditText.setText(smsCode(phone));
        register.passwordEt.setText(password);
        register.acceptCheckBox.setChecked(true);
        register.confirmButton.performClick();
        waitUntil(() -> session.getToken() != null);
        // Builds the profile screen that registration starts, in the same order as
        // registerThenLogInWithPassword, before waiting for the login.
        fragment(startNext());
        waitUntil(() -> session.isLoggedIn());
        return phone;
    }

    private LoginDisplayActivity startNext() {
        // Running the looper first lets queued posts that start the activity take effect.
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        LoginDisplayActivity activity = Robolectric.buildActivity(LoginDisplayActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static <T> T fragment(Activity activity) {
        // Each screen's fragment sits at the content root; the unchecked cast means a wrong
        // fragment type fails at the caller's assignment.
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String newPhone() {
        // "139" followed by eight zero-padded digits gives 11 digits; nextInt returning 42 gives
        // "13900000042".
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    private String smsCode(String phone) throws Exception {
        // Polls until the server holds a code for the phone, then fetches it again to read the
        // code.
        waitUntil(() -> server("/standin/sms?phone=" + phone) != null);
        return new JSONObject(server("/standin/sms?phone=" + phone)).getString("code");
    }

    /** GET on the stand-in user server; null unless the answer is 200. */
    private static String server(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.user.example" + path).openConnection();
            // Any status other than 200 maps to null, which the tests use to check that something
            // is absent or refused.
            if (c.getResponseCode() != 200) {
                return null;
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Connection failures fail the test instead of looking like a null answer.
            throw new IllegalStateException(e);
        }
    }

    private static void idle() {
        // Runs the main-looper tasks that are already queued; it doesn't wait for background work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // A 15 s deadline; on timeout the failure message carries the latest toast, where the
        // screens show their error text.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Runs the looper, then sleeps, so background HTTP threads get time to post their
            // answers.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
