/*
 * Keeps saved user records in the local SQLite table collect, each row holding a save time, a user
 * id and the whole UserInfo Java-serialized into an ISO-8859-1 string. Two records count as the
 * same when family name plus given name and birth time match: insertUserInfo skips such
 * duplicates, and deleteUserInfo finds the stored copy to get the save time it deletes by. Each
 * successful insert or delete notifies observers of CONTENT_URI. The ContentProvider overrides
 * return fixed values; the public methods do the work and need the Context constructor to set up
 * the database helper.
 */
package com.velviria.name.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.repository.local.CollectDatabaseHelperFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NameCollectProvider extends ContentProvider {
    public NameCollectProvider() {
    }
    private Context context;
    private SQLiteOpenHelper dbHelper;

    public final static Uri CONTENT_URI = Uri.parse("content://oms.mmc.fortunetelling.naming.ai/collect");

    public NameCollectProvider(Context context) {
        this.context = context;
        dbHelper = CollectDatabaseHelperFactory.getHelper(context);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        //not used
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        //not used
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        //not used
        return null;
    }

    @Override
    public boolean onCreate() {
        //not used
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        //not used
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        //not used
        return 0;
    }

    /**
     * 插入用户信息
     * @param info
     * @return
     */
    public long insertUserInfo(UserInfo info) {
        // A duplicate returns -1, which is also what SQLiteDatabase.insert returns on error; the
        // check opens and closes the database on its own first.
        if(containsUserInfo(info)){
            return -1;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // toContentValues stamps info's save time with the current time, so the caller's object
        // changes even if the insert fails.
        long id = db.insert("collect", null, toContentValues(info));
        if(id!=-1){
            notifyCollectChanged();
        }
        db.close();
        return id;
    }

    /**
     * 查询本地数据是否有此信息
     * @param info
     * @return
     */
    public boolean containsUserInfo(UserInfo info){
        List<UserInfo> list = queryAllUserInfo();
        // The match key is family name followed by given name, e.g. "Li" and "Ming" give "LiMing",
        // plus an equal birth time.
        String fullName = String.valueOf(info.name.familyName)+String.valueOf(info.name.givenName);
        for(UserInfo other : list){
            String fullName2 = String.valueOf(other.name.familyName)+String.valueOf(other.name.givenName);
            if(fullName2.equals(fullName) && other.birthDay.dateTime == info.birthDay.dateTime){
                return true;
            }
        }
        return false;
    }

    /**
     * 本地数据是否有此信息
     * @param info
     * @return
     */
    public UserInfo findUserInfo(UserInfo info){
        // Same matching rule, but returns the stored record, whose save time deleteUserInfo needs
        // as the row key.
        List<UserInfo> list = queryAllUserInfo();
        String fullName = String.valueOf(info.name.familyName)+String.valueOf(info.name.givenName);
        for(UserInfo other : list){
            String fullName2 = String.valueOf(other.name.familyName)+String.valueOf(other.name.givenName);
            if(fullName2.equals(fullName) && other.birthDay.dateTime == info.birthDay.dateTime){
                return other;
            }
        }
        return null;
    }

    /**
     * 查询所有用户信息
     * @return
     */
    public List<UserInfo> queryAllUserInfo() {
        List<UserInfo> userInfos = new ArrayList<UserInfo>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("collect", null, null, null, null, null, null);

        // On an empty table the cursor is already after the last row, so an empty list is
        // returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            UserInfo info = cursorToUserInfo(c);
            if (info != null) {
                // Adding at index 0 reverses the cursor's row order; unreadable rows are skipped.
                userInfos.add(0, info);
            }
            c.moveToNext();
        }
        c.close();
        db.close();
        return userInfos;
    }

    private UserInfo cursorToUserInfo(Cursor c){
        String str = c.getString(c.getColumnIndex("content"));
        try {
            // The generic cast is unchecked inside deserialize, so an object of another UserInfo
            // class fails here, at assignment, and reaches the fallback.
            return deserialize(str);
        } catch (ClassCastException e) { //多个不同 包名的userinfo类， 直接转换会报错
            // The fallback copies the name, the birth time and the save time.
            oms.mmc.naming.modul.UserInfo userIn = deserialize(str);
            if (userIn != null) {
                UserInfo userinfo = new UserInfo();
                userinfo.name.familyName = userIn.name.familyName;
                userinfo.name.givenName = userIn.name.givenName;
                userinfo.birthDay.dateTime = userIn.birthDay.dateTime;
                // The save time must be kept, since deleteUserInfo deletes by it.
                userinfo.setSaveTime(userIn.getSaveTime());
                return userinfo;
            }
            return null;
        }
    }

    /**
     * 删除用户信息
     * @param info
     */
    public void deleteUserInfo(UserInfo info) {
        // The stored copy is used because the caller's object may carry a different save time from
        // the row; with no match, the caller's own save time is used.
        UserInfo unknowInfo = findUserInfo(info);
        if(unknowInfo!=null){
            info = unknowInfo;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes all rows whose datetime equals that save time; observers hear only if at least
        // one row went.
        int count = db.delete("collect", "datetime=?", new String[]{String.valueOf(info.getSaveTime())});
        if(count>0){
            notifyCollectChanged();
        }
        db.close();
    }

    private ContentValues toContentValues(UserInfo info) {
        ContentValues values = new ContentValues();
		// The time is set before serializing, so the datetime column and the stored object carry
		// the same value.
		info.setSaveTime(System.currentTimeMillis());
        values.put("datetime", info.getSaveTime());
        values.put("userid", info.getID());
        values.put("content", serialize(info));
        return values;
    }

    private void notifyCollectChanged() {
        context.getContentResolver().notifyChange(CONTENT_URI, null, false);
    }

    @SuppressWarnings("unchecked")
	private <S extends Serializable> S deserialize(String str) {
        if (str == null) return null;

        try {
            // ISO-8859-1 maps each char back to the one byte it came from, undoing serialize
            // exactly.
            ByteArrayInputStream bais = new ByteArrayInputStream(str.getBytes("iso-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bais);
            S result = (S) ois.readObject();
            bais.close();
            ois.close();
            return result;
        } catch (Exception e) {
            // Any failure, such as a corrupt stream or an unknown class, yields null, which
            // queryAllUserInfo skips.
            e.printStackTrace();
            return null;
        }
    }

    private String serialize(Serializable ser) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String serStr = null;
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(ser);
            // ISO-8859-1 turns each byte 0 to 255 into one char, so the binary stream survives as
            // a String.
            serStr = new String(baos.toByteArray(), "iso-8859-1");
            oos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return serStr;
    }
}
