/*
 * Static helpers that read and patch the JSON strings the login module caches and receives.
 * saveAvatar and savePhone load the cached user JSON from UserSession, set one key, and write the
 * whole text back through LoginPrefs. addLoginTime stamps a token JSON with the current time,
 * which is a key that parseTokenModel requires. The remaining methods turn server responses into
 * VerifyModel, TalvavanUserInFo, single strings, a flag or a status code. The parse methods catch
 * exceptions, print the stack trace and return null, false or 0 instead of throwing.
 */
package com.velviria.talvavan.login.http;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.talvavan.login.b.UserSession;
import com.velviria.talvavan.login.flow.LoginPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块json 解析类
 */
public class LoginJsonParser {

    /**
     * 把头像url 保存到缓存的用户信息里面
     */
    public static void saveAvatar(Context pContext, String pAvatarUrl) {
        // When the cached user JSON is null or empty, the call does nothing.
        String userInfo = UserSession.getInstance().readSavedUserInfo(pContext);
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject source = new JSONObject(userInfo);
                // Either branch ends with avatar set to pAvatarUrl. All other cached keys are
                // kept, and the full text replaces the stored value.
                if (source.has("avatar")) {
                    source.remove("avatar");
                    source.put("avatar", pAvatarUrl);
                } else {
                    source.put("avatar", pAvatarUrl);
                }
                LoginPrefs.setLoginUserKey(pContext, source.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same read-modify-write as saveAvatar, applied to the phone key. A cache that is not valid
     * JSON is left unchanged, because the JSONException is caught before the write.
     */
    public static void savePhone(Context pContext, String phone) {
        String userInfo = UserSession.getInstance().readSavedUserInfo(pContext);
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject source = new JSONObject(userInfo);
                if (source.has("phone")) {
                    source.remove("phone");
                    source.put("phone", phone);
                } else {
                    source.put("phone", phone);
                }
                LoginPrefs.setLoginUserKey(pContext, source.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the JSON with login_time set to System.currentTimeMillis(), replacing any earlier
     * value. Empty or unparseable input gives null. parseTokenModel reads login_time with getLong,
     * so token JSON without this key fails to parse there.
     */
    public static String addLoginTime(String pJson) {
        if (TextUtils.isEmpty(pJson)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(pJson);
            long currentTimeMillis = System.currentTimeMillis();
            json.put("login_time", currentTimeMillis);
            return json.toString();
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return null;
    }

    /**
     * access_token, expire_in, refresh_token and login_time are required: if any of them is
     * missing or of the wrong type, its getter throws and the method returns null. scope is
     * optional, and a missing or empty array leaves the model's scope unset.
     */
    public static TokenModel parseTokenModel(String pJson) {
        if (TextUtils.isEmpty(pJson)) {
            return null;
        }
        try {
            TokenModel tokenModel = new TokenModel();
            JSONObject json = new JSONObject(pJson);
            tokenModel.setAccessToken(json.getString("access_token"));
            tokenModel.setExpireTime(json.getLong("expire_in"));
            tokenModel.setRefreshToken(json.getString("refresh_token"));
            tokenModel.setLoginTime(json.getLong("login_time"));
            JSONArray jsonArray = json.optJSONArray("scope");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<String> scopeList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String s = jsonArray.getString(i);
                    scopeList.add(s.toString());
                }
                tokenModel.setScope(scopeList);
            }
            return tokenModel;
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the key "token", not "access_token" as parseTokenModel does. Returns null for empty or
     * unparseable input or a missing key.
     */
    public static String getAccessToken(String pDocument) {
        if (TextUtils.isEmpty(pDocument)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(pDocument);
            return json.getString("token");
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the top-level uuid string, or null when the input is empty, is not JSON, or lacks
     * the key.
     */
    public static String getUuidFromJson(String pJson) {
        if (TextUtils.isEmpty(pJson)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(pJson);
            return json.getString("uuid");
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return null;
    }

    /**
     * Same contract as getUuidFromJson, for the phone key.
     */
    public static String getPhoneFromJson(String pJson) {
        if (TextUtils.isEmpty(pJson)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(pJson);
            return json.getString("phone");
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return null;
    }

    /**
     * Every field is optional: a missing string becomes an empty string and a missing status
     * becomes false, so any JSON object yields a VerifyModel. Only text that cannot be parsed as
     * an object yields null.
     */
    public static VerifyModel parseVerifyModel(String pDocument) {
        try {
            JSONObject source = new JSONObject(pDocument);
            String taskId = source.optString("task_id");
            String phone = source.optString("phone");
            boolean status = source.optBoolean("status");
            String code = source.optString("code");
            String msg = source.optString("msg");
            VerifyModel model = new VerifyModel(taskId, phone, status, code, msg);
            return model;
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return null;
    }

    /**
     * A missing state and unparseable input both give false, so false alone does not separate a
     * failed parse from a negative answer.
     */
    public static boolean parseStateFlag(String pDocument) {
        try {
            JSONObject json = new JSONObject(pDocument);
            return json.optBoolean("state", false);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return false;
    }

    /**
     * optInt gives 0 for a missing key, and a parse failure also returns 0, so neither can be told
     * apart from a real status of 0.
     */
    public static int parseStatusCode(String pDocument) {
        try {
            JSONObject json = new JSONObject(pDocument);
            int status = json.optInt("status");
            return status;
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return 0;
    }

    /**
     * user_id is the only required key. It is read with getString, so its absence throws and the
     * whole method returns null. Other keys fall back to defaults, for example timezone 13, gender
     * 2 and marriage 3.
     */
    public static TalvavanUserInFo parseUserInfo(String pDocument) {
        try {
            TalvavanUserInFo info = null;

            JSONObject source = new JSONObject(pDocument);
            String avatar = source.optString("avatar", "");
            String nickName = source.optString("nickname", "");
            long birthday = source.optLong("birthday", 0);
            int timezone = source.optInt("birth_timezone", 13);
            int gender = source.optInt("gender", 2);
            int workStatus = source.optInt("job", 0);
            String workExtra = source.optString("work_status");
            int married = source.optInt("marriage", 3);
            String phone = source.optString("phone", "");
            String userId = source.getString("user_id");
            int passwordState = source.optInt("password_status");
            // Extra is built only when the response contains an extra object. Its uuid is set only
            // if non-empty. Its third list is set whenever the array is non-empty; entries that
            // are not objects are skipped, so that list may still end up empty.
            JSONObject rawExtra = source.optJSONObject("extra");
            TalvavanUserInFo.Extra extra = null;
            if (rawExtra != null) {
                extra = new TalvavanUserInFo.Extra();
                String uuid = rawExtra.optString("uuid");
                if (!TextUtils.isEmpty(uuid)) {
                    extra.setUuid(uuid);
                }
                JSONArray rawThirdList = rawExtra.optJSONArray("third");
                List<TalvavanUserInFo.Third> thirdList = null;
                if (rawThirdList != null && rawThirdList.length() > 0) {
                    thirdList = new ArrayList<>();
                    for (int i = 0; i < rawThirdList.length(); i++) {
                        JSONObject third = rawThirdList.optJSONObject(i);
                        if (third == null) {
                            continue;
                        }
                        TalvavanUserInFo.Third third1 = new TalvavanUserInFo.Third();
                        third1.setPlatform(third.optString("bind_platform"));
                        third1.setUniqueid(third.optString("unique_id"));
                        thirdList.add(third1);
                    }
                }
                if (thirdList != null) {
                    extra.setThird(thirdList);
                }
            }

            // The constructor takes the core fields. workExtra, timezone and passwordState are set
            // afterwards through setters.
            info = new TalvavanUserInFo(avatar, nickName, birthday, gender, workStatus, married, phone, userId);
            info.setWorkExtra(workExtra);
            if (extra != null) {
                info.setExtra(extra);
            }

            info.setTimezone(timezone);
            info.setPasswordState(passwordState);

            // These optional fields become empty strings or 0 when they are absent from the
            // response.
            String gold = source.optString("gold");
            int score = source.optInt("score");
            int exp = source.optInt("exp");
            int level = source.optInt("level");
            int birth_hour_status = source.optInt("birth_hour_status");
            String email = source.optString("email");
            // This top-level uuid is stored on the user info itself, apart from the uuid inside
            // extra.
            String uuid = source.optString("uuid");
            String province = source.optString("province");
            String city = source.optString("city");
            String area = source.optString("area");
            String birth_province = source.optString("birth_province");
            String birth_city = source.optString("birth_city");
            String birth_area = source.optString("birth_area");
            String region = source.optString("region");

            info.setGold(gold);
            info.setScore(score);
            info.setExp(exp);
            info.setLevel(level);
            info.setBirthHourStatus(birth_hour_status);
            info.setEmail(email);
            info.setUuid(uuid);
            info.setProvince(province);
            info.setCity(city);
            info.setArea(area);
            info.setBirthProvince(birth_province);
            info.setBirthCity(birth_city);
            info.setBirthArea(birth_area);
            info.setRegion(region);

            // 判断是否付费用户及用户的起止时间
            String vip = source.optString("vip");
            // vip may be absent, the literal false, or an object text with startDate and endDate.
            // Any other text, such as true, makes the JSONObject constructor throw, and the catch
            // below then returns null for the whole user.
            if ("false".equals(vip) || TextUtils.isEmpty(vip)) {
                info.setVip(false);
            } else {
                JSONObject vipObject = new JSONObject(vip);
                String startDate = vipObject.optString("startDate");
                String endDate = vipObject.optString("endDate");
                // VIP status requires both dates and the current time lying strictly between them.
                // The dates are stored only in that case.
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) && isWithinDateRange(startDate, endDate)) {
                    info.setVip(true);
                    info.setVipStartDate(startDate);
                    info.setVipEndDate(endDate);
                } else {
                    info.setVip(false);
                }
            }

            return info;
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return null;
    }

    /**
     * Parses both strings as yyyy-MM-dd HH:mm:ss in the device's default time zone. Returns true
     * only if now is strictly after start and strictly before end: with now 1000 ms after start
     * and 500 ms before end, lastTime is 1000 and gapTime is 500, so the result is true. At the
     * exact start instant lastTime is 0, so the result is false. Unparseable text returns false.
     */
    public static boolean isWithinDateRange(String startStr, String endStr) {
        boolean result = false;
        // Empty strings skip parsing and give false.
        if (!startStr.equals("") && !endStr.equals("")) {
            Date currentDate = new Date(); //当前时间
            Date startDate;
            Date endDate;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                startDate = simpleDateFormat.parse(startStr);
                endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endStr);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
            long lastTime = currentDate.getTime() - startDate.getTime();//获取时间毫秒数之差
            long gapTime = endDate.getTime() - currentDate.getTime();//获取时间毫秒数之差
            result = lastTime > 0L && gapTime > 0L;
        }
        return result;
    }
}
