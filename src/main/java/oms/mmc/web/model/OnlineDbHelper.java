/*
 * Opens the database file at schema version 2 and routes both creation and upgrade through
 * onUpgrade. A fresh install creates the new_online table. An upgrade from version 1 creates it
 * and then runs LegacyDataMigrator to fill it from the old tables.
 */
package oms.mmc.web.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 在线功能数据库助手
 */
public class OnlineDbHelper extends SQLiteOpenHelper {
    public OnlineDbHelper(Context context) {
        super(context, "com_velviria_online.dat", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Treating creation as an upgrade from version 0 keeps a single schema path.
        onUpgrade(db, 0, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any oldVersion other than 0 or 1 falls through with no change.
        if (oldVersion == 0) {
            // 全新安装：创建新表
            createTable(db);
        } else if (oldVersion == 1) {
            // 从版本1升级：创建新表 + 迁移旧数据
            createTable(db);
            migrateLegacyData(db);
        }
    }

    /**
     * 根据给定的表名生成用于创建数据库表的SQL语句。
     * 插入"IF NOT EXISTS"，确保当表已存在时不会报错。
     * @param tableName 表名，用于指定要创建的表的名称。
     * @return 返回生成的用于创建表的SQL语句。
     */
    public static String buildCreateTableSql(String tableName) {
        // IF NOT EXISTS makes a repeat run harmless; the columns after _id mirror the UserModel
        // fields, with integer columns defaulting to 0 and text columns nullable.
        return "CREATE TABLE IF NOT EXISTS " + tableName +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT,userType INTEGER DEFAULT 0,name TEXT,familyName TEXT,birthday INTEGER DEFAULT 0,gender INTEGER DEFAULT 0,email TEXT,orderId TEXT,cesuanName TEXT,maleName TEXT,maleBirthday INTEGER DEFAULT 0,femaleName TEXT,femaleBirthday INTEGER DEFAULT 0,isUnHour INTEGER DEFAULT 0,maleIsUnHour INTEGER DEFAULT 0,femaleIsUnHour INTEGER DEFAULT 0,cesuanType TEXT);";
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("new_online"));
    }

    private void migrateLegacyData(SQLiteDatabase db) {
        LegacyDataMigrator.migrateOnlineData(db);
    }
}
