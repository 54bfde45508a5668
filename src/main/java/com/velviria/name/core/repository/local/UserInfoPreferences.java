/*
 * Saves and reads two sets of user form inputs, the qiming fields and the jieming fields, plus a
 * request timestamp. All of them live in the SharedPreferences returned by
 * ToastUtil.getPreferences. Each save writes every field with its own edit and apply, so the
 * writes are asynchronous and a reader may briefly see some fields updated before others. Getters
 * fall back to fixed defaults, or to the caller's default, when a key was never written.
 * saveRequestTime and isRequestExpired together form a two-hour freshness check.
 */
package com.velviria.name.core.repository.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.util.ToastUtil;

import java.util.Calendar;

public class UserInfoPreferences {

    private Context context;
    private SharedPreferences preferences;


    private static UserInfoPreferences instance;

    public UserInfoPreferences(Context context) {
        this.context = context;
        preferences = ToastUtil.getPreferences(context);
    }

    /**
     * Keeps the context from the first call for the life of the process; later arguments are
     * ignored.
     */
    public static synchronized UserInfoPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoPreferences(context);
        }

        return instance;
    }

    /**
     * 起名 数据存储
     */
    private String qimingSexKey = "qimingSex";
    private String qimingFamilyNameKey = "qimingFamilyName";
    private String qimingBirthdayParamKey = "qimingBirthdayParam";
    private String qimingBirthdayTimeKey = "qimingBirthdayTime";
    private String qimingBirthdayTypeKey = "qimingBirthdayType";
    private String qimingGivenLengthKey = "qimingGivenLength";

    /**
     * 解名 数据存储
     */
    private String jiemingSexKey = "jiemingSex";
    private String jiemingFamilyNameKey = "jiemingFamilyName";
    private String jiemingGivenNameKey = "jiemingGivenName";
    private String jiemingBirthdayTimeKey = "jiemingBirthdayTime";
    private String jiemingBirthdayTypeKey = "jiemingBirthdayType";

    //最近请求时间
    private String requestTimeKey = "requestTime";


    public void saveQimingInfo(UserInfo info) {
        // Needs info, info.name and info.birthDay to be non-null. Otherwise the method throws
        // partway through, after the earlier fields are already saved.
        preferences.edit().putInt(qimingSexKey, info.sex).apply();
        // No family name yet (the form's first start) leaves the key empty.
        preferences.edit().putString(qimingFamilyNameKey, info.name.familyName == null ? null : String.valueOf(info.name.familyName)).apply();
        preferences.edit().putLong(qimingBirthdayTimeKey, info.birthDay.dateTime).apply();
        preferences.edit().putInt(qimingBirthdayTypeKey, info.birthDay.dateType).apply();
        // Also stores the birthday as trimmed text in the ten-digit year, month, day and hour
        // pattern.
        preferences.edit().putString(qimingBirthdayParamKey, info.birthDay.getSolarDataString("yyyyMMddHH").trim()).apply();
        // The single-name flag is stored as 1, otherwise 0.
        preferences.edit().putInt(qimingGivenLengthKey, info.isSingleName ? 1 : 0).apply();
    }

    public void saveQimingFamilyName(String familyName) {
        // String.valueOf turns a null argument into the text "null", which is then stored as it
        // is.
        preferences.edit().putString(qimingFamilyNameKey, String.valueOf(familyName)).apply();
    }

    public void saveJiemingInfo(UserInfo info) {

        preferences.edit().putInt(jiemingSexKey, info.sex).apply();
        preferences.edit().putString(jiemingFamilyNameKey, String.valueOf(info.name.familyName)).apply();
        preferences.edit().putString(jiemingGivenNameKey, String.valueOf(info.name.givenName)).apply();
        preferences.edit().putLong(jiemingBirthdayTimeKey, info.birthDay.dateTime).apply();
        preferences.edit().putInt(jiemingBirthdayTypeKey, info.birthDay.dateType).apply();
    }

    public String getJiemingFamilyName() {
        return preferences.getString(jiemingFamilyNameKey, "");
    }

    public String getJiemingGivenName() {
        return preferences.getString(jiemingGivenNameKey, "");
    }

    public int getJiemingSex() {
        return preferences.getInt(jiemingSexKey, 0);
    }

    public Calendar getJiemingBirthdayTime(long defaultDataTime) {
        Calendar birthdayTime = Calendar.getInstance();
        // The Calendar starts at the current time and is then set to the stored millis, or to
        // defaultDataTime when none is stored.
        long birthdayTimeMillis = preferences.getLong(jiemingBirthdayTimeKey, defaultDataTime);
        birthdayTime.setTimeInMillis(birthdayTimeMillis);
        return birthdayTime;
    }

    public int getJiemingBirthdayType(int type) {
        return preferences.getInt(jiemingBirthdayTypeKey, type);
    }

    public Calendar getQimingBirthdayTime(long defaultDataTime) {
        Calendar birthdayTime = Calendar.getInstance();
        long birthdayTimeMillis = preferences.getLong(qimingBirthdayTimeKey, defaultDataTime);
        birthdayTime.setTimeInMillis(birthdayTimeMillis);
        return birthdayTime;
    }

    public int getQimingBirthdayType(int type) {
        return preferences.getInt(qimingBirthdayTypeKey, type);
    }

    public String getQimingFamilyName() {
        return preferences.getString(qimingFamilyNameKey, "");
    }

    public int getQimingSex() {
        return preferences.getInt(qimingSexKey, 0);
    }

    public int getQimingGivenLength() {
        // Returns 0 both when nothing was saved and when the last save had isSingleName false.
        int length = preferences.getInt(qimingGivenLengthKey, 0);
        return length;
    }


    public void saveRequestTime() {
        // Stores the current time in milliseconds, which isRequestExpired measures against.
        preferences.edit().putLong(requestTimeKey, Calendar.getInstance().getTimeInMillis()).apply();
    }

    public boolean isRequestExpired() {
        long lastRequestDate = preferences.getLong(requestTimeKey,0);

        // Two hours is 7,200,000 ms and the test is strict, so exactly 7,200,000 ms after saving
        // it still returns false. A time that was never saved reads as 0, so it returns true.
        if ((Calendar.getInstance().getTimeInMillis() - lastRequestDate) > 1000 * 60 * 60 * 2) {
            return true;
        } else {
            return false;
        }
    }
}
