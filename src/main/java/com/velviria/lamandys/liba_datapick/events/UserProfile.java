/*
 * Builds a user profile record and sends it through DataTracker's info or infoUpdate, chosen by
 * the LogType given to the builder. The public builder methods take fields supplied by the caller.
 * build() adds device data from DeviceInfo and android.os.Build through private setters, then
 * moves all entries into the event and clears the builder's map. send() pads every key in
 * profileKeys with an empty string before sending, so a sent profile lists each of those keys.
 */
package com.velviria.lamandys.liba_datapick.events;

import android.os.Build;
import android.text.TextUtils;

import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.lamandys.liba_datapick.device.DeviceInfo;
import com.velviria.lamandys.liba_datapick.enums.LogType;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserProfile extends EventParams {

    /**
     * Keys padded with "" in send() when absent. Keys that build() sets but that are not listed
     * here, such as $sys and $screen_size, are still sent because they are already in the map.
     */
    private String[] profileKeys = { "$username", "$alias", "$gender", "$birthday", "$city", "$province",
            "$equipment_code", "$ip", "$wechat", "$qq", "$marital_status", "$work_status", "$mail", "$phone",
            "$token_umeng", "$token_person", "$app_userid", "$openid", "$equipment_brand", "$equipment_id",
            "$equipment_code", "$sys_version", "$screen_width", "$screen_height", "$phone_operator", "$token_phone",
            "$push_brand", "$vip_states", "$vip_start_time", "$vip_end_time" };

    /**
     * Selects the DataTracker call made in send(); null means nothing is sent.
     */
    private LogType logType;

    public static class UserProfileBuilder {
        private LinkedHashMap<String, String> params;
        /**
         * Passed unchanged to the UserProfile made by build().
         */
        private LogType logType;

        /**
         * 设置参数
         * @param logType 日志类型 info，infoUpdate
         */
        public UserProfileBuilder(LogType logType) {
            this.logType = logType;
            params = new LinkedHashMap<>();
        }

        /**
         * 用户名
         */
        public UserProfileBuilder withUsername(String username) {
            params.put("$username", username);
            return this;
        }

        /**
         * 用户昵称
         */
        public UserProfileBuilder withAlias(String alias) {
            params.put("$alias", alias);
            return this;
        }

        /**
         * 性别
         */
        public UserProfileBuilder withGender(String gender) {
            params.put("$gender", gender);
            return this;
        }

        /**
         * 生日
         */
        public UserProfileBuilder withBirthday(String birthday) {
            params.put("$birthday", birthday);
            return this;
        }

        /**
         * 婚姻状况
         */
        public UserProfileBuilder withMaritalStatus(String maritalStatus) {
            params.put("$marital_status", maritalStatus);
            return this;
        }

        /**
         * 工作状态
         */
        public UserProfileBuilder withWorkStatus(String workStatus) {
            params.put("$work_status", workStatus);
            return this;
        }

        /**
         * 用户邮箱
         */
        public UserProfileBuilder withMail(String mail) {
            params.put("$mail", mail);
            return this;
        }

        /**
         * 手机号
         */
        public UserProfileBuilder withPhone(String phone) {
            // Also kept in the phone field so that build() can tell whether the caller supplied a
            // number.
            this.phone = phone;
            params.put("$phone", phone);
            return this;
        }


        /**
         * 推送id
         */
        public UserProfileBuilder withTokenUmeng(String tokenUmeng) {
            params.put("$token_umeng", tokenUmeng);
            return this;
        }


        /**
         * 用户id
         */
        public UserProfileBuilder withAppUserId(String appUserId) {
            params.put("$app_userid", appUserId);
            return this;
        }


        /**
         * 设备品牌
         */
        private UserProfileBuilder withEquipmentBrand(String equipmentBrand) {
            // This setter and the other private ones below are called only from build(), which
            // fills them from Build and DeviceInfo; callers cannot set these keys through the
            // builder.
            params.put("$equipment_brand", equipmentBrand);
            return this;
        }

        /**
         * 设备型号
         */
        private UserProfileBuilder withEquipmentCode(String equipmentCode) {
            params.put("$equipment_code", equipmentCode);
            return this;
        }

        /**
         * 系统标识
         */
        private UserProfileBuilder withEquipmentId(String equipmentId) {
            params.put("$equipment_id", equipmentId);
            return this;
        }

        /**
         * 系统版本
         */
        private UserProfileBuilder withSysVersion(String sysVersion) {
            params.put("$sys_version", sysVersion);
            return this;
        }

        /**
         * 系统名称
         */
        private UserProfileBuilder withSys(String sys) {
            params.put("$sys", sys);
            return this;
        }

        /**
         * 设备宽度
         */
        private UserProfileBuilder withScreenWidth(String screenWidth) {
            params.put("$screen_width", screenWidth);
            return this;
        }

        /**
         * 设备高度
         */
        private UserProfileBuilder withScreenHeight(String screenHeight) {
            params.put("$screen_height", screenHeight);
            return this;
        }

        /**
         * 屏幕尺寸
         */
        private UserProfileBuilder withScreenSize(String screenSize) {
            params.put("$screen_size", screenSize);
            return this;
        }

        /**
         * 手机运营商
         */
        private UserProfileBuilder withPhoneOperator(String phoneOperator) {
            params.put("$phone_operator", phoneOperator);
            return this;
        }


        public UserProfile build() {
            // If the caller's phone is null or empty, TextUtils.isEmpty is true and
            // DeviceInfo.getPhoneNumber() is put under $phone instead. Otherwise the caller's
            // value is put again, which keeps its place in the LinkedHashMap. The remaining calls
            // add $sys as the literal ANDROID, plus device brand, product, system info, OS
            // release, screen size, width, height and carrier.
            withPhone(TextUtils.isEmpty(phone) ? DeviceInfo.getPhoneNumber() : phone)
                    .withSys("ANDROID")
                    .withScreenSize(DeviceInfo.getScreenSizeInches())
                    .withEquipmentBrand(Build.BRAND)
                    .withEquipmentCode(Build.PRODUCT)
                    .withEquipmentId(DeviceInfo.getSystemInfo())
                    .withSysVersion(Build.VERSION.RELEASE)
                    .withScreenWidth(DeviceInfo.getScreenWidth())
                    .withScreenHeight(DeviceInfo.getScreenHeight())
                    .withPhoneOperator(DeviceInfo.getCarrierName());
            // The constructor copies params and then clears this builder's map, so fields set
            // before this build() are not carried into a later one.
            return new UserProfile(params, logType);
        }

        /**
         * Phone number supplied by the caller; if it is empty or null, build() falls back to the
         * device's number.
         */
        private String phone;
    }

    private UserProfile(LinkedHashMap<String, String> params, LogType logType) {
        this.logType = logType;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        params.clear();
    }

    /**
     * Padding happens before the logType check, so even a profile that is not sent has its map
     * filled. isInfo is tested first; if neither isInfo nor isInfo_update holds, nothing is sent.
     */
    public void send() {
        for (String key : profileKeys) {
            if (!getParams().containsKey(key)) {
                put(key, "");
            }
        }
        if (logType == null)
            return;
        if (logType.isInfo()) {
            DataTracker.getInstance()
                    .info(new JSONObject(getParams()));
        } else if (logType.isInfo_update()) {
            DataTracker.getInstance()
                    .infoUpdate(new JSONObject(getParams()));
        }
    }
}
