/*
 * Gives process-wide access to the new_online table through a lazily created singleton. The
 * singleton holds one writable database from OnlineDbHelper, opened against the application
 * context. Instance methods insert rows, skipping order ids already stored where they check.
 * Others query by user type with optional cesuanName and cesuanType filters, returning a JSON list
 * or UserModel objects, or look up one order. Static helpers take an explicit SQLiteDatabase and
 * bypass the singleton. Instance writes synchronize on the instance, saveAll synchronizes on the
 * class, and reads are not synchronized.
 */
package oms.mmc.web.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: UserModelDao</p>
 */
public class UserModelDao {

  private Context context;
  /**
   * volatile makes the instance written inside the lock visible to threads that read it in the
   * unlocked first check.
   */
  private static volatile UserModelDao instance;
  private OnlineDbHelper openHelper;
  /**
   * Lock object for the double-checked creation in getInstance.
   */
  private static final byte[] instanceLock = new byte[0];
  private static final byte[] spareLock = new byte[0];
  private SQLiteDatabase database;

  public static UserModelDao getInstance(Context context) {
    // The outer check skips locking once the instance exists. The inner check stops two racing
    // threads from each creating one. A context passed after the first call is ignored.
    if (instance == null) {
      synchronized (instanceLock) {
        if (instance == null) {
          instance = new UserModelDao(context);
        }
      }
    }
    return instance;
  }

  private UserModelDao(Context context) {
    // The application context lives as long as the process, so the singleton does not hold on to a
    // shorter-lived context.
    this.context = context.getApplicationContext();
    openHelper = new OnlineDbHelper(this.context);
    // Opens the database once, on the calling thread of the first getInstance, which may trigger
    // creation or upgrade.
    database = openHelper.getWritableDatabase();
  }

  /**
   * 通过解析json,将json存入数据库
   *
   * @param str json, str格式
   */
  public synchronized void saveJson(String str) {
    // Expects the camel-case layout with "orderId". It returns silently on an empty string,
    // unparsable JSON, a missing or empty order id, an order already stored, or a failed
    // conversion.
    if (TextUtils.isEmpty(str)) {
      return;
    }

    try {
      JSONObject json = new JSONObject(str);
      // 获取订单号, 判断是否存在
      String orderUser = json.getString("orderId");
      if (TextUtils.isEmpty(orderUser)) {
        return;
      }

      if (hasOrder(orderUser)) {
        return;
      }

      // 解析
      ContentValues cv = UserModelConverter.jsonToContentValues(json);
      if (cv != null && cv.size() > 0) {
        database.insert("new_online", null, cv);
      }
    } catch (Exception e) {
    }
  }

  /**
   * @param cv 要保存的值
   */
  public synchronized void saveValues(ContentValues cv) {
    // No duplicate check happens here, so callers check hasOrder first, as recoverOnline does.
    if (cv != null && cv.size() > 0) {
      database.insert("new_online", null, cv);
    }
  }

  /**
   * 通过list依次保存内容 根据{@link UserModel#getOrderId()} 判断是否存在，存在则不保存
   *
   * @param db        database
   * @param usermodel model
   */
  public synchronized static void saveAll(SQLiteDatabase db, List<UserModel> usermodel) {
    // Every insert runs in one transaction. If an insert or lookup throws, endTransaction still
    // runs, rolls the batch back, and the exception goes on to the caller.
    db.beginTransaction();
    try {
      for (UserModel serviceContents : usermodel) {
        ContentValues cv = UserModelConverter.userModelToValues(serviceContents);
        // 获取订单号, 判断是否存在，然后加入.
        if (!existsInDb(db, serviceContents.getOrderId())) {
          if (cv != null && cv.size() > 0) {
            db.insert("new_online", null, cv);
          }
        }
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * 查询
   *
   * @param userType 将要查询的用户类型
   * @param key      测算名称
   * @return JSONObject {@link #queryList(int, String, String)}
   */
  public JSONObject queryJson(int userType, String key, String pre_key) {
    JSONArray jsonArray;
    JSONObject res = new JSONObject();
    // select
    Cursor cursor;
    // Picks one of four filters; empty strings count as absent. Example: key "a" with pre_key ""
    // queries userType and cesuanName only, and both empty match every row of that userType.
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(pre_key)) {
      String arg = String.valueOf(userType);
      cursor = database.query("new_online", null,
          "userType=? and cesuanName=? and cesuanType=?",
          new String[]{arg, key, pre_key}, null, null, null);
    } else if (!TextUtils.isEmpty(key)) {
      String arg = String.valueOf(userType);
      cursor = database.query("new_online", null,
          "userType=? and cesuanName=?",
          new String[]{arg, key}, null, null, null);
    } else if (!TextUtils.isEmpty(pre_key)) {
      String arg = String.valueOf(userType);
      cursor = database.query("new_online", null,
          "userType=? and cesuanType=?",
          new String[]{arg, pre_key}, null, null, null);
    } else {
      String arg = String.valueOf(userType);
      cursor = database.query("new_online", null, "userType=?",
          new String[]{arg}, null, null, null);
    }

    // cursor to json
    jsonArray = new JSONArray();
    // Rows that cursorToJson cannot convert are dropped, so the list can be shorter than the row
    // count.
    while (cursor.moveToNext()) {
      JSONObject json = UserModelConverter.cursorToJson(cursor);
      if (json == null) {
        continue;
      }

      jsonArray.put(json);
    }

    try {
      res.put("list", jsonArray);
    } catch (JSONException e) {
    } finally {
      // The cursor is closed in finally, after the list has been put into the result.
      cursor.close();
    }

    return res;
  }

  /**
   * 根据参数userType 和 key查询
   *
   * @param userType 将要查询的用户类型
   * @param key      测算名称
   * @return List<UserModel>
   */
  public List<UserModel> queryList(int userType, String key, String pre_key) {
    List<UserModel> models = new ArrayList<UserModel>();
    Cursor cursor;
    // Uses the same filter choice as queryJson. Rows are read with cursorToUserModel, so unlike
    // queryJson no row is dropped for a missing order id.
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(pre_key)) {
      String arg = String.valueOf(userType);
      cursor = database.query("new_online", null,
          "userType=? and cesuanName=? and cesuanType=?",
          new String[]{arg, key, pre_key}, null, null, null);
    } else if (!TextUtils.isEmpty(key)) {
      String arg = String.valueOf(userType);
      cursor = database.query("new_online", null,
          "userType=? and cesuanName=?",
          new String[]{arg, key}, null, null, null);
    } else if (!TextUtils.isEmpty(pre_key)) {
      String arg = String.valueOf(userType);
      cursor = database.query("new_online", null,
          "userType=? and cesuanType=?",
          new String[]{arg, pre_key}, null, null, null);
    } else {
      String arg = String.valueOf(userType);
      cursor = database.query("new_online", null, "userType=?",
          new String[]{arg}, null, null, null);
    }

    // cursor to userModel
    while (cursor.moveToNext()) {
      UserModel userModel = UserModelConverter.cursorToUserModel(cursor);
      if (userModel != null) {
        models.add(userModel);
      }
    }

    cursor.close();

    return models;
  }

  public static void dropTables(SQLiteDatabase db,
      String... tableNames) {
    for (String name : tableNames) {
      // IF EXISTS makes a name with no matching table a no-op.
      db.execSQL("DROP TABLE IF EXISTS " + name);
    }
  }

  /**
   * 使用传入的数据库，不经过{@link #getInstance(android.content.Context)}
   */
  public static boolean existsInDb(SQLiteDatabase db, String orderNum) {
    // Works against whatever database is passed in, including one inside saveAll's open
    // transaction.
    Cursor cs = db.query("new_online", null,
        "orderId=?",
        new String[]{orderNum}, null, null, null);
    boolean isCursor = cs.moveToNext();
    cs.close();
    return isCursor;
  }

  /**
   * 是否已存在该订单
   */
  public boolean hasOrder(String orderId) {
    // Checks only for at least one matching row, reading the first and closing the cursor.
    Cursor query = database.query("new_online", null, "orderId"
        + "=?", new String[]{orderId}, null, null, null);
    boolean cursor = query.moveToNext();
    query.close();
    return cursor;
  }

  /**
   * 通过orderId查询一条记录
   */
  public UserModel findByOrderId(String orderId) {
    Cursor cursor = database.query("new_online", null,
        "orderId=?",
        new String[]{orderId}, null, null, null);
    // If several rows share the order id, only the first one is returned.
    if (!cursor.moveToFirst()) {
      cursor.close();
      return null;
    }
    UserModel usermodel = UserModelConverter.cursorToUserModel(cursor);
    cursor.close();
    return usermodel;
  }
}
