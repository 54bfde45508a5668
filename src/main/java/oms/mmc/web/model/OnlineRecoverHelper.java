/*
 * Restores paid service records from the server into the local user table, and converts between
 * stored users and the JSON content that travels with a payment order. recoverAsync starts a
 * RecoverTask, whose background step calls recoverOnline. That method asks PayOrderManager for
 * this app's orders under the pay key and keeps only "online" entries that carry service content.
 * Each entry is parsed, and when its order_id is not yet stored it is mapped by toContentValues
 * and inserted through UserModelDao.saveValues. buildServiceContent goes the other way, turning a
 * stored UserModel into content that toContentValues can read back.
 */
package oms.mmc.web.model;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import oms.mmc.analytics.StatsAgent;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.pay.util.AppInfoUtils;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: OnlineRecoverHelper</p>
 * <p>Description: 恢复辅助类</p>
 */
public class OnlineRecoverHelper {


  /**
   * Holds the context weakly, so a pending task does not keep it from being collected. When it has
   * been collected, no recovery runs and no callback is made.
   */
  public static class RecoverTask extends AsyncTask<Void, Void, Boolean> {
    private WeakReference<Context> contextRef;
    private RecoverCallback callback;
    private String payKey;

    public RecoverTask(Context context, String payKey, RecoverCallback callback) {
      this.contextRef = new WeakReference<Context>(context);
      this.payKey = payKey;
      this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      return runRecover(voids);
    }

    protected Boolean runRecover(Void... voids) {
      // The && short-circuits, so recoverOnline never runs without a context. That case returns
      // false, the same result as a server lookup that gives no data.
      return contextRef.get() != null && recoverOnline(contextRef.get(), payKey);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      // AsyncTask runs this on the main thread after doInBackground finishes. A cancelled task
      // never reaches it.
      deliverResult(aBoolean);
    }

    protected void deliverResult(Boolean result) {
      // The callback is skipped when none was given or when the context was collected while the
      // task ran, so no result arrives after the context is gone.
      if (callback != null && contextRef.get() != null) {
        callback.onResult(result);
      }
    }
  }

  public interface RecoverCallback {
    void onResult(boolean result);
  }

  /**
   * UserModelDao.getInstance opens the database on first use, so this can block. An order id with
   * no stored row gives null rather than empty content.
   */
  public static MMCPayController.ServiceContent getServiceContent(Context context, String orderId) {
    UserModelDao userModelDao = UserModelDao.getInstance(context);
    UserModel userModel = userModelDao.findByOrderId(orderId);
    if (userModel == null)
      return null;
    return buildServiceContent(userModel);
  }

  /**
   * Writes the keys that toContentValues reads back, so the two methods must stay in sync. Family
   * names go out as "username", which toContentValues reads for type 2. The unknown-hour flags
   * become JSON booleans.
   */
  public static MMCPayController.ServiceContent buildServiceContent(UserModel userModel) {
    JSONObject json = new JSONObject();
    try {
      int userType = userModel.getUserType();
      String name = userModel.getName();
      String familyName = userModel.getFamilyName();
      long birthday = userModel.getBirthday();
      int gender = userModel.getGender();
      String email = userModel.getEmail();
      String orderId = userModel.getOrderId();
      String cesuanName = userModel.getCesuanName();
      String maleName = userModel.getMaleName();
      long maleBirthday = userModel.getMaleBirthday();
      String femaleName = userModel.getFemaleName();
      long femaleBirthday = userModel.getFemaleBirthday();
      int isUnHour = userModel.getIsUnHour();
      int maleIsUnHour = userModel.getMaleIsUnHour();
      int femaleIsUnHour = userModel.getFemaleIsUnHour();
      String cesuanType = userModel.getCesuanType();

      json.put("userType", userType);
      // Each user type writes its own field set. A type outside 0 to 3 writes only userType plus
      // the shared email, order_id and pay_point keys. Birthdays are written exactly as stored,
      // with no scaling.
      switch (userModel.getUserType()) {
        case 0:
          if (!TextUtils.isEmpty(name)) {
            json.put("username", name);
          }
          json.put("gender", gender);
          json.put("birthday", birthday);
          json.put("isWeiZhi", isUnHour != 0);
          break;
        case 1:
          json.put("man_name", maleName);
          json.put("woman_name", femaleName);
          json.put("man_bir", maleBirthday);
          json.put("woman_bir", femaleBirthday);
          json.put("maleIsWeiZhi", maleIsUnHour != 0);
          json.put("femaleIsWeiZhi", femaleIsUnHour != 0);
          break;
        case 2:
          if (!TextUtils.isEmpty(familyName)) {
            json.put("username", familyName);
          }
          json.put("gender", gender);
          json.put("birthday", birthday);
          json.put("isWeiZhi", isUnHour != 0);
          break;
        case 3:
          if (!TextUtils.isEmpty(cesuanType)) {
            json.put("cesuanType", cesuanType);
          }
          break;
      }

      if (!TextUtils.isEmpty(email)) {
        json.put("email", email);
      }
      // JSONObject.put with a null value removes the key. A null order id or pay point therefore
      // leaves it out, and toContentValues then cannot read this content in either layout.
      json.put("order_id", orderId);
      json.put("pay_point", cesuanName);
    } catch (Exception e) {

    }
    // A failure part way through keeps the keys already written. Content is returned in every case
    // and is never null.
    return new MMCPayController.ServiceContent(1, json.toString());
  }

  /**
   * The current layout is tried first, keyed by userType. Any JSONException there, including a
   * missing userType, retries the whole object as the legacy layout keyed by type. Values put
   * before the failure stay in cv, where the second pass overwrites them or clear() removes them.
   * Example: {"type":6,"order_id":"A","man_bir":1000000,...} has no userType, so it is stored with
   * userType 1 and maleBirthday 1000.
   */
  public static ContentValues toContentValues(JSONObject json) {
    ContentValues cv = new ContentValues();
    try {
      int usertype = json.getInt("userType");
      cv.put("userType", usertype);
      switch (usertype) {
        case 0:
          // optString gives "" for a missing name, which just leaves the column out. gender and
          // birthday use getInt and getLong, so a missing one throws and sends the object to the
          // legacy branch.
          final String username = json.optString("username");
          final int gender = json.getInt("gender");
          final long birthday = json.getLong("birthday");
          final boolean isWeiZhi = json.optBoolean("isWeiZhi");
          if (!TextUtils.isEmpty(username)) {
            cv.put("name", username);
          }
          // A birthday of 0 or below is left out of the values instead of being written.
          if (birthday > 0) {
            cv.put("birthday", birthday);
          }
          cv.put("gender", gender);
          cv.put("isUnHour", (isWeiZhi ? 1 : 0));
          break;
        case 1:
          // All four names and birthdays are required here. The unknown-hour flags fall back to
          // false when absent and are stored as 0 or 1.
          final String man_name = json.getString("man_name");
          final long man_bir = json.getLong("man_bir");
          final boolean maleIsWeiZhi = json.optBoolean("maleIsWeiZhi");

          final String woman_name = json.getString("woman_name");
          final long woman_bir = json.getLong("woman_bir");
          final boolean femaleIsWeiZhi = json.optBoolean("femaleIsWeiZhi");


          cv.put("maleName", man_name);
          cv.put("maleBirthday", man_bir);
          cv.put("femaleName", woman_name);
          cv.put("femaleBirthday", woman_bir);
          cv.put("maleIsUnHour", (maleIsWeiZhi ? 1 : 0));
          cv.put("femaleIsUnHour", (femaleIsWeiZhi ? 1 : 0));
          break;
        case 2:
          final String familyName = json.optString("username");// 家族只有username
          final int fgender = json.getInt("gender");
          final long fbirthday = json.getLong("birthday");
          final boolean fisWeiZhi = json.optBoolean("isWeiZhi");
          // The name goes to the familyName column, matching buildServiceContent, which writes
          // familyName out as "username" for type 2.
          if (!TextUtils.isEmpty(familyName)) {
            cv.put("familyName", familyName);
          }
          if (fbirthday > 0) {
            cv.put("birthday", fbirthday);
          }
          cv.put("gender", fgender);
          cv.put("isUnHour", (fisWeiZhi ? 1 : 0));
          break;
        case 3:
          final String cesuanType = json.optString("cesuanType");
          if (!TextUtils.isEmpty(cesuanType)) {
            cv.put("cesuanType", cesuanType);
          }
          break;
      }

      // email is optional, but order_id and pay_point use getString. A missing one throws, and the
      // object is retried as legacy.
      final String email = json.optString("email");
      final String orderId = json.getString("order_id");
      final String cesuanName = json.getString("pay_point");
      if (!TextUtils.isEmpty(email)) {
        cv.put("email", email);
      }
      cv.put("orderId", orderId);
      cv.put("cesuanName", cesuanName);
    } catch (JSONException e) {
      // 旧格式: 以type区分
      try {
        // Legacy objects carry type instead of userType. Type 6 becomes userType 1 with male and
        // female fields, and any other type becomes userType 0. Here pay_point is optional, read
        // with optString.
        int type = json.getInt("type");
        final String orderId = json.getString("order_id");
        final String cesuanName = json.optString("pay_point");
        if (type == 6) {
          cv.put("userType", 1);
          final String man_name = json.getString("man_name");
          final long man_birth = json.getLong("man_bir");// 男
          final boolean maleIsWeiZhi = json.optBoolean("maleIsWeiZhi");

          final String woman_name = json.getString("woman_name");
          final long woman_birth = json.getLong("woman_bir");// 女
          final boolean femaleIsWeiZhi = json.optBoolean("femaleIsWeiZhi");

          cv.put("maleName", man_name);
          // Legacy birthdays are divided by 1000, so 1700000000000 is stored as 1700000000.
          // Non-positive values are stored as 0 here, whereas the single branch below omits them.
          cv.put("maleBirthday", man_birth > 0 ? man_birth / 1000 : 0);
          cv.put("femaleName", woman_name);
          cv.put("femaleBirthday", woman_birth > 0 ? woman_birth / 1000 : 0);
          cv.put("maleIsUnHour", (maleIsWeiZhi ? 1 : 0));
          cv.put("femaleIsUnHour", (femaleIsWeiZhi ? 1 : 0));
        } else {
          cv.put("userType", 0);
          final String username = json.getString("username");
          final int gender = json.getInt("gender");
          // 备注:birthday是long型
          final long birth = json.getLong("birthday");
          final boolean isWeiZhi = json.optBoolean("isWeiZhi");
          if (!TextUtils.isEmpty(username)) {
            cv.put("name", username);
          }

          if (birth > 0) {
            cv.put("birthday", birth / 1000);
          }
          cv.put("gender", gender);
          cv.put("isUnHour", isWeiZhi ? 1 : 0);
        }
        cv.put("orderId", orderId);
        cv.put("cesuanName", cesuanName);
      } catch (JSONException e1) {
        // Clearing also removes values put by the first pass, so an object neither layout can read
        // yields an empty set.
        cv.clear();
      }
    }
    // Returns empty values when both layouts fail. saveValues skips only an empty
    // cv.
    return cv;
  }

  /**
   * Runs on the task's background thread and does network and database work. It returns false only
   * when the lookup gives no data. Once data arrives it returns true, even if every entry was
   * skipped or failed to parse.
   */
  private static boolean recoverOnline(Context context, String payKey) {
    PayOrderManager.OrderRecoverData data = PayOrderManager.getInstance(context).recoverOrders(null,
        null, AppInfoUtils.getAppId(context), payKey, StatsAgent.getChannel(context));
    if (data == null)
      return false;
    for (PayOrderManager.OrderContentData orderContentData : data.getOrderContentDatas()) {
      String importType = orderContentData.getImportType();
      // Only entries marked "online" are restored here; every other import type is skipped.
      if (!importType.equals("online"))
        continue;

      MMCPayController.ServiceContent serviceContent = orderContentData.getServiceContent();
      if (serviceContent == null)
        continue;

      if (Logger.enabled)
        Logger.log((Object) "[online][recover]", "需要恢复的SC内容 : " + serviceContent.getContent());

      try {
        JSONObject json = new JSONObject(serviceContent.getContent());
        // 获取订单号, 判断是否存在
        String orderUser = json.getString("order_id");
        UserModelDao userdao = UserModelDao.getInstance(context);
        // This check makes repeated recovery harmless, because an order already in the table is
        // never inserted a second time.
        if (!userdao.hasOrder(orderUser)) {
          // 解析
          ContentValues cv = toContentValues(json);
          userdao.saveValues(cv);
        }
      } catch (JSONException e) {

      }
    }
    return true;
  }

  public static void recoverAsync(Context context, String payKey, RecoverCallback callback) {
    // AsyncTask expects execute() to be called on the main thread. Each call builds a new task,
    // because one task instance cannot be executed twice.
    new RecoverTask(context, payKey, callback).execute();
  }
}
