/*
 * Singleton client over PayApi for the naming records. It fixes the business and service type to
 * "qiming" and fills in the device and user ids. syncRecords binds the logged-in account, clears
 * the local contact database, and then pages through the server's records with loadRecordsPage,
 * saving each page locally. currentPage and totalPage are shared state on the singleton; they
 * drive that loop and are reset at each sync. toRecordModel turns local user info into the
 * server's record form.
 */
package com.velviria.name.core.pay;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvavan.pay.PayManager;
import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.api.PayApi;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.ResultModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.repository.local.ContactRepository;
import com.velviria.name.core.repository.local.UserInfoPreferences;

import oms.mmc.util.DeviceUtils;

public class NamingRecordSync extends PayApi {

    private static NamingRecordSync instance;

    public int currentPage = 1;
    public int totalPage = 1;

    public static synchronized NamingRecordSync getInstance() {
        if (instance == null) {
            instance = new NamingRecordSync();
        }
        return instance;
    }

    public String getBusinessType() {
        return "qiming";
    }

    public String getServiceType() {
        return "qiming";
    }

    public String currentUserId() {
        // Returns null, not an empty string, when the user is logged out or the session's user id
        // is empty.
        return UserSession.getInstance().isLoggedIn()
                && !TextUtils.isEmpty(UserSession.getInstance().getUserInfo().getUserId())
                ? UserSession.getInstance().getUserInfo().getUserId() : null;
    }

    public String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * The reverse of UserInfoFactory.fromRecordModel: dateType 0 means solar, sex 0 means male,
     * and the birthday is sent as its solar form in yyyyMMddHHmmss.
     */
    public RecordModel toRecordModel(UserInfo userInfo) {
        RecordModel recordModel = new RecordModel();
        recordModel.setFamilyName(new String(userInfo.name.familyName));
        recordModel.setSolar(userInfo.birthDay.dateType == 0);
        recordModel.setMale(userInfo.sex == 0);
        recordModel.setDefaultHour(userInfo.isDefaultHour());
        recordModel.setTimezone(PayManager.getTimeZoneOffsetHours());
        recordModel.setBirthday(userInfo.birthDay.getSolarDataString("yyyyMMddHHmmss"));
        return recordModel;
    }

    public void saveRecord(Context context, String appId, RecordModel recordModel, ResultCallback<String> callback) {
        createRecordRequest(context, appId, getDeviceId(context),
                currentUserId(), getBusinessType(), recordModel).cacheMode(CacheMode.NO_CACHE);
        saveRecord(context, appId, getDeviceId(context), currentUserId(), getBusinessType(), recordModel,
                callback);
    }

    public void fetchRecordPage(Context context, String appId, int page, ResultCallback<ResultModel<RecordModel>>
            callback) {
        // Asks for the given page with up to 1000 records per page.
        queryRecords(context, appId, getDeviceId(context), currentUserId(), getServiceType(), getBusinessType(), page,
                1000, callback);
    }

    public void cancelRequests(String tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    /**
     * 批量同步本地数据到服务
     */
    public void syncRecords(final Context context, final String appId) {
        // Without a logged-in user nothing is bound or downloaded.
        if (TextUtils.isEmpty(currentUserId())) {
            return;
        }
        bindAccountAuto(context, appId, currentUserId(), new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    // Local contacts are deleted before the first page arrives, so a failed or
                    // empty download leaves the local database empty.
                    ContactRepository.clearDatabase(context);
                    totalPage = 1;
                    currentPage = 1;
                    // Passing false means the request time is not saved when this sync ends.
                    loadRecordsPage(context, appId, false);
                } else {
                    Toast.makeText(context, "数据同步失败！请尝试重新登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void loadRecordsPage(final Context context, final String appId, final boolean clear) {
        // Stops once the page counter passes the server's total page count.
        if (currentPage > totalPage) {
            clearLocalRecords(context, clear);
            return;
        }
        fetchRecordPage(context, appId, currentPage, new ResultCallback<ResultModel<RecordModel>>() {
            @Override
            public void onResult(ResultModel<RecordModel> pr) {
                // A null response, a null list and an empty list all end the loop the same way.
                if (pr == null || pr.getList() == null) {
                    clearLocalRecords(context, clear);
                } else if (pr.getList().isEmpty()) {
                    clearLocalRecords(context, clear);
                } else {
                    // Takes the page position from the server and moves one past it. If the server
                    // reports page 1 of 3, the next request is page 2; after page 3 the counter is
                    // 4, which is above 3, and the loop ends.
                    currentPage = pr.getMeta().getPage().getCurrent();
                    totalPage = pr.getMeta().getPage().getTotalPage();
                    currentPage++;
                    // Each page is written locally before the next page is requested.
                    ContactRepository.recordRecords(context, pr.getList(), true);
                    loadRecordsPage(context, appId, clear);
                }
            }
        });
    }

    private void clearLocalRecords(Context context, boolean clear) {
        // Only records the request time, and only when clear is true.
        if (clear) {
            UserInfoPreferences.getInstance(context).saveRequestTime();
        }
    }
}
