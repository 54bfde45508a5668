/*
 * Turns a server record into local UserInfo, the reverse of NamingRecordSync.toRecordModel, and
 * builds a fixed sample user.
 */
package com.velviria.name.core.pay;

import com.talvavan.pay.PayManager;
import com.talvavan.pay.model.RecordModel;
import com.velviria.name.core.bean.UserInfo;

public class UserInfoFactory {

    /**
     * 没有服务时返回 null
     */
    public static UserInfo fromRecordModel(RecordModel recordModel) {
        // A record with no services, or with an empty service list, gives null, so callers must
        // check for null.
        if (recordModel.getServices() == null || recordModel.getServices().getList().isEmpty()) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setRecordId(recordModel.getId());
        userInfo.name.familyName = recordModel.getFamilyName().toCharArray();
        // Male maps to sex 0 and anything else to 1. Solar maps to dateType 0 below, matching the
        // codes that toRecordModel writes.
        if (!recordModel.isMale()) {
            userInfo.sex = 1;
        } else {
            userInfo.sex = 0;
        }
        userInfo.birthDay.dateTime = PayManager.parseDate(recordModel.getBirthday());
        if (!recordModel.isSolar()) {
            userInfo.birthDay.dateType = 1;
        } else {
            userInfo.birthDay.dateType = 0;
        }
        if (recordModel.defaultHour()) {
            userInfo.setDefaultHour(true);
        } else {
            userInfo.setDefaultHour(false);
        }
        return userInfo;
    }

    public static UserInfo sampleUserInfo() {
        UserInfo userInfo = new UserInfo();
        // Fixed sample values. The given name is two zero chars, and givenLimit has two null rows.
        userInfo.setSample(true);
        userInfo.sex = 1;
        userInfo.birthDay.dateTime = 154800000L;
        userInfo.birthDay.dateType = 0;
        userInfo.name.englishName = "林";
        userInfo.name.familyName = "林".toCharArray();
        userInfo.name.givenName = new char[2];
        userInfo.name.givenLimit = new char[2][];
        userInfo.nameType = 1;
        return userInfo;
    }
}
