/*
 * Opens the in-app customer-service chat and describes the caller to it. openCustomerService is
 * the entry point with no FAQ group. openCustomerServiceInGroup builds the consult source and the
 * screen title, returns quietly if the chat service is unavailable, and otherwise registers a user
 * record and opens the chat screen. buildUserDataJson turns either the logged-in user or, when
 * there is none, only the device id into the JSON array string stored on that record.
 */
package oms.mmc.fortunetelling.measuringtools.naming;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.ArrayList;

import oms.mmc.util.AppUtils;
import oms.mmc.util.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerServiceHelper {

    /**
     * Passing 0 makes the group method fall back to its fixed default FAQ group.
     */
    public static void openCustomerService(Context context, TalvavanUserInFo userInFo) {
        openCustomerServiceInGroup(context, userInFo, 0);
    }

    public static void openCustomerServiceInGroup(Context context, TalvavanUserInFo userInFo, long faqGroupId) {
        String toolsName = context.getString(R.string.app_name) + context.getString(R.string.name_text_kefu);
        // Version tag sent with the consult source; for example, app name "X" and version name
        // "2.1" give "Android_X_v2.1".
        String versionName = "Android_" + context.getString(R.string.app_name) + "_v" + AppUtils.getVersionName(context);
        ConsultSource source = new ConsultSource("NameMainActivity", versionName, "紫微斗數进入");
        // Zero means no group was requested, so any nonzero id is used as given and zero maps to
        // the built-in default group.
        if (faqGroupId != 0) {
            source.faqGroupId = faqGroupId;
        } else {
            source.faqGroupId = 24042L;
        }

        // An empty list leaves the chat without quick-entry shortcuts.
        source.quickEntryList = new ArrayList<>();

        // The source is already built here, but when the service is unavailable nothing is
        // registered, no screen opens and the caller gets no signal.
        if (!Unicorn.isServiceAvailable()) {
            return;
        }

        YSFUserInfo ysfUserInfo = new YSFUserInfo();

        // Anonymous visitors are keyed by device id and logged-in users by their user id, turned
        // into a string by concatenation.
        if (userInFo == null) {
            ysfUserInfo.userId = DeviceUtils.getDeviceId(context);
        } else {
            ysfUserInfo.userId = userInFo.getUserId() + "";
        }

        ysfUserInfo.data = buildUserDataJson(context, userInFo);

        Unicorn.setUserInfo(ysfUserInfo);
        Unicorn.openServiceActivity(context, toolsName, source);
    }

    /**
     * Each non-empty field becomes one object with key and value, and some objects also carry
     * index and label. When logged in, nickname, uuid and device get index 0, 1 and 2; anonymous
     * users get only real_name and device, with device at index 0. Null or empty fields are
     * skipped, so no user plus an empty device id gives "[]".
     */
    public static String buildUserDataJson(Context context, TalvavanUserInFo userInFo) {
        JSONArray array = new JSONArray();
        //建立一个JSON数组，然后把数组转换成字符串
        try {
            String deviceID = DeviceUtils.getDeviceId(context);
            if (userInFo == null) {
                if (!TextUtils.isEmpty(deviceID)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", "real_name");
                    jsonObject.put("value", deviceID);
                    array.put(jsonObject);
                }

                if (!TextUtils.isEmpty(deviceID)) {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("index", 0);
                    jsonObject2.put("key", "device");
                    jsonObject2.put("label", "设备号");
                    jsonObject2.put("value", deviceID);
                    array.put(jsonObject2);
                }
            } else {
                // In this mapping real_name takes getUserId and uid takes getUuid.
                String mobilePhone = userInFo.getPhone();
                String email = userInFo.getEmail();
                String realName = userInFo.getUserId();
                String nickName = userInFo.getNickName();
                String userId = userInFo.getUuid();

                if (!TextUtils.isEmpty(realName)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", "real_name");
                    jsonObject.put("value", realName);
                    array.put(jsonObject);
                }

                if (!TextUtils.isEmpty(mobilePhone)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", "mobile_phone");
                    jsonObject.put("value", mobilePhone);
                    array.put(jsonObject);
                }

                if (!TextUtils.isEmpty(email)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", "email");
                    jsonObject.put("value", email);
                    array.put(jsonObject);
                }

                if (!TextUtils.isEmpty(nickName)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("index", 0);
                    jsonObject.put("key", "name");
                    jsonObject.put("label", "昵称");
                    jsonObject.put("value", nickName);
                    array.put(jsonObject);
                }

                if (!TextUtils.isEmpty(userId)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("index", 1);
                    jsonObject.put("key", "uid");
                    jsonObject.put("label", "UserId");
                    jsonObject.put("value", userId);
                    array.put(jsonObject);
                }

                if (!TextUtils.isEmpty(deviceID)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("index", 2);
                    jsonObject.put("key", "device");
                    jsonObject.put("label", "设备号");
                    jsonObject.put("value", deviceID);
                    array.put(jsonObject);
                }
            }
        } catch (Exception e) {
            // A failure stops adding entries, and whatever was added before it is still returned
            // as the array string.
            e.printStackTrace();
        }
        return array.toString();
    }

}
